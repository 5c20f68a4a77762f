/*
 * Adds a text block to box-like shapes: content, horizontal and vertical alignment, a margin and a
 * text rectangle inside the shape's bounds. loadFromDoc reads the RectShape fields, then the text
 * attributes and exactly one content element, and builds a TextDraw font description only when the
 * content is not RTF. writeToDoc writes the same attributes under a new "shape" element. The four
 * position and size setters recompute the text rectangle from the shape type and margin, while
 * setRect shifts the existing text rectangle by the margin alone.
 */
package com.mellavex.util.flowchart;

import com.mellavex.swing.ColorHex;
import com.mellavex.util.ArrayFunc;
import com.mellavex.util.Rect;
import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.XmlFunc;
import com.mellavex.util.canvas.TextDraw;
import com.mellavex.util.i18n.I18N;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 可以包含文本的图形类,包括文本和矩形框类型的图形
 */
public final  class RichTextShape extends RectShape implements Cloneable{
    
    /**
     * Alignment bytes index the matching *_STRS arrays, so they must stay in 0..2 for writeToDoc.
     */
    public static final byte VALIGNMENT_TOP = 0;
    public static final byte VALIGNMENT_CENTER = 1;
    public static final byte VALIGNMENT_BOTTOM = 2;
    public static final String[] VALIGNMENT_STRS = 
        new String[] { "top","center","bottom"};

    public static final byte HALIGNMENT_LEFT = 0;
    public static final byte HALIGNMENT_CENTER = 1;
    public static final byte HALIGNMENT_RIGHT = 2;
    public static final String[] HALIGNMENT_STRS = 
        new String[] { "left","center","right"};
    
    private String content =null;
    private byte valignment ;
    /**
     * Must be set before setRect or writeToDoc, which use it without a null check.
     */
    private Rect textrect;
    private byte halignment;
    /**
     * Null for RTF content or when no content was loaded; font attributes are written only when it
     * is set.
     */
    private TextDraw textdraw=null;
    private Rect margin = new Rect(5,5,5,5);  //上下左右边距
    
    public RichTextShape(FlowChart owner, byte style){
        super(owner, style);
    }

    public TextDraw getTextDraw() {
        return textdraw;
    }


    void loadFromDoc(Element node) {
        super.loadFromDoc(node);

        // Taken from the "textrect" attribute as stored, not recomputed from rect on load.
        textrect = new Rect(node.getAttribute("textrect"));

        String marginStr = node.getAttribute("textmargin");
        // A missing or empty "textmargin" keeps the current margin, 5 on every side for a new
        // shape.
        if(marginStr!=null && marginStr.length()!=0){
            margin = new Rect(marginStr);
        }

        String val = node.getAttribute("valignment");
        // An unmatched or missing name falls back to the last argument, 1, which is center for
        // both alignments; getShapeStyleByStr relies on the same fallback with -1.
        valignment = (byte) ArrayFunc.find(VALIGNMENT_STRS, val, true, 1);

        String hal = node.getAttribute("halignment");
        halignment = (byte) ArrayFunc.find(HALIGNMENT_STRS, hal, true, 1);
        
        // getElementsByTagName counts descendants at any depth, so zero or several content
        // elements both throw.
        NodeList childs = node.getElementsByTagName("content");
        if(childs.getLength() != 1)
            throw new RuntimeException(I18N.getString("com.mellavex.util.flowchart.richtextshape.exp1", "非法xml文件：富文本图形没有content节点"));
        Node item = childs.item(0);
        if(item.getNodeType()==Node.ELEMENT_NODE){
            Element child = (Element) item;
            Node result = child.getFirstChild();
            // An empty content element has no first child, which leaves content unchanged and
            // textdraw null.
            if(result != null){
                content = result.getNodeValue();
                if(!StrFunc.isrtf(content)){
                    int fontcolor =ColorHex.str2colorRGB_defBlack(node.getAttribute("fcl"));
                    String fontname =  node.getAttribute("fn");
                    String fsz = node.getAttribute("fsz");
                    // Font size defaults to 9 when "fsz" is missing or empty; a non-numeric value
                    // makes parseInt throw NumberFormatException.
                    int fontsize = 9;
                    if(fsz !=null && fsz.length()!=0) {
                        fontsize = Integer.parseInt(fsz);
                    }
                    String fontstyle = node.getAttribute("fstl");
                    textdraw = new TextDraw(fontname,fontstyle,fontsize,fontcolor);
                }
            }
        }
    }
    
    void writeToDoc(Document doc, Element ele) {
        Element shape = doc.createElement("shape");
        super.writeToDoc(doc, shape);
        // textrect must be non-null here, since its toString is written.
        XmlFunc.setElementAttribute(shape, "textrect", textrect.toString());
        
        XmlFunc.setElementAttribute(shape, "valignment",
                VALIGNMENT_STRS[valignment]);
        XmlFunc.setElementAttribute(shape, "halignment",
                HALIGNMENT_STRS[halignment]);

        XmlFunc.setElementAttribute(shape, "textmargin", margin.toString());

        if(textdraw!=null){
            XmlFunc.setElementAttribute(shape, "fn", textdraw.getFontName());
            XmlFunc.setElementAttribute(shape, "fcl",ColorHex.color2str(textdraw.getFontColor()));
            XmlFunc.setElementAttribute(shape, "fsz",String.valueOf(textdraw.getFontSize()));
            XmlFunc.setElementAttribute(shape,"fstl", textdraw.getFontStyle());
        }
        Element richtext = doc.createElement("content");
        // Null or empty content still writes an empty content element, because loadFromDoc
        // requires exactly one.
        if(content !=null && content.length()>0){
            Text text = doc.createTextNode(content);
            richtext.appendChild(text);
        }
        shape.appendChild(richtext);
        ele.appendChild(shape);
    }
    
    public int getValignment() {
        return valignment;
    }

    public void setValignment(byte v) {
        this.valignment = v;
    }

    public Rect getTextRect(){
        return textrect;
    }
    
    public Rect getMargin(){
        return margin;
    }

    public String getContent() {
        return content;
    }
    
    /**
     * Shrinks the text rectangle in place by the margin only: left 0, top 0, right 100, bottom 60
     * with margin 5 gives 5, 5, 95, 55. No ellipse, diamond or rounded-corner inset is applied
     * here, unlike setLeft and the other setters.
     */
    public void setRect(Rect rect){
        
        super.setRect(rect);
        int left=rect.getLeft(),top=rect.getTop(),
                right= rect.getRight(),bottom = rect.getBottom();
        
        textrect.setLeft(left + margin.getLeft());
        textrect.setTop(top +margin.getTop());
        textrect.setRight(right - margin.getRight());
        textrect.setBottom(bottom - margin.getBottom());
    }
    
    public void setTextRect(Rect rect){
        this.textrect = rect;
    }
    
    public void setMargin(Rect rect){
        this.margin = rect;
    }


    public void setTextDraw(TextDraw textdraw) {
        this.textdraw = textdraw;
    }
    
    
    
    public Object clone() throws CloneNotSupportedException {
        RichTextShape r = (RichTextShape) super.clone();
        // Each mutable part is cloned so the copy's text layout can change on its own; content is
        // an immutable String and is shared.
        r.textrect = (textrect == null) ?null : (Rect) textrect.clone();
        r.margin = (margin==null) ? null :(Rect) margin.clone();
        r.textdraw =(textdraw==null) ?null : (TextDraw) textdraw.clone();
        r.content=content;
        r.options = (StringMap) options.clone();
        return r;
    }
    
    public void setContent(String content){
        this.content=content;
    }
    
    public int getHalignment() {
        return halignment;
    }
    
    
    public void setHalignment(byte h) {
        this.halignment = h;
    }

    /**
     * Each setter moves or resizes the bounds through RectShape, then replaces textrect with a new
     * one computed for the current type and margin.
     */
    public void setLeft(int left){
        super.setLeft(left);
        textrect = caclTextRect(getRect(),margin);
    }
    
    public void setTop(int top){
        super.setTop(top);
        textrect = caclTextRect(getRect(),margin);
    }
    
    public void setWidth(int width){
        super.setWidth(width);
        textrect = caclTextRect(getRect(),margin);
    }
    
    public void setHeight(int height){
        super.setHeight(height);
        textrect = caclTextRect(getRect(),margin);
    }
    
    /**
     * Text area for the shape type, then shrunk by the margin. A triangle takes the whole rect, as
     * a rectangle does; other types throw.
     */
    private Rect caclTextRect(Rect rect,Rect margin){
        Rect textrect = null;
        int left ,top,right,bottom;
        int r_left = rect.getLeft(), r_right = rect.getRight();
        int r_top = rect.getTop(), r_bottom = rect.getBottom();
        switch (getType()) {
        case SHAPE_STYLE_TRIANGLE: // 三角形，画布无三角形，只画其文本，文本区域同矩形
        case SHAPE_STYLE_RECTANGLE:
            left = r_left; right = r_right;
            top = r_top;    bottom = r_bottom;
            break;
        // The inner box is the largest rectangle inscribed in the ellipse, whose half-extent is
        // the full extent over sqrt(8). For left 0 and right 100, center 50 and offset 35.36 give
        // left 15 and right 85 before the margin.
        case SHAPE_STYLE_ELLIPSE:
            //TextRect在Rect中心  高度为(rect.height/sqrt(8))*2  width为(rect.width/sqrt(8)*2)
            left =(int) Math.round((r_left+r_right)/2 - (r_right-r_left)/ Math.sqrt(8));
            right = (int) Math.round((r_left+r_right)/2 + (r_right-r_left)/ Math.sqrt(8));
            top = (int) Math.round((r_top+r_bottom)/2 - (r_bottom-r_top)/ Math.sqrt(8));
            bottom = (int) Math.round((r_top+r_bottom)/2 + (r_bottom-r_top)/ Math.sqrt(8));
            break;
        case SHAPE_STYLE_ROUNDRECT:
            // Insets by r - r/sqrt(2), where a corner arc reaches its 45-degree point; radial 10
            // gives round(2.93) = 3 on each side.
            int radius = (int) (getRadial());
            radius = (int) Math.round(radius -radius/ Math.sqrt(2));
            left = r_left+radius; top = r_top+radius;
            right = r_right - radius ; bottom = r_bottom - radius;
            break;
        case SHAPE_STYLE_DIAMOND:
            // Keeps the middle half of each axis: width 100 gives a 25 inset on both left and
            // right. The divisions are on ints, so any fraction is dropped before rounding.
            left = Math.round(r_left + (r_right - r_left) / 4);
            top = Math.round(r_top + (r_bottom - r_top) / 4);
            right = Math.round(r_right - (r_right - r_left) / 4);
            bottom = Math.round(r_bottom - (r_bottom - r_top) / 4);
            break;
        // Line and image types have no text area and throw here.
        default:
            throw new RuntimeException(I18N.getString("com.mellavex.util.flowchart.richtextshape.exp2", "非文本类型图形，不能计算文本区域:{0}",type+""));
        }
        // The margin then shrinks the box; an ellipse span of 15..85 with margin 5 leaves text
        // spanning 20..80.
        textrect = new Rect(left + margin.getLeft(), top + margin.getTop(),
                right - margin.getRight(), bottom - margin.getBottom());
        
        return textrect;
    }
    
}
