/*
 * Single-colour fill for box shapes, kept in the "fillingcolor" attribute; only the color is saved
 * and loaded, so type stays at the default.
 */
package com.mellavex.util.flowchart;

import com.eldalio.swing.ColorHex;
import com.eldalio.util.XmlFunc;

import java.io.Serializable;

import org.w3c.dom.Element;

public class ShapeFilling implements Cloneable,Serializable{
	/**默认 单色填充*/
	public static final int SHAPEFILLING_TYPE_DEFAULT=0;
	
	public int getType() {
		return type;
	}

	public int getColor() {
		return color;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	private int type=SHAPEFILLING_TYPE_DEFAULT;
	/**
	 * White, also the fallback load uses when "fillingcolor" cannot be read.
	 */
	private int color=0xffffff;
	
	public void writeToDoc(Element ele){
		XmlFunc.setElementAttribute(ele, "fillingcolor", ColorHex.color2str(this.color));
	}
	
	public void loadFromDoc(Element node){
		String fillcolor = node.getAttribute("fillingcolor");
		this.color = ColorHex.str2colorRGB(fillcolor,0xffffff);
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
