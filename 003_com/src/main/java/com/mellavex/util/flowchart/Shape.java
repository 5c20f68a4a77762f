/*
 * Abstract base for every flowchart figure: a type code, an id, the owning chart, string options
 * and a free user object. Type codes index SHAPE_STYLE_STRS, which holds the "style" attribute
 * text. createShapeFromDoc maps that text back to a code, builds the matching subclass through
 * createShapeInstance and then calls its loadFromDoc. Subclasses override loadFromDoc and
 * writeToDoc and call these base versions first for the id, the style and the option element.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.ArrayFunc;
import com.eldalio.util.StringMap;
import com.eldalio.util.XmlFunc;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class Shape implements Cloneable, Serializable{
	/**直线(2点一线)*/
	public static final byte SHAPE_STYLE_STRAIGHT=0;
	/**多边折线*/
	public static final byte SHAPE_STYLE_POLYLINE=1;
	/**曲线*/
	public static final byte SHAPE_STYLE_CURVED=2;
	/**图片*/
	public static final byte SHAPE_STYLE_IMAGE=3;
	
	/**矩形*/
	public static final byte SHAPE_STYLE_RECTANGLE=4;
	/**三角形*/
	public static final byte SHAPE_STYLE_TRIANGLE=5;
	/**椭圆*/
	public static final byte SHAPE_STYLE_ELLIPSE=6;
	/**圆角矩形*/
	public static final byte SHAPE_STYLE_ROUNDRECT=7;
	/**菱形*/
	public static final byte SHAPE_STYLE_DIAMOND=8;
	
	/**
	 * Order must match the byte constants above, since a type code indexes this array when writing
	 * and toString runs.
	 */
	public static final String[] SHAPE_STYLE_STRS = new String[]
	{
		"straight",	"polyline"	,"curved"	,"image",
		"rectangle","triangle"	,"ellipse"	,"roundrect","diamond"
	};
	
	/**形状类型*/
	protected byte type;
	/**在所处流程图中的ID*/
	protected String id;
	/**容器*/
	protected FlowChart owner;
	/**为了方便扩展提供的边界信息*/
	protected StringMap options=new StringMap();
	/**用户数据对象*/
	protected Object usrobj;
	
	/**
	 * Curved and any unknown code have no case and reach the exception below.
	 */
	public static Shape createShapeInstance(FlowChart owner,int type){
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
		}
		throw new RuntimeException("Shape:getInstance:不支持的形状");
	}
	
	public Shape(FlowChart owner,byte type){
		this.owner = owner;
		this.type = type;
	}
	
	public final int getType(){
		return this.type;
	}
	
	/**是否是线*/
	public final boolean isLine(){
		return type==Shape.SHAPE_STYLE_STRAIGHT 
			|| type==Shape.SHAPE_STYLE_POLYLINE
			|| type==Shape.SHAPE_STYLE_CURVED;
	}
	
	/**是否是图片*/
	public final boolean isImage(){
		return type==Shape.SHAPE_STYLE_IMAGE;
	}
	
	/**是否是富文本图形*/
	public final boolean isRichTextShape(){
		return type==Shape.SHAPE_STYLE_RECTANGLE 
			|| type==Shape.SHAPE_STYLE_TRIANGLE
			|| type==Shape.SHAPE_STYLE_ELLIPSE 
			|| type==Shape.SHAPE_STYLE_ROUNDRECT
			|| type==Shape.SHAPE_STYLE_DIAMOND;
	}
	
	abstract ShapeBorder getBorder();
	
	/**取流程图中唯一ID*/
	public final String getId(){return id;};
	
	/**取所属容器引用*/
	public final FlowChart getOwner(){return owner;};
	
	/**获得为方便扩展的边界信息*/
	public final StringMap getOptions(){return options;}
	
	/**取用户数据对象*/
	public final Object getUsrobj(){return usrobj;}
	
	/**设置用户数据对象*/
	public final void setUsrobj(Object usrobj) {
		this.usrobj = usrobj;
	}
	
	void loadFromDoc(Element node){
		String id=node.getAttribute("id");
		// A missing or empty id leaves the current id unchanged.
		if(id!=null && id.length()!=0){
			this.id=id;
		}
		
		// Options are cleared first, so reloading replaces them instead of merging.
		options.clear();
		// Only the first "option" element among all descendants is used, and each of its
		// attributes becomes one option.
		NodeList nodes = node.getElementsByTagName("option");
		if(nodes!=null && nodes.getLength()>0){
			NamedNodeMap attrs = nodes.item(0).getAttributes();
			for(int i=0;i<attrs.getLength();i++){
				Node item = attrs.item(i);
				this.options.set(item.getNodeName(),item.getNodeValue());
			}
		}
	}
	
	public static Shape createShapeFromDoc(FlowChart owner,Element node){
		String name=node.getAttribute("style");
		byte type = getShapeStyleByStr(name);
		Shape sp = Shape.createShapeInstance(owner,type);
		// Dispatches to the subclass override chosen by createShapeInstance.
		sp.loadFromDoc(node);
		return sp;
	}
	
	void writeToDoc(Document doc,Element ele){
		XmlFunc.setElementAttribute(ele, "id", getId());
		XmlFunc.setElementAttribute(ele, "style", SHAPE_STYLE_STRS[getType()]);
		if(options!=null && options.size()>0){
			Element opdom=(Element)ele.appendChild(doc.createElement("option"));
			String[] keys = options.getKeys();
			for(int i=0;i<options.size();i++){
				XmlFunc.setElementAttribute(opdom, keys[i],options.getValue(keys[i]));
			}
		}
	}
	
	private static byte getShapeStyleByStr(String name){
		// -1 marks "not found" so any name outside SHAPE_STYLE_STRS is rejected.
		int r = ArrayFunc.find(SHAPE_STYLE_STRS, name, true, -1);
		if(r ==-1)
			throw new RuntimeException("不支持的形状:"+name);
		return (byte)r;
	}

	
	/**
	 * Object.clone copies fields shallowly: owner, options and usrobj stay shared with the copy.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public String toString(){
		// A shape with no id prints "null" before the style name.
		return this.id + " " +SHAPE_STYLE_STRS[this.type];
	}
}
