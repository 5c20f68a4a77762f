/*
 * A box shape that shows an image stored in its chart: it keeps only the image id, reads and
 * writes it as the imgid attribute beside the RectShape attributes, and looks up the bytes in the
 * owning chart's image table.
 */
package com.mellavex.util.flowchart;

import com.eldalio.util.XmlFunc;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 图片类型.
 * 
 */
public class ImageShape extends RectShape{
	static final int PNG = 1;
	static final int JPEG = 2;
	static final int SVG = 3;
	static final int BMP = 4;
	
	//保存图片的id
	private String imgid=null;
	
	public String getImgid() {
		return imgid;
	}
	
	public ImageShape(FlowChart owner, byte style){
		super(owner,style);
	}
	
	void loadFromDoc(Element node){
		super.loadFromDoc(node);
		
		imgid = node.getAttribute("imgid");
	}
	
	void writeToDoc(Document doc,Element ele){
		Element shape=doc.createElement("shape");
		super.writeToDoc(doc,shape);
		XmlFunc.setElementAttribute(shape,"imgid",imgid);
		ele.appendChild(shape);
	}
	
	public ImageObjInShape getImageObj(){
		return owner.getImageObj(imgid);
	}
	
	/**
	 * No border; FlowChartPainter draws images without calling setBorder.
	 */
	public ShapeBorder getBorder(){
		return null;
	}
}
