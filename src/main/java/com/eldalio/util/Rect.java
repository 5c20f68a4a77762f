/*
 * Mutable integer rectangle stored as left, top, right and bottom edges; width and height are
 * derived as right minus left and bottom minus top. Several getter and setter pairs are aliases
 * for the same fields (X, Col and Left all use left; Y, Row and Top all use top). Geometry helpers
 * treat right and bottom as exclusive. The text form "left.top.right.bottom" comes from toString,
 * is read back by the string constructor and is hashed by hashCode.
 */
package com.eldalio.util;

import com.mellavex.util.StrFunc;

import java.io.Serializable;

public final class Rect implements Cloneable, Serializable {

	private int top, bottom, left;

	private int right;

	/**
	 * Missing trailing parts become 0, so "10.20.30" gives left 10, top 20, right 30, bottom 0; a
	 * non-numeric part makes Integer.parseInt throw NumberFormatException.
	 */
	public Rect(String s) {
		String ss[] = StrFunc.splitByChar(s, '.');

		left = ss.length > 0 ? Integer.parseInt(ss[0]) : 0;
		top = ss.length > 1 ? Integer.parseInt(ss[1]) : 0;
		right = ss.length > 2 ? Integer.parseInt(ss[2]) : 0;
		bottom = ss.length > 3 ? Integer.parseInt(ss[3]) : 0;
	}

	public Rect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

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
		left = x;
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

	public int getY() {
		return top;
	}

	public final void setTop(int top) {
		this.top = top;
	}

	public void setY(int y) {
		top = y;
	}

	public final int getRowSpan() {
		return bottom - top;
	}

	public int getH() {
		return bottom - top;
	}

	/**
	 * Measured from the current top, so set the row first when changing both; with top 5 and v 3,
	 * bottom becomes 8.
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

	public Object clone() {
		return new Rect(left, top, right, bottom);
	}

	public void copy(Rect other) {
		left = other.left;
		top = other.top;
		right = other.right;
		bottom = other.bottom;
	}

	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		else if (obj instanceof Rect) {
			Rect o = (Rect) obj;
			return o.left == left && o.top == top && o.right == right && o.bottom == bottom;
		} else
			return false;
	}

	
	
	
	
	
	/**
	 * 返回重叠的矩形值，不重叠的话，返回null
	 * 
	 * @param rect
	 * @return
	 */
	public Rect intersection(Rect rect) {
		// The overlap takes the larger near edge and the smaller far edge; for (0,0,10,10) and
		// (5,5,20,20) this gives (5,5,10,10).
		int l = Math.max(this.left, rect.left);
		int r = Math.min(this.right, rect.right);
		int t = Math.max(this.top, rect.top);
		int b = Math.min(this.bottom, rect.bottom);

		// The comparison is strict, so rectangles that only share an edge (right 10 against left
		// 10) give null.
		if (l < r && t < b) {
			return new Rect(l, t, r, b);
		} else {
			return null;
		}
	}

	/**
	 * bounds是否和参数的bounds相交
	 */
	public boolean interWith(Rect rect) {
		return this.intersection(rect) != null;
	}

	public void offsetSelf(int x, int y) {
		left += x;
		right += x;
		top += y;
		bottom += y;
	}

	public Rect offset(int x, int y) {
		// Moves a copy, so this rectangle stays unchanged, unlike with offsetSelf.
		Rect r = (Rect) clone();
		r.offsetSelf(x, y);
		return r;
	}

	/**
	 * 归一化,也就是让left小于right,top小于bottom
	 */
	public void makeNormal() {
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
	 * r是否是当前矩形的一部分
	 * 
	 * @param r
	 * @return
	 */
	public boolean include(Rect r) {
		return (left <= r.left) && (right >= r.right) && (top <= r.top) && (bottom >= r.bottom);
	}

	/**
	 * 判断某坐标点是否在该矩形框内
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @return 该点是否在矩形框内
	 */
	public boolean include(int x, int y) {
		// In (0,0,10,10) the point (9,9) is inside and (10,5) is not.
		return left <= x && right > x && top <= y && bottom > y;
	}

	/**
	 * 判断某坐标点是否在该矩形框内
	 * 
	 * @param x
	 *            横坐标
	 * @param y
	 *            纵坐标
	 * @return 该点是否在矩形框内，right或bottom小于0时该方向视为无限延伸
	 */
	public boolean includeExt(int x, int y) {
		// These locals shadow the fields, so the unbounded substitute never changes the rectangle.
		int right = this.right < 0 ? Integer.MAX_VALUE : this.right;
		int bottom = this.bottom < 0 ? Integer.MAX_VALUE : this.bottom;
		return left <= x && right > x && top <= y && bottom > y;
	}

	public boolean isRect() {
		// Rejects only zero width or height; an inverted rectangle with left greater than right
		// still returns true.
		if (this.getLeft() == this.getRight()) {
			return false;
		} else {
			if (this.getTop() == this.getBottom()) {
				return false;
			} else {
				return true;
			}
		}
	}

	public int hashCode() {
		// Built from the same four fields that equals compares, so equal rectangles hash alike.
		return toString().hashCode();
	}

}
