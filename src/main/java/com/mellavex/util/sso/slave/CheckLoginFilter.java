/*
 * Servlet filter that checks whether a request is logged in to this slave application and, if not,
 * redirects it to the master SSO action or to an error page. doFilter reads the shared
 * SSOSlaveConfig, checks login state with the configured strategy (a loaded class, a string or an
 * object in the session) and then the exempt URL patterns collected in init. A brand-new session
 * is first bounced back to the same URL once. The hastriedtologin counter then chooses between the
 * master and the error page.
 */
package com.mellavex.util.sso.slave;

import com.mellavex.util.sso.util.ClassPathFunc;
import com.mellavex.util.sso.util.CommonFunc;
import com.mellavex.util.sso.util.SSOClassLoader;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/*
 * 此Filter的作用是验证登录状态，如果未通过验证则跳转至把权限检查委托给master端
 */
public class CheckLoginFilter implements Filter {
	private static final Logger log = LoggerFactory
			.getLogger(CheckLoginFilter.class);

	protected FilterConfig filterConfig = null;

	private List notCheckURLList = new ArrayList(); //不检查登录状态的URL列表

	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		try {
			HttpServletRequest request = (HttpServletRequest) servletRequest;
			HttpServletResponse response = (HttpServletResponse) servletResponse;
			SSOSlaveConfig ssocfg = SSOSlaveConfig.getInstance();

			HttpSession session = request.getSession();

			//slave端配置没打开过滤、已登录或是在过滤列表中，直接向下执行不验证
			if (ssocfg.filterIsEnabled() && !isLogined(request, session, ssocfg) && !isInNotCheckURLList(request)) {
				
				//P3P 声明,指示目标网页的隐私声明,当它处在IFrame中时
				if(!response.containsHeader("P3P"))
				response.setHeader("P3P", "CP=\"IDC DSP COR CURa ADMa OUR IND PHY ONL COM STA\"");
				
				//如果此次是发到action时,session是新建的,则重定向到原应用页面
				//这样可以截获重复的ssoresult.jsp提交时的处理
				if ((session == null || session.isNew())
						&& !"true".equals(request.getParameter("forgetjsessionid"))) {
					// Rebuilds the current URL with forgetjsessionid=true, so the next pass skips
					// this branch even if the session is still new. It keeps the hastriedtologin
					// count (0 when absent) and appends the parameters from
					// CommonFunc.getUrlParams.
					String rurl = new StringBuffer().append(request.getRequestURL())
							.append("?forgetjsessionid=true&hastriedtologin=").append(CommonFunc.str2int(request.getParameter("hastriedtologin"), 0)).append(CommonFunc.getUrlParams(request, true)).toString();
					log.debug("rurl:{}", rurl);
					response.sendRedirect(rurl);
					return;
				}

				//判断是否要去master端进行登录,如果尝试登录超过1次，即跳转至登录错误界面
				int trytimes = CommonFunc
						.str2int(request.getParameter("hastriedtologin"), 0);
				// The count is only read here and passed on unchanged. With 0 or 1 the request
				// goes to the master; with hastriedtologin=2 or more it goes to login-error-page.
				if (trytimes > 1) {
					String errorPage = getErrorPage(request, ssocfg);
					log.debug("errorPage:{}", errorPage);
					response.sendRedirect(errorPage);
				} else {
					//计算该请求对应的master端的ssoaction地址
					String m = getMasterAction(request, ssocfg);
					// No master-action matched this request, so the error page is used instead.
					if (CommonFunc.isNull(m)) {
						String errorPage = getErrorPage(request, ssocfg);
						log.debug("errorPage:{}", errorPage);
						response.sendRedirect(errorPage);
					} else {
						String urlParam = CommonFunc.getUrlParams(request, true);
						// Shape:
						// <master>?sessionId=<id>&sysid=<sysid>&hastriedtologin=<n>&ssourl=<request
						// URL>, followed by the original parameters.
						String redirect = new StringBuffer(
								String.valueOf(m))
								.append("?sessionId=")
								.append(getRequestedSessionId(request))
								.append("&sysid=")
								.append(ssocfg.getSystemId())
								.append("&hastriedtologin=")
								.append(trytimes)
								.append("&ssourl=")
								.append(request.getRequestURL())
								.append(urlParam)
								.toString();
						
						log.debug("urlParam {}, redirect {}.", urlParam, redirect);
						response.sendRedirect(redirect);
					}
				}
				// Every intercepted request ends after its redirect, so the chain is not invoked.
				return;
			}
		} catch (Throwable th) {
			th.printStackTrace();
			// Any failure, including configuration exceptions from isLogined, is printed and
			// rethrown as a ServletException.
			throw new ServletException(th);
		}
		if (filterChain != null)
			filterChain.doFilter(servletRequest, servletResponse);
	}

	//获取该请求对应的master端的ssoaction地址
	private String getMasterAction(HttpServletRequest request,
			SSOSlaveConfig ssocfg) {
		// CommonFunc.getMatchURL chooses among the master-action elements by their match
		// attribute. getElements returns null when none are configured.
		String address = CommonFunc.getRemoteAddress(request, request.getRequestURL()
				.toString());
		Element[] es = ssocfg.getElements("master-action");
		String x = CommonFunc.getMatchURL(request, address, "match", es);
		return x;
	}

	//获取登录错误的去向页面
	private String getErrorPage(HttpServletRequest request, SSOSlaveConfig ssocfg) {
		// Same selection as getMasterAction, but over login-error-page elements.
		String address = CommonFunc.getRemoteAddress(request, request.getRequestURL()
				.toString());
		Element[] es = ssocfg.getElements("login-error-page");
		String x = CommonFunc.getMatchURL(request, address, "match", es);
		return x;
	}

	private String getRequestedSessionId(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		// The first cookie named JSESSIONID wins. The null check covers requests without cookies.
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			Cookie ck = cookies[i];
			if ("JSESSIONID".equals(ck.getName()))
				return ck.getValue();
		}

		//cookie中找不到JSESSIONID时,取请求中的sessionId
		return request.getRequestedSessionId();
	}

	//登录到master系统以后,进入slave系统以后的登录状态判断
	private boolean isLogined(HttpServletRequest request, HttpSession session,
			SSOSlaveConfig ssocfg) throws IOException, Exception {
		boolean isLogined = false;
		// Types compare case-insensitively. A missing attribute reads as an empty string and so
		// reaches an exception.
		if (ssocfg.getLoginStatusType().equalsIgnoreCase("class")) {
			isLogined = getLoginStatusByClass(request, ssocfg);
		} else if (ssocfg.getLoginStatusType().equalsIgnoreCase("session")) {
			if (ssocfg.getLoginStatusSessionEntityType().equalsIgnoreCase(
					"string")) {
				isLogined = getLoginStatusByStrInSession(session, ssocfg);
			} else if (ssocfg.getLoginStatusSessionEntityType()
					.equalsIgnoreCase("object")) {
				isLogined = getLoginStatusByObjInSession(session, ssocfg);
			} else {
				throw new Exception(
						"ssoconfig-slave.xml文件中没有正确配置session中存放的登录信息的类型，应为string或object");
			}
		} else {
			throw new Exception(
					"ssoconfig-slave.xml文件中没有正确配置取登录状态的类型,应为class或session");
		}
		return isLogined;
	}

	/**
	 * 判断放在session中的对象是否为登录用户
	 */
	private boolean getLoginStatusByObjInSession(HttpSession session,
			SSOSlaveConfig ssocfg) throws Exception {
		boolean isLogined = false;

		Object loginObj = session.getAttribute(ssocfg.getLoginStatusAttrObjName());
		if (loginObj != null) {
			// getDeclaredMethod finds only no-argument methods declared by that class itself, not
			// inherited ones. The getter must return a String, and a null or empty id means not
			// logged in.
			Class loginClass = Class.forName(ssocfg
					.getLoginStatusAttrObjClass());
			Method mthd = loginClass.getDeclaredMethod(ssocfg
					.getLoginStatusAttrObj_Id());
			String id = (String) mthd.invoke(loginObj);
			isLogined = (id != null && !id.equals(""));
		} else {
			isLogined = false;
		}

		return isLogined;
	}

	/**
	 * 判断放在session中的字符串是否为登录用户
	 */
	private boolean getLoginStatusByStrInSession(HttpSession session,
			SSOSlaveConfig ssocfg) {
		// The attribute must be a String; null or empty means not logged in.
		String id = (String) session.getAttribute(ssocfg.getLoginStatusAttrId());

		boolean isLogined = false;
		if (id != null && !id.equals("")) {
			isLogined = true;
		} else {
			isLogined = false;
		}
		return isLogined;
	}

	/**
	 * 通过类来判断是否为登录用户
	 */
	private boolean getLoginStatusByClass(HttpServletRequest request,
			SSOSlaveConfig ssocfg) throws Exception, IOException {
		//获取实例
		SSOSlaveLoginStatus loginStatus;
		// The class path set on SSOClassLoader is static, shared state. Setting it and creating
		// the instance under one lock stops another request from changing the path in between.
		// isLogined runs outside the lock.
		synchronized (SSOClassLoader.class) {
			SSOClassLoader.setClassPath(processClassPath(ssocfg
					.getLoginStatusClassPath(), request));

			loginStatus = (SSOSlaveLoginStatus) new SSOClassLoader()
					.getInstance(ssocfg.getLoginStatusClassName(), ssocfg
							.getLoginStatusClassCode());
		}
		return loginStatus.isLogined(request);
	}

	//没有配置classpath时使用应用的完整classpath,否则展开配置的classpath
	private String processClassPath(String classpath, HttpServletRequest request) {
		if (classpath == null || classpath.equals("")) {
			return ClassPathFunc.getFullClassPath(request.getSession()
					.getServletContext());
		} else {
			return ClassPathFunc.expandClasspath(classpath);
		}
	}

	public void destroy() {
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;

		String notCheckURLListStr = filterConfig
				.getInitParameter("notCheckURLList");
		log.debug("notCheckURLList:{}", notCheckURLListStr);

		if (notCheckURLListStr != null) {
			// StringTokenizer drops empty tokens, so ";/a;;/b" yields /a and /b. Without the
			// parameter the list stays as it was.
			StringTokenizer st = new StringTokenizer(notCheckURLListStr, ";");
			notCheckURLList.clear();
			while (st.hasMoreTokens())
				notCheckURLList.add(st.nextToken());
		}
	}

	private boolean isInNotCheckURLList(HttpServletRequest request) {
		//ex:/dto/login.jsp;/WEB-INF/jsp/jcswh/dto/error.jsp
		String uri = new StringBuffer(String.valueOf(request.getServletPath())).append(request.getPathInfo() == null?"":request.getPathInfo()).toString();
		for (int i = 0; i < notCheckURLList.size(); i++) {
			if (CommonFunc.matchURL((String) notCheckURLList.get(i), uri))
				return true;
		}
		return false;
	}

}
