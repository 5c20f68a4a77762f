/*
 * Holds an integer rectangle as left, top, right and bottom edges, with width and height views, a
 * dot-separated text form and geometry helpers such as intersection, inclusion and offset. The
 * string constructor and toString use the same left.top.right.bottom order. equals compares the
 * four fields, and hashCode hashes that text, so rectangles that are equal also hash alike.
 */
package com.mellavex.util;

import java.io.Serializable;

/**
 * 矩形对象。
 */
public final class Rect implements Cloneable,Serializable {

	/**
	 * No order between edges is enforced, so width and height getters can be negative until
	 * makeNormal swaps inverted edges.
	 */
	private int top,left,right,bottom;
	
	/**
	 * Reads up to four dot-separated integers in left, top, right, bottom order, and missing
	 * trailing parts default to 0, so "3.4" gives left 3, top 4, right 0, bottom 0. A non-numeric
	 * part makes Integer.parseInt throw NumberFormatException.
	 */
	public Rect(String s){
		String[] ss=StrFunc.splitByChar(s,'.');
		left=ss.length>0?Integer.parseInt(ss[0]):0;
		top=ss.length>1?Integer.parseInt(ss[1]):0;
		right=ss.length>2?Integer.parseInt(ss[2]):0;
		bottom=ss.length>3?Integer.parseInt(ss[3]):0;
	}
	
	public Rect(int left,int top,int right,int bottom){
		this.left=left;
		this.top=top;
		this.right=right;
		this.bottom=bottom;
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

	/**
	 * X, Col and Left name the same left edge, just as Y, Row and Top name the top edge.
	 */
	public int getX(){
		return left;
	}
	
	/**
	 * Changing left through setLeft, setX or setCol leaves right where it was, so the width
	 * changes; offsetSelf moves the rectangle without resizing it.
	 */
	public final void setLeft(int left) {
		this.left = left;
	}

	public void setX(int x){
		left=x;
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

	public void setY(int y){
		top=y;
	}
	
	/**
	 * Row span, H and their setters keep top fixed: with top 2, setH(5) moves bottom to 7.
	 */
	public final int getRowSpan(){
		return this.bottom-this.top;
	}
	public int getH(){
		return this.bottom-this.top;
	}
	
	public final void setRowSpan(int v){
		this.bottom=this.top+v;
	}
	
	public void setH(int v){
		this.bottom=this.top+v;
	}
	
	public final int getCol(){
		return this.left;
	}
	public final void setCol(int v){
		this.left=v;
	}
	
	public final int getColSpan(){
		return this.right-this.left;
	}
	
	public int getW(){
		return this.right-this.left;
	}
	
	public final void setColSpan(int v){
		this.right=this.left+v;
	}
	public void setW(int v){
		this.right=this.left+v;
	}
	
	public final int getRow(){
		return this.top;
	}
	public final void setRow(int v){
		this.top=v;
	}
	
	public String toString(){
		StringBuffer sb=new StringBuffer(32);
		sb.append(left).append('.').append(top).append('.');
		sb.append(right).append('.').append(bottom);
		return sb.toString();
	}
	
	/**
	 * Returns a new Rect with the same four edges; offset depends on this copy so that the
	 * receiver is left unchanged.
	 */
	public Object clone(){
		return new Rect(left,top,right,bottom);
	}

	/**
	 * Overwrites all four edges from r in place.
	 */
	public void copy(Rect r){
		this.left=r.left;
		this.top=r.top;
		this.right=r.right;
		this.bottom=r.bottom;
	}
	
	public boolean equals(Object o){
		if(o==this)return true;
		if(o instanceof Rect){
			Rect r=(Rect)o;
			return r.left==left&&r.top==top&&
				r.right==right&&r.bottom==bottom;
		}else{
			return false;
		}
	}
	
	/**
	 * 计算矩形和指定矩形的交集矩形，不相交时返回null。
	 * @param r
	 * @return
	 */
	public Rect intersection(Rect r) {
		int l, r_, t, b;
		l = Math.max(this.left, r.left);
		r_ = Math.min(this.right, r.right);
		t = Math.max(this.top, r.top);
		b = Math.min(this.bottom, r.bottom);
		if (l >= r_ || t >= b) {
			return null;
		} else {
			return new Rect(l, t, r_, b);
		}
	}

	/**
	 * 矩形是否和指定矩形相交。
	 * 
	 * @param r
	 *            指定矩形
	 * @return 该矩形和指定矩形相交返回true。否则返回false。
	 */
	public boolean interWith(Rect r) {
		return this.intersection(r) != null;
	}

	/**
	 * 给这个矩形的坐标进行偏移。
	 * 
	 * @param offx
	 *            坐标在X轴的偏移量
	 * @param offy
	 *            坐标在Y轴的偏移量
	 */
	public void offsetSelf(int offx, int offy) {
		left += offx;
		right += offx;
		top += offy;
		bottom += offy;
	}

	/**
	 * 给这个矩形的坐标进行偏移。
	 * 
	 * @param offx
	 *            坐标在X轴的偏移量
	 * @param offy
	 *            坐标在Y轴的偏移量
	 * @return 返回偏移后的矩形。
	 */
	public Rect offset(int offx, int offy) {
		Rect r = (Rect) this.clone();
		r.offsetSelf(offx, offy);
		return r;
	}

	/**
	 * 矩形的坐标标准化，按照左上角<=右下角的约束标准化矩形。
	 */
	public void makeNormal() {
		int temp;
		if (left > right) {
			temp = left;
			left = right;
			right = temp;
		}
		if (top > bottom) {
			temp = top;
			top = bottom;
			bottom = temp;
		}
	}

	/**
	 * 判断该矩形是否包含指定的矩形。
	 * 
	 * @param r
	 *            指定矩形
	 * @return 包含则返回true，否则返回false。
	 */
	public boolean include(Rect r) {
		// All edges compare inclusively, so a rectangle includes itself.
		return left <= r.left && right >= r.right && top <= r.top
				&& bottom >= r.bottom;
	}
	
	/**
	 * 判断该矩形是否包含指定的点。
	 * 
	 * @param lf
	 *            点的横坐标
	 * @param tp
	 *            点的纵坐标
	 * @return 包含则返回true，否则返回false。
	 */
	public boolean include(int lf,int tp) {
		return left <= lf && right>lf && top <= tp
				&& bottom >tp;
	}
	
	
	/**
	 * 判断该矩形是否包含指定的点。(*右边或下边小于0，认为不限制)
	 * 
	 * @param lf
	 *            点的横坐标
	 * @param tp
	 *            点的纵坐标
	 * @return 包含则返回true，否则返回false。
	 */
	public boolean includeExt(int lf,int tp) {
		// These locals shadow the fields, and a negative right or bottom becomes
		// Integer.MAX_VALUE, so 0.0.-1.-1 holds every point with non-negative coordinates.
		int right=this.right<0?Integer.MAX_VALUE:this.right;
		int bottom=this.bottom<0?Integer.MAX_VALUE:this.bottom;
		return left <= lf && right>lf && top <= tp
				&& bottom >tp;
	}
	
	/**
	 * 判断此矩形的宽和高是否都不为0。
	 */
	public boolean isRect(){
		if(getLeft()!=getRight() && getTop()!=getBottom()){
			return true;
		}
		return false;
	}

	public int hashCode(){
		return toString().hashCode();
	}
	
}
