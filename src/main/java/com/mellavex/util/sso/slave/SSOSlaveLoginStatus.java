/*
 * Contract that a dynamically loaded login-check class implements for CheckLoginFilter.
 */
package com.mellavex.util.sso.slave;

import javax.servlet.http.HttpServletRequest;

/**
 * 判断登录状态接口
 */
public interface SSOSlaveLoginStatus {
	public boolean isLogined(HttpServletRequest request);
}
