/*
 * Holds mutable fill settings (style, width, height and color) with a usable flag that setColor
 * works out from the color; it starts with color 0xffffff and usable.
 */
package com.mellavex.util.canvas.impl;

import com.mellavex.util.canvas.EBrush;

public class DefaultBrush implements EBrush{
	int style=0;
	int width=0;
	int height=0;
	int color=0xffffff;
	boolean useable=true;
	
	public DefaultBrush(){
		
	}
	public boolean isUseable(){
		return this.useable;
	}
	/**
	 * Each call first resets usable to true, so only exactly 0x1FFFFFFF turns the brush off; the
	 * color is stored either way.
	 */
	public void setColor(int color) {
		this.useable=true;
		if(color == 0x1FFFFFFF){
			this.useable=false;
		}
		this.color=color;
	}

	public void setStyle(int filltype) {
		this.style=filltype;
	}
	public int getStyle(){
		return this.style;
	}
	public int getColor(){
		return this.color;
	}
	public void setWidth(int width) {
		this.width=width;
	}
	public int getWidth(){
		return this.width;
	}
	public int getHeight(){
		return this.height;
	}
	public void setHeight(int height) {
		this.height=height;
	}

}
