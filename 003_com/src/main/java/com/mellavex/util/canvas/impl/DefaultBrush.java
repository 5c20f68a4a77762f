/*
 * Stores fill style and color, and marks the brush unusable when it is given the transparent-color
 * value.
 */
package com.mellavex.util.canvas.impl;

import com.mellavex.util.canvas.EBrush;

public class DefaultBrush implements EBrush {
	int style = 0;
	int color = 0xFFFFFF;
	boolean useable = true;

	public boolean isUseable() {
		return this.useable;
	}

	public void setColor(int color) {
		// Resetting first lets a later opaque color re-enable a brush that an earlier transparent
		// color disabled.
		this.useable = true;
		// 透明色时画刷不可用
		if (color == 536870911) {
			this.useable = false;
		}
		this.color = color;
	}

	public void setStyle(int filltype) {
		this.style = filltype;
	}

	public int getStyle() {
		return style;
	}

	public int getColor() {
		return color;
	}
}
