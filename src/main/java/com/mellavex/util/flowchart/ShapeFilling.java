/*
 * Holds a shape's fill color and reads or writes it as the "fillingcolor" attribute; type stays 0
 * and is only exposed through getType.
 */
package com.mellavex.util.flowchart;

import com.mellavex.swing.ColorHex;
import com.mellavex.util.XmlFunc;

import java.io.Serializable;

import org.w3c.dom.Element;

public class ShapeFilling implements Cloneable,Serializable{
    public static final int SHAPEFILLING_TYPE_DEFAULT = 0;

    public int getType() {
        return type;
    }
    public int getColor() {
        return color;
    }
    public final void setColor(int color) {
        this.color = color;
    }

    private int type = 0;
    private int color = 0xffffff;

    
    public void writeToDoc(Element ele){
        XmlFunc.setElementAttribute(ele, "fillingcolor", ColorHex.color2str(color));
    }
    public void loadFromDoc(Element node){
        String fillcolor =node.getAttribute("fillingcolor");
        // The fallback passed here, 0xffffff, matches the field's initial color.
        color = ColorHex.str2colorRGB(fillcolor, 0xffffff);
    }
    public Object clone() throws CloneNotSupportedException {
        // type and color are primitives, so Object.clone gives an independent copy.
        return super.clone();
    }
}
