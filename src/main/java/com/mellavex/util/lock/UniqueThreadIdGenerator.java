/*
 * Gives each thread its own number, fixed at that thread's first get call.
 */
package com.mellavex.util.lock;

/**
 * 唯一线程号码生成器
 *
 */
public class UniqueThreadIdGenerator{

	 private static long nextSerialNum = 0;
	 private static ThreadLocal serialNum = new ThreadLocal()
	{
	  // Synchronized so concurrent first calls never receive the same number.
	  protected synchronized Object initialValue() {
	   long l=nextSerialNum;
	   nextSerialNum++;
	   return new Long(l);
	  }
	 };

	 public static long get(){
		 return (Long)serialNum.get();
	 }

	

}
