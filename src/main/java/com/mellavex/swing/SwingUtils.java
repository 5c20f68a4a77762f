/*
 * Static helpers for Swing windows: centering a window on the screen, replacing font defaults in
 * the UIManager with one 12-point Dialog font, and showing a throwable in an exception dialog. The
 * methods share no state besides that font constant.
 */
package com.mellavex.swing;

import com.eldalio.swing.JDlgShowException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Swing界面的常用工具方法
 */
public class SwingUtils {

	/**
	 * 界面默认字体
	 */
	private static final FontUIResource UIFONT = new FontUIResource("Dialog", Font.PLAIN, 12);

	/**
	 * 将窗口移到屏幕中央，窗口比屏幕大时放在左上角
	 */
	public static void centerInScreen(Window w) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Integer halving, clamped at 0; a 1920-wide screen and an 800-wide window give x 560.
		int x = Math.max(0, (screen.width - w.getWidth()) / 2);
		int y = Math.max(0, (screen.height - w.getHeight()) / 2);
		w.setLocation(x, y);
	}

	/**
	 * 将Swing所有组件的默认字体设为12号的Dialog字体(逻辑字体，可显示中文)，应在创建界面之前调用
	 */
	public static void setUIFont() {
		// All keys are collected before any put, so the defaults table is not changed while it is
		// enumerated.
		ArrayList keys = new ArrayList();
		for (Enumeration e = UIManager.getDefaults().keys(); e.hasMoreElements();) {
			keys.add(e.nextElement());
		}
		for (int i = 0; i < keys.size(); i++) {
			Object key = keys.get(i);
			// Only FontUIResource values are replaced; a plain Font value stays as it is.
			if (UIManager.get(key) instanceof FontUIResource) {
				UIManager.put(key, UIFONT);
			}
		}
	}

	/**
	 * 用对话框显示异常信息，可切换查看异常的堆栈
	 * @param parent 对话框所属的组件，可以为null
	 * @param e 异常
	 */
	public static void showException(Component parent, Throwable e) {
		Window w = parent == null ? null
				: (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
		// An Error or other non-Exception throwable is wrapped, keeping its message and itself as
		// the cause.
		Exception ex = e instanceof Exception ? (Exception) e : new Exception(e.getMessage(), e);
		// An owner window that is not a Frame, such as a dialog, is passed as null.
		JDlgShowException.show(w instanceof Frame ? (Frame) w : null, ex, null);
	}
}
