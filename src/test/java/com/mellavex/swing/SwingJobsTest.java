/*
 * Tests of the swing helpers: text size and line splitting with TextMetrics and TextWrap,
 * SysMetric's width table compared with what AWT measures, ColorHex, _FileFilter, and the progress
 * and exception dialogs. The dialog test needs a real display. It starts Xvfb on a display number
 * derived from the process id, runs DialogDriver in a child JVM with DISPLAY set to that display,
 * and looks for the key=value lines the driver prints. The finally block destroys Xvfb even when
 * the child fails or times out.
 */
package com.mellavex.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.util.CancelException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.Test;

/**
 * Text metrics and wrapping, the font table, colour strings, the file filter; the progress and
 * exception dialogs, shown on an Xvfb display by a child JVM.
 */
public class SwingJobsTest {

	/** sizes of plain, wrapped and RTF text; lines split at \r\n, \r and \n */
	@Test
	public void textMetrics() throws Exception {
		TextMetrics tm = new TextMetrics();
		Font font = new Font("Dialog", Font.PLAIN, 12);
		FontMetrics fm = tm.getFontMetrics(font);
		// The text is measured per line, so the width is that of the wider line, "world wide".
		int[] size = tm.getTextSize("hello\nworld wide", font);
		assertEquals(fm.stringWidth("world wide"), size[0]);
		// the result array is shared by the instance, so the values are copied
		int[] one = tm.getTextHeight("hello world wide web text", font, 1000).clone();
		int[] wrapped = tm.getTextHeight("hello world wide web text", font, 60).clone();
		assertEquals(60, wrapped[0]);
		// Five words in 60 pixels take at least three lines, so the height is at least three times
		// the one-line height.
		assertTrue(wrapped[1] >= 3 * one[1]);
		// A minimal RTF document: one font table entry, and \fs24, which RTF counts in half
		// points, so 12 pt.
		int[] rtf = tm.getRtfTextSize("{\\rtf1{\\fonttbl{\\f0 Dialog;}}\\f0\\fs24 abc\\par}");
		assertTrue(rtf[0] > 0 && rtf[1] > 0);
		StringBuffer sb = new StringBuffer();
		// \r\n counts as one break. The trailing \n yields a last empty line, hence four items.
		TextWrap tw = new TextWrap("a\r\nb\rc\n");
		for (String s = tw.next(); s != null; s = tw.next())
			sb.append('[').append(s).append(']');
		assertEquals("[a][b][c][]", sb.toString());
	}

	/** the table holds the widths AWT measures on this machine; wide characters are one em */
	@Test
	public void fontTable() throws Exception {
		assertEquals("宋体", SysMetric.fontNames[0]);
		FontMetrics fm = TextMetrics.createGraphics().getFontMetrics(new Font("宋体", Font.PLAIN, 12));
		// The stored widths and height must equal AWT's values for the same font and size on this
		// machine.
		assertEquals(fm.charWidth('a'), SysMetric.getCharWidth("宋体", 12, 'a'));
		assertEquals(fm.getHeight(), SysMetric.getTextHeight("ab", "宋体", 12));
		// An unknown font still gives a width. The wide character counts as one em, the font size
		// 12, so the result is 2 * width('a') + 12.
		assertEquals(2 * fm.charWidth('a') + 12, SysMetric.getTextWidth("aa汉", "no such font", 12));
		// A size of 1000 lies outside the table and gives a width of 0.
		assertEquals(0, SysMetric.getTextWidth("aa", "宋体", 1000));
	}

	/** the first size of the table and a font the table lacks */
	@Test
	public void fontTableEdges() throws Exception {
		// The first entry of the size table must still give a positive width.
		assertTrue(SysMetric.getCharWidth("宋体", SysMetric.fontSizes[0], 'a') > 0);
		// An unknown font gives the same width as the first table font here.
		assertEquals(SysMetric.getCharWidth("宋体", 12, 'a'), SysMetric.getCharWidth("no such font", 12, 'a'));
	}

	/** colour strings and the file name filter */
	@Test
	public void colourAndFilter() throws Exception {
		// Lower-case, six hex digits, led by '#'.
		assertEquals("#ff8000", ColorHex.color2str(0xff8000));
		assertEquals(0x00ff00, ColorHex.str2colorRGB("#00ff00", 0));
		// A string that does not parse gives white, 0xffffff.
		assertEquals(0xffffff, ColorHex.str2colorRGB_defWhite("not a colour"));
		assertEquals(ColorHex.COLORINT_TRANSPARENT, ColorHex.str2colorRGB("transparent", 0));
		// The patterns are split at ';' and matched without case, so "b.rtf" matches "*.RTF".
		_FileFilter ff = new _FileFilter("*.txt;*.RTF", "text");
		assertTrue(ff.accept(new File("a.txt")));
		assertTrue(ff.accept(new File("b.rtf")));
		assertFalse(ff.accept(new File("c.png")));
		try {
			// A list holding no pattern at all must be refused by the constructor.
			new _FileFilter(";", "none");
			fail();
		} catch (Exception e) {
		}
	}

	/** run the dialogs in a child JVM on a private Xvfb display */
	@Test
	public void dialogs() throws Exception {
		// Assume skips the test, rather than failing it, on machines without Xvfb.
		Assume.assumeTrue("Xvfb not installed", new File("/usr/bin/Xvfb").canExecute());
		// The display number falls between 150 and 549. For example, pid 1234 gives 1234 % 400 =
		// 34, so display :184. Test JVMs running side by side thus seldom share a display.
		int display = 150 + (int) (ProcessHandle.current().pid() % 400);
		// Xvfb's output is discarded, so no stream has to be drained while it runs.
		Process x = new ProcessBuilder("/usr/bin/Xvfb", ":" + display, "-screen", "0", "800x600x24", "-nolisten", "tcp")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			File sock = new File("/tmp/.X11-unix/X" + display);
			// Polls for the X socket for up to 100 * 100 ms = 10 s, and stops early if Xvfb has
			// exited.
			for (int i = 0; i < 100 && !sock.exists() && x.isAlive(); i++)
				Thread.sleep(100);
			assertTrue("Xvfb started", sock.exists());
			String java = System.getProperty("java.home") + "/bin/java";
			// The child gets the same class path, with headless turned off, so it loads
			// DialogDriver and the classes under test with a display.
			ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=false", "-cp", System.getProperty("java.class.path"),
					DialogDriver.class.getName());
			pb.environment().put("DISPLAY", ":" + display);
			pb.redirectErrorStream(true);
			Process p = pb.start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = p.getInputStream();
			// A dialog that never closes makes the child run past 60 s. The child is then killed
			// and the assertion below fails.
			boolean ended = p.waitFor(60, TimeUnit.SECONDS);
			if (!ended)
				p.destroyForcibly();
			assertTrue("dialogs closed in time", ended);
			byte[] buf = new byte[4096];
			// Reads the child's merged output, stderr included, up to end of stream after the
			// child has exited.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			String s = out.toString("UTF-8");
			assertEquals(s, 0, p.exitValue());
			assertTrue(s, s.contains("position=6 max=10 message=working"));
			assertTrue(s, s.contains("cancel=stop"));
			assertTrue(s, s.contains("centered=true"));
			assertTrue(s, s.contains("uifont=12"));
			assertTrue(s, s.contains("exception=boom trace=true"));
		} finally {
			// Waits after destroy so the X server is gone before the next test starts.
			x.destroy();
			x.waitFor(10, TimeUnit.SECONDS);
		}
	}

	/** runs in the child JVM with a display */
	public static class DialogDriver {
		/**
		 * Depth-first search for the first component of the given type whose label or button text
		 * equals text. A null text matches any component of the type, and a component that is
		 * neither a label nor a button only matches when text is null.
		 */
		static Component find(Container c, Class type, String text) {
			for (int i = 0; i < c.getComponentCount(); i++) {
				Component k = c.getComponent(i);
				if (type.isInstance(k) && (text == null || text.equals(k instanceof JLabel ? ((JLabel) k).getText()
						: k instanceof AbstractButton ? ((AbstractButton) k).getText() : null)))
					return k;
				if (k instanceof Container) {
					Component f = find((Container) k, type, text);
					if (f != null)
						return f;
				}
			}
			return null;
		}

		public static void main(String[] args) throws Exception {
			// Runs before any component is created, so the dialogs pick up the font. The parent
			// checks the printed Label.font size for 12.
			SwingUtils.setUIFont();
			System.out.println("uifont=" + UIManager.getFont("Label.font").getSize());
			final JDlgProgress dlg = new JDlgProgress(null, "进度", false);
			// The parent expects position 6 and max 10 after setProgress, stepit and step(2).
			dlg.setProgress(0, 10, 2);
			dlg.setMessage("working");
			dlg.stepit();
			dlg.step(2);
			SwingUtils.centerInScreen(dlg);
			dlg.setVisible(true);
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			System.out.println("position=" + dlg.getPosition() + " max=" + dlg.getMax() + " message=" + dlg.getMessage());
			// On the 800-pixel Xvfb screen, a 300-wide dialog is centred when x = (800 - 300) / 2
			// = 250.
			System.out.println("centered=" + (dlg.getX() == (screen.width - dlg.getWidth()) / 2));
			// With cancel set, the next checkCancel throws CancelException carrying the message
			// "stop".
			dlg.setCancel(true, "stop");
			try {
				dlg.checkCancel();
			} catch (CancelException e) {
				System.out.println("cancel=" + e.getMessage());
			}
			dlg.dispose();
			// the exception dialog is modal: a timer reads it, shows the details and presses OK
			Timer t = new Timer(300, e -> {
				// Runs on the event thread every 300 ms while the modal dialog blocks
				// invokeAndWait. It finds the dialog by the end of its class name.
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w.getClass().getName().endsWith("JDlgShowException")) {
						JLabel label = (JLabel) find(w, JLabel.class, "boom");
						((AbstractButton) find(w, AbstractButton.class, "详细信息")).doClick();
						// The text area is searched for after the details click, and its text must
						// name the exception class.
						JTextArea ta = (JTextArea) find(w, JTextArea.class, null);
						System.out.println("exception=" + (label == null ? null : label.getText()) + " trace="
								+ ta.getText().contains("IllegalStateException"));
						((AbstractButton) find(w, AbstractButton.class, "确定")).doClick();
						((Timer) e.getSource()).stop();
					}
				}
			});
			t.start();
			// Returns only once the modal dialog has closed through the timer's OK click.
			SwingUtilities.invokeAndWait(() -> SwingUtils.showException(null, new IllegalStateException("boom")));
			// Ends the child JVM with status 0, which the parent checks, even with AWT threads
			// still alive.
			System.exit(0);
		}
	}
}
