/*
 * Extends the timeout map into a cache that can also move values out of memory through persist
 * handlers when the heap runs low or entries sit idle. Each new wrapper is put into oldValues.
 * checkRemove asks collectOldValues for the entries that are expired or due for persisting now,
 * then removes and drops the expired ones and persists the rest without holding the cache lock. A
 * full scan of the map runs when 15 seconds have passed since the last one, or every 500 ms while
 * less than 40% of the max heap is free. list and getStateDesc give snapshots for inspection.
 */
package com.mellavex.util.cache;

import com.eldalio.util.GUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 对HashMapTimeout进行扩展，使实现类似数据库服务器的快速Cache。
 * </p>
 * <ul>
 * <li>增加自动生成键值的函数，可以提高使用效率。</li>
 * <li>增加更加精确有效的过期检查机制。</li>
 * <li>实现部分在限制内存下对象的序列化到硬盘的解决机制，以减轻内存的压力。</li>
 * <li>增加最后访问时间和点击率的支持，以便有效的将对象序列化到硬盘或更有效的将对象从内存中被清出。</li>
 * <li>支持Deposit接口，可以使业务系统更改序列化的具体实现，并易于动态获取当前Cache的对象数。</li>
 * </ul>
 * 
 */


public class HashMapCache extends HashMapTimeout{

	/**待检查是否过期或需要序列化的项目*/
	private HashMap oldValues=new HashMap();
	
	/**上次对全部对象进行计算过期时间的时间*/
	private long timeLastCheckWholeMap=0;
	//统计的cpu占用时间
	private long totalTime_checkremove=0;
	/**
	 * Counts full scans in collectOldValues, while totalTime_checkremove sums the milliseconds
	 * spent in checkRemove; both are written and read under the cache lock.
	 */
	private long times_checkwholeMap=0;
	
	/**超过此时间，强制对hashMap的所有对象进行一次是否过期的检查*/
	private final static long TIMEINTERVAL_CHECK_WHOLEMAP=1000*15;

	public HashMapCache() {
	}

	public HashMapCache(int initialCapacity, long defaultTimeout,
			boolean renewWhenAccess, long checkTimeoutTimer_interval) {
		super(initialCapacity, defaultTimeout, renewWhenAccess,
				checkTimeoutTimer_interval);
	}

	public HashMapCache(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * 用于创建put对应的键值。
	 * @param t
	 */
	protected String createGUID(Object t) {
		// The default ignores t and returns a fresh GUID string; subclasses may derive the key
		// from the object instead.
		return GUID.makeGuid();
	}
	
	/**
	 * 与put方法相同，不同之处在于，本方法中系统会为对象产生唯一的键值。
	 * 
	 * <p>其实不必详细的了解方法的具体实现，只需了解leave(obj)方法将把对象留在服务器和返回的键值的意思相同。然后如果需要取得对象可以使用get(key)或remove(key)方法即可。</p>
	 * @param t
	 *            万能对象
	 * @return 返回的key为String类型，其生成算法看具体实现，但保留了所有的类似GUID的特点。
	 * 
	 */
	public String leave(Object t,long maxHoldTime,Object owner) {
		// The key is generated before put, so callers never pick it, and the same key must later
		// be passed to get or remove.
		String key=createGUID(t);
		put(key,t,maxHoldTime,owner);
		return key;
	}
	
	/**
	 * 与leave相同，只是用户指定的键值。（或者其他程序生成的键值）
	 * @param id 对象的id
	 * @param t 对象
	 */
	public synchronized String leaveWithId(String id,Object t,long maxHoldTime,Object owner){
		// The check and the put run under one lock, so two callers cannot both insert the same id;
		// a duplicate throws instead of replacing, unlike put, which drops the previous value.
		if(containsKey(id)){
			throw new RuntimeException("key already exists :"+id);
		}
		put(id,t,maxHoldTime,owner);
		return id;		
	}

	/** 此方法优化过检查Timeout的算法 */
	protected void checkRemove() {
		synchronized(this){
			if(map.size()<=0){
				stopThreadCheck();
				return;
			}
		}
		long start=System.currentTimeMillis();
		Runtime rt=Runtime.getRuntime();
		// Fraction of the max heap not in use: with max 1000 MB, total 600 MB and free 200 MB,
		// used is 400 MB and the result is 0.6.
		double totalfreemempercent=(double)(rt.maxMemory()-(rt.totalMemory()-rt.freeMemory()))/rt.maxMemory();
		ArrayList values=collectOldValues(totalfreemempercent);
		
		//用户操作缓存的时间
		long now=System.currentTimeMillis();

		//清除过期的项目
		int dropcount=0;
		int persistcount=0;
		if(values!=null){
			for(int i=0;i<values.size();i++){
				HashMapCacheValue s=(HashMapCacheValue)values.get(i);
				// Expiry is checked again because an access since collection may have renewed the
				// entry; drop is repeated after remove but returns at once if the wrapper is
				// already dropped.
				if(checkRemoveValue(now, s,s.getKey())){
					remove(s.getKey());
					s.drop();
					dropcount++;
				}else{
					// Persisting locks only the wrapper, so other cache calls go on while a value
					// is written out; supportPersist and needPersistIt are checked again since the
					// state may have changed.
					synchronized(s){
						if(s.supportPersist() && needPersistIt(now,s,totalfreemempercent)){
							s.persist(this);
							if(s.havePersist()){
								persistcount++;
							}
							if(i%5==0) {
								Thread.yield(); //给其他线程一些机会
							}
						}
					}
				}			
			}
		}
		// Entries may have been removed above, so the timer is stopped here if the map became
		// empty.
		synchronized(this){
			if(map.size()<=0){
				stopThreadCheck();
			}
			this.totalTime_checkremove += (System.currentTimeMillis() - start);
		}
	}

	/**
	 * Runs in two phases under the cache lock. An optional full scan adds to oldValues each entry
	 * that will expire or be due for persisting within the next 15 seconds, using now+15s as the
	 * test time. Then oldValues is filtered against the present time: qualifying entries move into
	 * the returned list and out of oldValues, the rest stay for later calls. Returns null when
	 * nothing qualifies. For example, with 35% of the heap free and the last scan 600 ms ago, a
	 * full scan runs.
	 */
	private ArrayList collectOldValues(double totalfreemempercent) {
		ArrayList values=null;
		
		long now=System.currentTimeMillis();
		long start=now;
		synchronized(this){
			if((now-timeLastCheckWholeMap)>=TIMEINTERVAL_CHECK_WHOLEMAP ||
				(totalfreemempercent<0.4) /*内存吃了60%*/&&(now-this.timeLastCheckWholeMap)>=500 /*上次计算超过500毫秒*/){
				this.timeLastCheckWholeMap=now;
				times_checkwholeMap++;
				//扫描全部项目，计算需要被移除或序列化的项目列表。
				long future=now+TIMEINTERVAL_CHECK_WHOLEMAP;
				Iterator it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry) it.next();
					HashMapCacheValue s = (HashMapCacheValue) e.getValue();
					if(checkRemoveValue(future, s,e.getKey())){
						oldValues.put(e.getKey(), s); //需要被移除的
					}else if(s.supportPersist() && needPersistIt(future,s,totalfreemempercent)){
						oldValues.put(e.getKey(), s);
					}
				}
				// Refreshed so the second phase uses the time after a possibly long scan.
				now=System.currentTimeMillis();
			}
	
			Iterator it=oldValues.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry e = (Map.Entry) it.next();
				HashMapCacheValue s = (HashMapCacheValue) e.getValue();
				if(checkRemoveValue(now, s,s.getKey())){
					if(values==null) {
						// Sized from the candidate count, for example 100 candidates give an
						// initial capacity of 25.
						values=new ArrayList(oldValues.size()/5+5);
					}
					values.add(s); //需要被移除的
					it.remove();
				}else if(s.supportPersist() && needPersistIt(now,s,totalfreemempercent)){
					if(values==null) {
						values=new ArrayList(oldValues.size()/5+5); //分配较大空间，减少ArrayList移动。
					}
					values.add(s);
					it.remove();	
				}
			}
		}
		return values;		
	}
	
	/**
	 * An entry counts when it has a persist handler or its value is marked released.
	 */
	public int getPersistedCount(){
		int r=0;
		synchronized(this){
			Iterator it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry) it.next();
				HashMapCacheValue s = (HashMapCacheValue) e.getValue();
				if(s.havePersist()) r++;
			}
		}
		return r;
	}
	
	/**扩展成为HashMapCacheValue，以实现更为人性化的操作*/
	protected HashMapTimeoutValue createValueWraper(Object key,Object value,long timeout,Object owner){
		// Called from put under the cache lock; registering each wrapper in oldValues lets the
		// next checkRemove evaluate it even without a full scan.
		if(value==null || key==null) throw new NullPointerException();
		HashMapCacheValue r= new HashMapCacheValue( key, value,timeout,owner);
		oldValues.put(key,r);
		return r;
	}

	/**
	 * 根据此项目的存储类型具体判断是否需要转换为序列化模式。
	 * 判断的机制有以下几种：<br>
	 * 1：已经序列化的项目不再序列化（返回false）<br>
	 * 2：如果系统可用内存小于30%（返回true）<br>
	 * 3：如果上次访问时间或者创建时间超过30秒或3分钟（根据内存多少判断）<br>
	 * 
	 * @param s
	 * @param totalfreemempercent 
	 */
	protected boolean needPersistIt(long now,HashMapCacheValue s,double totalfreemempercent) {
		// Below 30% free heap any entry not yet persisted qualifies. Otherwise idle time counts
		// from the later of last access and creation: with 45% free and the last access 40 s ago,
		// 40000 > 30000 gives true; with 60% free it must exceed 180000 ms.
		if(s.havePersist()) return false;
			
		if(totalfreemempercent<0.3) return true;

		long t=now-Math.max(s.getLastAccessTime(), s.getCreateTime());
		if(totalfreemempercent<0.5){ //此时需要序列化的项目越来越多 待定的时间就需要尽量少
			return t>1000*30;
		}else{
			return t>1000*60*3;
		}
	}
	
	/**
	 * 创建一个PersistHandler。
	 * 此方法由HashMapCacheValue内部调用，例如在调用persist时。
	 * 以便在分布式、集群情况下，完成对象的序列化和反序列化。
	 * 
	 * 此方法由子类继承，比如在EJB集群的情况下，可以仿照PersistHandler创建一个EjbPersistHandler，完成在集群中在载入和序列化。
	 */
	public PersistHandler createPersistHandler(){
		// Called by HashMapCacheValue.persist each time it writes a value to a new handler.
		return new PersistHandler();
	}
	
	/**
	 * 决定一个对象是否需要重新写入序列化文件。默认false（不重写，不重新序列化文件了，以文件较为稳定的原则）。
	 * 
	 * 在一些变化比较快的集群环境中，应该修改此方法，否则，第一次序列化的文件，会被别的应用所调用。
	 * 
	 * @param s
	 */
	
	protected boolean needOverwritePersistFile(HashMapTimeoutValue s){
		// With false, a value that already has a handler is not written again; persist just
		// releases it from memory and the existing copy is read back on the next get.
		return false;
	}

	public final synchronized long getTotalTime_checkremove() {
		return totalTime_checkremove;
	}

	public final synchronized long getTimes_checkwholeMap() {
		return times_checkwholeMap;
	}
	
	/**
	 * 返回当前缓存中的项目。
	 * @param cls 如果为null则所有的 否则按类型过滤
	 * @param owner 如果为null则所有的 否则按所有者过滤
	 * @param returnWraper 是否返回的是包装器（而不是值）
	 * @return 返回List
	 */
	public List list(Class cls,Object owner,boolean returnWraper){
		ArrayList r;
		synchronized(this){
			r=new ArrayList(owner==null&&cls==null?map.size()/2+10:map.size());
			int i=0;
			for(Iterator iter=map.entrySet().iterator();iter.hasNext();){
				Map.Entry e=(Map.Entry)iter.next();
				HashMapCacheValue s = (HashMapCacheValue) e.getValue();
				// The class test uses the class recorded in the wrapper, so subclasses match; the
				// owner matches by identity or equals.
				if((cls==null || cls.isAssignableFrom(s.getValueClass())) && 
					(owner==null || owner==s.getOwner() || owner.equals(s.getOwner()))){
					r.add(s);				
				}
			}
		}
		// Values are unwrapped outside the cache lock because getValue may read a persisted value
		// back through its handler. Walking backwards keeps indices of unvisited entries stable
		// when an entry with a null value is removed.
		if(!returnWraper){
			for(int i=r.size()-1;i>=0;i--){
				HashMapCacheValue s=(HashMapCacheValue) r.get(i);
				Object val=s.getValue();
				if(val!=null){
					r.set(i, val);
				}else{
					r.remove(i);
				}
			}
		}
		return r;
	}
	
	public HashMapCacheState getStateDesc(){
		return new HashMapCacheState(this);
	}

}
