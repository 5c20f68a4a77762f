/*
 * Holds mutable line settings: head and tail arrow styles, color, dash style, and a width that
 * starts at 0.75. It also keeps a stroke flag that setColor works out from the color.
 */
package com.mellavex.util.canvas.impl;

import com.mellavex.util.canvas.EPen;

public class DefaultPen implements EPen{
	int headarrow=0;//起点箭头
	int tailarrow=0;//结束点箭头
	int color=0;//颜色
	int dashstyle=0;//画线类型
	double width=0.75;//线的宽度
	boolean isstroke=true;
	public boolean isUseable(){
		return this.isstroke;
	}
	/**
	 * Sets the same fields as setHeadarrow and setTailarrow, in one call.
	 */
	public void SetLineCap(int headArrowStyle, int tailArrowStyle) {
		this.headarrow=headArrowStyle;
		this.tailarrow=tailArrowStyle;
	}
	/**
	 * Resetting the flag first means any color other than 0x1FFFFFFF turns stroking back on after
	 * an earlier 0x1FFFFFFF.
	 */
	public void setColor(int color) {
		this.isstroke=true;
		if(color == 0x1FFFFFFF){
			this.isstroke=false;
		}
		this.color = color;
	}

	/**
	 * Writes the same field as setDashstyle.
	 */
	public void setDashStyle(int style) {
		this.dashstyle=style;
	}
	public void setWidth(double weight) {
		this.width=weight;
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
		return this.color;
	}
	public double getWidth() {
		return this.width;
	}
	
}
