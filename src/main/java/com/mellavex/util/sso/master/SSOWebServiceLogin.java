/*
 * Performs a webservice-style slave login. After checking the enabled flag, the sysid and the
 * master login, it calls the method named by login-method at login-svcurl through an XFire client
 * with id and password, records the slave in the session's logged-in list, and redirects with
 * hastriedtologin incremented.
 */
package com.mellavex.util.sso.master;

import com.mellavex.util.sso.util.CommonFunc;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.xfire.client.Client;

/**
 * 匹配webservice方式登录
 * 
 */
public class SSOWebServiceLogin extends AbstractSSOLogin {

  public boolean doLogin(HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    if (!SSOMasterConfig.getInstance().filterIsEnabled()) {
      throw new Exception("主系统没有启用单点登录");
    }

    // 分析当前请求，得到SLAVE系统id，例如：?sysid=22
    String sysId = request.getParameter("sysid");
    if (sysId == null || sysId.equals("")) {
      throw new Exception("sysid参数为空，无法完成单点登录");
    }

    // 读取相应登录配置
    SSOMasterConfig ssocfg = SSOMasterConfig.getInstance(sysId);

    // 检测当前主系统是否有有效的登录
    if (!this.isLogined(request, request.getSession(), ssocfg)) {
      throw new Exception("您没有登录，请先登录!");
    }

    // 获取参数
    int trytimes = CommonFunc.str2int(
        request.getParameter("hastriedtologin"), 0) + 1;

    // 发送登录请求到辅系统
    sendLoginRequest(request, ssocfg);

    // 更新已登录到的系统列表
    String sessionId = request.getParameter("sessionId");
    // Runs even when the service call failed, because sendLoginRequest catches every exception.
    updateLoginedSysList(request, ssocfg, sysId, sessionId);

    String checkLoginJsp = request.getParameter("checkloginjsp");
    String urlParam = CommonFunc.getUrlParams(request, true);
    // ssourl不为空
    String url = request.getParameter("ssourl");
    if (url == null || url.length() == 0) {
      url = request.getParameter("url");
    }

    // Without checkloginjsp the target gets ?hastriedtologin=N; otherwise checkloginjsp receives
    // ?url=...&hastriedtologin=N, where N is 1 on a first attempt.
    if (checkLoginJsp == null || checkLoginJsp.equals("")) {
      // 重定向
      response.sendRedirect(url + "?hastriedtologin=" + trytimes + urlParam);
    } else {
      // 重定向
      response.sendRedirect(checkLoginJsp + "?url=" + url + "&hastriedtologin="
          + trytimes + urlParam);
    }
    return true;
  }

  private void sendLoginRequest(HttpServletRequest request,
      SSOMasterConfig ssocfg) {
    try {
      Client client = new Client(new URL(ssocfg.getLoginParam("login-svcurl")));

      String sessionId = request.getParameter("sessionId");
      // 设定主系统session id
      Map headers = new HashMap();
      // The slave session id travels as a JSESSIONID cookie through the client's
      // http.custom.headers.map property.
      headers.put("Cookie", "JSESSIONID=" + sessionId);
      client.setProperty("http.custom.headers.map", headers);

      client.invoke(ssocfg.getLoginParam("login-method"), new Object[] { id,
          password });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
