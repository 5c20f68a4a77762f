package com.mellavex.util.cachelarge;

import java.io.File;

/**
 * 类的接口，表明可以将该类存储到硬盘文件之中，从硬盘文件中取得。
 *
 */
public interface LargeObjectIO {
	/**
	 * 将对象保存到文件之中
	 * @param f
	 * @throws Exception
	 */
	public void saveToFile(File f) throws Exception;
	/**
	 * 将对象从硬盘文件之中取得。
	 * @param f
	 * @return 返回读取到的对象，假如读取为null表明读取失败，该方法由子类实现
	 * @throws Exception
	 */
	public Object loadFromFile(File f) throws Exception;
}
