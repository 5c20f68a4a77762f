/*
 * Abstract base that keeps extension values in a map keyed by upper-cased property name, so "name"
 * and "NAME" read and write the same entry. Subclasses can supply their own map by overriding
 * getExtValues.
 */
package com.mellavex.util.reflect;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 扩展类,用面处理于BeanWrapper对应的标准JaveBean属性无法应对的动态属性操作
 *
 */
public abstract class ExtFieldNameIgnoreCase implements ExtProperties,Serializable, Cloneable{
	
	private Map<String, Object> extValues;
  
	/**
	 * getExtValues is overridable and runs before any subclass field initializers. The own map is
	 * created only when it returns null here.
	 */
	public ExtFieldNameIgnoreCase(){
		Map<String, Object> map = getExtValues();
		//被继承类可能会完全实现接口方法,所以判断extValues是不是null
		if( map  == null) {
			extValues = new HashMap<String,Object>();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.mellavex.util.reflect.ExtProperties#setExtValue(java.lang.String, java.lang.Object)
	 */
	public void setExtValue(String propertyName, Object value){
		Map<String, Object> _map = getExtValues();
		_map.put(toUpperCase(propertyName), value);
	}
	
	/* (non-Javadoc)
	 * @see com.mellavex.util.reflect.ExtProperties#getExtValue(java.lang.String)
	 */
	public Object getExtValue(String propertyName){
		Map<String, Object> _map = getExtValues();
		return _map.get(toUpperCase(propertyName));
	}
	
	/**
	 * 获取属性名称字符串
	 * @param field
	 * @return
	 */
	protected String toUpperCase(String field){
		return  field != null ? field.toUpperCase():field;
	}
	
	protected Map<String, Object> getExtValues(){
		return extValues;
	 }
	
}
