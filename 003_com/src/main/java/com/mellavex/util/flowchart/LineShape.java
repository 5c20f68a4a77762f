/*
 * Holds one connector line of a flowchart: a start head, an end tail, an optional array of turning
 * points and a border style. loadFromDoc reads the base shape attributes and the border from an
 * element, then the head and tail child elements, then the comma-separated "points" attribute for
 * straight and polyline types. writeToDoc builds a new "shape" element with head and tail children
 * and appends it to the given parent. getXPoints and getYPoints flatten head, turning points and
 * tail into one array per axis. clone replaces head, tail, border and the turning-point array with
 * clones.
 */
package com.mellavex.util.flowchart;

import com.eldalio.util.Point;
import com.eldalio.util.XmlFunc;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LineShape extends Shape implements Cloneable{
	private LineHead head = new LineHead();
	private LineHead tail = new LineHead();
	/**
	 * Null until loaded, or when "points" is empty or missing; getPoints and getAllPoints treat
	 * null as "no intermediate points".
	 */
	private Point[] turningPoints; //拐点
	private ShapeBorder border = new ShapeBorder();

	public LineShape(FlowChart owner,byte style){
		super(owner,style);
	}

	public LineHead getHead(){
		return head;
	}

	public LineHead getTail(){
		return tail;
	}

	public Point[] getTunningpoints(){
		return turningPoints;
	}

	public ShapeBorder getBorder(){
		return border;
	}

	void loadFromDoc(Element node) {
		super.loadFromDoc(node);
		border.loadFromDoc(node);
		loadHeadTail(node);
		// Straight and polyline types both read "points"; other types keep whatever turningPoints
		// already held.
		switch(getType()){
		case Shape.SHAPE_STYLE_STRAIGHT:
		case Shape.SHAPE_STYLE_POLYLINE:
			loadTurningPoints(node);
			break;
		}
	}

	void writeToDoc(Document doc,Element ele){
		// The line writes into a fresh "shape" child rather than into ele, so the base and border
		// attributes land on that child, which is appended to ele only at the end.
		Element line = doc.createElement("shape");
		super.writeToDoc(doc,line);
		border.writeToDoc(line);
		Element h = doc.createElement("head");
		head.writeToDoc(h);
		Element t = doc.createElement("tail");
		tail.writeToDoc(t);
		// Only polylines write "points"; a straight line loaded back then finds the attribute
		// missing and gets null turning points.
		switch(getType()){
		case SHAPE_STYLE_POLYLINE:{
			String points = getTurningPointsStr();
			XmlFunc.setElementAttribute(line, "points", points);
			break;
		}
		}
		line.appendChild(h);
		line.appendChild(t);
		ele.appendChild(line);
	}

	/**
	 * Joins each point's toString with commas, e.g. two points give "p0,p1"; returns null when
	 * there are no turning points.
	 */
	private String getTurningPointsStr() {
		if(turningPoints==null||turningPoints.length==0)
			return null;
		Point[] points = turningPoints;
		StringBuffer sb = new StringBuffer();
		sb.append(points[0].toString());
		for(int i=1;i<points.length;i++){
			sb.append(",");
			sb.append(points[i].toString());
		}
		return sb.toString();
	}

	private void loadTurningPoints(Element node) {
		// DOM getAttribute returns an empty string for a missing attribute, which split turns into
		// one empty token handled below.
		String points = node.getAttribute("points");
		String[] point = points.split(",");
		int length = point.length;
		// Splitting "" on "," yields a single empty element, so this branch is the no-points case.
		if(length ==1 && (point[0]==null || point[0].length()==0)){
			this.turningPoints = null;
			return;
		}
		turningPoints = new Point[length];
		for(int i=0;i<length;i++){
			String pos=point[i];
			turningPoints[i] = new Point(pos);
		}
	}

	private void loadHeadTail(Element node) {
		// Scans direct element children only, matching "head" and "tail" without regard to case; a
		// repeated head or tail element is loaded again into the same object.
		if(node.hasChildNodes()){
			NodeList childs = node.getChildNodes();
			for(int i=0;i<childs.getLength();i++){
				Node item = childs.item(i);
				if(item.getNodeType()==Node.ELEMENT_NODE){
					Element child = (Element)item;
					String nodename = child.getNodeName();
					if("head".equalsIgnoreCase(nodename)){
						head.loadFromDoc(child);
					}else if("tail".equalsIgnoreCase(nodename)){
						tail.loadFromDoc(child);
					}
				}
			}
		}
	}

	/**
	 * 取X坐标列表
	 */
	int[] getXPoints(){
		return getPoints(getType(),turningPoints,head,tail,true);
	}

	/**
	 * 取Y坐标列表
	 */
	int[] getYPoints(){
		return getPoints(getType(),turningPoints,head,tail,false);
	}

	/**
	 * Builds one axis of the drawn path: start, then each turning point, then end. A straight line
	 * ignores turning points and gives two values. A polyline with two turning points gives four,
	 * and one with no turning-point array gives two. Other types return null.
	 */
	private int[] getPoints(int type,Point[] point,LineHead head,LineHead tail,boolean isx){
		Point start = head.getPoint();
		Point end = tail.getPoint();
		int startCoord;
		int endCoord;
		if(isx){
			startCoord = start.getX();
			endCoord = end.getX();
		}else{
			startCoord = start.getY();
			endCoord = end.getY();
		}

		int[] result = null;
		switch(type){
		case Shape.SHAPE_STYLE_STRAIGHT:{
			result = new int[2];
			result[0] = startCoord;
			result[1] = endCoord;
			break;
		}
		case Shape.SHAPE_STYLE_POLYLINE:{
			int length = (point==null?0:point.length)+2;
			result = new int[length];
			result[0] = startCoord;
			result[length-1] = endCoord;
			// Slot 0 holds the start, so result slot i takes turning point i-1.
			for(int i=1;i<length-1;i++){
				if(isx){
					result[i] = point[i-1].getX();
				}else{
					result[i] = point[i-1].getY();
				}
			}
			break;
		}
		}
		return result;
	}

	/**
	 * 取所有控制点
	 */
	public Point[] getAllPoints(){
		Point head = this.head.getPoint();
		Point tail = this.tail.getPoint();

		// Ignores the type, so a straight line with loaded turning points returns them too; three
		// turning points give five entries.
		int length = turningPoints==null?2:turningPoints.length+2;
		Point[] result = new Point[length];

		result[0] = head;
		for(int i=1;i<length-1;i++){
			// Turning points go in by reference, so changing a returned point changes this line.
			result[i] = turningPoints[i-1]; 
		}
		result[length-1] = tail;
		return result;
	}
	
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the mutable members are replaced right after.
		LineShape r = (LineShape) super.clone();
		r.border = (ShapeBorder) border.clone();
		r.head = (LineHead) head.clone();
		r.tail = (LineHead) tail.clone();
		// Reads this shape's points and stores clones in r; for a null or empty array r keeps the
		// reference copied by super.clone.
		r.cloneTurningPoints(r,turningPoints);
		return r;
	}
	private void cloneTurningPoints(LineShape r,Point[] turningPoints) throws CloneNotSupportedException {
		if(turningPoints==null || turningPoints.length==0){
			return ;
		}else{
			int length = turningPoints.length;
			Point[] newpoints = new Point[length];
			for(int i=0;i<length;i++){
				Point tmp = turningPoints[i];
				newpoints[i] = (Point)tmp.clone();
			}
			r.turningPoints = newpoints;
		}
	}
}
