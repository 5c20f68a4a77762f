/*
 * Servlet filter that reads the master logout URL and enable flag from SSOMasterConfig on the
 * first request, not in init. When a request's path and configured query parameters match that
 * URL, it runs SSOLogout before passing the request on. The configured URL is split into a path,
 * compared without case, and name/value pairs that must each match exactly.
 */
package com.mellavex.util.sso.master;

import com.mellavex.util.sso.util.CommonFunc;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求过滤器用于捕捉用户注销事件，并调用SSOLogout.java的doLogout方法,LogoutFilter.java
 * 使用说明:
 *      请求过滤器用于捕捉用户注销事件，并调用SSOLogout.java的doLogout方法
 *      
 */
public class LogoutFilter implements Filter {
	
	private String filteredUrl = "";
	/**
	 * Empty by default, so a logout URL with no query matches on its path alone.
	 */
	private String[][] urlParams = new String[0][0];
	
	private boolean enableFilter = false;
	private volatile boolean isinit = false;
	
 
	
	/**
	*
	* @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	*/
	public void init(FilterConfig arg0) throws ServletException {
	
	}
	
	/**
	*
	* @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	*/
	public void doFilter(ServletRequest request, ServletResponse response,
	FilterChain chain) throws IOException, ServletException {
		System.out.println("LogoutFilter:doFilter");
		
		// Any failure in loading config or logging out is printed and swallowed, so the request
		// still reaches the chain.
		try {
			this.initConfig();
		
			if(enableFilter && matchLogoutURL((HttpServletRequest) request))
				new SSOLogout().doLogout((HttpServletRequest) request);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		
		chain.doFilter(request, response);
		
	}
	
	/**
	 * 判断是否为注销URL
	 * @param request
	 * @return
	 */
	private boolean matchLogoutURL(HttpServletRequest request) {
		// The path checked is the servlet path plus the path info, without the context path or
		// query. For example, servlet path "/logout.do" with no path info gives "/logout.do".
		String uri = new StringBuffer(String.valueOf(request.getServletPath())).append((request.getPathInfo() == null)?"":request.getPathInfo()).toString();
	
		uri = uri.trim();
		filteredUrl = filteredUrl.trim();
		log.debug("uri:{}",uri);
		log.debug("filteredUrl:{}",filteredUrl);
		if(!filteredUrl.equalsIgnoreCase(uri)) return false;
		
		log.debug("urlParams.length=:{}",String.valueOf(urlParams.length));
		//如果配置文件中没有参数则不再检查，即只要URL一样就为注销的URL
		for(int i=0; i<urlParams.length; ++i){
			if(request.getParameter(urlParams[i][0]) == null) return false;
			if(!request.getParameter(urlParams[i][0]).equals(urlParams[i][1])) return false;
		}
		log.debug("matchLogoutURL is true");
		return true;
	}
	
	/**
	*
	* @see javax.servlet.Filter#destroy()
	*/
	public void destroy() {
	}
	
	public synchronized void initConfig() throws ServletException{
	
		// The method is synchronized and the flag is volatile, so only the first request reads the
		// config. If reading fails, the flag stays false and the next request tries again.
		if(isinit) return;
	
		try {
			SSOMasterConfig ssoCfg = SSOMasterConfig.getInstance();
	
			String masterLogoutUrl = ssoCfg.getMasterLogoutUrl();
		
			initFilteredUrl(masterLogoutUrl);
			
			enableFilter = ssoCfg.filterIsEnabled();
			
			log.info("logouturl:{}",masterLogoutUrl);
			log.info("enableFilter:{}",String.valueOf(enableFilter));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(new StringBuffer("读取主系统配置文件失败：").append(e.getMessage()).toString());
		}
	
		isinit = true;
	}
	
	/**
	 * 从配置文件中的logout-url参数中得到注销的URL地址
	 * @param url
	 */
	private void initFilteredUrl(String url) {
		if(CommonFunc.isNull(url)) return;
	
		int index = -1;
		// For example, "/logout.do?act=out&x" gives the path "/logout.do" and the params [act,
		// out] and [x, ""].
		if(( index = url.indexOf('?')) != -1) {
			initUrlParams(url.substring(index+1));
		
			url = url.substring(0, index);
		}
	
		filteredUrl = url;
	}
	
	/**
	 * 如果配置文件中有参数则解析得到参数名和参数值
	 * @param str
	 */
	private void initUrlParams(String str) {
		if(CommonFunc.isNull(str)) return;
	
		String[] params = str.split("&");
	
		urlParams = new String[params.length][2];
		for(int i=0; i<urlParams.length; ++i) {
			urlParams[i] = params[i].split("=");
			if(urlParams[i].length < 2) urlParams[i] = new String[]{urlParams[i][0], ""};
		}
	
	}
	
	private static Logger log =  LoggerFactory.getLogger(LogoutFilter.class);
	
}
