/*
 * Holds a flowchart in memory: canvas size, version, id, border and filling, an ordered list of
 * shapes and a table of images keyed by id. loadFromDoc fills it from an XML flowchart element,
 * building shapes through Shape.createShapeFromDoc and decoding Base64 image data into the table.
 * writeToDoc and saveToXml rebuild the same element, writing the images first and the shapes
 * after. ImageShape objects keep only an image id and resolve it through getImageObj on their
 * owning chart, so the chart and its shapes share the image table. FlowChartPainter reads the
 * size, border, filling and shapes to draw the picture.
 */
package com.mellavex.util.flowchart;

import com.eldalio.codec.Base64;
import com.mellavex.util.StrFunc;
import com.eldalio.util.XmlFunc;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 流程图结构化的对象,该对象与<code>FlowChartPainter</code>类配合画出流程图
 * 的图片
 */
public class FlowChart implements Cloneable,Serializable{
	// 版本号
  	private String version;
	// 流程图自身的id
	private String id;
	// 流程图形状信息
	private ArrayList shapelist=new ArrayList();
	// 流程图图片数据
	private HashMap imagetable=new HashMap();
	/**
	 * Null until loadFromDoc creates it; writeRootToDoc writes it only when it is set.
	 */
	private ShapeBorder border = null;//边框
	private ShapeFilling filling = null;//填充
	//该流程图的宽度
	private int width;
	//该流程图的高度
	private int height;
	/**
	 * 根据指定imgid返回相应的图片数据
	 * 
	 * @param imgid
	 * @return
	 */
	ImageObjInShape getImageObj(String imgid){
		// Returns null for an id that is not in the table; ImageShape.getImageObj calls this with
		// its imgid.
		return (ImageObjInShape)imagetable.get(imgid);
	}
	
	/**
	 * 获取边框
	 * @return
	 */
	public ShapeBorder getBorder(){
	    return border;
	}
	
	/**
     * 获取填充
     * @return
     */
    public ShapeFilling getFilling(){
        return filling;
    }
    
	 /**
     * 流程图宽度
     * @return
     */
    public int getWidth(){
        return width;
    }
    /**
     * 流程图高度
     * @return
     */
    public int getHeight(){
        return height;
    }
    
    /**
     * 设置流程图宽度
     * @param width
     */
    public void setWidth(int width){
        this.width=width;
    }
    /**
     * 设置流程图高度
     * @param height
     */
    public void setHeight(int height){
        this.height=height;
    }
    
	/**
     * 添加形状
     * @param shape
     */
	public void appendShape(Shape shape){
		shapelist.add(shape);
	}

	 /**追加流程图
     * @param chart
     */
    public void appendFlowChart(FlowChart chart) {
       // Shapes are added by reference, not cloned, so both charts then hold the same Shape
       // objects and their owner is left unchanged; the other chart's images are not copied.
       ArrayList temp=chart.shapelist;
       for(int i=0;i<temp.size();i++){
           appendShape((Shape)temp.get(i));
       }
    }
	
	/**
	 * 获得形状的总数.
	 * @return
	 */
	public int getShapeCount(){
		return shapelist.size();
	}
	
	/**
	 * 根据内部id获得形状.
	 *   
	 * @param id 节点id
	 * @return
	 */
	public Shape getShapeById(String id){
		// Returns the first shape in list order whose id matches ignoring case, or null; a null id
		// throws NullPointerException at the comparison.
		Shape shape=null;
		for(int i=0;i<shapelist.size();i++){
			shape=(Shape)shapelist.get(i);
			if(id.equalsIgnoreCase(shape.getId()))
				return shape;
		}
		return null;
	} 
	
	/**
	 * 获得指定形状.
	 * @param index 索引
	 * @return
	 */
	public Shape getShape(int index){
		// Relies on ArrayList bounds checking, so an index outside 0 to getShapeCount()-1 throws
		// IndexOutOfBoundsException.
		return (Shape)shapelist.get(index);
	}
	
	/**
	 * 插入一个形状到指定的位置.
	 * 
	 * @param shape
	 * @param index
	 */
	public void addShape(Shape shape,int index){
		// index may equal getShapeCount() to append; shapes at and after it shift one place, which
		// also moves them later in drawing order.
		shapelist.add(index,shape);
	}
	
  /**
   * 删除指定下标的Shape
   * @param i
   */
  public void removeShape(int i){
    shapelist.remove(i);
  }

  /**
   * 删除某个Shape
   * @param shape
   */
  public void removeShape(Shape shape){
    // Removes only the first element equal to shape, as decided by Shape's equals.
    shapelist.remove(shape);
  }
  
	/**
	 * 版本号.
	 * @return
	 */
	public String getVersion(){
		return version;
	}
	
	/**
     * 节点id.
	 * @return
	 */
	public final String getId() {
		return id;
	}
	
	
	/**
	 * 从输入流读取流程图内容保存在该实例中.
	 * @param is        流程图的输入流
	 * @throws Exception
	 */
	public void loadFromDoc(InputStream is) throws Exception {
	    Document doc=XmlFunc.getDocument(is);
	    loadFromDoc(doc);
	}
	
	/**
	 * 从Document中读取数据,并配置到本实例中.
	 * @param doc
	 */
	public void loadFromDoc(Document doc){
		Element root=doc.getDocumentElement();
		// getAttribute gives an empty string for a missing attribute, so the length check is what
		// rejects a chart without a version.
		String version=root.getAttribute("version");
		if(version==null || version.length()==0)
			throw new RuntimeException("无效的版本号："+version);
		this.version=version;
		this.id = root.getAttribute("id");
		//流程图的宽度和高度
		width =StrFunc.str2int(root.getAttribute("width"),100);
        height=StrFunc.str2int(root.getAttribute("height"),100);
        //流程图的边框和填充
        border=new ShapeBorder();
        border.loadFromDoc(root);
        filling=new ShapeFilling();
        filling.loadFromDoc(root);
        //shape及文本框等相关的信息
		NodeList list = root.getChildNodes();
		for(int i=0;i<list.getLength();i++){
			Node item =list.item(i);
			if(item.getNodeType()!=Node.ELEMENT_NODE)
				continue;
			Element node=(Element)item;
			String name=node.getNodeName();
			if("images".equalsIgnoreCase(name))
				loadImages(node);
			else if("shape".equalsIgnoreCase(name)){
				Shape shape = Shape.createShapeFromDoc(this,node);
				appendShape(shape);
			}
		}
	}
	
	/**
	 * 将流程图的内容输出到流.
	 * @param os        流程图
	 * @throws Exception
	 */
	public void writeToDoc(OutputStream os) throws Exception {
	    // writeToDoc fills the empty document, then XmlFunc.saveDocument serialises it as UTF-8.
	    Document doc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	    writeToDoc(doc);
	    XmlFunc.saveDocument(doc,os,"UTF-8");
	}

	/**
	 * 根据内部的数据,生成Document对象.
	 * @param doc
	 */
	private void writeToDoc(Document doc){
		// Images are written before shapes, and the root is attached to the document only after
		// all of its children are built.
		Element root=writeRootToDoc(doc);
		writeImageTableToDoc(doc,root);
		for(int i=0;i<getShapeCount();i++){
			Shape shape=getShape(i);
			shape.writeToDoc(doc,root);
		}
		doc.appendChild(root);
	}
	
	/**
	 * 把流程图内容保存为xml字符串。
	 * @param encoding 编码
	 * @return
	 * @throws Exception 
	 */
	public String saveToXml(String encoding) throws Exception{
	    Document doc=DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        writeToDoc(doc);
       
        // Initial buffer capacity: 512 chars plus 1024 per shape (plus one) and 64K per image;
        // with 3 shapes and 2 images that is 512+4096+131072 = 135680. It only sizes the buffer,
        // which grows past it if needed.
        StringWriter w = new StringWriter(512+(getShapeCount()+1)*1024+imagetable.size()*64*1024);
        XmlFunc.saveDocument(doc,w,encoding);
        return w.toString();
	}
	
	/**
	 * 将流程图根节点及相关的画布属性信息输出到document节点上
	 * @param doc
	 * @return
	 */
	private Element writeRootToDoc(Document doc){
		Element root=doc.createElement("flowchart");
		XmlFunc.setElementAttribute(root,"version",version);
		XmlFunc.setElementAttribute(root,"id",id);
		XmlFunc.setElementAttribute(root,"width",String.valueOf(width));
        XmlFunc.setElementAttribute(root,"height",String.valueOf(height));
        
        // The null checks let a chart that was never loaded still be written.
        if(border!=null)
            border.writeToDoc(root);
        if(filling!=null)
            filling.writeToDoc(root);
		return root;
	}
	
	/**
	 * 将流程图所使用到的所有图片信息输出到document
	 * @param doc
	 * @param root
	 */
	private void writeImageTableToDoc(Document doc, Element root) {
		Element images=doc.createElement("images");
		// HashMap iteration order decides the order of the image elements, so it need not match
		// the order in which they were loaded.
		Iterator it = imagetable.keySet().iterator();
		while(it.hasNext()){
			String key=(String)it.next();
			ImageObjInShape img = (ImageObjInShape)imagetable.get(key);
			Element ele=doc.createElement("image");
			XmlFunc.setElementAttribute(ele,"id",key);
			XmlFunc.setElementAttribute(ele,"format",img.getFormat());
			XmlFunc.setElementAttribute(ele,"width",String.valueOf(img.getWidth()));
			XmlFunc.setElementAttribute(ele,"height",String.valueOf(img.getHeight()));
			// Raw image bytes become Base64 text inside the element, the inverse of the decoding
			// in loadImages.
			Text content=doc.createTextNode(new String(Base64.encodeBase64(img.getData())));
			ele.appendChild(content);
			images.appendChild(ele);
		}		
		root.appendChild(images);
	}	

	/**
	 * 装载图片信息
	 * @param node
	 */
	private void loadImages(Element node) {
		NodeList childs =node.getChildNodes();
		for(int i=0;i<childs.getLength();i++){
			Node item =childs.item(i);
			if(item.getNodeType()!=Node.ELEMENT_NODE)
				 continue;
			Element child=(Element)item;
			String id = child.getAttribute("id");
			// An image element without an id stops the whole load with a RuntimeException.
			if(id==null || id.length()==0)
				throw new RuntimeException("节点没有id属性:"+child.toString());

			//如果该id已经存在,则不再装载
			if(this.imagetable.containsKey(id))
				continue;

			String format = child.getAttribute("format");
			if(format==null)
				throw new RuntimeException("图片格式没有指定:"+format);
			
			String heightstr = child.getAttribute("height");
            if(heightstr==null)
                throw new RuntimeException("图片高度没有指定:"+heightstr);
            
			String widthstr = child.getAttribute("width");
            if(widthstr==null)
                throw new RuntimeException("图片宽度没有指定:"+widthstr);				
			
			// Integer.valueOf parses the text, so a non-numeric height or width throws
			// NumberFormatException.
			int height= Integer.valueOf(heightstr).intValue();
            int width= Integer.valueOf(widthstr).intValue();
			// The data is the value of the element's first child, so the Base64 text must be that
			// first child.
			String text=child.getFirstChild().getNodeValue();
			if(text==null)
				throw new RuntimeException("图片数据缺失:"+text);

			byte[] imagedata = Base64.decodeBase64(text.getBytes()); 
			// Note the argument order: height comes before width here, while addImage builds
			// ImageObjInShape with width first.
			addImage(id, format, height,width, imagedata);
		}
	}

	/**
	 * 添加一个图片数据到内部.
	 * @param id           图片id
	 * @param format       格式
	 * @param height       高度
	 * @param width        宽度
	 * @param imagedata    数据
	 */
	private void addImage(String id,String format,int height,int width,byte[] imagedata) {
		ImageObjInShape img = new ImageObjInShape(format,width,height,imagedata);
		this.imagetable.put(id,img);
	}
	
	public Object clone() throws CloneNotSupportedException{
		// super.clone copies fields shallowly: border and the shape list are replaced by copies,
		// while filling and the image table stay shared with this chart.
		FlowChart r=(FlowChart)super.clone();
		r.border = border==null?null:(ShapeBorder)border.clone();
		// Each shape is cloned and its owner set to the new chart, so image shapes in the copy
		// look up images through the copy, whose table is the same map.
		this.cloneShapeList(r,shapelist);
		return r;
	}
	
	public FlowChart clone(String id) throws CloneNotSupportedException{
		// The same copy as clone(), with only the id replaced.
		FlowChart newobj=(FlowChart)this.clone();
		newobj.id = id;
		return newobj;
	}
	
	private void cloneShapeList(FlowChart r, ArrayList shapelist) throws CloneNotSupportedException{
		int size=shapelist.size();
		ArrayList newlist = new ArrayList(size);
		for(int i=0;i<size;i++){
			Shape s=(Shape)shapelist.get(i);
			Shape n=(Shape)s.clone();
			n.owner = r;
			newlist.add(n);
		}
		r.shapelist = newlist;
	}
}
