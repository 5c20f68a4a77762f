/*
 * Models a shape that holds plain or RTF text, with vertical and horizontal alignment, a text
 * rectangle and a margin. loadFromDoc reads these from a shape element and requires exactly one
 * content element. Plain text also gets a TextDraw built from the font attributes; RTF gets none.
 * writeToDoc writes the same attributes back and appends the content element last. The text
 * rectangle follows the shape's bounds: setRect insets it by the margin only, while setLeft,
 * setTop, setWidth and setHeight rebuild it with caclTextRect, which also shrinks it to fit the
 * shape's outline.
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
 * <p>
 * Title: Shape的扩展子类
 * </p>
 * <p>
 * Description: 代表能够包容和显示一组文本的图形类
 * </p>
 * 
 */
public final class RichTextShape extends RectShape implements Cloneable {
	
	/**
	 * These codes are used directly as indexes into VALIGNMENT_STRS and HALIGNMENT_STRS by
	 * writeToDoc, so a stored alignment must stay in the range 0 to 2.
	 */
	public static final byte VALIGNMENT_TOP=0,VALIGNMENT_CENTER=1,VALIGNMENT_BOTTOM=2;
	public static final String[] VALIGNMENT_STRS={"top","center","bottom"};
	
	public static final byte HALIGNMENT_LEFT=0,HALIGNMENT_CENTER=1,HALIGNMENT_RIGHT=2;
	public static final String[] HALIGNMENT_STRS={"left","center","right"};

	/**
	 * Null until loaded or set; StrFunc.isrtf on this value decides whether a TextDraw is created.
	 */
	private String content = null;

	private byte valignment;
	
	private byte halignment;

	/**
	 * Null until loadFromDoc or setTextRect runs; setRect changes this object in place, so it must
	 * already exist by then.
	 */
	private Rect textrect;

	/**
	 * Set only for plain-text content; stays null for RTF or an empty content element.
	 */
	private TextDraw textdraw = null;

	/**
	 * Inset applied inside the shape's text area, five units on every side unless the textmargin
	 * attribute gives another value.
	 */
	private Rect margin = new Rect(5, 5, 5, 5);

	/**
	 * @exclude
	 * @param owner
	 *            该对象从属的流程图
	 * @param type
	 *            图形的形状
	 */
	public RichTextShape(final FlowChart owner, final byte type) {
		super(owner, type);
	}

	/**
	 * 取得文本绘制对象
	 * 
	 * @return
	 */
	public TextDraw getTextDraw() {
		return textdraw;
	}

	/**
	 * 初始化成员
	 * 
	 * @param node
	 *            shape节点
	 */
	void loadFromDoc(final Element node) {
		super.loadFromDoc(node);
		this.textrect = new Rect(node.getAttribute("textrect"));
		String marginStr = node.getAttribute("textmargin");
		// An empty textmargin attribute keeps the default margin of 5.5.5.5.
		if (marginStr != null && marginStr.length() != 0)
			this.margin = new Rect(marginStr);
		String val = node.getAttribute("valignment");
		valignment = (byte)ArrayFunc.find(VALIGNMENT_STRS, val, true, VALIGNMENT_CENTER);//缺省居中
		String hal = node.getAttribute("halignment");
		halignment = (byte)ArrayFunc.find(HALIGNMENT_STRS, hal, true, HALIGNMENT_CENTER);//缺省居中
		// getElementsByTagName searches all descendants, so a content element anywhere under the
		// shape counts; zero or more than one throws.
		NodeList childs = node.getElementsByTagName("content");
		if (childs.getLength() != 1)
			throw new RuntimeException(
					I18N
							.getString(
									"com.mellavex.util.flowchart.richtextshape.exp1",
									"非法xml文件：富文本图形没有content节点"));

		Node item = childs.item(0);
		if (item.getNodeType() == Node.ELEMENT_NODE) {
			Element child = (Element) item;
			// Only the first child node's value is read; an empty content element leaves content
			// and textdraw null.
			Node result = child.getFirstChild();
			if (result != null) {
				this.content = result.getNodeValue();
				// 文本内容不是rtf就认为是普通文本,生成 textdraw对象,作为其文本显示特征.
				if (!StrFunc.isrtf(content)) {
					int fontcolor = ColorHex.str2colorRGB_defBlack(node
							.getAttribute("fcl"));
					String fontname = node.getAttribute("fn");
					String fsz = node.getAttribute("fsz");
					// Font size defaults to 9 when fsz is missing or empty; a non-numeric value
					// throws NumberFormatException.
					int fontsize = 9;
					if ((fsz != null) && (fsz.length() != 0))
						fontsize = Integer.parseInt(fsz);
					String fontstyle = node.getAttribute("fstl");
					this.textdraw = new TextDraw(fontname, fontstyle, fontsize,fontcolor);
				}
			}
		}

	}

	/**
	 * 写入文档
	 * 
	 * @param doc
	 * @param ele
	 *            父节点
	 */
	void writeToDoc(final Document doc, final Element ele) {
		// Unlike the base class, which writes into the element it is given, this creates its own
		// shape element and appends it to ele at the end.
		Element shape = doc.createElement("shape");
		super.writeToDoc(doc, shape);
		XmlFunc.setElementAttribute(shape, "textrect", textrect.toString());
		// The alignment bytes index the string arrays, so a value outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException here.
		XmlFunc.setElementAttribute(shape, "valignment", VALIGNMENT_STRS[valignment]);
		XmlFunc.setElementAttribute(shape, "halignment", HALIGNMENT_STRS[halignment]);
		XmlFunc.setElementAttribute(shape, "textmargin", margin.toString());

		// Font attributes are written only when a TextDraw exists, so RTF content is saved without
		// them.
		if (this.textdraw != null) {
			XmlFunc.setElementAttribute(shape, "fn", textdraw.getFontName());
			XmlFunc.setElementAttribute(shape, "fcl", ColorHex
					.color2str(textdraw.getFontColor()));
			XmlFunc.setElementAttribute(shape, "fsz", String.valueOf(textdraw
					.getFontSize()));
			XmlFunc.setElementAttribute(shape, "fstl", textdraw.getFontStyle());
		}
		Element richtext = doc.createElement("content");
		// Null or empty content still produces an empty content element, which passes the
		// single-content check on reload but leaves content null.
		if (this.content != null && this.content.length() > 0) {
		    Text text = doc.createTextNode(this.content);
		    richtext.appendChild(text);
		}
		shape.appendChild(richtext);
		ele.appendChild(shape);
	}
	
	/**
	 * 取得垂直对齐类型
	 * @return
	 */
	public int getValignment(){
		return this.valignment;
	}
	
	/**
	 * 设置垂直对齐类型
	 * @param v
	 */
	public void setValignment(byte v){
		this.valignment = v;
	}

	/**
	 * 取得文本区域
	 * 
	 * @return
	 */
	public Rect getTextRect() {
		return this.textrect;
	}

	/**
	 * 取得文本区域的margin
	 * 
	 * @return
	 */
	public Rect getMargin() {
		return this.margin;
	}

	/**
	 * 取得文本内容
	 * 
	 * @return
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 
	 * 设置shape的位置范围
	 * 
	 * @param rect
	 */
	public void setRect(final Rect rect) {
		// Insets by the margin alone, whatever the shape type, and updates the existing textrect
		// in place. Example: rect 200,300,400,500 with margin 5 gives 205,305,395,495.
		super.setRect(rect);

		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();

		textrect.setLeft(left + this.margin.getLeft());
		textrect.setTop(top + this.margin.getTop());
		textrect.setRight(right - this.margin.getRight());
		textrect.setBottom(bottom - this.margin.getBottom());

	}

	public void setTextRect(final Rect rect) {
		this.textrect = rect;
	}

	public void setMargin(final Rect rect) {
		this.margin = rect;
	}

	public void setTextDraw(final TextDraw textdraw) {
		this.textdraw = textdraw;
	}

	public Object clone() throws CloneNotSupportedException {
		RichTextShape copy =(RichTextShape) super.clone();
		// The rects and the TextDraw are cloned so the copy can be resized or restyled without
		// changing this shape; the content string is shared.
		copy.textrect = textrect == null ? null : (Rect) textrect.clone();
		copy.margin = margin == null ? null : (Rect) margin.clone();
		copy.textdraw = (textdraw == null ? null :(TextDraw) textdraw.clone() );
		copy.content = content;
		// copy options
		copy.options = (StringMap) options.clone();
		return copy;
	}

	public void setContent(final String content) {
		this.content = content;
	}
	
	/**
	 * 取得水平对齐类型
	 * @return
	 */
	public int getHalignment(){
		return this.halignment;
	}
	
	/**
	 * 设置水平对齐类型
	 * @param h
	 */
	public void setHalignment(byte h){
		this.halignment = h;
	}
	

	/**
	 * @param left
	 *            the left to set
	 */
	public void setLeft(int left) {
		super.setLeft(left);
		// Builds a new Rect here, unlike setRect, so a Rect obtained earlier from getTextRect no
		// longer follows the shape.
		this.textrect = caclTextRect(getRect(), margin);
	}

	/**
	 * @param top
	 *            the top to set
	 */
	public void setTop(int top) {
		super.setTop(top);
		this.textrect = caclTextRect(getRect(), margin);
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		super.setWidth(width);
		this.textrect = caclTextRect(getRect(), margin);
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		super.setHeight(height);
		this.textrect = caclTextRect(getRect(), margin);
	}

	/**
	 * Finds the largest axis-aligned rectangle that fits inside the shape's outline for the
	 * current type, then insets it by the margin. Types without a case throw.
	 */
	private Rect caclTextRect(Rect rect, Rect margin) {
		Rect textrect = null;
		int r_left = rect.getLeft();
		int r_right = rect.getRight();
		int r_top = rect.getTop();
		int r_bottom = rect.getBottom();
		int left, right, top, bottom;
		// 根据shape的形状计算出文本区域
		switch (getType()) {
		
		case(SHAPE_STYLE_TRIANGLE):
			// The canvas has no triangle and draws only its text, so the text area is the whole
			// rect, as for a rectangle and as setRect gives.
		case(SHAPE_STYLE_RECTANGLE):
		    left = r_left;
		    right = r_right;
		    top = r_top;
		    bottom = r_bottom;
		    break;
		case (SHAPE_STYLE_ELLIPSE):
			// 椭圆形
			left = (int) Math.round((r_left + r_right) / 2
					- (r_right - r_left) / Math.sqrt(8));
			right = (int) Math.round((r_left + r_right) / 2
					+ (r_right - r_left) / Math.sqrt(8));
			top = (int) Math.round((r_top + r_bottom) / 2
					- (r_bottom - r_top) / Math.sqrt(8));
			bottom = (int) Math.round((r_top + r_bottom) / 2
					+ (r_bottom - r_top) / Math.sqrt(8));
			break;
		case (SHAPE_STYLE_DIAMOND):
			// 菱形
			left = Math.round(r_left + (r_right - r_left) / 4);
			top = Math.round(r_top + (r_bottom - r_top) / 4);
			right = Math.round(r_right - (r_right - r_left) / 4);
			bottom = Math.round(r_bottom - (r_bottom - r_top) / 4);
			break;
		case (SHAPE_STYLE_ROUNDRECT):
			// 正圆角矩形
			int radius = getRadial();
			// The inset is where a 45° line meets the corner arc. With radius 20: 20 - 14.14 =
			// 5.86, which rounds to 6.
			radius = (int) Math.round(radius - radius / Math.sqrt(2));
			left = r_left + radius;
			top = r_top + radius;
			right = r_right - radius;
			bottom = r_bottom - radius;
			break;
		default:
			throw new RuntimeException(I18N
					.getString(
							"com.mellavex.util.flowchart.richtextshape.exp2",
							"非文本类型图形，不能计算文本区域:{0}",
							String.valueOf(this.type)));
		}

		// The margin is applied after the shape inset. The ellipse example 15,9,85,51 with margin
		// 5 becomes 20,14,80,46.
		textrect = new Rect(left + margin.getLeft(), top + margin.getTop(),
				right - margin.getRight(), bottom - margin.getBottom());

		return textrect;
	}
}
