/*
 * Holds one lazily created object from an ObjectFactory. get returns that object, creating it on
 * first use or after it was lost, and starts a timer on the idle thread. When the timer fires and
 * holdTime has passed since the last access, the strong reference becomes a weak or soft one that
 * the collector may clear; a later get restores the object if it is still reachable, or creates a
 * new one. All state changes are synchronized on the instance.
 */
package com.mellavex.util.cache;

import com.mellavex.thread.IdleThread;
import com.mellavex.util.ObjectFactory;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * 采用东单一模式实现的Cache
 * 
 */
public class SingleObjectCache implements Serializable{

	/**
	 * The references and the timer are transient, so a deserialized instance starts empty and its
	 * next get calls the factory.
	 */
	private transient Object obj; 

	private transient Reference ref;
	
	private ObjectFactory objfct;
	
	private long holdTime;
	private boolean isWeakReference;
	private long lastAccessTime;
	
	private boolean renewWhenAccess=true;  //在访问的时候是否修改计时器,默认是修改计时器
	private transient SingleObjectCache_timer timerTask;
	
	public SingleObjectCache(ObjectFactory fct, long holdTime,boolean isWeakReference) {
		this.objfct = fct;
		this.holdTime = holdTime;
		this.isWeakReference=isWeakReference;
	}
	
	public synchronized Object get() {
	    lastAccessTime = System.currentTimeMillis();  //设置最后访问时间
		Object r = obj;		
		if (r != null) {// 首先判断是否保持对象的强引用
			return r;
		}
		
		    //否则，判断 weak hold假引用是否有数据(弱引用/软引用)
		    if(ref!=null){
		        r = ref.get();
		        if(r!=null){
		            if(renewWhenAccess){
		                // With renewal on, a value recovered from the weak or soft reference is
		                // strongly held again and its timer restarts.
		                obj = r;  //保证最近访问的不会被释放
		                startTimer();
		            }
		            return r;
		        }
		    }
		//否则创建物件
		r = createObject();
		obj = r;
		startTimer();
		
		return r;
	}
	
	private Object createObject(){
		return objfct.createObject();
	}

	
	/**
	 * 返回当前缓存的对象,不会创建新对象
	 * @return Object
	 */
	public synchronized Object peek(){
		Object r = obj;
		if (r != null) {// 首先判断是否保持对象的强引用
			return r;
		}
		
		if(ref!=null){
		    r = ref.get();
	        if(r!=null){
	            return r;
	        }
		}
		
		return null;
	}
	
	private void startTimer(){
		releaseExistsTimer();
	    // A holdTime of 0 or less schedules nothing, so the object stays strongly held until
	    // release.
	    if(holdTime>0){
	    	timerTask = new SingleObjectCache_timer(this);
	        IdleThread.getDefault().scheduleAtFixedRate(timerTask, holdTime,holdTime);
	    }
	}
	
	private void releaseExistsTimer(){
		if(timerTask!=null){
			IdleThread.getDefault().cancel(timerTask);
			timerTask=null;
		}
	}
	
	/**
	 * 释放强引用和弱引用/软引用
	 */
	public synchronized void release(){
	    ref = null;
	    obj =  null;
	    releaseExistsTimer();
	}

	/**
	 * 定时器触发:未超时则续期,否则将强引用转为弱引用/软引用
	 */
	synchronized void releaseReference() {
		if(obj!=null){
			// Example: holdTime is 60000, the last access was at 50 s and the timer fires at 60 s;
			// only 10 s have passed, so the timer restarts. With renewal off, the first firing
			// always downgrades the reference.
			if(renewWhenAccess && System.currentTimeMillis()-lastAccessTime<holdTime){
				startTimer();
			}else{
				if(isWeakReference){
					ref= new WeakReference(obj);
				}else{
					ref = new SoftReference(obj);
				}
				obj=null;				
			}
		}
	}

	public synchronized long getLastAccessTime(){
	    return lastAccessTime;
	}
    
    public  synchronized void setRenewWhenAccess(boolean renewWhenAccess){
    		this.renewWhenAccess=renewWhenAccess;
    }

	/**
	 * @return 返回 renewWhenAccess。
	 */
	public boolean isRenewWhenAccess() {
		return renewWhenAccess;
	}

}
