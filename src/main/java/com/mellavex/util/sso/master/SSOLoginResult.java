package com.mellavex.util.sso.master;

/**
 * <p>Title: SSOLoginResult.java</p>
 * <p>Description: 判断子系统登录响应是否成功的接口，以便于在
 * 检查单点登录是否成功时对检查条件进行扩展。配置文件中为子系统
 * 配置了实现类时，主系统会用它来判断子系统的登录结果。</p>
 *
 * @see com.mellavex.util.sso.master.AbstractSSOLogin
 */
public interface SSOLoginResult {
	/**
	 * 判断子系统登录是否成功
	 * @param rs 子系统的登录回应信息
	 * @return true 子系统单点登录成功，false 子系统登录失败 
	 */
	public boolean isLoginSuccess(Object[] rs);
}
