/*
 * Holds the bounding rectangle, corner radius, filling and border shared by box-like shapes, and
 * reads and writes them as attributes on the element it is given. The position and size setters
 * change the rectangle in place and need rect already set. clone replaces the border, filling and
 * rect with copies.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.Rect;
import com.mellavex.util.StrFunc;
import com.mellavex.util.XmlFunc;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 表示所有可以用矩形框表示的图形
 */
public class RectShape extends Shape {

    private Rect rect =null;
    private int  radial = 0;    //圆角值
    private ShapeFilling  filling = new ShapeFilling();
    private ShapeBorder border = new ShapeBorder();
    
    public RectShape(FlowChart owner, byte style){
        super(owner, style);
    }
    
    public Rect getRect() {
        return rect;
    }
    public void setRect(Rect rect) {
        this.rect = rect;
    }
    
    public int getRadial(){
        return radial;
    }
    public void setRadial(int radial) {
        this.radial = radial;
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
        // Parsed from the "rect" attribute with no check that it is present.
        rect = new Rect(node.getAttribute("rect"));
        filling.loadFromDoc(node);
        switch (getType()) {
        case SHAPE_STYLE_ROUNDRECT:
            // Only rounded rectangles read a radius, defaulting to 5; other types keep 0.
            radial = StrFunc.str2int(node.getAttribute("radial"), 5);
            break;
        case SHAPE_STYLE_RECTANGLE:
            break;
        }
    }
    
    void writeToDoc(Document doc,Element ele){
        super.writeToDoc(doc,ele);
        // Written on the caller's element, with no wrapping element of its own.
        XmlFunc.setElementAttribute(ele, "rect", rect.toString());
        border.writeToDoc(ele);
        filling.writeToDoc(ele);
        if(getType() == SHAPE_STYLE_ROUNDRECT){
            XmlFunc.setElementAttribute(ele, "radial", String.valueOf(radial));
        }
    }

    public Object clone() throws CloneNotSupportedException {
        RectShape r = (RectShape) super.clone();
        r.border = (ShapeBorder) border.clone();
        r.filling = (ShapeFilling) filling.clone();
        r.rect = (rect==null) ? null : (Rect) rect.clone();
        return r;
    }
    
    /**
     * 改变Shape所占矩形区域时使用,考虑一些特殊的shape(三角形..)
     * 父类实现不进行这样的处理
     */
    public void setLeft(int left){
        // Keeps the width: left 10 and right 60 moved to left 30 gives right 80.
        int width = rect.getRight()-rect.getLeft();
        rect.setLeft(left);
        rect.setRight(left+width);
    }
    
    public void setTop(int top){
        // Keeps the height the same way, moving bottom along with top.
        int height = rect.getBottom()-rect.getTop();
        rect.setTop(top);
        rect.setBottom(top+height);
    }
    
    public void setWidth(int width){
        // Left and top stay fixed; only right, or bottom below, moves.
        rect.setRight(rect.getLeft()+width);
    }
    
    public void setHeight(int height){
        rect.setBottom(rect.getTop()+height);
    }

}
