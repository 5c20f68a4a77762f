/*
 * One end of a line shape: its position, arrow style, anchor index and the id of the shape it is
 * anchored to. loadFromDoc and writeToDoc map these to the arrow, anchorIndex, anchorOwner and
 * position attributes. The arrow name is held as its index in LINEHEAD_ARROW_STYLE, whose order
 * matches the ARROW_ constants; for example, "diamond" is 4.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.ArrayFunc;
import com.eldalio.util.Point;
import com.mellavex.util.StrFunc;
import com.eldalio.util.XmlFunc;

import java.io.Serializable;

import org.w3c.dom.Element;

public class LineHead implements Cloneable,Serializable{

	public final static int ARROW_NONE=0;
	public final static int ARROW_BLOCK=1;
	public final static int ARROW_OPEN=2;
	public final static int ARROW_CLASSIC=3;
	public final static int ARROW_DIAMOND=4;
	public final static int ARROW_OVAL=5;
	public final static String[] LINEHEAD_ARROW_STYLE = new String[]{"none","block","open","classic","diamond","oval"};

	//形状上的定位点的坐标
	private Point point=null;
	//形状的锚点定位索引
	private byte archorindex =-1;
	//拥有箭头的形状的id
	private String ownerid=null;
	//箭头的种类
	private byte arrowStyle = 0;
	
	
	void loadFromDoc(Element node) {
		arrowStyle = getArrowIdByName(node.getAttribute("arrow"));
		// anchorIndex falls back to -1 through StrFunc.str2int and is then narrowed to a byte.
		this.archorindex=(byte)StrFunc.str2int(node.getAttribute("anchorIndex"),-1);
		this.ownerid=node.getAttribute("anchorOwner");
		
		this.point=new Point(node.getAttribute("position"));
		
	}

	/**
	 * Arrow, position, anchor index and anchor owner are written, so they survive when a chart
	 * is loaded and saved again.
	 */
	void writeToDoc(Element ele){
		// arrowStyle must be 0 to 5 to index the name table, and point must be set because
		// toString is called on it.
		XmlFunc.setElementAttribute(ele,"arrow",LINEHEAD_ARROW_STYLE[this.arrowStyle]);
		XmlFunc.setElementAttribute(ele,"anchorIndex",String.valueOf(this.archorindex));
		if (this.ownerid != null) {
			XmlFunc.setElementAttribute(ele,"anchorOwner",this.ownerid);
		}
		
		XmlFunc.setElementAttribute(ele,"position",point.toString());
	}
	
	private final static byte getArrowIdByName(String id){
		return (byte)ArrayFunc.find(LINEHEAD_ARROW_STYLE,id,true,0);
	}
	
	private void updateAnchor(){
		
	}
	
	public Point getPoint() {
		return point;
	}
	
	public void setPoint(Point point){
		this.point=point;
	}

	
	public byte getArchorindex() {
		return archorindex;
	}
	
	public String getOwnerid() {
		return ownerid;
	}
	
	public byte getArrowStyle() {
		return arrowStyle;
	}
	
	public Object clone() throws CloneNotSupportedException{
		LineHead r=(LineHead)super.clone();
		// point is copied, so moving the clone's point leaves the original alone; ownerid is a
		// string and is shared.
		r.point = (Point)point.clone();
		return r;
	}
	
}
