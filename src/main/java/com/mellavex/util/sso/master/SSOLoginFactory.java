/*
 * Builds a subsystem's login handler by reading its class name from that subsystem's
 * SSOMasterConfig and calling the public no-argument constructor.
 */
package com.mellavex.util.sso.master;

import javax.xml.parsers.FactoryConfigurationError;

/**
 * 注册单点工厂类,SSOLoginFactory.java
 * 使用说明:
 *      注册单点登录工厂类
 */
public class SSOLoginFactory {
	private static SSOLogin ssoLogin = null;
	
	/**
	 * 工厂类私有构造函数
	 *
	 */
	private SSOLoginFactory(){ }
	
	/**
	 * 获取SSOLogin对象实例
	 * @return
	 */
	public static SSOLogin getSSOLogin(String sysId) throws FactoryConfigurationError, Exception {
		SSOMasterConfig ssocfg = SSOMasterConfig.getInstance(sysId);
		// A new instance is made on every call, so per-user fields such as AbstractSSOLogin's id
		// and password are not shared between requests.
		return (SSOLogin) Class.forName(ssocfg.getLoginClass()).newInstance();
	}
	
	private static synchronized void _initSSOLogin(String sysId) throws FactoryConfigurationError, Exception {
		if(ssoLogin == null) {
			SSOMasterConfig ssocfg = SSOMasterConfig.getInstance(sysId);
			ssoLogin = (SSOLogin) Class.forName(ssocfg.getLoginClass()).newInstance();
		}
	}

	
}
