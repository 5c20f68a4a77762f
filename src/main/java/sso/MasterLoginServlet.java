/*
 * Handles master-system login and logout over GET or POST. An empty action logs out, then checks
 * id and pw against the servlet's init parameters, while the action "logout" only logs out. Every
 * request ends with a redirect chosen by whether the session holds a "login" attribute. A
 * successful login moves the session's attributes into a new session before storing the
 * MasterLogin object there.
 */
package sso;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 主系统登陆跳转界面<br>
 * 此界面实现如下功能：<br>
 * <l1> <li>主系统登陆</li> <li>主系统注销登陆</li> </l1>
 * 
 */
public class MasterLoginServlet extends HttpServlet {
	private static final long serialVersionUID = 3384552953634572539L;

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doPost(req, res);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		String action = req.getParameter("action");
		// Clearing the old login first means a failed attempt leaves the user logged out rather
		// than still holding an earlier login.
		if (action == null || action.length() == 0) {
			logout(req, res);
			login(req, res);
		} else if ("logout".equalsIgnoreCase(action)) {
			logout(req, res);
		}

		// Any other action value skips both branches, so the request only redirects by the current
		// session state.
		if (isLogin(req)) {
			res.sendRedirect("loginsuccess.html");
		} else {
			res.sendRedirect("index.html");
		}
	}

	private void login(HttpServletRequest req, HttpServletResponse res) throws IOException {
		String id = req.getParameter("id");
		String pw = req.getParameter("pw");
		boolean status = false;
		status = doLogin(id, pw);
		if (status == true) {
			MasterLogin masterLogin = new MasterLogin(id, pw);
			// Storing into a renewed session gives the logged-in user a new session id while
			// keeping every attribute set before login.
			renewSession(req).setAttribute("login", masterLogin);
		}
	}

	private static HttpSession renewSession(HttpServletRequest req) {
		// getSession(false) returns null when no session exists, so a first login just creates a
		// fresh one with nothing to copy.
		HttpSession old = req.getSession(false);
		Map<String, Object> attrs = new HashMap<String, Object>();
		if (old != null) {
			Enumeration<?> names = old.getAttributeNames();
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				attrs.put(name, old.getAttribute(name));
			}
			// Attributes are copied out before invalidate, because an invalidated session's values
			// can no longer be read.
			old.invalidate();
		}
		HttpSession session = req.getSession(true);
		for (Map.Entry<String, Object> e : attrs.entrySet()) {
			session.setAttribute(e.getKey(), e.getValue());
		}
		return session;
	}

	private void logout(HttpServletRequest req, HttpServletResponse res) throws IOException {
		// getSession() creates a session if none exists, so logout works even for a visitor who
		// never had one.
		req.getSession().removeAttribute("login");
	}

	private boolean doLogin(String id, String pw) {
		// Two passwords are accepted for the single id, held in the init parameters pw and pw1.
		if (getInitParameter("id").equals(id) && getInitParameter("pw").equals(pw)) {
			return true;
		}
		if (getInitParameter("id").equals(id) && getInitParameter("pw1").equals(pw)) {
			return true;
		}
		return false;
	}

	private boolean isLogin(HttpServletRequest req) {
		if (req.getSession().getAttribute("login") != null)
			return true;
		else
			return false;
	}

}
