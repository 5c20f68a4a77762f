/*
 * Keeps one brush, pen and options object per canvas, created with the canvas and handed out by
 * final getters, so subclasses and callers all share the same instances. It also shrinks
 * rectangles by symmetric indents.
 */
package com.mellavex.util.canvas.impl;

import com.mellavex.util.canvas.EBrush;
import com.mellavex.util.canvas.ECanvas;
import com.mellavex.util.canvas.EOptions;
import com.mellavex.util.canvas.EPen;
import com.eldalio.util.Rect;

/**
 * 
 * Canvas通用属性设置抽象类
 *
 */
public abstract class CommonCanvas implements ECanvas {
	/**
	 * These fields are set once at construction and never reassigned here, so changes made through
	 * a getter persist for the canvas's lifetime.
	 */
	private DefaultBrush brush = new DefaultBrush();
	private DefaultPen pen = new DefaultPen();
	private DefaultOptions options = new DefaultOptions();

	public final EBrush getBrush() {
		return brush;
	}

	public final EPen getPen() {
		return pen;
	}

	public final EOptions getOptions() {
		return options;
	}

	/**
	 * 矩形向内缩进指定大小
	 * 
	 * @param rect
	 *            原矩形
	 * @param indentrect
	 *            缩进大小，矩形中left为左右两边的缩进大小，top为上下两边的缩进大小
	 * @return 缩进后的矩形
	 */
	public Rect getOutsideTextRect(Rect rect, Rect indentrect) {
		// indentrect's left shrinks both horizontal sides and its top shrinks both vertical sides.
		// For example, rect (10,20,110,70) with indent left 5, top 4 gives (15,24,105,66).
		int left = rect.getLeft() + indentrect.getLeft();
		int top = rect.getTop() + indentrect.getTop();
		int right = rect.getRight() - indentrect.getLeft();
		int bottom = rect.getBottom() - indentrect.getTop();
		return new Rect(left, top, right, bottom);
	}
}
