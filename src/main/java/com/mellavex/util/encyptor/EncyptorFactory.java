/*
 * Hands out Encyptor instances, either MD5EncyptorImpl by default or any class named at run time.
 */
package com.mellavex.util.encyptor;

import com.mellavex.util.encyptor.impl.MD5EncyptorImpl;

/**
 * <pre>
 * 用来得到Encyptor的工厂类
 * 
 * </pre>
 *
 */
public class EncyptorFactory {
	
	public static Encyptor getEncyptor(){
		return new MD5EncyptorImpl();
	}
	
	public static Encyptor getEncyptor(String classname)throws Exception{
		// The named class needs an accessible no-argument constructor.
		Class ec = Class.forName(classname);
		return (Encyptor)ec.newInstance();
	}

}
