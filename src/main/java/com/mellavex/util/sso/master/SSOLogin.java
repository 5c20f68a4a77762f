package com.mellavex.util.sso.master;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 注册单点登录,SSOLogin.java
 * 使用说明:
 *      注册单点登录
 */
public interface SSOLogin {
	/**
	 * 实现单点登录
	 * 
	 */
	boolean doLogin(HttpServletRequest request,HttpServletResponse response) throws Exception;

	
}
