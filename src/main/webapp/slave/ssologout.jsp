<%@ page contentType="text/plain; charset=UTF-8" %><%
// 主系统注销时调用此页面,清除从系统session中的登陆标志
sso.SlaveSystem.logOut(request);
%>
