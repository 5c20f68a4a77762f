/*
 * Routes every SSO login request, GET or POST, to SSOAction.execute. On any exception it picks a
 * fallback by session state. A visitor without a "login" session attribute is forwarded to
 * index.html. A logged-in one gets a 500 error if the response is not yet committed.
 */
package sso;

import com.mellavex.util.sso.master.SSOAction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单点登录的登陆处理的servlet
 * 
 * 
 */
public class MasterSSOLoginServlet extends HttpServlet {
	private static final long serialVersionUID = -5495361511009998202L;
	private static Logger log = LoggerFactory.getLogger(MasterSSOLoginServlet.class);
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doPost(req, res);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		try {
			log.debug("main System in MasterSSOLoginServlet:doPost()");
			SSOAction.execute(req,res);
		} catch (Exception e) {
			e.printStackTrace();
			// The committed check matters because sendError on a committed response throws
			// IllegalStateException.
			if (!isLogin(req))
				forward(req, res, "index.html");
			else if (!res.isCommitted())
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	private void forward(HttpServletRequest req, HttpServletResponse res, String page) throws ServletException, IOException{
		RequestDispatcher dispt = req.getRequestDispatcher(page);
		dispt.forward(req, res);
	}

	/**
	 * Renders a throwable's full stack trace into a string through an in-memory PrintStream,
	 * returning null for null input.
	 */
	public static final String exception2str(Throwable e) {
		if (e == null) {
			return null;
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bo);
		e.printStackTrace(ps);
		// Bytes are decoded with the platform default charset, the same one the PrintStream used
		// to write them.
		return new String(bo.toByteArray());
	}

	private boolean isLogin(HttpServletRequest req) {
		if (req.getSession().getAttribute("login") != null)
			return true;
		else
			return false;
	}

}
