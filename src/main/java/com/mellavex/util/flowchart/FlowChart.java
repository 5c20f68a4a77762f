/*
 * Holds a flow chart's document model and moves it to and from XML: canvas size, border and
 * filling, an ordered list of shapes, and a table of images keyed by id. Loading reads the root
 * attributes, then the images and shape elements in document order. Shapes refer to images only by
 * id and look them up through their owner chart, so the images element may come before or after
 * the shapes. Saving writes the root, then one images element, then each shape in list order.
 */
package com.mellavex.util.flowchart;

import com.mellavex.codec.Base64;
import com.mellavex.util.StrFunc;
import com.mellavex.util.XmlFunc;
import com.mellavex.util.i18n.I18N;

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

public class FlowChart implements Cloneable, Serializable {
  private String version;

  private String id;

  /**
   * Shape order is the paint order in FlowChartPainter and also the write order in the XML.
   */
  private ArrayList shapelist = new ArrayList();

  /**
   * Maps image id strings to ImageObjInShape; ImageShape resolves its imgid through getImageObj.
   */
  private HashMap imagetable = new HashMap();

  //chart的线框
  private ShapeBorder border = null;

  private ShapeFilling filling = null;
  
  
  private int width;
  private int height;

  public ArrayList getShapeList() {
    return this.shapelist;
  }

  ImageObjInShape getImageObj(String imgid) {
    return (ImageObjInShape) this.imagetable.get(imgid);
  }

  public ShapeBorder getBorder() {
    return border;
  }

  public ShapeFilling getFilling() {
    return filling;
  }
  
  public int getWidth(){
    return width;
  }
  
  public int getHeight(){
    return height;
  }

  public void setWidth(int width){
    this.width = width;
  }
  
  public void setHeight(int height){
    this.height = height;
  }

  public void appendShape(Shape shape) {
    this.shapelist.add(shape);
  }

  /**
   * Shapes are added by reference, not cloned, so both charts then hold the same Shape objects.
   */
  public void appendFlowChart(FlowChart chart){
  	ArrayList temp = chart.shapelist;
    for(int i = 0;i<temp.size();i++){
      appendShape((Shape)temp.get(i));
    }
  }

  public int getShapeCount() {
    return shapelist.size();
  }

  /**
   * Matches ids case-insensitively and returns the first hit, or null when there is none; id must
   * be non-null.
   */
  public Shape getShapeById(String id) {
    for (int i = 0; i < shapelist.size(); i++) {
      Shape shape = (Shape) shapelist.get(i);
      if (id.equalsIgnoreCase(shape.getId()))
        return shape;
    }
    return null;
  }

  public Shape getShape(int index) {
    return (Shape) this.shapelist.get(index);
  }

  public void addShape(Shape shape, int index) {
    this.shapelist.add(index, shape);
  }

  public void removeShape(int i){
    shapelist.remove(i);
  }
  
  public void removeShape(Shape shape){
    shapelist.remove(shape);
  }
  public String getVersion() {
    return version;
  }

  public final String getId() {
    return id;
  }

  public void loadFromDoc(InputStream is) throws Exception {
  	Document doc = XmlFunc.getDocument(is);
    loadFromDoc(doc);
  }

  /**
   * A missing or empty version attribute aborts the load. Child elements other than images and
   * shape, matched case-insensitively, are skipped, and each shape is appended after any shapes
   * already in the list.
   */
  public void loadFromDoc(Document doc){
    Element root = doc.getDocumentElement();

    String version = root.getAttribute("version");
    if (version == null || version.length() == 0)
      throw new RuntimeException(I18N.getString("com.mellavex.util.flowchart.flowchart.exp1","无效的版本号：{0}",version));
    this.version = version;

    this.id = root.getAttribute("id");
    // Width and height come from the root attributes through StrFunc.str2int, with 100 passed as
    // the second argument.
    this.width = StrFunc.str2int(root.getAttribute("width"),100);
    this.height = StrFunc.str2int(root.getAttribute("height"),100);
    this.border = new ShapeBorder();
    this.border.loadFromDoc(root);

    this.filling = new ShapeFilling();
    filling.loadFromDoc(root);

    NodeList list = root.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      Node item = list.item(i);
      if (item.getNodeType() != Node.ELEMENT_NODE)
        continue;
      Element node = (Element) item;
      String name = node.getNodeName();
      if ("images".equalsIgnoreCase(name))
        loadImages(node);
      else if ("shape".equalsIgnoreCase(name))
        this.appendShape(Shape.createShapeFromDoc(this, node));
    }
  }

  /**
   * Builds an empty DOM with the default DocumentBuilderFactory, fills it through the private
   * writeToDoc and saves it as UTF-8; saveToXml does the same into a string with a chosen
   * encoding.
   */
  public void writeToDoc(OutputStream os) throws Exception {
  	Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

    writeToDoc(doc);

    XmlFunc.saveDocument(doc,os,"UTF-8");
  }

  /**
   * The root is appended to the document only after all its children are built, and an images
   * element is written even when the table is empty.
   */
  private void writeToDoc(Document doc) {
    Element root = writeRootToDoc(doc);
    writeImageTableToDoc(doc, root);

    for (int i = 0; i < getShapeCount(); i++) {
      Shape shape = getShape(i);
      shape.writeToDoc(doc, root);
    }
    doc.appendChild(root);
  }

  //将流程图对象保存为xml文件字符串
  public String saveToXml(String encoding) throws Exception{
	  Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	  writeToDoc(doc);
	  // The writer's initial capacity is a size estimate: 512 chars, plus 1024 for each shape and
	  // one extra, plus 64K per image. For example, 3 shapes and 2 images give 512 + 4*1024 +
	  // 2*65536 = 135680.
	  StringWriter w=new StringWriter(512+(getShapeCount()+1)*1024+imagetable.size()*64*1024);
	  XmlFunc.saveDocument(doc,w,encoding);
	  return w.toString();
  }
  
  private Element writeRootToDoc(Document doc) {
    Element root = doc.createElement("flowchart");
    XmlFunc.setElementAttribute(root, "version", this.version);
    XmlFunc.setElementAttribute(root, "id", id);
    XmlFunc.setElementAttribute(root, "width", String.valueOf(width));
    XmlFunc.setElementAttribute(root, "height", String.valueOf(height));
    if (this.border != null)
      this.border.writeToDoc(root);
    if (filling != null)
      filling.writeToDoc(root);
    return root;
  }

  private void writeImageTableToDoc(Document doc, Element root) {
    Element images = doc.createElement("images");
    // Images are written in HashMap iteration order, not in insertion order.
    Iterator it = imagetable.keySet().iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      ImageObjInShape img = (ImageObjInShape) imagetable.get(key);
      Element ele = doc.createElement("image");
      XmlFunc.setElementAttribute(ele, "id", key);
      XmlFunc.setElementAttribute(ele, "format", img.getFormat());
      XmlFunc.setElementAttribute(ele, "width", String.valueOf(img.getWidth()));
      XmlFunc.setElementAttribute(ele, "height", String.valueOf(img
          .getHeight()));
      Text content = doc.createTextNode(new String(Base64.encodeBase64(img
          .getData())));
      ele.appendChild(content);
      images.appendChild(ele);
    }

    root.appendChild(images);
  }

  /**
   * An image without an id aborts the load, and a repeated id keeps the first image and skips the
   * later one. Height and width go through Integer.valueOf, so a non-numeric value throws
   * NumberFormatException. The image data is read from the element's first child as Base64 text.
   */
  private void loadImages(Element node) {
    NodeList childs = node.getChildNodes();
    for (int i = 0; i < childs.getLength(); i++) {
      Node item = childs.item(i);
      if (item.getNodeType() != Node.ELEMENT_NODE)
        continue;
      Element child = (Element) item;
      String id = child.getAttribute("id");
      if (id == null || id.length() == 0)
      {
    	  String errmsg=child.toString();
        throw new RuntimeException(I18N.getString("com.mellavex.util.flowchart.flowchart.exp2","节点没有id属性:{0}", errmsg));
      }
      if (imagetable.containsKey(id))
        continue;
      String format = child.getAttribute("format");
      if (format == null)
        throw new RuntimeException(I18N.getString("com.mellavex.util.flowchart.flowchart.exp3","图片格式没有指定:{0}",format));
      String heightstr = child.getAttribute("height");
      if (heightstr == null)
        throw new RuntimeException(I18N.getString("com.mellavex.util.flowchart.flowchart.exp4","图片高度没有指定:{0}",heightstr));
      String widthstr = child.getAttribute("width");
      if (widthstr == null)
        throw new RuntimeException(I18N.getString("com.mellavex.util.flowchart.flowchart.exp5","图片宽度没有指定:{0}",widthstr));
      int height = Integer.valueOf(heightstr).intValue();
      int width = Integer.valueOf(widthstr).intValue();

      String text = child.getFirstChild().getNodeValue();
      if (text == null)
        throw new RuntimeException(I18N.getString("com.mellavex.util.flowchart.flowchart.exp6","图片数据缺失:{0}",text));

      byte[] imagedata = Base64.decodeBase64(text.getBytes());
      addImage(id, format, height, width, imagedata);
    }
  }

  private void addImage(String id, String format, int height, int width,
      byte[] imagedata) {
    ImageObjInShape img = new ImageObjInShape(format, width, height, imagedata);
    imagetable.put(id, img);
  }

  //clone处理
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies fields shallowly, so the clone shares the image table with this chart,
    // while the border, the filling and every shape get their own copies.
    FlowChart r = (FlowChart) super.clone();
    r.border = this.border == null ? null : (ShapeBorder) border.clone();
    r.filling = this.filling == null ? null : (ShapeFilling) filling.clone();
    cloneShapeList(r, shapelist);
    return r;
  }

  /**
   * Makes the same copy as clone(), with only the id replaced.
   */
  public FlowChart clone(String id) throws CloneNotSupportedException {
    FlowChart newobj = (FlowChart) this.clone();
    newobj.id = id;
    return newobj;
  }

  private void cloneShapeList(FlowChart r, ArrayList shapelist)
      throws CloneNotSupportedException {
    int size = shapelist.size();
    ArrayList newlist = new ArrayList(size);
    for (int i = 0; i < size; ++i) {
      Shape s = (Shape) shapelist.get(i);
      Shape n = (Shape) s.clone();
      // Re-pointing owner makes each copied shape resolve its images through the new chart.
      n.owner = r;
      newlist.add(n);
    }
    r.shapelist = newlist;
  }
}
