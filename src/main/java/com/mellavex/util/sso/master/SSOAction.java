/*
 * Handles a single sign-on click. It reads the required sysid parameter, gets that subsystem's
 * login handler from SSOLoginFactory and returns its doLogin result; a missing or empty sysid
 * throws an exception.
 */
package com.mellavex.util.sso.master;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登陆单击处理类,SSOAction.java
 * 使用说明:
 *      登陆单击处理类
 */
public class SSOAction {
	/**
	 * 执行登录验证
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception 
	 */
	public static boolean execute(HttpServletRequest request,HttpServletResponse response) throws Exception {
		String sysId = request.getParameter("sysid");
		if(sysId == null || sysId.equals("")) {
			throw new Exception("sysid参数为空，无法完成单点登录");
		}
		
		SSOLogin ssoLogin = SSOLoginFactory.getSSOLogin(sysId);
		return ssoLogin.doLogin(request,response);
		
	}
	
}
