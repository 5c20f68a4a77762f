/*
 * Base for canvases: each instance makes its own brush, pen and options once, and the final
 * getters always return those same objects, so settings made on them last across later drawing
 * calls.
 */
package com.mellavex.util.canvas.impl;

import com.mellavex.util.Rect;
import com.mellavex.util.canvas.EBrush;
import com.mellavex.util.canvas.ECanvas;
import com.mellavex.util.canvas.EOptions;
import com.mellavex.util.canvas.EPen;

public abstract class CommonCanvas implements ECanvas{
	private DefaultBrush brush;//画刷
	private DefaultPen pen;//画笔
	private DefaultOptions options;
	public CommonCanvas(){
		super();
		this.brush=new DefaultBrush();
		this.pen=new DefaultPen();
		this.options=new DefaultOptions();
	}
	public final EBrush getBrush() {
		return this.brush;
	}
	public final EPen getPen() {
		return this.pen;
	}
	public final EOptions getOptions() {
		return this.options;
	}

	
	/**
	 * //得到显示在外部的TEXTRECT(在外部显示用到)
	 * @param rect
	 * @param textrect
	 * @return
	 */
	public Rect getOutsideTextRect(Rect rect,Rect textrect){
		// Shrinks rect by textrect's left and top on every side, so textrect's right and bottom
		// are ignored; e.g. rect 0,0,100,50 with textrect left 5, top 3 gives 5,3,95,47.
		int left=rect.getLeft()+textrect.getLeft();
		int top=rect.getTop()+textrect.getTop();
		int right=rect.getRight()-textrect.getLeft();
		int bottom=rect.getBottom()-textrect.getTop();
		return new Rect(left,top,right,bottom);
	}
}
