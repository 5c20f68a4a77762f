/*
 * Gives a slave system static helpers to mark a session as logged in or out. They store or remove
 * a MasterLogin under the attribute name read from SSOSlaveConfig. No credential check happens
 * here. login always stores the object and reports false only if an exception is thrown.
 */
package sso;

import com.mellavex.util.sso.slave.SSOSlaveConfig;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 作为从系统的接口,从系统需要自己设置登陆标志 所有的登陆验证都交由master系统处理
 * 
 */
public class SlaveSystem {
	/**
	 * 从系统登陆的时候设置标志---通过master系统进行登陆验证 否则的话可以调用master的单点登陆接口,此时不需要调用此方法
	 * 
	 */
	public static boolean login(HttpServletRequest req, String userid, String passsword) {
		try {
			// 登陆判定交由master系统自行处理，这里提供一个虚拟的登陆类
		    MasterLogin masterLogin=new MasterLogin(userid, passsword);
			// Uses the current session, creating one if needed, so the session id stays the same
			// across this login.
			HttpSession session = req.getSession();
			System.out.println(new StringBuffer("SlaveSystem.login....Session id is :{}")
					.append(session.getId()).toString());
			// 获取到登陆的标记属性名称,即什么时候是登陆成功
			session.setAttribute(SSOSlaveConfig.getInstance().getLoginStatusAttrObjName(),
					masterLogin);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is printed and turned into false, so callers never see it thrown.
			return false;
		}
	}

	private static HttpSession renewSession(HttpServletRequest req) {
		HttpSession old = req.getSession(false);
		Map<String, Object> attrs = new HashMap<String, Object>();
		if (old != null) {
			Enumeration<?> names = old.getAttributeNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				attrs.put(name, old.getAttribute(name));
			}
			old.invalidate();
		}
		HttpSession session = req.getSession(true);
		for (Map.Entry<String, Object> e : attrs.entrySet()) {
			session.setAttribute(e.getKey(), e.getValue());
		}
		return session;
	}

	public static void logOut(HttpServletRequest req) {
		try {
			System.out.println("SlaveSystem:logOut:{}");
			// Removing an attribute that is not set does nothing, so logging out twice is
			// harmless.
			req.getSession().removeAttribute(SSOSlaveConfig.getInstance().getLoginStatusAttrObjName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
