package com.mellavex.util.sso.master;

import javax.servlet.http.HttpServletRequest;

public interface SSOMasterLoginStatus {
  /**
   * 判断当前请求的主系统用户是否已登入
   * 
   * @param request
   * @return
   */
  public boolean isLogined(HttpServletRequest request);

  /**
   * 获取当前请求的主系统用户登入id
   * 
   * @param request
   * @return
   */
  public String getId(HttpServletRequest request);

  /**
   * 获取当前请求的主系统用户登入密码
   * 
   * @param request
   * @return
   */
  public String getPassword(HttpServletRequest request);
}
