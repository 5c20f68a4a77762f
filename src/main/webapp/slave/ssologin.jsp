<%@ page contentType="text/plain; charset=UTF-8" %><%
// 主系统验证通过后向此页面提交用户名和密码,在从系统的session中设置登陆标志
out.print(sso.SlaveSystem.login(request, request.getParameter("id"), request.getParameter("pw")));
%>
