/*
 * Represents a straight or multi-segment line: head and tail ends that carry a point and an arrow
 * style, optional turning points between them, and a border. loadFromDoc and writeToDoc move it to
 * and from an XML shape element, keeping the turning points in a comma-separated "points"
 * attribute and the ends in "head" and "tail" child elements. getAllPoints and the x/y arrays give
 * the painter the full path from head through the turning points to tail, and clone makes a copy
 * whose border, ends and points are separate objects.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.Point;
import com.mellavex.util.XmlFunc;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 线形状对象 可以是直线，多段线
 */
public class LineShape extends Shape implements Cloneable {
	private LineHead head = new LineHead();
	private LineHead tail = new LineHead();
	/**
	 * Null means no turning points; setTurningPoints stores the given array itself.
	 */
	private Point[] turningPoints;// 拐点
	private ShapeBorder border = new ShapeBorder();

	public LineShape(FlowChart owner, byte style) {
		super(owner, style);
	}

	public LineShape(FlowChart owner, byte style, ShapeBorder border) {
		super(owner, style);
		// The given border object is kept as it is, not copied.
		this.border = border;
	}

	public LineHead getHead() {
		return head;
	}

	public LineHead getTail() {
		return tail;
	}

	public Point[] getTunningpoints() {
		return turningPoints;
	}

	public ShapeBorder getBorder() {
		return border;
	}

	void loadFromDoc(Element node) {
		super.loadFromDoc(node);
		border.loadFromDoc(node);
		loadHeadTail(node);
		// Turning points are read for both type 0 and type 1, while writeToDoc writes them only
		// for type 1.
		switch (getType()) {
		case 0: // 直线
		case 1: // 多段线
			loadTurningPoints(node);
		}
	}

	void writeToDoc(Document doc, Element ele) {
		Element line = doc.createElement("shape");
		super.writeToDoc(doc, line);
		border.writeToDoc(line);
		// The element names "head" and "tail" match what loadHeadTail looks for, ignoring case.
		Element h = doc.createElement("head");
		head.writeToDoc(h);
		Element t = doc.createElement("tail");
		tail.writeToDoc(t);
		if (getType() == 1) {// 多段线 写入转折点
			String points = getTurningPointsStr();
			XmlFunc.setElementAttribute(line, "points", points);
		}
		line.appendChild(h);
		line.appendChild(t);
		ele.appendChild(line);
	}

	private String getTurningPointsStr() {
		if (turningPoints == null || turningPoints.length == 0)
			return null;
		Point[] points = turningPoints;
		StringBuffer sb = new StringBuffer();
		// Points are joined with commas using Point.toString, and loadTurningPoints splits on
		// commas and rebuilds each point from its piece, so a point's text form must itself
		// contain no comma to be read back.
		sb.append(points[0].toString());
		for (int i = 1; i < points.length; i++) {
			sb.append(",");
			sb.append(points[i].toString());
		}
		return sb.toString();
	}

	public void setTurningPoints(Point[] turningPoints) {
		this.turningPoints = turningPoints;
	}

	private void loadTurningPoints(Element node) {
		// DOM getAttribute returns an empty string for a missing attribute, and splitting it gives
		// one empty piece, which the next check turns into null turning points.
		String points = node.getAttribute("points");
		String[] point = points.split(",");
		int length = point.length;
		if (length == 1 && (point[0] == null || point[0].length() == 0)) {
			turningPoints = null;
			return;
		}
		turningPoints = new Point[length];
		for (int i = 0; i < length; i++) {
			String pos = point[i];
			turningPoints[i] = new Point(pos);
		}
	}

	private void loadHeadTail(Element node) {
		if (node.hasChildNodes()) {
			NodeList childs = node.getChildNodes();
			for (int i = 0; i < childs.getLength(); i++) {
				Node item = childs.item(i);

				// Only element children are looked at, so whitespace text between tags is skipped;
				// if "head" appears twice, the later one is loaded last.
				if (item.getNodeType() == Node.ELEMENT_NODE) {
					Element child = (Element) item;
					String nodename = child.getNodeName();
					if ("head".equalsIgnoreCase(nodename)) {
						head.loadFromDoc(child);
					} else if ("tail".equalsIgnoreCase(nodename)) {
						tail.loadFromDoc(child);
					}
				}

			}
		}
	}

	int[] getXPoints() {
		return getPoints(getType(), turningPoints, head, tail, true);
	}

	int[] getYPoints() {
		return getPoints(getType(), turningPoints, head, tail, false);
	}

	/**
	 * 取得线形状中x/y点坐标集合 拐点x/y 加上 起点x/y 加上 终点 x/y
	 * 
	 * @param type
	 *            直线或多段线
	 * @param point
	 *            线对象中转折点集合
	 * @param head
	 *            线的head
	 * @param tail
	 *            线的tail
	 * @param isx
	 *            是否取x坐标
	 * @return
	 */
	private int[] getPoints(int type, Point[] point, LineHead head,
			LineHead tail, boolean isx) {

		Point start = head.getPoint();
		Point end = tail.getPoint();
		int a1, a2;
		if (isx) {
			a1 = start.getX();
			a2 = end.getX();
		} else {
			a1 = start.getY();
			a2 = end.getY();
		}
		int[] result = null;
		switch (type) {
		case 0: // 直线
			result = new int[2];
			result[0] = a1;
			result[1] = a2;
			return result;
		case 1: { // 多段线
			// Example: with 2 turning points the array has 4 entries, head, point 0, point 1,
			// tail, for the requested axis.
			int length = (point == null ? 0 : point.length) + 2;
			result = new int[length];
			result[0] = a1;
			result[length - 1] = a2;
			for (int i = 1; i < length - 1; i++) {
				if (isx) {
					result[i] = point[i - 1].getX();
				} else {
					result[i] = point[i - 1].getY();
				}
			}
		}
		}
		// Any type other than 0 or 1 returns null.
		return result;
	}

	public Point[] getAllPoints() {

		Point head = this.head.getPoint();
		Point tail = this.tail.getPoint();
		// An empty array gives length 2, the same as null, so the result is just head and tail.
		int length = turningPoints == null ? 2 : turningPoints.length + 2;
		Point[] result = new Point[length];
		result[0] = head;
		for (int i = 1; i < length - 1; i++) {
			result[i] = turningPoints[i - 1];
		}
		result[length - 1] = tail;
		return result;
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields by reference, so border, head and tail are replaced with their
		// own clones to keep the copy independent.
		LineShape r = (LineShape) super.clone();
		r.border = (ShapeBorder) border.clone();
		r.head = (LineHead) head.clone();
		r.tail = (LineHead) tail.clone();
		// For null or empty turning points, the copy keeps the reference that super.clone already
		// copied.
		r.cloneTurningPoints(r, turningPoints);
		return r;
	}

	private void cloneTurningPoints(LineShape r, Point[] turningPoints)
			throws CloneNotSupportedException {
		if (turningPoints == null || turningPoints.length == 0)
			return;
		int length = turningPoints.length;
		Point[] newpoints = new Point[length];
		for (int i = 0; i < length; i++) {
			newpoints[i] = (Point) turningPoints[i].clone();
		}
		r.turningPoints = newpoints;
	}
}
