/*
 * Wraps a HashMap with a linked list of keys in first-insertion order, which keySet, values,
 * indexOf and the index-based get and getKey follow. put, remove and clear keep the list in step
 * with the map, and putting an existing key again replaces its value but keeps its position.
 */
package com.mellavex.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * OrderedMap是一个Map的実现，它与HashMap实现的区别是取所有的KEY值时将按KEY值加入集合的先后顺序返回。
 */
public class OrderedMap extends HashMap implements Serializable {
	private List orderedKeys=new LinkedList();

	public OrderedMap() {
		super();
	}

	public OrderedMap(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * super.clone would share the key list with the copy, so the copy gets its own list.
	 */
	public Object clone() {
		OrderedMap result = (OrderedMap) super.clone();
		result.orderedKeys = new LinkedList(orderedKeys);
		return result;
	}

	public Set keySet() {
		return new OrderedSet(orderedKeys);
	}

	public int indexOf(Object key){
		return orderedKeys.indexOf(key);
	}
	public Object put(Object key, Object value) {
		// Only keys not yet present are appended, so a repeated key never appears twice in the
		// order.
		if (!super.containsKey(key))
			orderedKeys.add(key);
		return super.put(key, value);
	}

	public void putAll(Map m){
		if(m.size()==0)return;
		Map.Entry ele;
		for(Iterator it=m.entrySet().iterator();it.hasNext();){
			ele=(Entry) it.next();
			this.put(ele.getKey(), ele.getValue());
		}
	}
	/**
	 * 获取指定位置的对象
	 * @param index
	 * @return
	 */
	public Object get(int index){
		// The index runs over insertion order; an index outside 0 to size-1 makes the list throw.
		Object key = orderedKeys.get(index);
		return super.get(key);
	}
	
	/**
	 * 获取指定位置对象的key
	 * @param index
	 * @return
	 */
	public Object getKey(int index){
		return orderedKeys.get(index);
	}
	
	public void clear() {
		super.clear();
		orderedKeys.clear();
	}

	public Object remove(Object key) {
		if (super.containsKey(key))
			orderedKeys.remove(key);
		return super.remove(key);
	}

	/**
	 * 返回map中的对象集合，list里包含的对象的顺序与key添加的先后顺序一致。map为空时返回null。
	 */
	public Collection values() {
		Iterator it=orderedKeys.iterator();
		if(!it.hasNext())return null;
		List col=new ArrayList();
		while(it.hasNext()){
			col.add(this.get(it.next()));
		}
		return col;
	}
}
