/*
 * Hands out message serial numbers 1, 2, 3 and so on, one per call, under synchronization.
 */
package com.mellavex.util.cluster.impl;

/**
 * 序列号产生类
 */
public class SerialNumberGenerator{
	//该序列号每次创建都会从0开始
	private long currentSerialNumber=0;

	/**
	 * 产生一个集群消息对象编号
	 * @return 序列号
	 */
	public synchronized Long makeSerialNumber(){
		return new Long(++currentSerialNumber);
	}
}
