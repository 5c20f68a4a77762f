/*
 * Holds border line settings (a dash style that indexes LINE_STYLE_STRS, an RGB color and a width)
 * and reads and writes them as the borderstyle, bordercolor and borderwidth attributes of a shape
 * element.
 */
package com.mellavex.util.flowchart;

import com.eldalio.swing.ColorHex;
import com.mellavex.util.ArrayFunc;
import com.mellavex.util.StrFunc;
import com.eldalio.util.XmlFunc;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * 线条形状属性
 *
 */
public class ShapeBorder implements Cloneable,Serializable{
	/**线型 {@link #LINE_STYLE_STRS}*/
	private byte style;
	/**颜色*/
	private int color;
	/**线宽*/
	private double weight;
	
	/**线型名称*/
	public static final String[] LINE_STYLE_STRS = new String[]{
		"solid","dash","dot","dashdot","dashdotdot"
	};
	
	/**
	 * Solid, black and 0.75 wide, the same values load falls back to.
	 */
	ShapeBorder(){
		this.style = 0;
		this.color = 0x0;
		this.weight = 0.75;
	}
	
	public ShapeBorder(byte dashstyle,int color,double weight){
		this.style = dashstyle;
		this.color = color;
		this.weight = weight;
	}
	
	void loadFromDoc(Element node){
		// An unknown style name falls back to 0, solid.
		this.style = getDashStyle(node.getAttribute("borderstyle"));
		this.color = ColorHex.str2colorRGB(node.getAttribute("bordercolor"),0);
		this.weight = StrFunc.str2double(node.getAttribute("borderwidth"),0.75);
	}
	
	void writeToDoc(Element ele){
		// style must stay within 0–4 since it indexes LINE_STYLE_STRS.
		XmlFunc.setElementAttribute(ele, "borderstyle", LINE_STYLE_STRS[this.style]);
		XmlFunc.setElementAttribute(ele, "bordercolor", ColorHex.color2str(this.color));
		XmlFunc.setElementAttribute(ele, "borderwidth", String.valueOf(this.weight));
	}
	
	public int getColor(){
		return color;
	}
	
	public byte getStyle(){
		return style;
	}

	public double getWeight() {
		return weight;
	}
	
	private byte getDashStyle(String name){
		return (byte)ArrayFunc.find(LINE_STYLE_STRS, name, true, 0);
	}
	
	/**
	 * All fields are primitives, so the shallow copy shares nothing with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
