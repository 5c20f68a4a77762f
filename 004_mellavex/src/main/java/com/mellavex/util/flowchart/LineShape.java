/*
 * Models a connector line between a head and a tail endpoint, optionally bent through turning
 * points, with its own border. loadFromDoc reads the shared Shape fields, then the border
 * attributes, the head and tail child elements and, for straight and polyline types, the
 * comma-separated "points" attribute. writeToDoc rebuilds the same layout under a new "shape"
 * element. getXPoints and getYPoints turn the endpoints and turning points into parallel
 * coordinate arrays, and clone copies every mutable part so the copy can be edited on its own.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.Point;
import com.mellavex.util.XmlFunc;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 线形图形单元:表示一条可以配置箭头、虚线或点、折线类型、折点个数等属性的折线
 */
public class LineShape extends Shape  implements Cloneable{
    
    private LineHead head = new LineHead();
    private LineHead tail = new LineHead();
    /**
     * Null when the line has no bends; getTunningpoints and setTurningPoints return and store this
     * array itself, so callers share it with the shape.
     */
    private Point[] turningPoints;
    private ShapeBorder border = new ShapeBorder();
    
    public LineShape(FlowChart owner, byte style){
        super(owner,style);
    }
    
    
    /**
     * The given border is stored as is, so later changes to that object show on this line.
     */
    public LineShape(FlowChart owner,byte style,ShapeBorder border){
        super(owner,style);
        this.border=border;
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
        // Turning points are read for straight lines as well as polylines, while writeToDoc writes
        // them only for polylines; other types leave the field untouched.
        switch(getType()){
        case SHAPE_STYLE_STRAIGHT:
        case SHAPE_STYLE_POLYLINE:
            loadTurningPoints(node);
            break;
        }
    }

    void writeToDoc(Document doc, Element ele) {
        // The line gets its own child element; super.writeToDoc adds any option child first, so
        // the children come out in the order option, head, tail.
        Element line = doc.createElement("shape");
        super.writeToDoc(doc,line);
        border.writeToDoc(line);
        Element h = doc.createElement("head");
        head.writeToDoc(h);
        Element t = doc.createElement("tail");
        tail.writeToDoc(t);
        if(getType() == SHAPE_STYLE_POLYLINE){
            String points = getTurningPointsStr();
            XmlFunc.setElementAttribute(line,"points",points);
        }
        line.appendChild(h);
        line.appendChild(t);
        ele.appendChild(line);
    }
    
    private String getTurningPointsStr(){
        // Returns null when there are no bends; otherwise each point's toString is joined with
        // commas, e.g. three points give "p0,p1,p2". loadTurningPoints splits on commas, so a
        // point's own text must contain none to read back.
        if(turningPoints == null || turningPoints.length == 0) return null;
        Point[] points = turningPoints;
        StringBuffer sb = new StringBuffer();
        sb.append(points[0].toString());
        for(int i=1;i<points.length;i++){
            sb.append(",");
            sb.append(points[i].toString());
        }
        return sb.toString();
    }
    
    public void setTurningPoints(Point[] turningPoints){
        this.turningPoints = turningPoints;
    }
    
    private void loadTurningPoints(Element node) {
        String points = node.getAttribute("points");
        String[] point = points.split(",");
        int length = point.length;
        // A missing attribute comes back from DOM as an empty string, which splits to a single
        // empty piece; that case means no turning points rather than one point to parse.
        if(length == 1 && (point[0] == null || point[0].length()==0)){
            turningPoints=null;
            return;
        }
        turningPoints = new Point[length];
        for(int i=0;i<length;i++){
            String pos = point[i];
            turningPoints[i] =  new Point(pos);
        }
    }
    
    
    private void loadHeadTail(Element node) {
        // Only direct children are scanned, with names compared ignoring case; text nodes and
        // other elements are skipped, and a missing head or tail keeps its defaults.
        if(node.hasChildNodes()){
            NodeList childs = node.getChildNodes();
            for(int i=0;i< childs.getLength();i++){
                Node item = childs.item(i);
                if(item.getNodeType() == Node.ELEMENT_NODE){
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

    int[] getXPoints() {
        return getPoints(this.getType(),turningPoints,head,tail,true);
    }
    
    int[] getYPoints() {
        return getPoints(this.getType(), turningPoints,head,tail,false);
    }
    
    /**
     * Builds one axis of the line: the start value, then each turning point, then the end value.
     */
    private int[] getPoints(int type,Point[] point,LineHead head,LineHead tail,boolean isx){
        Point start = head.getPoint();   Point end = tail.getPoint();
        int startValue,endValue;
        if(isx){
            startValue = start.getX(); endValue = end.getX();
        }else{
            startValue = start.getY(); endValue = end.getY();
        }
        int[] result = null;
        switch (type) {
        // A straight line yields just its two endpoints, even when turning points were loaded.
        case SHAPE_STYLE_STRAIGHT:
            result = new int[2];
            result[0] = startValue;
            result[1] = endValue;
            return result;
        case SHAPE_STYLE_POLYLINE:
            // With two turning points the array has 4 slots: head, point 0, point 1, tail; null
            // turning points give just the two endpoints.
            int length = (point == null ? 0 : point.length) + 2;
            result = new int[length];
            result[0] =startValue;
            result[length-1] = endValue;
            for(int i=1;i< length -1;i++){
                if(isx)
                    result[i] = point[i-1].getX();
                else
                    result[i] = point[i-1].getY();
            }
            break;
        // Curved lines, like any type not listed, return null.
        case SHAPE_STYLE_CURVED:

        }
        return result;
    }
    
    public Point[] getAllPoints(){
        Point head = this.head.getPoint();
        Point tail = this.tail.getPoint();
        // No type check here: any loaded turning points sit between head and tail, and a null
        // array gives a two-point result.
        int length = (turningPoints == null) ?  2 : turningPoints.length + 2;
        Point[] result = new Point[length];
        result[0]=head;
        for(int i=1;i< length -1;i++){
            result[i]=turningPoints[i-1];
        }
        result[length-1]= tail;
        return result;
    }
    
    
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references, so the border, both endpoints and the turning
        // points are replaced by clones to keep the copy independent.
        LineShape r = (LineShape) super.clone();
        r.border=(ShapeBorder) border.clone();
        r.head = (LineHead) head.clone();
        r.tail = (LineHead) tail.clone();
        r.cloneTurningPoints(r,turningPoints); 
        return r;
    }


    private void cloneTurningPoints(LineShape r,Point[] turningPoints) throws CloneNotSupportedException {
        // With null or empty input the clone keeps the reference that super.clone copied.
        if(turningPoints == null || turningPoints.length==0){
            return ;
        }
        int length = turningPoints.length;
        Point[] newpoints = new Point[length];
        for(int i=0;i<length;i++){
            Point tmp = turningPoints[i];
            newpoints[i] = (Point)tmp.clone();
        }
        r.turningPoints = newpoints;
    }
}
