package com.mellavex.util.cachelarge;

import java.io.Serializable;

/**
 * 大对象缓存客户端程序
 *  增加删除操作
 *
 */
public interface LargeCacheDeposit extends Serializable{
	/**
	 * 保存到外存中
	 * @param largecache
	 */
	public boolean persist(HashMapCache largecache);
	/**
	 * 取得种类
	 * @return
	 */
	public Class getValueClass();
	/**
	 * 将对象从缓存中移除
	 */
	public void droping();
}
