/*
 * Base type for every flowchart element, holding its type code, id, owning chart, per-shape
 * options and a user object. createShapeFromDoc maps the XML "style" name to a type code, builds
 * the matching subclass through createShapeInstance and lets it read its own attributes.
 * Subclasses call loadFromDoc and writeToDoc here first, so id, style and options are handled in
 * one place. clone copies the options map so copies do not share it.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.XmlFunc;
import com.mellavex.util.i18n.I18N;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 代表图形的基类
 */
public abstract class Shape implements  Cloneable,Serializable{
    /**
     * These codes index SHAPE_STYLE_STRS, so the array order must match the numbers.
     */
    public static final byte SHAPE_STYLE_STRAIGHT=0;  //直线
    public static final byte SHAPE_STYLE_POLYLINE=1;  //折线
    public static final byte SHAPE_STYLE_CURVED=2;    //曲线
    public static final byte SHAPE_STYLE_IMAGE=3;     //图片
    public static final byte SHAPE_STYLE_RECTANGLE=4; //矩形
    public static final byte SHAPE_STYLE_TRIANGLE=5;  //三角型
    public static final byte SHAPE_STYLE_ELLIPSE=6;   //椭圆
    public static final byte SHAPE_STYLE_ROUNDRECT=7; //圆角框
    public static final byte SHAPE_STYLE_DIAMOND = 8 ; //菱形
    
    public static final String[] SHAPE_STYLE_STRS = 
        new String[] { "straight", "polyline", "curved", "image", "rectangle","triangle", "ellipse", "roundrect","diamond"};
    
    protected byte type ;
    protected String id ;
    protected FlowChart owner ;
    protected StringMap options = new StringMap();
    /**
     * Object.clone copies only the reference, so a cloned shape points at the same user object.
     */
    protected Object usrobj;
    

    public static Shape createShapeInstance(FlowChart owner,int type){
        // Straight and polyline map to LineShape, image to ImageShape and the five box types to
        // RichTextShape; SHAPE_STYLE_CURVED has no case and, like any unknown code, throws.
        switch(type){
        case SHAPE_STYLE_STRAIGHT:
            return new LineShape(owner,SHAPE_STYLE_STRAIGHT);
        case SHAPE_STYLE_POLYLINE:
            return new LineShape(owner,SHAPE_STYLE_POLYLINE);
        case SHAPE_STYLE_IMAGE:
            return new ImageShape(owner,SHAPE_STYLE_IMAGE);
        case SHAPE_STYLE_RECTANGLE:
            return new RichTextShape(owner,SHAPE_STYLE_RECTANGLE);
        case SHAPE_STYLE_TRIANGLE:
            return new RichTextShape(owner,SHAPE_STYLE_TRIANGLE);
        case SHAPE_STYLE_ELLIPSE:
            return new RichTextShape(owner,SHAPE_STYLE_ELLIPSE);
        case SHAPE_STYLE_ROUNDRECT:
            return new RichTextShape(owner,SHAPE_STYLE_ROUNDRECT);
        case SHAPE_STYLE_DIAMOND:
            return new RichTextShape(owner,SHAPE_STYLE_DIAMOND);
        default:
            // "Shape:getInstance:不支持的形状"
            throw new RuntimeException(I18N.getString("com.mellavex.util.flowchart.shape.exp1", "Shape:getInstance:不支持的形状"));
        }
    }
    
    
    public Shape(FlowChart owner, byte type ){
        this.owner = owner;
        this.type = type;
    }
    
    public final int getType(){
        return type;
    }
    
    /**
     * Classifies by type code only, not by subclass.
     */
    public final boolean isLine(){
        return type==SHAPE_STYLE_STRAIGHT
            ||type== SHAPE_STYLE_POLYLINE ||type == SHAPE_STYLE_CURVED;
    }
    
    public final boolean isImage(){
        return type==SHAPE_STYLE_IMAGE;
    }
    
    public final boolean isRichTextShape(){
        return type==SHAPE_STYLE_RECTANGLE ||type==SHAPE_STYLE_TRIANGLE
            ||type==SHAPE_STYLE_ELLIPSE ||type==SHAPE_STYLE_ROUNDRECT ||type==SHAPE_STYLE_DIAMOND;
    }
    
    public final String getId(){
        return id;
    }
    
    public final FlowChart getOwner(){
        return owner;
    }

    public final StringMap getOptions(){
    	return options;
    }
    
    public final Object getUsrobj(){
    	return usrobj;
    }
    public final void setUsrobj(Object usrobj){
    	 this.usrobj=usrobj;
    }
    
    
    
    void loadFromDoc(Element node){
        String id = node.getAttribute("id");
        // An absent or empty id keeps the current one instead of clearing it.
        if(id!=null&&id.length()!=0){
            this.id=id;
        }
        //把它load到自己的options,而不是整个flowchart的options
        options.clear();
        // Options are emptied first so a reload keeps no earlier keys. getElementsByTagName
        // searches all descendants, only the first option element is used, and each of its
        // attributes becomes one entry after StrFunc.text2Str.
        NodeList nodes =node.getElementsByTagName("option");
        if(nodes!=null && nodes.getLength()>0){
           NamedNodeMap attrs = nodes.item(0).getAttributes();
           for(int i=0;i<attrs.getLength();i++){
               Node item = attrs.item(i);
               options.set(item.getNodeName(), StrFunc.text2Str(item.getNodeValue()));
           }
        }
    }
    
    /**
     * XML形式的Shape对象转转为Java的Shape对象
     * @param owner
     * @param node
     * @return
     */
    public static Shape createShapeFromDoc(FlowChart owner,Element node){
        // A style name missing from SHAPE_STYLE_STRS throws in getShapeStyleByStr before any shape
        // is built.
        String name = node.getAttribute("style");
        byte type = getShapeStyleByStr(name);
        Shape sp = createShapeInstance(owner,type);
        sp.loadFromDoc(node);
        return sp;
    }
    
    
    void writeToDoc(Document doc,Element ele){
        // Writes onto the element passed in; each subclass decides whether that is a fresh element
        // or the parent.
        XmlFunc.setElementAttribute(ele, "id", getId());
        XmlFunc.setElementAttribute(ele, "style",SHAPE_STYLE_STRS[getType()]);
        //将自己的扩展属性写回xml
        if(options!=null&&options.size()>0){
            // Options go into one option child whose attribute names are the keys, the layout
            // loadFromDoc reads back.
            Element opdom =(Element) ele.appendChild(doc.createElement("option"));
            String[] keys = options.getKeys();
            for(int i=0;i<options.size();i++){
                XmlFunc.setElementAttribute(opdom, keys[i], options.getValue(keys[i]));
            }
        }
    }
    
    private static byte getShapeStyleByStr(String name){
        // ArrayFunc.find returns the fallback -1 when no name matches, and that case is turned
        // into an exception.
        int r = ArrayFunc.find(SHAPE_STYLE_STRS, name, true, -1);
        if(r==-1){
            // "不支持的形状:{0}"
            throw new RuntimeException(I18N.getString("com.mellavex.util.flowchart.shape.exp2", "不支持的形状:{0}",name));
        }else{
            return (byte) r;
        }
    }

    public String toString(){
        // An unset id prints as "null".
        return id+" "+SHAPE_STYLE_STRS[type];
    }
    
    public void setId(String id){
        this.id=id;
    }
    
    /**
     * Each subclass keeps its own border field and exposes it through this.
     */
    abstract ShapeBorder getBorder();
    public Object clone() throws CloneNotSupportedException {
        Object obj=  super.clone();
        // super.clone on a Shape yields the same class, so this branch is the one taken; the else
        // just returns the object unchanged.
        if(obj instanceof Shape){
            Shape aShape=(Shape)obj;
            //clone 扩展属性
            aShape.options=(StringMap) options.clone(true);
            
            return aShape;
        }else{
            return obj;
        }
    }
}
