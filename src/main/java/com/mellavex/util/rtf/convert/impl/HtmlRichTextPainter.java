/*
 * Writes RTF content as HTML through an HtmlWriter. Style setters append CSS declarations to one
 * shared buffer. The next startParagraph, writeText or writeImage call emits that buffer as the
 * element's style attribute and then empties it, so setters must come before the element they
 * style. Strike, underline, sub- and superscript are kept as flags instead; writeText turns them
 * into text-decoration and sup/sub tags, and only closeText or closeURL clears them. Text is
 * escaped by replaceESC before output, and links whose scheme runs script are written without
 * href.
 */
package com.mellavex.util.rtf.convert.impl;

import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.rtf.convert.RichTextPainter;

import java.awt.Color;
import java.io.IOException;

/**
 * 将RTF文档转换成HTML文档的RichTextPainter实现
 *
 */
public class HtmlRichTextPainter implements RichTextPainter {

  private static final char RTF_TAB = '\t';
  private static final char RTF_BREAK = '\n';
  private static final char RTF_SPACE = ' ';

  private static final char RTF_LT = '<';
  private static final char RTF_GT = '>';
  private static final char RTF_AMPS = '&';
  private static final char RTF_LDBLQUOTE = '“';
  private static final char RTF_RDBLQUOTE = '”';
  private static final char RTF_LQUOTE = '‘';
  private static final char RTF_RQUOTE = '’';
  private static final char RTF_EMDASH = '—';

  private static final String HTML_SPACE = "&nbsp;";
  /**
   * A tab becomes eight no-break spaces inside a span with a small font.
   */
  private static final String HTML_TAB = "<span style='font:7.0pt \"Times New Roman\"'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</span>";
  private static final String HTML_BREAK = "&nbsp;<br />";

  private static final String HTML_AMPS = "&#38;";
  private static final String HTML_LT = "&#60;";
  private static final String HTML_GT = "&#62;";

  /**是否删除线*/
  private boolean isStrike = false;
  /**是否下划线*/
  private boolean isUnderline = false;

  /**样式*/
  private StringBuffer style = new StringBuffer();
  /**输出容器*/
  private HtmlWriter out = null;

  /**上标*/
  private boolean superscript;
  /**下标*/
  private boolean subscript;

  /**
   * 输出容器
   * @param writer
   */
  public HtmlRichTextPainter(HtmlWriter writer) {
    // close() is empty, so the writer stays open and the caller remains responsible for it.
    this.out = writer;
  }
  
  /**
   * 设置样式
   * @param key
   * @param value
   */
  private void writeStyle(String key, String value) {
    // Appends "key:value;", so ("color", "#ff0000") gives "color:#ff0000;". Declarations pile up
    // until the buffer is emitted.
    style.append(key);
    style.append(":");
    style.append(value);
    style.append(";");
  }

  /**
   * 写浮点值的style
   * @param key
   * @param value
   */
  private void writeStyle(String key, float value) {
    style.append(key);
    style.append(":");
    style.append(value);
    style.append(";");
  }

  /**
   * 写style
   * @param key 属性
   * @param value 属性值
   */
  private void writeStyle(String key, int value) {
    style.append(key);
    style.append(":");
    style.append(value);
    style.append(";");
  }

  /**
   * Discards styles left over from before this run.
   */
  public void start() {
    style = new StringBuffer();
  }

  public void setLeftIndent(float indent) {
    writeStyle("margin-left", appendPt(indent));
  }

  public void setRightIndent(float indent) {
    writeStyle("margin-right", appendPt(indent));
  }

  public void setFirstLineIndent(float indent) {
    writeStyle("text-indent", appendPt(indent));
  }

  /**
   * 设置行高
   * @param type 0.固定值(pt);1.倍数
   * @param lineheight 行高
   */
  public void setLineHeight(int type, float lineheight) {
    // Type 0 writes a point value such as "line-height:14.0pt;", type 1 writes a unitless multiple
    // such as "line-height:1.5;", and any other type writes nothing.
    switch (type) {
      case 0:
        writeStyle("line-height", appendPt(lineheight));
        break;
      case 1:
        writeStyle("line-height", lineheight);
        break;
    }
  }

  public void setPntext() throws IOException {
    // Writes the list open tags straight to the output, not into the style buffer.
    out.write("<ul><li>");
  }  

  /**
   * 设置对齐方式
   * @param type 0.左对齐;1.右对齐;2.剧中对齐
   */
  public void setAlignment(int type) {
    //不让过长的串挤出表格
    writeStyle("word-break", "break-all");
    // word-break is appended before the switch, so an unknown type throws with it already in the
    // buffer.
    switch (type) {
      case 0:
        writeStyle("text-align", "left");
        break;
      case 1:
        writeStyle("text-align", "right");
        break;
      case 2:
        writeStyle("text-align", "center");
        break;
      default:
        throw new RuntimeException("不支持的对齐方式：" + type);
    }
  }

  /**
   * 以段落为单位进行处理
   */
  public void startParagraph() throws IOException {
    // The collected styles become the div's style attribute. The buffer is then cleared so they do
    // not reach the next element.
    out.startDiv();
    if (style.length() > 0) {
      out.writeAttribute("style", style.toString());
    }
    out.rightBracket();
    style = new StringBuffer();
  }

  public void setItalic() {
    writeStyle("font-style", "italic");
  }

  public void setSubScript() {
    this.subscript = true;
  }

  public void setSuperScript() {
    this.superscript = true;
  }

  public void setBackGround(Color color) {
    String colorstr = colorToHtml(color);
    writeStyle("background-color", colorstr);
  }

  public void setStrike() {
    this.isStrike = true;
  }

  public void setUnderline() {
    this.isUnderline = true;
  }

  public void setBold() {
    writeStyle("font-weight", "bold");
  }

  public void setFontColor(Color color) {
    String colorstr = colorToHtml(color);
    writeStyle("color", colorstr);
  }

  /**
   * 将颜色转换成html颜色模式
   * @param color
   * @return
   */
  private String colorToHtml(Color color) {
    //去除透明度
    int cnum = color.getRGB() & 0xFFFFFF;
    // Masking with 0xFFFFFF drops the alpha, and zero-padding the hex string gives six digits:
    // Color(0, 0, 255) yields 0xff, then "ff", then "#0000ff".
    StringBuffer buffer = new StringBuffer(7);
    buffer.append('#');
    String s = Integer.toString(cnum, 16);
    if (s.length() < 6) {
      for (int i = s.length(); i < 6; i++) {
        buffer.append('0');
      }
    }
    buffer.append(s);

    return buffer.toString();
  }

  public void setFontFamily(String value) {
    writeStyle("font-family", value);
  }

  /**
   * 设置字体大小
   * @param size 大小字号
   */
  public void setFontSize(int size) {
    // 12 gives "font-size:12pt;".
    StringBuffer sizeinpt = new StringBuffer(4);
    sizeinpt.append(size);
    sizeinpt.append("pt");
    writeStyle("font-size", sizeinpt.toString());
  }

  /**
   * 文本写入
   * @param text 文本内容
   */
  public void writeText(String text) throws IOException {
    // The decoration is added to the buffer first, so the span's style attribute includes it.
    setFontLine();
    startSuperSubScript();
    out.startSpan();
    if (style.length() > 0) {
      out.writeAttribute("style", style.toString());
    }
    out.rightBracket();
    text = replaceESC(text);
    out.write(text);
    out.closeSpan();
    closeSuperSubScript();
    style = new StringBuffer();
  }

  private void startSuperSubScript() throws IOException {
    // sup is opened before sub and closed after it, so the tags nest when both flags are set.
    if (this.superscript) {
      out.write("<sup>");
    }
    if (this.subscript) {
      out.write("<sub>");
    }
  }

  private void closeSuperSubScript() throws IOException {
    if (this.subscript) {
      out.write("</sub>");
    }
    if (this.superscript) {
      out.write("</sup>");
    }
  }

  /**
   * 根据删除线和下划线状态写入text-decoration样式
   */
  private void setFontLine() {
    // When both flags are set they share one text-decoration value, because a second declaration
    // would override the first.
    if (isStrike || isUnderline) {
      if (isStrike && !isUnderline) {
        writeStyle("text-decoration", "line-through");
      }
      else if (!isStrike && isUnderline) {
        writeStyle("text-decoration", "underline");
      }
      else {
        writeStyle("text-decoration", "underline line-through");
      }
    }
  }

  /**
   * 关闭文本
   */
  public void closeText() {
    isStrike = false;
    isUnderline = false;
    this.subscript = false;
    this.superscript = false;
  }

  public void setImageWidth(int w) {
    writeStyle("width", w + "px");
  }

  public void setImageHeight(int h) {
    writeStyle("height", h + "px");
  }

  /**
   * 将图形保存,并以其url输出img标签
   * @param img 图像数据
   * @param contenttype 数据格式
   */
  public void writeImage(byte[] img, String contenttype) throws IOException {
    // The key passed to saveObj is the array's identity hash code, since arrays do not override
    // hashCode; it does not depend on the bytes.
    String url = out.saveObj(String.valueOf(img.hashCode()), img, contenttype);

    out.startImg();
    out.writeAttribute("src", url);
    // The style attribute is written here even when empty, unlike in startParagraph and writeText.
    out.writeAttribute("style", style.toString());
    out.rightBracket();
    out.closeImg();
    style = new StringBuffer();
  }

  public void closeParagraph() throws IOException {
    // Clearing style here drops any declarations set after the paragraph's last element.
    out.closeDiv();
    style = new StringBuffer();
  }

  public void close() {}

  private String url = null;

  public void setURL(String url) {
    this.url = url;

  }

  public void writeURL(String urlcontent) throws IOException {
    out.startA();
    // A javascript, vbscript or data scheme leaves the anchor without an href, but its text is
    // still written.
    if (!hasScriptScheme(url)) {
      out.writeAttribute("href", url);
    }
    out.rightBracket();
    // The link text goes through writeText, so it gets the pending styles and escaping inside the
    // anchor.
    writeText(urlcontent);
    out.closeA();
    style = new StringBuffer();
  }

  /**
   * 判断链接地址是否使用会执行脚本的协议
   * @param link 链接地址
   * @return 协议为javascript、vbscript或data时返回true
   */
  private static boolean hasScriptScheme(String link) {
    if (link == null) {
      return false;
    }
    StringBuffer scheme = new StringBuffer();
    // Collects characters up to and including the first colon, lower-cased and without spaces or
    // control characters, so " Java Script:x" reads as "javascript:". A link with no colon never
    // matches.
    for (int i = 0; i < link.length(); i++) {
      char c = link.charAt(i);
      if (c > ' ') {
        scheme.append(Character.toLowerCase(c));
      }
      if (c == ':') {
        break;
      }
    }
    String s = scheme.toString();
    return s.equals("javascript:") || s.equals("vbscript:") || s.equals("data:");
  }

  public void closeURL() {
    isStrike = false;
    isUnderline = false;
    this.subscript = false;
    this.superscript = false;
  }

  /**
   * 文本转换
   * @param input 文本
   * @return 转城HTML格式的文本
   */
  private String replaceESC(String input) {
    // The first pass only sizes the output. Each special character counts as more than one, so
    // count equals length exactly when nothing needs replacing, and then the input is returned
    // unchanged.
    int length = input.length();
    int count = 0;
    //计算目标字符数组的大小
    for (int i = 0; i < length; i++) {
      char tmp = input.charAt(i);
      switch (tmp) {
        case RTF_TAB:/*制表符*/
          count += 12;
          break;
        case RTF_BREAK:
          count += 5;
          break;
        case RTF_SPACE:
          count += HTML_SPACE.length();
          break;
        case RTF_LT:/*<*/
          count += HTML_LT.length();
          break;
        case RTF_GT:/*>*/
          count += HTML_GT.length();
          break;
        case RTF_AMPS:/*&*/
          count += HTML_AMPS.length();
          break;
        case RTF_EMDASH:
          count += 8;
          break;
        default:
          count++;
      }
    }
    if (count == length) //包含特殊字符的个数为零
      return input;
    StringBuffer result = new StringBuffer(count);
    // "a<b" becomes "a&#60;b", and "x y" becomes "x&nbsp;y".
    for (int i = 0; i < length; i++) {
      char tmp = input.charAt(i);
      switch (tmp) {
        case RTF_TAB:/*制表符*/
          result.append(HTML_TAB);
          break;
        case RTF_BREAK:
          result.append(HTML_BREAK);
          break;
        case RTF_SPACE:
          result.append(HTML_SPACE);
          break;
        case RTF_LT:/*<*/
          result.append(HTML_LT);
          break;
        case RTF_GT:/*>*/
          result.append(HTML_GT);
          break;
        case RTF_AMPS:/*&*/
          result.append(HTML_AMPS);
          break;
        case RTF_EMDASH:
          // The em dash is written as a hexadecimal character reference.
          result.append("&#x2014;");
          break;
        default:
          result.append(tmp);
      }
    }
    return result.toString();
  }

  public void closePntext() throws IOException {
    out.closeLi();
  }

  public void closePntextGroup() throws IOException {
    out.closeUl();
  }

  public void startPntext() throws IOException {
    out.startLi();
    out.rightBracket();
  }

  /**
   * The list opens with a margin style of 15 and is closed by closePntextGroup; startPntext opens
   * each item and closePntext closes it.
   */
  public void startPntextGroup() throws IOException {
    out.startUl();
    out.startStyle();
    out.writeStyle("margin", "15");
    out.rightBracket();
  }
  
  /**
   * 将浮点数转换为字符串，并添加pt单位
   * @param input 浮点数
   * @return 带pt单位的字符串
   */
   private String appendPt(float input) {
    // 12.0f gives "12.0pt".
    StringBuffer buffer = new StringBuffer(6);
    buffer.append(input);
    buffer.append("pt");
    return buffer.toString();
  }
}
