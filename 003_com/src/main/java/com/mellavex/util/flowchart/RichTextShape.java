/*
 * Box shape that also carries text: a content string, a text rectangle, an inner margin,
 * horizontal and vertical alignment, and a font description built only for non-RTF content. Load
 * and write run through RectShape and Shape before handling the text attributes and a single
 * "content" child. writeToDoc wraps everything in a new "shape" element appended to the parent.
 * setLeft, setTop, setWidth and setHeight rebuild the text rectangle from the box, the type and
 * the margin, using a per-type inset. setRect instead shifts the existing text rectangle by the
 * margin alone.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.canvas.TextDraw;
import com.eldalio.swing.ColorHex;
import com.mellavex.util.ArrayFunc;
import com.eldalio.util.Rect;
import com.mellavex.util.StrFunc;
import com.eldalio.util.XmlFunc;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 富文本图形
 */
public final class RichTextShape extends RectShape implements Cloneable {

	/**
	 * These values index VALIGNMENT_STRS, which writeToDoc uses to pick the attribute text.
	 */
	public static final byte VALIGNMENT_TOP = 0;
	public static final byte VALIGNMENT_CENTER = 1;
	public static final byte VALIGNMENT_BOTTOM = 2;

	public static final String[] VALIGNMENT_STRS = { "top", "center", "bottom" };

	/**
	 * These values index HALIGNMENT_STRS in the same way.
	 */
	public static final byte HALIGNMENT_LEFT = 0;
	public static final byte HALIGNMENT_CENTER = 1;
	public static final byte HALIGNMENT_RIGHT = 2;

	public static final String[] HALIGNMENT_STRS = { "left", "center", "right" };

	private String content = null;

	/** 垂直文本对齐 */
	private byte valignment;
	/** 文本绘制区域 */
	private Rect textrect;

	/** 水平文本对齐 */
	private byte halignment;

	/** 字形 */
	private TextDraw textdraw = null;
	/** 文本缩进 */
	private Rect margin = new Rect(5, 5, 5, 5);

	public RichTextShape(FlowChart owner,byte style) {
		super(owner,style);
	}

	public TextDraw getTextDraw() {
		return textdraw;
	}

	void loadFromDoc(Element node) {
		super.loadFromDoc(node);
		textrect = new Rect(node.getAttribute("textrect"));
		String m = node.getAttribute("textmargin");
		if (m != null && m.length() != 0) {
			margin = new Rect(m);
		}

		String val = node.getAttribute("valignment");
		// An unmatched or missing value falls back to 1, the centre alignment; the same holds for
		// halignment below.
		valignment = (byte) ArrayFunc.find(VALIGNMENT_STRS, val, true, 1);

		String hal = node.getAttribute("halignment");
		halignment = (byte) ArrayFunc.find(HALIGNMENT_STRS, hal, true, 1);

		NodeList childs = node.getElementsByTagName("content");
		// getElementsByTagName searches all descendants, so exactly one "content" element must
		// exist anywhere below; zero or several abort the load.
		if (childs.getLength() != 1) {
			throw new RuntimeException("非法xml文件：富文本图形没有content节点");
		}

		Node item = childs.item(0);
		if (item.getNodeType() == (Node.ELEMENT_NODE)) {
			Element child = (Element) item;
			// Only the first child node's value is kept; an empty content element leaves content
			// unchanged.
			Node result = child.getFirstChild();
			if (result != null) {
				this.content = result.getNodeValue();
				// Font attributes are read only for non-RTF text; for RTF content textdraw keeps
				// its previous value.
				if (!StrFunc.isrtf(content)) {
					int fontcolor = ColorHex.str2colorRGB_defBlack(node.getAttribute("fcl"));
					String fontname = node.getAttribute("fn");
					String fsz = node.getAttribute("fsz");
					// Size defaults to 9 when "fsz" is empty; a non-numeric value throws
					// NumberFormatException.
					int fontsize = 9;
					if (fsz != null && fsz.length() != 0)
						fontsize = Integer.parseInt(fsz);

					String fontstyle = node.getAttribute("fstl");
					textdraw = new TextDraw(fontname, fontstyle, fontsize, fontcolor);
				}
			}
		}
	}

	void writeToDoc(Document doc, Element ele) {

		Element shape = doc.createElement("shape");
		super.writeToDoc(doc, shape);
		XmlFunc.setElementAttribute(shape, "textrect", textrect.toString());
		// Alignments must stay within 0–2 since they index the string arrays.
		XmlFunc.setElementAttribute(shape, "valignment", VALIGNMENT_STRS[valignment]);
		XmlFunc.setElementAttribute(shape, "halignment", HALIGNMENT_STRS[halignment]);
		XmlFunc.setElementAttribute(shape, "textmargin", margin.toString());

		// Font attributes are written only when textdraw exists, mirroring the load path that
		// creates it only for non-RTF text.
		if (textdraw != null) {
			XmlFunc.setElementAttribute(shape, "fn", textdraw.getFontName());
			XmlFunc.setElementAttribute(shape, "fcl", ColorHex.color2str(textdraw.getFontColor()));
			XmlFunc.setElementAttribute(shape, "fsz", String.valueOf(textdraw.getFontSize()));
			XmlFunc.setElementAttribute(shape, "fstl", textdraw.getFontStyle());
		}

		Element richtext = doc.createElement("content");
		// Null or empty content still writes an empty content element, which keeps the
		// single-content check on load satisfied.
		if (content != null && content.length() > 0) {
			Text text = doc.createTextNode(content);
			richtext.appendChild(text);
		}
		shape.appendChild(richtext);
		ele.appendChild(shape);

	}

	/**
	 * 取垂直对齐方式
	 * 
	 */
	public int getValignment() {
		return valignment;
	}

	/**
	 * 设置垂直对齐方式
	 * 
	 */
	public void setValignment(byte v) {
		valignment = v;
	}

	public Rect getTextRect() {
		return textrect;
	}

	public Rect getMargin() {
		return margin;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Edits the existing textrect in place, so textrect must already be set; unlike setLeft and
	 * the other setters, no per-type inset is applied.
	 */
	public void setRect(Rect rect) {
		super.setRect(rect);
		int left = rect.getLeft();
		int top = rect.getTop();
		int right = rect.getRight();
		int bottom = rect.getBottom();

		textrect.setLeft(left + margin.getLeft());
		textrect.setTop(top + margin.getTop());
		textrect.setRight(right - margin.getRight());
		textrect.setBottom(bottom - margin.getBottom());
	}

	public void setTextRect(Rect rect) {
		this.textrect = rect;
	}

	public void setMargin(Rect rect) {
		this.margin = rect;
	}

	public void setTextDraw(TextDraw textdraw) {
		this.textdraw = textdraw;
	}

	/**
	 * clone不考虑flowchart引用
	 */
	public Object clone() throws CloneNotSupportedException {
		RichTextShape r = (RichTextShape) super.clone();
		r.textrect = textrect == null ? null : (Rect) textrect.clone();
		r.margin = margin == null ? null : (Rect) margin.clone();
		r.textdraw = textdraw == null ? null : (TextDraw) textdraw.clone();
		// Strings are immutable, so sharing content with the copy is enough.
		r.content = content;

		return r;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getHalignment() {
		return halignment;
	}

	public void setHalignment(byte h) {
		halignment = h;
	}

	public void setLeft(int left) {
		super.setLeft(left);
		// Each move or resize replaces textrect with a new Rect computed from the updated box.
		this.textrect = caclTextRect(getRect(), margin);
	}

	public void setTop(int top) {
		super.setTop(top);
		this.textrect = caclTextRect(getRect(), margin);
	}

	public void setWidth(int width) {
		super.setWidth(width);
		this.textrect = caclTextRect(getRect(), margin);
	}

	public void setHeight(int height) {
		super.setHeight(height);
		this.textrect = caclTextRect(getRect(), margin);
	}

	/**
	 * 计算文本区域，流程图图形区域到文本显示区域转换
	 */
	private Rect caclTextRect(Rect rect, Rect margin) {
		int left, right, top, bottom;
		Rect textrect = null;
		int r_left = rect.getLeft();
		int r_right = rect.getRight();
		int r_top = rect.getTop();
		int r_bottom = rect.getBottom();

		switch (getType()) {

		/** 三角形，画布无三角形，只画其文本，文本区域同四边形 */
		case Shape.SHAPE_STYLE_TRIANGLE:
		/** 四边形 */
		case Shape.SHAPE_STYLE_RECTANGLE:
			left = r_left;
			right = r_right;
			top = r_top;
			bottom = r_bottom;
			break;

		/** 椭圆 */
		case Shape.SHAPE_STYLE_ELLIPSE:
			// Ellipse: centre ± width/√8, i.e. half the width over √2; left 0, right 100 gives
			// centre 50 and offset ≈35.36, so left 15 and right 85. The centre uses integer
			// division.
			left = (int) Math.round((r_left + r_right) / 2 - (r_right - r_left) / Math.sqrt(8));
			right = (int) Math.round((r_left + r_right) / 2 + (r_right - r_left) / Math.sqrt(8));
			top = (int) Math.round((r_top + r_bottom) / 2 - (r_bottom - r_top) / Math.sqrt(8));
			bottom = (int) Math.round((r_top + r_bottom) / 2 + (r_bottom - r_top) / Math.sqrt(8));
			break;

		/** 圆角矩形 */
		case Shape.SHAPE_STYLE_ROUNDRECT: {
			int radius = getRadial();
			// Round rectangle: inset by radius − radius/√2, how far a 45° corner arc pulls in;
			// radius 10 gives 10 − 7.07 ≈ 2.93, rounded to 3.
			radius = (int) Math.round(radius - radius / Math.sqrt(2));
			left = r_left + radius;
			top = r_top + radius;
			right = r_right - radius;
			bottom = r_bottom - radius;
			break;
		}

		/** 菱形 */
		case Shape.SHAPE_STYLE_DIAMOND: {
			// Diamond: inset a quarter of the width and height on each side, with integer
			// division; left 0, right 100 gives 25 and 75.
			left = Math.round(r_left + (r_right - r_left) / 4);
			top = Math.round(r_top + (r_bottom - r_top) / 4);
			right = Math.round(r_right - (r_right - r_left) / 4);
			bottom = Math.round(r_bottom - (r_bottom - r_top) / 4);
			break;
		}
		default:
			// Any type without a case above throws.
			throw new RuntimeException("非文本类型图形，不能计算文本区域:" + type);
		}

		// The margin is applied after the per-type inset, so both shrink the text area.
		textrect = new Rect(left + margin.getLeft(), top + margin.getTop(), right - margin.getRight(), bottom
				- margin.getBottom());
		return textrect;
	}
}
