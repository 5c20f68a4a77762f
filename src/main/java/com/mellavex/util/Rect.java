/*
 * Holds an integer rectangle by its four edges, with the origin at the top left, and converts it
 * to and from the dotted text left.top.right.bottom. Width and height are derived as right minus
 * left and bottom minus top rather than stored, so the span setters move the right or bottom edge.
 * Helpers cover intersection, containment, offset and swapping reversed edges, and equality and
 * hashing both use all four edges.
 */
package com.mellavex.util;

import java.io.Serializable;

/**
 * 用来保存矩形坐标和大小的类<br>
 * 左上角为原点<br>
 * 坐标定义为left,top,right,bottom (左,上,右,下)<br>
 * 字符串形式为 left.top.right.bottom
 */

public final class Rect implements Cloneable, Serializable {
	private int top;
	private int left;
	private int right;
	private int bottom;



	/**
	 * Parses the dotted form used by toString; missing parts default to 0, so "5.6" gives left 5,
	 * top 6, right 0, bottom 0. A part that is not an integer makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public Rect(String s) {
		String[] ss = StrFunc.splitByChar(s, '.');
		left = ss.length > 0 ? Integer.parseInt(ss[0]) : 0;
		top = ss.length > 1 ? Integer.parseInt(ss[1]) : 0;
		right = ss.length > 2 ? Integer.parseInt(ss[2]) : 0;
		bottom = ss.length > 3 ? Integer.parseInt(ss[3]) : 0;
	}

	/**
	 * 保存绘图中坐标和矩形的类
	 * 
	 * @param left
	 *            左边坐标
	 * @param top
	 *            上边坐标
	 * @param right
	 *            右边坐标
	 * @param bottom
	 *            下边坐标
	 */
	public Rect(int left, int top, int right, int bottom) {
		super();
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

//------------------------以下部分函数为别名,使代码更容易理解------------------

	public final int getBottom() {
		return bottom;
	}

	public final void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public final int getLeft() {
		return left;
	}

	public int getX() {
		return left;
	}

	public final void setLeft(int left) {
		this.left = left;
	}
	
	public void setX(int x) {
		this.left = x;
	}
	

	public final int getRight() {
		return right;
	}

	public final void setRight(int right) {
		this.right = right;
	}

	public final int getTop() {
		return top;
	}

	public int getY(){
		return top;
	}

	public final void setTop(int top) {
		this.top = top;
	}

	public void setY(int y) {
		this.top = y;
	}
	/**
	 * Height is derived, not stored: Rect(0, 10, 50, 40) gives 40 - 10 = 30.
	 */
	public final int getRowSpan() {
		return bottom - top;
	}

	public int getH(){
		return bottom - top;
	}
	
	/**
	 * Keeps top fixed and moves bottom, so with top 10 a span of 30 sets bottom to 40.
	 */
	public final void setRowSpan(int v) {
		bottom = top + v;
	}

	public void setH(int v) {
		bottom = top + v;
	}

	public final int getCol() {
		return left;
	}

	public final void setCol(int v) {
		left = v;
	}

	public final int getColSpan() {
		return right - left;
	}
	public int getW() {
		return right - left;
	}

	/**
	 * Keeps left fixed and moves right to left + v.
	 */
	public final void setColSpan(int v) {
		right = left + v;
	}
	public void setW(int v) {
		right = left + v;
	}
	
	public final int getRow() {
		return top;
	}

	public final void setRow(int v) {
		top = v;
	}
//-----------------------------------------------

	public String toString() {
		StringBuffer sb = new StringBuffer(32);
		sb.append(left);
		sb.append('.');
		sb.append(top);
		sb.append('.');
		sb.append(right);
		sb.append('.');
		sb.append(bottom);
		return sb.toString();		
	}
	
	/**
	 * 返回当前矩形的复制
	 */
	public Object clone() {
		// Builds a new Rect from the four edges, so changes to the copy never reach this one.
		return new Rect(left, top, right, bottom);
	}

	/**
	 * 把属性copy到当前Rect中
	 * 
	 * @param other
	 */
	public void copy(Rect other) {
		this.left = other.left;
		this.top = other.top;
		this.right = other.right;
		this.bottom = other.bottom;
	}

	public boolean equals(Object obj) {
		if(obj==this){
			return true;
		}
		if (obj instanceof Rect)  {
			Rect o = (Rect) obj;
			if (o.left == left && o.top == top && o.right == right && o.bottom == bottom) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 当前矩形与另一个矩形相交的部分<br>
	 * 如果当前的矩形与另一个矩形没有交集则返回null<br>
	 */
	public Rect intersection(Rect rect) {
		// The overlap takes the larger near edges and the smaller far edges: (0,0,10,10) with
		// (5,5,20,20) gives (5,5,10,10).
		int l = Math.max(left, rect.left);
		int r = Math.min(right, rect.right);
		int t = Math.max(top, rect.top);
		int b = Math.min(bottom, rect.bottom);
		// An empty or zero-width overlap counts as none, so rectangles that only share an edge,
		// like (0,0,10,10) and (10,0,20,10), give null.
		if (l >= r || t >= b){// 没有交集
			return null;
		}else{
			return new Rect(l, t, r, b);
		}
	}

	/**
	 * 两个指定矩形是否有相交的部分
	 * 
	 * @param rect
	 * @return boolean 相交 true此区域与指定区域有交集 false 此区域与指定区域无交集
	 */
	public boolean interWith(Rect rect) {
		// Builds the full intersection only to test it for null, so edge-touching rectangles are
		// reported as not intersecting.
		Rect r = intersection(rect);
		if(r != null){
			return true;
		}else{
			return false;
		}
	}


	/**
	 * 在当前的坐标系上移动当前图形
	 * 
	 * @param x
	 *            相对原来x坐标移动的值 -负数表示左移 +是右移
	 * @param y
	 *            相对原来y坐标移动的值 -负数是上移 +是下移
	 */
	public void offsetSelf(int x, int y) {
		left = left + x;
		right = right + x;
		top = top + y;
		bottom = bottom + y;
	}

	/**
	 * 返回移动后的新矩形，当前矩形不变
	 * 
	 * @param x
	 *            相对原来x坐标移动的值 -负数表示左移 +是右移
	 * @param y
	 *            相对原来y坐标移动的值 -负数是上移 +是下移
	 */
	public Rect offset(int x, int y) {
		// Offsets a copy, leaving this rectangle unchanged.
		Rect r = (Rect) clone();
		r.offsetSelf(x, y);
		return r;
	}

	/**
	 * 把矩形大小调整为正常值<br>
	 * 若左上角坐标>右下坐标<br>
	 * 交换2者的值<br>
	 */
	public void makeNormal() {
		// Swaps reversed edges so that left <= right and top <= bottom afterwards, e.g. (10,0,2,5)
		// becomes (2,0,10,5).
		if (left > right) {
			int i = left;
			left = right;
			right = i;
		}
		if (top > bottom) {
			int i = top;
			top = bottom;
			bottom = i;
		}
	}

	/**
	 * 当前矩形是否包含指定的矩形
	 * 
	 * @param r
	 * @return boolean
	 */
	public boolean include(Rect r) {
		// Edges may coincide, so a rectangle includes itself.
		if (left <= r.left && right >= r.right && top <= r.top && bottom >= r.bottom) {
			return true;
		}
		return false;
	}

	/**
	 * 当前矩形是否包含指定的点
	 * 
	 * @param x
	 * @param y
	 * @return boolean
	 */
	public boolean include(int x, int y) {
		// Half-open test: left and top edges are inside, right and bottom are not, so (0,0,10,10)
		// contains (0,0) but not (10,5).
		if (left <= x && right > x && top <= y && bottom > y) {
			return true;
		}
		return false;
	}

	/**
	 * 当前矩形是否包含指定的点
	 * 
	 * 对于边框左、上的点包含 <br>
	 * right或bottom为负数时视为无限大
	 * @param x
	 * @param y
	 * @return boolean
	 */
	public boolean includeExt(int x, int y) {
		// A negative far edge is treated as Integer.MAX_VALUE, so Rect(0,0,-1,-1) contains (500,
		// 500).
		int r = right < 0?Integer.MAX_VALUE:right;
		int b = bottom < 0?Integer.MAX_VALUE:bottom;
		if (left <= x && r > x && top <= y && b > y) {
			return true;
		}
		return false;
	}
	
	/** 判断是否是个有效的矩形 */
	public boolean isRect() {
		// Reports false when the width or the height is zero.
		if((getLeft() == getRight())||(getTop() == getBottom())){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode(){
		// toString encodes all four edges, so rectangles that are equal under equals give the same
		// string and the same hash.
		return toString().hashCode();
	}
}
