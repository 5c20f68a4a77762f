/*
 * Describes a shape's outline as a dash style, an RGB color and a line weight, stored in the
 * borderstyle, bordercolor and borderwidth attributes of the shape's own element.
 */
package com.mellavex.util.flowchart;

import com.mellavex.swing.ColorHex;
import com.mellavex.util.ArrayFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.util.XmlFunc;

import java.io.Serializable;

import org.w3c.dom.Element;

public class ShapeBorder implements Cloneable,Serializable{
    private byte style;
    private int color;
    private double weight;
    
    public final static String[] LINE_STYLE_STRS =
        new String[]{"solid","dash","dot","dashdot","dashdotdot" };

    /**
     * Defaults are the solid style, color 0 and weight 0.75.
     */
    ShapeBorder(){
        style = 0;  color = 0;  weight = 0.75;
    }
    
    public ShapeBorder(byte dashstyle,int color,double weight){
        this.style = dashstyle;
        this.color = color;
        this.weight = weight;
    }

    void loadFromDoc(Element node) {
        // Unknown or missing style names fall back to 0, solid; a missing width reads as 0.75.
        style = getDashStyle(node.getAttribute("borderstyle"));  
        color=ColorHex.str2colorRGB(node.getAttribute("bordercolor"), 0);
        weight = StrFunc.str2double(node.getAttribute("borderwidth"),0.75);
    }
    
    void writeToDoc(Element ele){
        // style indexes LINE_STYLE_STRS, so it must stay in 0..4.
        XmlFunc.setElementAttribute(ele, "borderstyle", LINE_STYLE_STRS[style]);
        XmlFunc.setElementAttribute(ele,"bordercolor",ColorHex.color2str(color));
        XmlFunc.setElementAttribute(ele, "borderwidth", String.valueOf(weight));
    }
    
    public int getColor(){
        return color;
    }
    
    public void setColor(int color){
        this.color = color;
    }
    
    public byte getStyle(){
        return style;
    }
    
    public double getWeight(){
        return weight;
    }
    
    private byte getDashStyle(String name){
        return (byte)ArrayFunc.find(LINE_STYLE_STRS, name, true, 0);
    }

    public Object clone() throws CloneNotSupportedException {
        // All fields are primitives, so the shallow copy from Object.clone is fully independent.
        return super.clone();
    }
    
}
