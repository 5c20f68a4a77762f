/*
 * Performs a page-style login from the master to a slave system. After confirming that the filter
 * is enabled and that the user is logged in, it posts id and password to the slave's login-pageurl
 * with the slave session id as the JSESSIONID cookie, records that slave in the session's
 * logged-in list, and redirects the browser. Configuration comes from SSOMasterConfig per sysid,
 * while id, password, isLogined and getLoginedSysInfo come from AbstractSSOLogin.
 */
package com.mellavex.util.sso.master;

import com.mellavex.util.sso.LoginedSysInfo;
import com.mellavex.util.sso.LoginedSysList;
import com.mellavex.util.sso.util.CommonFunc;

import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * 页面方式登录：向slave系统的登录入口地址提交登录请求，checkloginjsp配置的是slave系统登录页面地址，
 * 在配置登录入口地址时，要给出完整地址。
 * 
 */
public class SSOPageLogin extends AbstractSSOLogin {

  private static Logger log = LoggerFactory.getLogger(SSOPageLogin.class);

  public boolean doLogin(HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    log.debug("SSOPageLogin:doLogin start....");

    // The enable flag is read from the default instance, whatever sysid was requested.
    if (!SSOMasterConfig.getInstance().filterIsEnabled()) {
      throw new Exception("主系统没有启用单点登录");
    }

    // Runs before any redirect and throws when sysid is missing, the master login is absent or
    // login-pageurl is bad, so in those cases no redirect is sent.
    sendLoginRequest(request);
    // 获取参数
    int trytimes = CommonFunc.str2int(
        request.getParameter("hastriedtologin"), 0) + 1;
    String checkLoginJsp = request.getParameter("checkloginjsp");
    log.debug("checkLoginJsp:{}", checkLoginJsp);
    String urlParam = CommonFunc.getUrlParams(request, true);
    log.debug("urlParam:{}", urlParam);
    // ssourl不为空
    String url = request.getParameter("ssourl");
    log.debug("ssourl:{}", url);
    if (url == null || url.length() == 0) {
      url = request.getParameter("url");
      log.debug("url:{}", url);
    }

    if (checkLoginJsp == null || checkLoginJsp.equals("")) {
      // 重定向
      String rurl = url + "?hastriedtologin=" + trytimes + urlParam;
      log.debug("rurl:{}", rurl);
      response.sendRedirect(rurl);
    } else {
      // The counter is joined with '?' or '&' depending on whether checkloginjsp already has a
      // query string, and the target goes along as the url parameter.
      if (checkLoginJsp.indexOf('?') == -1) {
        // 重定向，把master的hastriedtologin属性传到子系统页面上
        String rurl = checkLoginJsp + "?hastriedtologin=" + trytimes + urlParam
            + "&url=" + url;

        log.debug("rurl:{}", rurl);
        response.sendRedirect(rurl);
      } else {
        // 重定向，把master的hastriedtologin属性传到子系统页面上
        String rurl = checkLoginJsp + "&hastriedtologin=" + trytimes + urlParam
            + "&url=" + url;

        log.debug("rurl:{}", rurl);
        response.sendRedirect(rurl);
      }
    }
    return true;
  }

  private String getRedirectUrl(HttpServletRequest request) {
    // ssourl不为空
    String url = request.getParameter("ssourl");
    if (url == null || url.length() == 0) {
      url = request.getParameter("url");
    }
    return url;
  }

  /**
   * 登录后，给辅系统发起登录请求
   * 
   * @throws Exception
   */
  private void sendLoginRequest(HttpServletRequest request) throws Exception {
    log.debug("send Slave System Login Request....");
    // 分析当前请求，得到SLAVE系统id，例如：?sysid=22
    String sysId = request.getParameter("sysid");
    if (sysId == null || sysId.equals("")) {
      throw new Exception("sysid参数为空，无法完成单点登录");
    }

    // 读取相应登录配置
    SSOMasterConfig ssocfg = SSOMasterConfig.getInstance(sysId);

    log.debug("sysId:{}", sysId);
    // 检测当前主系统是否有有效的登录
    log.debug("sessionId1:{}", request.getSession().getId());

    if (!this.isLogined(request, request.getSession(), ssocfg)) {
      throw new Exception("您没有登录，请先登录!");
    }

    // 发送登录申请
    URLConnection conn = null;
    String urlStr = ssocfg.getLoginParam("login-pageurl");
    log.debug("login-pageurl:{}", urlStr);
    try {
      URL url = new URL(urlStr);
      conn = url.openConnection();
    } catch (Exception e) {
      throw new Exception("主系统配置文件中的login-pageurl元素没有配置或配置错误");
    }

    // 得到业务系统的sessionId以通知被请求的辅系统
    String sessionId = request.getParameter("sessionId");
    log.debug("sessionId2:{}", sessionId);
    // The sessionId request parameter names the slave session, so the login is sent inside that
    // session; setDoOutput(true) on the next line turns an HTTP connection into a POST.
    conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
    conn.setDoOutput(true);
    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(),
        "UTF-8");
    // Form body field names come from config; for example, login-id=user and login-password=pwd
    // give user=<id>&pwd=<password>, with values URL-encoded as UTF-8.
    String loginParams = ssocfg.getLoginParam("login-id") + "="
        + URLEncoder.encode(String.valueOf(id), "UTF-8") + "&"
        + ssocfg.getLoginParam("login-password") + "="
        + URLEncoder.encode(String.valueOf(password), "UTF-8");
    log.debug("loginparams:{}", ssocfg.getLoginParam("login-id") + "=" + id
        + "&" + ssocfg.getLoginParam("login-password") + "=******");
    out.write(loginParams);
    out.flush();
    out.close();

    try {
      // Reading the response completes the exchange; its errors are only logged at debug level, so
      // the system is added to the list whatever the slave replied.
      conn.getInputStream().close();
    } catch (Exception e) {
      log.debug("loginerror:", e);
    }

    // 更新已登录到的系统列表
    updateLoginedSysList(request, ssocfg, sysId, sessionId);
  }

  /**
   * Adds a LoginedSysInfo for sysId and the slave session to the session's list; a logout page URL
   * is stored only for non-webservice types and only when one is resolved.
   */
  protected void updateLoginedSysList(HttpServletRequest request,
      SSOMasterConfig ssocfg, String sysId, String sessionId) {
    // 根据返回信息，设置当前session中保存的已经登录成功的业务辅系统
    LoginedSysList loginedSys = this.getLoginedSysInfo(request);

    LoginedSysInfo sysInfo = new LoginedSysInfo();
    sysInfo.setSysId(sysId);
    sysInfo.setSessionId(sessionId);
    sysInfo.setUseWebService(ssocfg.getLoginType()
        .equalsIgnoreCase("webservice"));

    // 得到注销URL,见存在这里
    if (!sysInfo.isUseWebService()) {
      String logoutUrl = getLogoutPageUrl(request, ssocfg);
      if (CommonFunc.isNull(logoutUrl)) {
        log.warn("没有配置注销URL");
      } else {
        sysInfo.setLogoutPageUrl(logoutUrl);
      }
    }

    loginedSys.addSys(sysInfo);

    log.debug("sysId: {}", sysId);
    log.debug("updateLoginedSysList's sessionId: {}", sessionId);

  }

  private String getLogoutPageUrl(HttpServletRequest request,
      SSOMasterConfig ssocfg) {
    // 得到注销页面URL
    String address = CommonFunc.getRemoteAddress(request,
        this.getRedirectUrl(request));

    log.debug("getLogoutPageUrl: address is :" + address);
    Element[] logoutEs = ssocfg.getLoginParamElements("logout-pageurl");

    // Passes every logout-pageurl element (null when there are none), the address and the
    // attribute name "match" to CommonFunc.getMatchURL, and returns its result.
    return CommonFunc.getMatchURL(request, address, "match", logoutEs);
  }
}
