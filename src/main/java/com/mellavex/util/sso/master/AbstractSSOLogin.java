/*
 * Base for per-subsystem login handlers. A subclass's doLogin calls isLogined to learn whether the
 * current user is logged into the master, and as a side effect this loads the user's id and
 * password into the shared fields. The check follows the master config: a status class loaded at
 * run time, a string pair in the session, or a session object read through reflection. After
 * signing the user into a subsystem, updateLoginedSysList records that subsystem and its session
 * id in the session list that SSOLogout later walks.
 */
package com.mellavex.util.sso.master;

import com.mellavex.util.sso.LoginedSysInfo;
import com.mellavex.util.sso.LoginedSysList;
import com.mellavex.util.sso.util.ClassPathFunc;
import com.mellavex.util.sso.util.SSOClassLoader;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 注册单点登录,AbstractSSOLogin.java
 * 使用说明:
 *      注册单点登录
 */
public abstract class AbstractSSOLogin implements SSOLogin {
	/**
	 * Filled by whichever status check isLogined runs. After a false result they may hold null or
	 * an earlier value, so rely on them only after a true result.
	 */
	String id = "";
	String password = "";
	
	public abstract boolean doLogin(HttpServletRequest request, HttpServletResponse response) throws Exception;
	
	/**
	 * 判断当前用户是否登录
	 * @return 如果已登录返回true,否则为false
	 */
	protected boolean isLogined(HttpServletRequest request,HttpSession session,SSOMasterConfig ssocfg) throws IOException, Exception {
		
		boolean isLogined = false;
		//判断是否已经登录。配置中获取登录判断方式：class | session , 如果为session，还应从Session中取相应的登录信息
		if(ssocfg.getLoginStatusType().equalsIgnoreCase("class")) {
			isLogined = getLoginStatusByClass(request, ssocfg);
		} else if(ssocfg.getLoginStatusType().equalsIgnoreCase("session")) {
			if(ssocfg.getLoginStatusSessionEntityType().equalsIgnoreCase("string")) {
				isLogined = getLoginStatusByStrInSession(session,ssocfg);
			} else if(ssocfg.getLoginStatusSessionEntityType().equalsIgnoreCase("object")) {
				log.debug("do isLogined:LoginStatusSessionEntityType is object");
				log.debug("getLoginStatusByObjInSession, session id is :{}",session.getId());
				isLogined = getLoginStatusByObjInSession(session, ssocfg);
	
			} else {
				throw new Exception("ssoconfig-master.xml文件中没有正确配置session中存放的登录信息的类型，应为string或object");
			}
		} else {
			throw new Exception("ssoconfig-master.xml文件中没有正确配置取登录状态的类型,应为class或session");
		}

		return isLogined;
	}


	
	/**
	 * 根据登录判断类获取登录信息
	 * @param request
	 * @param ssocfg
	 * @return
	 * @throws Exception
	 */
	private boolean getLoginStatusByClass(HttpServletRequest request,SSOMasterConfig ssocfg) throws Exception {
		boolean isLogined = false;
		
		SSOMasterLoginStatus loginStatus;
		// The class path is a static setting on SSOClassLoader, so setting it and loading the
		// status class share one lock on that class. Otherwise two requests could each load with
		// the other's path.
		synchronized (SSOClassLoader.class) {
			SSOClassLoader.setClassPath(processClassPath(ssocfg.getLoginStatusClassPath(), request));
			SSOClassLoader ssoClsLoader = new SSOClassLoader();
			loginStatus = (SSOMasterLoginStatus) ssoClsLoader.getInstance(ssocfg.getLoginStatusClassName(),ssocfg.getLoginStatusClassCode());
		}
		
		isLogined = loginStatus.isLogined(request);
		if(isLogined) {
			id = loginStatus.getId(request);
			password = loginStatus.getPassword(request);
			log.debug("id:{}", id);
		}
		return isLogined;
	}

	
	/**
	 * 从session中获取字符串型的登录信息
	 * @param session
	 * @param ssocfg
	 * @return
	 */
	private boolean getLoginStatusByStrInSession(HttpSession session,
			SSOMasterConfig ssocfg) {
		id = (String) session.getAttribute(ssocfg.getLoginStatusAttrId());
		password = (String) session.getAttribute(ssocfg.getLoginStatusAttrPassword());
		log.debug("id:{}", id);
		
		// A null or empty id counts as not logged in; the password is not checked.
		if(id != null && !id.equals("")) return true;
		
		return false;
	}
	
	/**
	 * 根据session中自定义类型获取登录信息
	 * @param session
	 * @param ssocfg
	 * @return
	 */
	private boolean getLoginStatusByObjInSession(HttpSession session,SSOMasterConfig ssocfg) throws Exception {
		boolean isLogined = false;
		Object loginObj = session.getAttribute(ssocfg.getLoginStatusAttrObjName());
		log.debug("getLoginStatus from session:{}", loginObj);
		if(loginObj != null) {
			// The getters are found with getDeclaredMethod, so they must be declared on the
			// configured class itself, not inherited, and must take no arguments and return
			// String.
			Class loginClass = Class.forName(ssocfg.getLoginStatusAttrObjClass());
			
			Method mthdId = loginClass.getDeclaredMethod(ssocfg.getLoginStatusAttrObj_Id());
			id = (String) mthdId.invoke(loginObj);
			
			Method mthdPw = loginClass.getDeclaredMethod(ssocfg.getLoginStatusAttrObj_Password());
			password = (String) mthdPw.invoke(loginObj);
			
			log.debug("id:{}", id);
			
			isLogined = (id != null && !id.equals(""))?true:false;
		}
		return isLogined;
	}
	
	/**
	 * 处理登陆类classpath配置，如果classpath为空，则取web项目的classpath
	 * 如果不为空，则解析classpath中的变量
	 * @param classpath
	 * @return 处理后的classpath
	 */
	private String processClassPath(String classpath,HttpServletRequest request) {
		if(classpath == null || classpath.equals("")) {
			ServletContext application = request.getSession().getServletContext();
			return ClassPathFunc.getFullClassPath(application);
		}
		
		return ClassPathFunc.expandClasspath(classpath);
	}
	
	/**
	 * 获取登录过的系统信息
	 * @param request
	 * @return
	 */
	protected LoginedSysList getLoginedSysInfo(HttpServletRequest request){
		// Creates the list on first use and stores it under "ssologinedsys", the key SSOLogout
		// reads, so both sides must keep that name.
		HttpSession session = request.getSession();
		LoginedSysList loginedSys = (LoginedSysList)session.getAttribute("ssologinedsys");
		if(loginedSys == null){
			loginedSys = new LoginedSysList();
			session.setAttribute("ssologinedsys", loginedSys);
		}
		return loginedSys;
	}
	
	/**
	 * 更新已登录系统信息
	 * @param request
	 * @param ssocfg
	 * @param sysId
	 */
	protected void updateLoginedSysList(HttpServletRequest request,SSOMasterConfig ssocfg,String sysId,String sessionId){
		LoginedSysList loginedSys = getLoginedSysInfo(request);
			LoginedSysInfo sysInfo = new LoginedSysInfo();
			sysInfo.setSysId(sysId);
			sysInfo.setSessionId(sessionId);
			// A login type of "webservice", in any case, stores the service URL, name and method
			// from the login params; any other type stores only the logout page URL. Recording the
			// same sysId again replaces the earlier entry.
			sysInfo.setUseWebService(ssocfg.getLoginType().equalsIgnoreCase("webservice")); 
			if(sysInfo.isUseWebService()){
				sysInfo.setLogoutSvcUrl(ssocfg.getLoginParam("logout-svcurl"));
				sysInfo.setLogoutSvcName(ssocfg.getLoginParam("logout-svcname"));
				sysInfo.setLogoutSvcMethod(ssocfg.getLoginParam("logout-method"));
			}else{
				sysInfo.setLogoutPageUrl(ssocfg.getLoginParam("logout-pageurl"));
			}
			loginedSys.addSys(sysInfo);
		log.debug("sysId: {}",sysId);
		log.debug("sessionId: {}",sessionId);
	}

	private static Logger log =  LoggerFactory.getLogger(AbstractSSOLogin.class);

}
