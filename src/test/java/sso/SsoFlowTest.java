/*
 * Runs the single sign-on master and slave web apps in two embedded Jetty servers, started once
 * for the whole class, and drives them over HTTP the way a browser would. Each test builds its own
 * client with a private cookie store that follows redirects, so every test is a separate browser
 * session. Assertions mostly check the URI the redirect chain ends on, plus page text. The second
 * master that one test starts must be stopped inside that test, because the class-level teardown
 * only stops the two shared servers.
 */
package sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The single sign-on master and slave web apps, as shipped (web.xml, pages, ssoconfig-*.xml), in Jetty on the
 * ports the configs name, driven as a browser would.
 */
public class SsoFlowTest {
	private static final String MASTER = "http://127.0.0.1:18080/master/";
	private static final String SLAVE = "http://127.0.0.1:18081/slave/";
	private static Server master, slave;

	@BeforeClass
	public static void start() throws Exception {
		master = start(18080, "/master", "src/main/webapp/master", null);
		slave = start(18081, "/slave", "src/main/webapp/slave", null);
	}

	/**
	 * Builds and starts one server bound to loopback. Port 0 lets the OS pick a free port, which
	 * the caller then reads from the connector. A non-null override is a descriptor applied on top
	 * of the app's web.xml, so its settings replace the shipped ones.
	 */
	private static Server start(int port, String path, String dir, String override) throws Exception {
		Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", port));
		// Puts annotation scanning before the jetty-web.xml step, so annotated servlets and
		// container initializers in the app are found and registered.
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext ctx = new WebAppContext(dir, path);
		if (override != null)
			ctx.setOverrideDescriptor(override);
		// Limits container-jar scanning to the apache-jsp jar, so JSP support is initialised
		// without scanning the whole test classpath.
		ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
		server.setHandler(ctx);
		server.start();
		return server;
	}

	@AfterClass
	public static void stop() throws Exception {
		master.stop();
		slave.stop();
	}

	private static HttpClient browser() {
		// Gives each call a new cookie manager, so sessions never leak between tests. NORMAL
		// follows every redirect except HTTPS to HTTP, so r.uri() is the last page reached.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
	}

	private static HttpResponse<String> get(HttpClient c, String url) throws Exception {
		return c.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static HttpResponse<String> login(HttpClient c, String id, String pw) throws Exception {
		return login(c, MASTER, id, pw);
	}

	private static HttpResponse<String> login(HttpClient c, String master, String id, String pw) throws Exception {
		// The form body is not URL-encoded, so id and pw must not contain '&', '=', '+' or '%'.
		return c.send(HttpRequest.newBuilder(URI.create(master + "login")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("id=" + id + "&pw=" + pw)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void masterLoginAndLogout() throws Exception {
		HttpClient c = browser();
		// A wrong password sends the browser back to the login page instead of the success page.
		HttpResponse<String> r = login(c, "admin", "wrong");
		assertTrue(r.uri().toString(), r.uri().toString().endsWith("/master/index.html"));
		r = login(c, "admin", "admin");
		assertTrue(r.uri().toString().endsWith("/master/loginsuccess.html"));
		r = get(c, MASTER + "login?action=logout");
		assertTrue(r.uri().toString().endsWith("/master/index.html"));
	}

	@Test
	public void masterPasswordIsTheLoginServletsSetting() throws Exception {
		// the master as shipped, with the login servlet's "pw" setting changed by an override descriptor
		Path over = Files.createTempFile("master-override", ".xml");
		// The servlet-name "login" must match the shipped servlet's name, so the override merges
		// into that servlet rather than adding a new one.
		Files.writeString(over, "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\"><servlet><servlet-name>login</servlet-name>"
				+ "<init-param><param-name>pw</param-name><param-value>changed</param-value></init-param></servlet></web-app>");
		Server other = start(0, "/master", "src/main/webapp/master", over.toString());
		try {
			// The server was started on port 0, so the real port comes from its first connector.
			String base = "http://127.0.0.1:" + ((ServerConnector) other.getConnectors()[0]).getLocalPort() + "/master/";
			assertTrue(login(browser(), base, "admin", "changed").uri().toString().endsWith("/master/loginsuccess.html"));
			assertTrue(login(browser(), base, "admin", "admin").uri().toString().endsWith("/master/index.html"));
			assertTrue(login(browser(), base, "admin", "admin1").uri().toString().endsWith("/master/loginsuccess.html"));
		} finally {
			// Runs even when an assertion fails, so the extra server and the temp descriptor never
			// outlive the test.
			other.stop();
			Files.delete(over);
		}
	}

	@Test
	public void slaveChecksLoginThroughMaster() throws Exception {
		HttpClient c = browser();
		// The response is ignored: what matters is the master's session cookie, now kept in c's
		// cookie store.
		login(c, "admin", "admin");
		HttpResponse<String> r = get(c, SLAVE + "index.html");
		assertEquals(200, r.statusCode());
		assertTrue(r.body(), r.body().contains("从系统页面"));

		// logging out at the master logs the slave out too: the slave sends the browser to the master again
		get(c, MASTER + "login?action=logout");
		r = get(c, SLAVE + "index.html");
		// The final URI proves the slave redirected to the master's ssologin page instead of
		// serving its own page.
		assertTrue(r.uri().toString(), r.uri().toString().startsWith(MASTER + "ssologin?"));
		assertTrue(!r.body().contains("从系统页面"));
	}

	@Test
	public void slaveWithoutMasterLoginGoesToMaster() throws Exception {
		HttpResponse<String> r = get(browser(), SLAVE + "index.html");
		// Checks that the redirect query starts with sessionId and carries sysid=22 between two
		// other parameters.
		assertTrue(r.uri().toString(), r.uri().toString().startsWith(MASTER + "ssologin?sessionId="));
		assertTrue(r.uri().toString().contains("&sysid=22&"));
		// the master shows its login form there
		assertTrue(r.body(), r.body().contains("<form action=\"login\""));
	}

	@Test
	public void slaveGivesUpAfterTwoTries() throws Exception {
		// a new session first bounces back to the slave: the try count must survive that bounce
		HttpResponse<String> r = get(browser(), SLAVE + "index.html?hastriedtologin=2");
		// The exact match also checks that error.html is reached with no query string left on it.
		assertEquals(SLAVE + "error.html", r.uri().toString());
	}
}
