/*
 * Assigns each distinct long identifier a consecutive class number in order of first appearance,
 * starting at the offset, and translates those numbers back into identifiers.
 */
package com.mellavex.analysis.mining.classification;

import java.util.ArrayList;
import java.util.List;

public class ClassNumberMapping {

	/**
	 * 记录各个数据标识代表的类别
	 */
	private List classValues = null;

	/**
	 * 类别号偏移量
	 */
	private int offset = 0;

	public ClassNumberMapping(int offset) {
		this.offset = offset;
		classValues = new ArrayList();
	}

	public ClassNumberMapping() {
		this(0);
	}

	/**
	 * 根据原始数据中的dataid值返回其对应的类别编号
	 * 
	 * @param dataIds
	 *            原始数据中的dataid值
	 * @return dataIds对应的类别标号
	 */
	public int mapTo(long dataIds) {

		Long clsValue = new Long(dataIds);
		// Linear scan over the known values, so a lookup costs time proportional to the classes
		// seen; with offset 1, the ids 7, 3, 7 map to 1, 2, 1.
		for (int i = 0; i < classValues.size(); i++)
			// 如果类别值已经存在，则返回对应的分类编号
			if (clsValue.equals(classValues.get(i)))
				return offset + i;

		// 类别值数组的长度就决定了类别编号
		classValues.add(clsValue);
		return offset + classValues.size() - 1;

	}

	/**
	 * 根据类别号返回原始的类别标识
	 * 
	 * @param classIndex
	 *            类别号
	 * @return 原始的类别标识
	 */
	public long mapFrom(long classIndex) {

		// Inverse of mapTo: with offset 1, class number 2 reads list slot 1; a number outside
		// offset to offset+classCount()-1 makes the list lookup throw.
		return ((Long) classValues.get((int) (classIndex - offset)))
				.longValue();

	}

	/**
	 * 返回整个类别的个数
	 * 
	 * @return 类别个数
	 */
	public int classCount() {

		return classValues.size();

	}

}
