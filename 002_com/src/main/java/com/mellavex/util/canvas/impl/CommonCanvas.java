/*
 * Each canvas owns one brush, pen and options object, created with the instance. The final getters
 * always return those same objects, so changes made through them are shared by everyone using this
 * canvas.
 */
package com.mellavex.util.canvas.impl;

import com.mellavex.util.Rect;
import com.mellavex.util.canvas.EBrush;
import com.mellavex.util.canvas.ECanvas;
import com.mellavex.util.canvas.EOptions;
import com.mellavex.util.canvas.EPen;

public abstract class CommonCanvas implements ECanvas {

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
	 * Only textrect's left and top are used, as margins on both sides: rect (0,0,100,50) with
	 * textrect left 5, top 3 gives (5,3,95,47).
	 */
	public Rect getOutsideTextRect(Rect rect, Rect textrect) {
		int left = rect.getLeft() + textrect.getLeft();
		int top = rect.getTop() + textrect.getTop();
		int right = rect.getRight() - textrect.getLeft();
		int bottom = rect.getBottom() - textrect.getTop();
		return new Rect(left, top, right, bottom);
	}

}
