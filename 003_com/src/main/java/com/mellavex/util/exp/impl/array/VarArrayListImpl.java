/*
 * Keeps expression values in a java.util.List and exposes them as an ExpVarArray that is added to,
 * searched, sorted and reversed in place. getItem wraps any entry that is not an ExpVar, so
 * readers get either an ExpVar or null. removeAll and remove(Object) compare primitive values
 * through ExpUtil.compareObject, the same comparison array_indexof uses for lookups.
 */
package com.mellavex.util.exp.impl.array;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.util.ExpVarObject;
import com.mellavex.util.ArrayFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于java.util.List的简单实现
 */
public class VarArrayListImpl extends VarArrayAbstractImpl {
	
	
	/**
	 * 记录了所有的元素
	 */
	protected List items;
	
	public VarArrayListImpl(List items) {
		super();
		if (items != null) {
			// The caller's list is kept by reference, not copied, so later changes made through
			// either side are seen by both.
			this.items = items;
		}else{
			this.items = new ArrayList();
		}
	}
	
	public VarArrayListImpl() {
		super();
		items = new ArrayList();
	}
	
	/**
	 * 构造数组的初始元素个数
	 */
	public VarArrayListImpl(int initsize){
		super();
		items = new ArrayList(initsize);
	}
	
	public VarArrayListImpl(ExpVarArray src){
		super();
		items = new ArrayList(src.size());
		for(int i=0; i<src.size(); i++){
			ExpVar cur = src.getItem(i);
			items.add(cur);
		}
	}
	
	/**  
	 * 返回数组中数据的个数
	 */
	public int size() {
		return items.size();
	}
	
	
	/**
	 * 返回索引处的元素值
	 */
	public ExpVar getItem(int i) {
		// Out-of-range indexes, negative ones included, give null instead of throwing.
		if(i<0 || i>=size()){
			return null;
		}
		Object o = items.get(i);
		if(o==null){
			return null;
		}
		if(o instanceof ExpVar){
			return (ExpVar)o;
		}else{
			// A fresh unnamed wrapper of type '*' is built on every call, so two reads of the same
			// raw entry return different objects.
			return new ExpVarObject(null, '*',o);
		}
	}
	
	/**
	 * 将一个元素增加 到数组的末尾
	 * @param v
	 */
	public void addItem(ExpVar v){
		items.add(v);
	}
	
	/**
	 * 将一个数组的所有数据增加到这个数组的末尾
	 * @param a
	 */
	public void addAll(ExpVarArray a) {
		if(a!=null){
			for(int i=0; i<a.size(); i++){
				addItem(a.getItem(i));
			}
		}
	}
	
	/**
	 * 从一个数组中删除一些数据
	 * @param a
	 * @param h
	 */
	public void removeAll(ExpVarArray a,ExpEvaluateHelper h) {
		if(a==null || a.size()==0){
			return;
		}
		// Walking from the end keeps the indexes still to be visited valid after remove(i) shifts
		// later elements left; with 3 items, removing index 2 leaves indexes 0 and 1 unchanged.
		for(int i=size()-1; i>=0; i--){
			ExpVar cur = getItem(i);
			Object v = cur!=null ? cur.toObject_primitValue(h) : null;
			int index = array_indexof(a,v,h,false);
			if(index>-1){
				remove(i);
			}
		}
	}
	
	/**
	 * 删除数组中指定索引处的数据
	 * @param i
	 */
	private void remove(int i) {
		items.remove(i);
	}
	
	/**
	 * 删除数组中值等于o的数据
	 * @param o
	 */
	public void remove(Object o){
		// The target is reduced to its primitive form so it can be compared with each element's
		// primitive value; every match is removed, not just the first.
		o=ExpUtil.obj2PrimitValue(o);
		for(int i=size()-1; i>=0; i--){
			ExpVar cur = getItem(i);
			int cm = ExpUtil.compareObject(o,cur!=null ? cur.toObject_primitValue(null) : null,null,false);
			if(cm==0){
				remove(i);
			}
		}
	}
	
	/**
	 * 查找指定的对象在数组中的第一个出现的位置。找不到就返回-1
	 * @param value 一般的java对象
	 */
	static public int array_indexof(ExpVarArray array, Object value, ExpEvaluateHelper h, boolean ignoreCase){
		for(int i=0; i<array.size(); i++){
			ExpVar cur = array.getItem(i);
			int cm = ExpUtil.compareObject(value, cur!=null ? cur.toObject_primitValue(h) : null, h, ignoreCase);
			if(cm==0){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 对数组排序，直接修改数组中元素的顺序，
	 * 该方法返回数组自己（已经排序完毕）
	 * @param h
	 * @param isascend
	 * @return
	 */
	public ExpVarArray sort(ExpEvaluateHelper h, boolean isascend) {
		// Sorts the backing list in place, so the returned array is this same object, now
		// reordered.
		java.util.Collections.sort(items, new ComparatorExpVar(isascend,h));
		return this;
	}
	
	public void sort(java.util.Comparator cmp){
		java.util.Collections.sort(items,cmp);
	}
	
	public ExpVarArray reverse() {
		ArrayFunc.reverse(items);
		return this;
	}
	
	
}
