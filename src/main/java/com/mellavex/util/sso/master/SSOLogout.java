/*
 * Logs a user out of every subsystem recorded in the session list. For each entry it either
 * requests the logout page or calls the logout web service, sending the stored session id as a
 * JSESSIONID cookie, then drops the entry. LogoutFilter calls doLogout when the master logout URL
 * is hit.
 */
package com.mellavex.util.sso.master;

import com.mellavex.util.sso.LoginedSysInfo;
import com.mellavex.util.sso.LoginedSysList;
import com.mellavex.util.sso.util.CommonFunc;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.codehaus.xfire.client.Client;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主系统注销工具类,SSOLogout.java
 * 使用说明:
 *      刷主系统注销事件，由过滤器调用，以便用户能从主系统注销到所有子系统
 */
public class SSOLogout {
	
	
	/**
	 * 处理注销，将从session中取得登录过的系统列表，然后对列表中的每一个系统调用相应的注销处理函数
	 * @param request
	 * @throws Exception
	 */
	public void doLogout(HttpServletRequest request) throws Exception {
		LoginedSysList sysList = getLoginedSysInfo(request);
		
		// Ids are copied first, so entries can be removed inside the loop. An entry is removed
		// only after its logout returns, so if logoutByPageUrl throws, the loop stops and that
		// entry and the rest stay listed.
		String[] sysIds = sysList.getLoginedSysIds();
		
		log.debug("logined System length :{}",Integer.valueOf(sysIds.length));
		
		for(int i=0; i<sysIds.length; ++i) {
			LoginedSysInfo sysInfo = sysList.getSysInfo(sysIds[i]);
			
			if(sysInfo.isUseWebService()) {
				logoutByWebService(sysInfo);
			} else {
				logoutByPageUrl(sysInfo);
			}
			sysList.removeSys(sysIds[i]);
		}
		

	}
	
	/**
	 * 获取登录过的系统列表
	 * @param request
	 * @return
	 */
	private LoginedSysList getLoginedSysInfo(HttpServletRequest request){
		HttpSession session = request.getSession();
		LoginedSysList loginedSys = (LoginedSysList)session.getAttribute("ssologinedsys");

		log.debug("getLoginedSysInfo from sessionid:{}",session.getId());
		log.debug("loginedSys:{}",loginedSys);
		
		// With no list in the session, an empty one is returned but not stored, so the loop does
		// nothing.
		return loginedSys == null?new LoginedSysList():loginedSys;
	}

	
	/**
	 * 采用配置文件中的页面地址同URLConnection向相应系统发出注销请求以完成子系统的注销操作
	 *
	 */
	private void logoutByPageUrl(LoginedSysInfo sysInfo) throws Exception {

		String sessionId = sysInfo.getSessionId();
		String pageUrl = sysInfo.getLogoutPageUrl();
		log.debug("logoutByPageUrl:{}",pageUrl);
		
		if(CommonFunc.isNull(sessionId) || CommonFunc.isNull(pageUrl)) return;
		 
		URL url;
		HttpURLConnection conn;
		try{
			url = new URL(pageUrl);
			conn = (HttpURLConnection) url.openConnection();

		}catch(Exception ex){
			ex.printStackTrace();
			return;
		}
		
		conn.setRequestProperty("Cookie", new StringBuffer("JSESSIONID=").append(sessionId).toString());
		
		// A failure in connect propagates to doLogout, while a failure reading the response is
		// only printed.
		conn.connect();
		try{
			conn.getInputStream().close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			conn.disconnect();
		}//需要获得一下，确保页面被加载
		
	}
	/**
	 * 采用WebService的方式进行子系统的注销操作，注销时需要使用session
	 *
	 */
	private void logoutByWebService(LoginedSysInfo sysInfo) {

		String sessionId = sysInfo.getSessionId();
		String svrUrl = sysInfo.getLogoutSvcUrl();
		String svrName = sysInfo.getLogoutSvcName();
		String svrMethod = sysInfo.getLogoutSvcMethod();
		
		if(CommonFunc.isNull(sessionId) || CommonFunc.isNull(svrUrl) || CommonFunc.isNull(svrName) || CommonFunc.isNull(svrMethod)) 
		{
			return;	
		}
		try { 
			// The cookie goes through the client's custom header map, and the configured method is
			// invoked with no arguments. The service name is only checked for presence; it is not
			// used in the call.
			Client client = new Client(new URL(svrUrl));
			Map headers = new HashMap();
			headers.put("Cookie", new StringBuffer("JSESSIONID=").append(sessionId).toString());
			client.setProperty ("http.custom.headers.map", headers);
			client.invoke(svrMethod, new Object[]{});			
		} 
		catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	
	private static Logger log =  LoggerFactory.getLogger(SSOLogout.class);
}
