/*
 * Holds one process-wide HashMapCache, created lazily under the class lock with capacity 100, a
 * 300000 ms timeout renewed on each read, and a check every 2000 ms. closeInstance clears it and
 * forgets it, so the next getInstance builds a fresh, empty one.
 */
package com.mellavex.util.cachelarge;

import com.mellavex.util.StrFunc;

public class LargeObjectDepositary extends HashMapCache{
	private static final long serialVersionUID = 1353187471665357374L;
	private static final int TIMEINTERVAL_CHECK=2000;
	/**
	 * 创建一个对象数据存放容器。
	 */
	public LargeObjectDepositary(int initialCapacity,
			long defaultTimeout,
			boolean renewWhenAccess,
			long checkTimeoutTimer_interval){
		super(initialCapacity,
				defaultTimeout,
				renewWhenAccess,
				checkTimeoutTimer_interval);
	}

	//---------------------------------------------------------------------------
	private static LargeObjectDepositary _instance=null;
	public static LargeObjectDepositary getInstance(){
		synchronized (LargeObjectDepositary.class){
			if( _instance==null){
				//超时5分钟，检查频率为2000毫秒
				_instance=new LargeObjectDepositary(100,300000,true,TIMEINTERVAL_CHECK);
			}
			return _instance;
		}
	}
	public static final void closeInstance(){
		synchronized (LargeObjectDepositary.class){
			if( _instance!=null )_instance.clear();
			_instance=null;
		}
	}

	@Override
	protected boolean needPersistIt(long now, HashMapCacheValue s,
			double totalfreemempercent) {
		// 为提高结果计算性能，避免不必要的结果持久操作，
		// 在此增加控制，当@set_resultcache_needpersist为false时，不参与持久操作
		return StrFunc.parseBoolean(System.getProperty(
				"@set_resultcache_needpersist"), true) &&
				super.needPersistIt(now, s, totalfreemempercent);
	}
}
