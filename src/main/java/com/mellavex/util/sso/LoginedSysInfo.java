/*
 * Holds what the master needs to log a user out of one subsystem reached through single sign-on:
 * the subsystem id, the user's session id there, and either a logout page URL or web-service
 * details. Login code fills one of these per subsystem, and logout code reads it back.
 */
package com.mellavex.util.sso;

/**
 * 登录过的被单点子系统
 */
public class LoginedSysInfo implements java.io.Serializable {
	private String sysId;
	private String sessionId;
	
	/** 注销地址 */
	private String logoutPageUrl;
	
	/**
	 * Chooses the logout route. When true, only the three service fields are filled and used;
	 * otherwise only the page URL is.
	 */
	private boolean useWebService;
	private String logoutSvcUrl;
	private String logoutSvcName;
	private String logoutSvcMethod;
	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	public String getLogoutPageUrl() {
		return logoutPageUrl;
	}
	public void setLogoutPageUrl(String logoutPageUrl) {
		this.logoutPageUrl = logoutPageUrl;
	}

	public boolean isUseWebService() {
		return useWebService;
	}
	public void setUseWebService(boolean useWebService) {
		this.useWebService = useWebService;
	}
	public String getLogoutSvcUrl() {
		return logoutSvcUrl;
	}
	public void setLogoutSvcUrl(String logoutSvcUrl) {
		this.logoutSvcUrl = logoutSvcUrl;
	}
	public String getLogoutSvcName() {
		return logoutSvcName;
	}
	public void setLogoutSvcName(String logoutSvcName) {
		this.logoutSvcName = logoutSvcName;
	}
	public String getLogoutSvcMethod() {
		return logoutSvcMethod;
	}
	public void setLogoutSvcMethod(String logoutSvcMethod) {
		this.logoutSvcMethod = logoutSvcMethod;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
}
