/*
 * Wraps one cache value with a hit count, a value class and string captured at creation, and an
 * optional PersistHandler holding a stored copy. persist moves the value out of memory, either
 * through Deposit.persist or through a handler from the owning cache; getValue reads it back from
 * the handler; drop discards the handler and notifies a Deposit value. Every state change is
 * synchronized on the wrapper.
 */
package com.mellavex.util.cache;

import java.io.Serializable;

/**
 * 扩展了HashMapTimeoutValue，增加了最后访问时间等属性，以配合将对象写入硬盘。
 * 所有由HashMapCache产生的对象，均为此类型。
 * 
 * 此类的修改必须要及其小心，同步性的处理非常重要
 * 
 */


public final class HashMapCacheValue extends HashMapTimeoutValue{
	/**如果对象很早的被清除（检测时抛出异常），设置了此标志，为true有不会在persist*/
	private boolean droped=false;
	
	/**当前对象是活动（点击）次数*/
	private int hitcount;
	
	/**值是否已从内存中释放（已转换为序列化）*/
	private boolean valueReleased;
	
	private PersistHandler persistHandler;
	
	/**确定此对象无法序列化*/
	private boolean serializableException=false;
	
	private Class valueClass;
	
	private String valueToString;


	public HashMapCacheValue(Object key, Object value, long timeout,
			Object owner) {
		super(key, value, timeout, owner);
		// The toString result is kept so it stays available after the value is released from
		// memory.
		if(value instanceof Deposit) valueClass=((Deposit)value).getValueClass();
		if(valueClass==null) valueClass=value.getClass();
		valueToString=value.toString();
	}
	
	/**
	 * 试图转换为序列化类型。
	 */
    public synchronized void persist(HashMapCache owner){
		// When a Deposit reports it persisted itself, the wrapper is marked released but keeps the
		// value; an exception marks the value unserializable so supportPersist returns false from
		// then on.
		if(value instanceof Deposit){
			if(valueReleased) return;
			Deposit dp=(Deposit)value;
			try{
				valueReleased = dp.persist(owner);
			}catch(Exception ex){
				serializableException=true;
				ex.printStackTrace();
			}
			if(valueReleased) return;
		}
		valueReleased = true;
		if(value==null) return; //值已不在内存中
		//判断重写文件
		if(persistHandler==null || owner.needOverwritePersistFile(this)){
			//valueReleased后可直接删除文件。
			removePersistHandler();
			persistHandler=owner.createPersistHandler();
			try{
				persistHandler.persist(value);
			}catch(Exception ex){
				serializableException=true;
				ex.printStackTrace();
				removePersistHandler();
				return;
			}
		}
		// The value leaves memory here; the next getValue reads it back through the handler, which
		// is kept so a later persist can reuse it.
		value=null;
	}

	public final Class getValueClass() {
		return valueClass;
	}
	
	public final synchronized boolean havePersist(){
		return persistHandler!=null || valueReleased;
	}
	
	/**
	 * 是否支持转换为序列化类型。
	 */
	public final synchronized boolean supportPersist(){
		return value instanceof Serializable && !serializableException && !droped;
	}

	/**
	 * 取得对象，如果对象没有释放，直接返回，否则从持久化处理器中读回。
	 */
	public final synchronized Object getValue() {
		// Each call clears the released flag and counts one hit, even when the value was already
		// in memory.
		if(persistHandler!=null && value==null){
			value=persistHandler.get();
		}
		valueReleased = false;
		hitcount++;
		return super.getValue();
	}

	
	/**
	 * Repeated calls do nothing; the handler is discarded first, and droping is called only while
	 * the value is still in memory.
	 */
	public final synchronized void drop(){
		if(droped) return;
		droped=true;
		removePersistHandler();
		if(value instanceof Deposit){
			((Deposit)value).droping();
		}
		value=null;
		super.drop();
	}

	public final synchronized boolean isDroped() {
		return droped;
	}

	public final synchronized boolean isValueReleased() {
		return valueReleased;
	}

	public final synchronized String getValueToString() {
		return valueToString;
	}

	private void removePersistHandler() {
		if(persistHandler!=null){
			persistHandler.drop();
			persistHandler=null;
		}
	}
	
	/**取值的次数（点击次数）*/
	public final synchronized int getHitcount() {
		return hitcount;
	}

	public final synchronized PersistHandler getPersistHandler() {
		return persistHandler;
	}

}
