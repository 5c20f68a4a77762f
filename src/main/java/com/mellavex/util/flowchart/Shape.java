/*
 * Defines the shared base for flowchart shapes: a type code, an id, the owning chart, a string
 * option map and an attached user object. Type codes 0 to 8 are also indexes into
 * SHAPE_STYLE_STRS. createShapeFromDoc turns the style attribute into a code, passes it to
 * createShapeInstance to pick the concrete class, and then calls loadFromDoc, which subclasses
 * extend. writeToDoc writes the id, the style and an option element into the element it receives.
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
 * <p>
 * Description: 代表图形对象的抽象类，实现检查、赋值、读取图形文件节点等方法
 * </p>
 * 
 */
public abstract class Shape implements Cloneable, Serializable{

    /**
     * 直线
     */
    public static final byte SHAPE_STYLE_STRAIGHT = 0;

    /**
     * 折线
     */
    public static final byte SHAPE_STYLE_POLYLINE = 1;

    /**
     * 带弯曲的曲线
     */
    public static final byte SHAPE_STYLE_CURVED = 2;

    /**
     * 图片。 必须包含的属性是：位置和宽度高度；
     */
    public static final byte SHAPE_STYLE_IMAGE = 3;

    /**
     * 矩形，包含用户自定义的文本。必须包含的属性是位置和宽度高度、文本和文本渲染方式。
     */
    public static final byte SHAPE_STYLE_RECTANGLE = 4;

    /**
     * 三角形。 必须包含的属性是位置和宽度高度、文本和文本渲染方式。
     */
    public static final byte SHAPE_STYLE_TRIANGLE = 5;

    /**
     * 椭圆。
     */
    public static final byte SHAPE_STYLE_ELLIPSE = 6;

    /**
     * 圆角矩形。同矩形。
     */
    public static final byte SHAPE_STYLE_ROUNDRECT = 7;
    
    /**
     * 菱形
     */
    public static final byte SHAPE_STYLE_DIAMOND = 8;
    
    /**
     * Shape的type的字符串表示
     */
    public static final String []SHAPE_STYLE_STRS={"straight","polyline","curved",
    "image","rectangle","triangle","ellipse","roundrect","diamond"};
    
    
	/**
	 * Straight and polyline both give a LineShape, and the five text-bearing types give a
	 * RichTextShape. SHAPE_STYLE_CURVED has no case, so it reaches default and throws, like any
	 * unknown code.
	 */
	public static Shape createShapeInstance(final FlowChart owner,
			final int type) {
		switch (type) {
		case SHAPE_STYLE_POLYLINE:

		case SHAPE_STYLE_STRAIGHT:
			return new LineShape(owner, (byte) type);

		case SHAPE_STYLE_IMAGE:
			return new ImageShape(owner, (byte) type);
		
		case SHAPE_STYLE_RECTANGLE:

		case SHAPE_STYLE_ELLIPSE:

		case SHAPE_STYLE_TRIANGLE:

		case SHAPE_STYLE_DIAMOND:
			
		case SHAPE_STYLE_ROUNDRECT:
			return new RichTextShape(owner, (byte) type);

		default:
			throw new RuntimeException(I18N.getString(
					"com.mellavex.util.flowchart.shape.exp1", "Shape:getInstance:不支持的形状"));
		}

	}

	
	/**
	 * 图形的形状
	 */
	protected byte type;

    /**
     * 图形的惟一id
     */    
	protected String id;

	/**
	 * 该对象属于那个flowchart
	 */
	protected FlowChart owner;
    
	/**
	 * 图形的操作信息（自定义的属性）
	 */
	protected StringMap options = new StringMap();

	/**
	 * 附带的用户对象
	 */
	protected Object usrobj;

	/**
	 * 初始化成员
	 * @param owner 该对象属于那个flowchart
	 * @param type  图形的形状
	 */
	public Shape(final FlowChart owner, final byte type) {
		this.owner = owner;
		this.type = type;
	}

	/**
	 * 图形的形状
	 */
	public final int getType() {
		// Returns the byte code widened to int, so it compares directly with the SHAPE_STYLE
		// constants.
		return this.type;
	}

	/**
	 * 图形是不是线型的形状。 直线，折线，弯曲线
	 */
	public final boolean isLine() {
		if (this.type == SHAPE_STYLE_STRAIGHT
				|| this.type == SHAPE_STYLE_POLYLINE
				|| this.type == SHAPE_STYLE_CURVED)
			return true;
		else
			return false;
	}
	
	/**
	 * 图形是不是图片
	 */
	public final boolean isImage(){
		if (this.type == SHAPE_STYLE_IMAGE)
			return true;
		else
			return false;
	}
	/**
	 * 图形是不是在其中附带富文本或普通文本
	 */
	public final boolean isRichTextShape(){
		if(this.type == SHAPE_STYLE_RECTANGLE
				|| this.type == SHAPE_STYLE_ELLIPSE
				|| this.type == SHAPE_STYLE_TRIANGLE
				|| this.type == SHAPE_STYLE_DIAMOND
				|| this.type == SHAPE_STYLE_ROUNDRECT
				)
			return true;
		else
			return false;
	}

	/**
	 * 取得图形的惟一id
	 * 
	 * @return
	 */
	public final String getId() {
		return id;
	}
	
	/**
	 * 取得该对象属于那个flowchart
	 */
	public final FlowChart getOwner(){
		return owner;
	}
	
	/**
	 * 取得图形的操作信息（自定义的属性）
	 */
	public final StringMap getOptions(){
		return options;
	}
	
	public final Object getUsrobj(){
		return this.usrobj;
	}
	public final void setUsrobj(Object usrobj){
		this.usrobj=usrobj;
	}

	/**
	 * 初始化成员
	 * 
	 * @param node
	 */
	void loadFromDoc(final Element node) {
		// An empty id attribute leaves the current id unchanged, which is null on a newly created
		// shape.
		String id = node.getAttribute("id");
		if ((id != null) && (id.length() != 0))
			this.id = id;
		// 解析操作信息
		this.options.clear();
		NodeList nodes = node.getElementsByTagName("option");
		if(nodes==null||nodes.getLength()<=0)
			return;
		// Only the first option element found among the descendants is used; each of its
		// attributes becomes one option, with its value passed through StrFunc.text2Str.
		NamedNodeMap attrs = nodes.item(0).getAttributes();
		for(int i=0;i<attrs.getLength();i++){
			Node item = attrs.item(i);
			this.options.set( item.getNodeName(), StrFunc.text2Str(item.getNodeValue()) );
		}
	}

	/**
	 * 建立图形的实例
	 * @param owner 外部流程图
	 * @param node
	 * @return
	 */
	public static Shape createShapeFromDoc(final FlowChart owner,final Element node) {
		String name = node.getAttribute("style");
		// An unknown or empty style throws before any instance is created.
		byte type = getShapeStyleByStr(name);
		Shape shape = Shape.createShapeInstance(owner, type);
		shape.loadFromDoc(node);
		return shape;
	}

	/**
     * 写入文档
     * 
     * @param doc
     * @param ele
     */
    void writeToDoc(Document doc,Element ele) {		
    	
    	XmlFunc.setElementAttribute(ele, "id", getId());
    	// The type code indexes the name array, so a code outside 0 to 8 throws
    	// ArrayIndexOutOfBoundsException.
    	XmlFunc.setElementAttribute(ele, "style", SHAPE_STYLE_STRS[getType()]);
    	
    	// 写入操作信息
    	if(options!=null&&options.size()>0){
    		// The option element is written only when there are options, with one attribute per
    		// key in getKeys order.
    		Element opdom = (Element) ele.appendChild(doc.createElement("option")); 
    		String []keys = options.getKeys();
    		for(int i=0;i<options.size();i++){
    			XmlFunc.setElementAttribute(opdom, keys[i], options.getValue(keys[i]));
    		}
    	}
    }
    
	/**
	 * 将字符串换为图形样式
	 * @param name
	 * @return 图形样式型常量
	 */
	private static byte getShapeStyleByStr(final String name) {
		int index=ArrayFunc.find(SHAPE_STYLE_STRS, name, true, -1);
		if(index==-1)
			throw new RuntimeException(I18N.getString(
					"com.mellavex.util.flowchart.shape.exp2", "不支持的形状:{0}",name));		
		// The array order matches the constant values, so the found index is the type code itself.
		return (byte)index;
    }
    
    public String toString(){
    	// For example, id s01 with type 4 gives "s01 rectangle".
    	return this.id + " " + SHAPE_STYLE_STRS[this.type];
    }
    
    /**
     * 设置id。
     * @param id 在流程图中id需要不同
     */
    public void setId(String id){
    	this.id=id;
    }
    
    abstract ShapeBorder getBorder();

	/**
	 * Object.clone copies fields shallowly, so the owner and the user object are shared, while the
	 * option map is cloned so the two shapes do not share options.
	 */
	public Object clone() throws CloneNotSupportedException {
		Object obj = super.clone();
		if(obj instanceof Shape){
			Shape aShape = (Shape)obj;
			aShape.options= (StringMap)options.clone(true);
			return aShape;
		}
		return obj;
	}

}
