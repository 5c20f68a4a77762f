/*
 * Base for box-shaped flowchart figures: a rectangle, a corner radius, a fill and a border.
 * Loading and writing go through Shape first, then the "rect" attribute, the border and the fill,
 * and only round rectangles read or write "radial", with 5 as the default on load. writeToDoc sets
 * attributes directly on the element it is given.
 */
package com.mellavex.util.flowchart;

import com.eldalio.util.Rect;
import com.mellavex.util.StrFunc;
import com.eldalio.util.XmlFunc;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RectShape extends Shape{
	private Rect rect=null;  //区域
	private int radial=0;    //(圆角矩形)圆角半径
	private ShapeFilling filling = new ShapeFilling();
	private ShapeBorder border = new ShapeBorder();

	public RectShape(FlowChart owner,byte type){
		super(owner,type);
	}

	public Rect getRect(){
		return rect;
	}

	public void setRect(Rect rect){
		this.rect=rect;
	}

	public int getRadial(){
		return this.radial;
	}

	public void setRadial(int radial){
		this.radial=radial;
	}

	public ShapeFilling getFilling(){
		return filling;
	}

	public ShapeBorder getBorder(){
		return border;
	}

	void loadFromDoc(Element node) {
		super.loadFromDoc(node);
		border.loadFromDoc(node);
		rect = new Rect(node.getAttribute("rect"));
		filling.loadFromDoc(node);
		
		//圆角考虑
		switch(getType()){
		case Shape.SHAPE_STYLE_ROUNDRECT:
			radial = StrFunc.str2int(node.getAttribute("radial"),5);
			break;
		}
	}

	void writeToDoc(Document doc,Element ele){
		super.writeToDoc(doc,ele);
		XmlFunc.setElementAttribute(ele, "rect", rect.toString());
		border.writeToDoc(ele);
		filling.writeToDoc(ele);
		
		//圆角图形要记录圆角弧度
		switch(getType()){
		case Shape.SHAPE_STYLE_ROUNDRECT:
			XmlFunc.setElementAttribute(ele, "radial", String.valueOf(radial));
			break;
		}
	}

	public Object clone() throws CloneNotSupportedException {
		RectShape r = (RectShape) super.clone();
		r.border = (ShapeBorder) border.clone();
		r.filling = (ShapeFilling) filling.clone();
		// rect stays null until loadFromDoc or setRect, so clone guards it.
		r.rect = rect==null?null:(Rect)rect.clone();
		return r;
	}

	/**
	 * Moves the box while keeping its width: left 10, right 50, setLeft(30) gives right 70; rect
	 * must already be set.
	 */
	public void setLeft(int left) {
		int width = rect.getRight()-rect.getLeft();
		rect.setLeft(left);
		rect.setRight(left+width);
	}

	public void setTop(int top) {
		int height = rect.getBottom()-rect.getTop();
		rect.setTop(top);
		rect.setBottom(top+height);
	}

	/**
	 * Keeps the left edge fixed and moves the right edge; setHeight does the same with top and
	 * bottom.
	 */
	public void setWidth(int width) {
		rect.setRight(rect.getLeft()+width);
		
	}

	public void setHeight(int height) {
		rect.setBottom(rect.getTop()+height);
	}
}
