/*
 * Stores stroke settings (arrow styles for both line ends, color, dash style and width) for a
 * canvas to read back. Setting the transparent-color value turns stroking off.
 */
package com.mellavex.util.canvas.impl;

import com.mellavex.util.canvas.EPen;

public class DefaultPen implements EPen {
	int headarrow = 0;
	int tailarrow = 0;
	int color = 0;
	int dashstyle = 0;
	double width = 0.75;
	boolean isstroke = true;

	public boolean isUseable() {
		return this.isstroke;
	}

	/**
	 * Sets both arrow styles in one call, writing the same fields as setHeadarrow and
	 * setTailarrow.
	 */
	public void SetLineCap(int headArrowStyle, int tailArrowStyle) {
		this.headarrow = headArrowStyle;
		this.tailarrow = tailArrowStyle;
	}

	public void setColor(int color) {
		// isUseable returns this flag, so each call decides usability from its own color alone.
		this.isstroke = true;
		// 透明色时画笔不可用
		if (color == 536870911) {
			this.isstroke = false;
		}
		this.color = color;
	}

	/**
	 * setDashStyle and setDashstyle write the same field.
	 */
	public void setDashStyle(int style) {
		this.dashstyle = style;
	}

	public void setWidth(double weight) {
		this.width = weight;
	}

	public int getHeadarrow() {
		return headarrow;
	}

	public void setHeadarrow(int headarrow) {
		this.headarrow = headarrow;
	}

	public int getTailarrow() {
		return tailarrow;
	}

	public void setTailarrow(int tailarrow) {
		this.tailarrow = tailarrow;
	}

	public int getDashstyle() {
		return dashstyle;
	}

	public void setDashstyle(int dashstyle) {
		this.dashstyle = dashstyle;
	}

	public int getColor() {
		return color;
	}

	public double getWidth() {
		return width;
	}

}
