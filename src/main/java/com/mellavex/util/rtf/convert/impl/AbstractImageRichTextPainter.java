/*
 * Builds paragraphs of styled text to be drawn as images. Setter calls record the current font,
 * colour and style flags. Each writeText call appends its text to the current _TextNode, together
 * with _TextProperty attribute maps that cover that text's character range. closeParagraph puts
 * the node into the current LineList, passes the text to the subclass's writeLine, and then starts
 * a fresh node, line and offset. Subclasses supply writeLine, writeImage and drawSuperScript, and
 * can turn a node into an AttributedString through getAttributedString.
 */
package com.mellavex.util.rtf.convert.impl;

import com.mellavex.util.rtf.convert.RichTextPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 将RTF转换图片形式的基类RichTextPainter实现,此类提供了将文本转换成图片的基本步骤
 *
 */
public abstract class AbstractImageRichTextPainter implements RichTextPainter {
  /**
   * Black with zero alpha; this is the default background and the one closeText restores.
   */
  protected static final Color TRANSPARENT = new Color(0x00, 0x00, 0x00, 0);

  protected int width = 0;
  protected int height = 0;

  protected boolean italic; //斜体
  protected boolean pntext; //段落
  protected boolean strike; //删除线

  protected boolean subscript;
  /**
   * 上标
   */
  protected boolean superscript;
  protected boolean underline; //下划线

  protected boolean bold; //粗体
  protected int imageheight;
  protected int imagewidth;
  protected int fontsize;
  protected String familly;
  protected Color fontcolor = Color.BLACK;
  protected Color background = TRANSPARENT;

  protected float positionX = 0;
  protected float positionY = 0;
  /**
   * Character offset where the next text lands in the paragraph's _TextNode. Attribute ranges are
   * measured from it, and it returns to 0 when a paragraph with text closes.
   */
  protected int position = 0;
  boolean pard = false;
  protected _TextNode textnode = new _TextNode();
  protected LineList currentline = new LineList();
  protected int alignment;

  /**
   * 行高值
   */
  protected float lineheight = 1.2f;

  /**
   * 行高类型:0,行间距为固定值;1,行间距获取缩放值
   */
  int lineheightstyle = 0;

  protected float leftindent; //段落左缩进
  protected float rightindent; //段落右缩进
  protected float firstindent; //首行缩进

  public final void close() {}

  public final void closeParagraph() {
    //以段落为单位进行处理
    String currenttext = textnode.getText();
    if (currenttext != "") {
      // currentline holds the node while writeLine runs. Only after that are the line, node and
      // offsets replaced, so ranges in the next paragraph start from 0.
      currentline.put(textnode);
      writeLine(currenttext);
      currentline = new LineList();
      textnode = new _TextNode();
      positionX = 0;
      position = 0;
    }
    //将引用属性重新设为0
    leftindent = 0;
    // Indents are cleared even when the paragraph had no text, so each paragraph must set its own.
    rightindent = 0;
    firstindent = 0;
  }

  public final void closeText() {
    // Font size, family and colour are kept until they are set again; only these run flags and the
    // background are reset.
    subscript = false;
    superscript = false;
    bold = false;
    italic = false;
    underline = false;
    background = TRANSPARENT;
  }

  public final void closeURL() {
    closeText();
  }

  public final void setLineHeight(int type, float lineheight) {
    this.lineheightstyle = type;
    this.lineheight = lineheight;
  }

  public final void setAlignment(int type) {
    alignment = type;
  }

  public final void setBold() {
    bold = true;
  }

  public final void setFontColor(Color color) {
    fontcolor = color;
  }

  public final void setBackGround(Color color) {
    background = color;
  }

  public final void setFontFamily(String value) {
    familly = value;
  }

  public final void setFontSize(int size) {
    fontsize = size;
  }

  public final void setImageHeight(int h) {
    this.imageheight = h;
  }

  public final void setImageWidth(int w) {
    this.imagewidth = w;
  }

  public final void setItalic() {
    italic = true;
  }

  public final void setPntext() {
    pntext = true;
  }

  public final void setStrike() {
    strike = true;
  }

  public final void setSubScript() {
    subscript = true;
  }

  public final void setSuperScript() {
    superscript = true;
  }

  public final void setURL(String url) {}

  public final void setUnderline() {
    underline = true;
  }

  public final void startParagraph() {}

  public abstract void writeImage(byte[] img, String contenttype);

  public void writeText(String text) {
    // Each entry pairs an attribute map with the range [position, position + textlength) in the
    // paragraph text.
    ArrayList properties = new ArrayList();
    int textlength = text.length();
    if (textlength == 0) return;

    // type combines Font style bits; bold and italic together give BOLD | ITALIC = 3.
    int type = 0;
    if (bold) type |= java.awt.Font.BOLD;
    if (italic) type |= java.awt.Font.ITALIC;

    //set underline
    if (underline) {
      HashMap lp = new HashMap();
      lp.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
      properties.add(new _TextProperty(lp, position, position + textlength));
    }
    //set strike
    if (strike) {
      HashMap lp = new HashMap();
      lp.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
      properties.add(new _TextProperty(lp, position, position + textlength));
    }
    //set subscript
    if (subscript) {
      // drawSuperScript styles sub- and superscript text, using -2 for subscript and -1 for
      // superscript. Subscript wins if both flags are set, and in that case this method adds no
      // colour or font.
      drawSuperScript(text, type, -2, properties);
    }
    else if (superscript) {
      drawSuperScript(text, type, -1, properties);
    }
    else {
      //set font color
      HashMap lineproperty = new HashMap();
      // Colour and a SansSerif font cover the whole run. The point size becomes pixels at 96 per
      // 72, with integer division before rounding, so 12 gives 16 and 10 gives 13.
      lineproperty.put(TextAttribute.FOREGROUND, fontcolor);
      //set font size
      lineproperty.put(TextAttribute.FONT, new java.awt.Font("SansSerif", type,
          Math.round(fontsize * 96 / 72)));

      properties.add(new _TextProperty(lineproperty, position, position
          + textlength));
      //add pntext symbol
      if (pntext) {
        // The marker font covers only the first character of this run, and clearing pntext limits
        // it to one run.
        HashMap lp = new HashMap();
        lp.put(TextAttribute.FAMILY, familly);
        lp.put(TextAttribute.FONT, new java.awt.Font("SansSerif", 0, 30));
        properties.add(new _TextProperty(lp, position, position + 1));
        pntext = false;
      }
    }
    position += textlength;
    textnode.addText(text);
    textnode.addProperty(properties);

  }

  protected abstract void drawSuperScript(String text, int type, int offset,
      ArrayList properties);

  public final void writeURL(String urlcontent) {
    writeText(urlcontent);
  }

  protected abstract void writeLine(String line);

  /**
   * 获取一个AttributedString
   * @param tn _TextNode
   * @return AttributedString
   */
  protected final AttributedString getAttributedString(_TextNode tn) {
    String input = tn.getText();
    ArrayList properties = tn.getProperty();
    AttributedString as = new AttributedString(input);
    _TextProperty pn = null;
    // Maps are applied in list order, so where two ranges set the same attribute and overlap, the
    // later value wins.
    for (int i = 0; i < properties.size(); i++) {
      pn = (_TextProperty) properties.get(i);
      java.util.HashMap property = pn.getHashMap();
      as.addAttributes(property, pn.getBegin(), pn.getEnd());
    }
    return as;
  }

  public void start() {}

  public void closePntext() {}

  public void closePntextGroup() {}

  public void startPntext() {}

  public void startPntextGroup() {}

  public void setLeftIndent(float indent) {
    leftindent = indent;
  }

  public void setRightIndent(float indent) {
    rightindent = indent;
  }

  public void setFirstLineIndent(float indent) {
    firstindent = indent;
  }

  /**
   * 行信息
   *
   */
  class LineList {
    /**
     * Holds one line's nodes, the largest height reported through updateHeight, and the width
     * summed by updateOffsetWidth. put changes neither value, so callers must supply them.
     */
    private float maxheight = 0;
    private float offsetwidth = 0;
    private ArrayList nodes = new ArrayList();

    public void put(_LineNode node) {
      nodes.add(node);
    }

    public float getOffsetWidth() {
      return offsetwidth;
    }

    public _LineNode get(int i) {
      return (_LineNode) nodes.get(i);
    }

    public void updateHeight(float height) {
      maxheight = (height > maxheight) ? height : maxheight;
    }

    public void updateOffsetWidth(float width) {
      this.offsetwidth += width;
    }

    public float getHeight() {
      return maxheight;
    }

    /**
     * Returns the tallest node from index pos to the end, or 0 if there are none. Unlike
     * getHeight(), it reads the nodes rather than the tracked maximum.
     */
    public float getHeight(int pos) {
      float mh = 0;
      for (int i = pos; i < nodes.size(); i++) {
        _LineNode node = (_LineNode) nodes.get(i);
        float height = node.getHeight();
        mh = (height > mh) ? height : mh;
      }
      return mh;
    }

    public int size() {
      return this.nodes.size();
    }
  }

  interface _LineNode {
    /**
     * 根据类型获高度
     * @return float
     */
    float getHeight();
  }

  /**
   * An image placed in a line. Its width and height start at 0 until the caller sets them.
   */
  class _ImageNode implements _LineNode {
    public _ImageNode(Image image) {
      this.image = image;
    }

    private Image image;

    public Image getImage() {
      return image;
    }

    private float height = 0;
    private float width = 0;

    public void setHeight(float height) {
      this.height = height;
    }

    public void setWidth(float width) {
      this.width = width;
    }

    public float getHeight() {
      return height;
    }

    public float getWidth() {
      return width;
    }
  }

  /**
   * One attribute map and the half-open character range it covers in its _TextNode's text.
   */
  class _TextProperty {
    private HashMap properties;
    private int begin;
    private int end;

    public _TextProperty(java.util.HashMap map, int b, int e) {
      this.properties = map;
      begin = b;
      end = e;
    }

    public HashMap getHashMap() {
      return properties;
    }

    public int getBegin() {
      return begin;
    }

    public int getEnd() {
      return end;
    }
  }

  /**
   * 内部文本节点对象
   *
   */
  class _TextNode implements _LineNode {
    /**
     * Text of the paragraph so far. This node reports a height of 0, whatever its text.
     */
    private String text = "";
    private ArrayList properties = new ArrayList();

    public void addText(String text) {
      // Each call builds a new String from the old text plus the new part.
      this.text = new StringBuffer().append(this.text).append(text).toString();
    }

    public String getText() {
      return text;
    }

    public void addProperty(ArrayList property) {
      properties.addAll(property);
    }

    public ArrayList getProperty() {
      return properties;
    }

    /**
     * 根据类型获高度
     * @return float
     */
    public float getHeight() {
      return 0;
    }
  }


}
