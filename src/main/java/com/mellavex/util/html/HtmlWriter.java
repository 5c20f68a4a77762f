/*
 * Writes HTML to a wrapped Writer as plain character output: tag fragments, attributes, inline
 * style declarations, escaped text and serialized DOM nodes. The start methods write only an
 * opening fragment such as "<div" without '>'. A caller therefore adds attributes, optionally
 * places writeStyle calls between startStyle and closeStyle, then calls rightBracket and later the
 * matching close method. The user agent given at construction or to setUserAgent is classified
 * once into browseType, which the isIE, isFirefox, isChrome and isSafari checks read; isSVG also
 * reads the raw string. saveObj is the ResourceSaver hook and returns null here.
 */
package com.mellavex.util.html;

import com.eldalio.io.ResourceSaver;
import com.mellavex.util.StmFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class HtmlWriter extends FilterWriter implements ResourceSaver {
  private final static String PT = "pt";
  private final static String PX = "px";
  private final static char RIGHT_BRACKET = '>';
  private final static char LEFT_BRACKET = '<';
  private final static char DOUBLE_QUOTES = '\"';

  private final static String START_P = "<p";
  private final static String CLOSE_P = "</p>";

  private final static String START_SPAN = "<span";
  private final static String CLOSE_SPAN = "</span>";

  private final static String START_STYLE = " style=\"";

  private final static String START_IMG = "<img";
  private final static String CLOSE_IMG = "</img>";
  
  private final static String CLOSE_DIV = "</div>";
  private final static String START_DIV = "<div";

  private final static String CLOSE_EMBED = "</embed>";
  private final static String START_EMBED = "<embed";

  private final static String CLOSE_OBJECT = "</object>";
  private final static String START_OBJECT = "<object";
  
  private final static String CLOSE_TD = "</td>";
  private final static String START_TD = "<td";
  private final static String CLOSE_TR = "</tr>";
  private final static String START_TR = "<tr";
  private final static String CLOSE_TABLE = "</table>";
  private final static String START_TABLE = "<table";
  
  private final static String START_PARAM = "<param";
  private final static String CLOSE_PARAM = "</param>";
  
  private final static String START_A="<a";
  private final static String CLOSE_A="</a>";
  
  private final static String START_UL="<ul";
  private final static String CLOSE_UL="</ul>";
  
  private final static String START_LI="<li";
  private final static String CLOSE_LI="</li>";
  
  private final static String START_INPUT="<input";
  private final static String CLOSE_INPUT="/>";
  
  private String useragent;  //浏览器标识
  /**
   * Holds one of the BROWSE_TYPE_ constants, or -1 when no browser check matched; only
   * setUserAgent changes it.
   */
  private int browseType=-1;
  
  private final static int BROWSE_TYPE_FF=1;
  private final static int BROWSE_TYPE_IE=2;
  private final static int BROWSE_TYPE_GC=3;
  private final static int BROWSE_TYPE_SF=4;  
  

  public HtmlWriter(Writer out, String useragent) {
    super(out);
    setUserAgent(useragent);
  }

  /**
   * 设置浏浏器标识
   * @param useragent
   */
  public void setUserAgent(String useragent) {
    this.useragent = useragent;
    // The checks run in the order IE, Firefox, Chrome, Safari, and the first match wins; with no
    // match browseType is -1 and every isX method except isSVG returns false.
    browseType = StrFunc.isIE(useragent) ? BROWSE_TYPE_IE : StrFunc.isFirefox(useragent) ? BROWSE_TYPE_FF : StrFunc.isChrome(useragent) ? BROWSE_TYPE_GC : StrFunc.isSafari(useragent) ? BROWSE_TYPE_SF : -1;
  }

  public void write(Node node) throws TransformerFactoryConfigurationError,
      TransformerException, IOException {
    // An identity Transformer copies the node unchanged, and the result stream is this writer, so
    // the markup goes through the same write path as the helpers, without an XML declaration.
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    DOMSource source = new DOMSource(node);
    StreamResult sr = new StreamResult(this);
    transformer.transform(source, sr);
  }

  public void writeln(String s) throws IOException {
    // Null or empty text writes nothing, but the newline is still written.
    writeStr(s);
    this.write('\n');
  }

  public void writeln(char c) throws IOException {
    this.write(c);
    this.write('\n');
  }

  public void writeln() throws IOException {
    this.write('\n');
  }

  private void writeStr(String str) throws IOException {
    // Skipping null here lets every helper accept a null name, value or suffix;
    // writeAttribute("title", null) writes title="" with a leading space.
    if (str == null || str.length() == 0)
      return;
    this.write(str);
  }

  public void writeAttribute(String name, String value) throws IOException {
    // The leading space separates this attribute from the tag name or from the previous attribute;
    // the value is written unchanged, with no escaping.
    this.write(' ');
    writeStr(name);
    this.write('=');
    this.write(DOUBLE_QUOTES);
    writeStr(value);
    this.write(DOUBLE_QUOTES);
  }
  
  /**
   * 与{@link #writeAttribute(String, String)} 类似,只是第3个参数提供了连接值
   * 
   * @param name
   * @param v1
   * @param v2
   * @throws IOException
   */
  public void writeAttribute(String name, String v1, String v2) throws IOException {
    this.write(' ');
    writeStr(name);
    this.write('=');
    this.write(DOUBLE_QUOTES);
    // v1 and v2 are written back to back inside one pair of quotes, so ("href", "a.html", "#top")
    // gives href="a.html#top".
    writeStr(v1);
    writeStr(v2);
    this.write(DOUBLE_QUOTES);
  }

  /**
   * 写入属性值，无单位px等
   * @param name
   * @param value
   * @throws IOException
   */
  public void writeAttribute(String name, int value) throws IOException {
    this.write(' ');
    writeStr(name);
    this.write('=');
    this.write(DOUBLE_QUOTES);
    StmFunc.writeInt(this, value);
    this.write(DOUBLE_QUOTES);
  }
  
  /**
   * 写入属性值，带单位pt
   * @param name
   * @param value
   * @throws IOException
   */
  public void writeAttributeInPt(String name, int value) throws IOException {
    this.writeAttribute(name, value, PT);
  }
  
  /**
   * 写入属性值，带单位px
   * @param name
   * @param value
   * @throws IOException
   */
  public void writeAttributeInPx(String name, int value) throws IOException {
    this.writeAttribute(name, value, PX);
  }
  
  /**
   * 写入属性值，带单位
   * @param name
   * @param value
   * @throws IOException
   */
  public void writeAttribute(String name, int value, String suffix) throws IOException {
    this.write(' ');
    writeStr(name);
    this.write('=');
    this.write(DOUBLE_QUOTES);
    // The suffix goes directly after the number inside the quotes, so the pt and px overloads
    // differ only in the string passed here.
    StmFunc.writeInt(this, value);
    writeStr(suffix);
    this.write(DOUBLE_QUOTES);
  }
  
  /**
   * 写入布尔属性值
   * @param name
   * @param value
   * @throws IOException
   */
  public void writeAttribute(String name, boolean value) throws IOException {
    this.write(' ');
    writeStr(name);
    this.write('=');
    this.write(DOUBLE_QUOTES);
    // The boolean is spelled out one character at a time as true or false inside the quotes.
    if (value) {
      this.write('t');
      this.write('r');
      this.write('u');
      this.write('e');
    }
    else {
      this.write('f');
      this.write('a');
      this.write('l');
      this.write('s');
      this.write('e');
    }
    this.write(DOUBLE_QUOTES);
  }
  
  public void writeAttribute(String name, double value) throws IOException {
    // String.valueOf gives a double a decimal point, so 2 is written as "2.0", and very large or
    // small values use exponent form such as "1.0E10".
    writeAttribute(name, String.valueOf(value));
  }

  public void writeAttributeInPt(String name, double value) throws IOException {
    writeAttribute(name, value, PT);
  }
  
  public void writeAttributeInPx(String name, double value) throws IOException {
    writeAttribute(name, value, PX);
  }
  
  public void writeAttribute(String name, double value, String suffix) throws IOException {
    this.write(' ');
    writeStr(name);
    this.write('=');
    this.write(DOUBLE_QUOTES);
    // writeAttributeInPx("left", 3.5) writes left="3.5px", and a whole value 3 writes
    // left="3.0px".
    writeStr(String.valueOf(value));
    writeStr(suffix);
    this.write(DOUBLE_QUOTES);
  }

  /**
   *条用的地方不要加上资源pt等单位
   * @param propName
   * @param propValue
   * @throws IOException
   */
  public void writeStyle(String propName, String propValue) throws IOException {
    // writeStyle("color", "red") writes color:red; with no space and no quotes, so several calls
    // simply run together inside the style attribute.
    writeStr(propName);
    this.write(':');
    writeStr(propValue);
    this.write(';');
  }

  public void writeStyle(String propName, int propValue) throws IOException {
    writeStr(propName);
    this.write(':');
    StmFunc.writeInt(this, propValue);
    this.write(';');
  }
  
  public void writeStyleInPt(String propName, int propValue) throws IOException {
    this.writeStyle(propName, propValue, PT);
  }
  
  public void writeStyleInPx(String propName, int propValue) throws IOException {
    this.writeStyle(propName, propValue, PX);
  }
  
  public void writeStyle(String propName, int propValue, String suffix) throws IOException {
    writeStr(propName);
    this.write(':');
    StmFunc.writeInt(this, propValue);
    writeStr(suffix);
    this.write(';');
  }
  
  public void writeStyle(String name, double value) throws IOException {
    writeStyle(name, String.valueOf(value));
  }

  public void writeStyleInPt(String name, double value) throws IOException {
    writeStyle(name, value, PT);
  }
  
  public void writeStyleInPx(String name, double value) throws IOException {
    writeStyle(name, value, PX);
  }

  public void writeStyle(String name, double value, String suffix) throws IOException {
    writeStr(name);
    this.write(':');
    // writeStyleInPx("top", 4.0) writes top:4.0px; following the same double formatting as the
    // attribute overloads.
    writeStr(String.valueOf(value));
    writeStr(suffix);
    this.write(';');
  }

  public void writeStyleInQuote(String propName, String propValue) throws IOException {
    writeStr(propName);
    this.write(':');
    // The value is wrapped in single quotes so that it can sit inside the double-quoted style
    // attribute, giving for example font-family:'Arial';.
    this.write('\'');
    writeStr(propValue);
    this.write('\'');
    this.write(';');
  }

  public boolean isFirefox() {
    if (browseType == BROWSE_TYPE_FF)
      return true;
    return false;
  }

  public boolean isIE() {
    if (browseType == BROWSE_TYPE_IE)
      return true;
    return false;
  }

  /**
   * 是否支持svg
   * 
   * @return
   */
  public boolean isSVG() {
    // A null user agent counts as SVG-capable, and so does every browser not classified as IE.
    if (useragent != null) {
      if (isIE()) {
        // ie 为IE9模式 支持svg
        if (useragent.indexOf("Trident") == -1 || useragent.indexOf("Trident/4") != -1) {
          return false;
        }
      }
      return true;
    }
    return true;
  }
  
  public boolean isChrome() {
    if(browseType==BROWSE_TYPE_GC)
      return true;
    return false;
  }
  
  public boolean isSafari() {
    if(browseType==BROWSE_TYPE_SF)
      return true;
    return false;
  }

  public String getUseragent() {
    return this.useragent;
  }
  
  /**
   * 写入html文本
   * 
   * @param writer
   * @param txt
   * @throws IOException
   */
  public final static void writeHtmlText(Writer writer, String txt) throws IOException {
    // Empty or null text still writes one &nbsp;, so the output is never empty.
    if (txt == null || txt.length() == 0) {
      writer.write("&nbsp;");
      return;
    }
    int len = txt.length();
    for (int i = 0; i < len; i++) {
      char c = txt.charAt(i);
      switch (c) {
      case ' ': // 空格变成 &nbsp;
        writer.write("&nbsp;");
        break;

      case '\t': // 制表符
        // 用四个空格代替
        writer.write("&nbsp;&nbsp;&nbsp;&nbsp;");
        break;

      case '\n':
        writer.write("<br/>");
        break;

      case '\r':
        // \r\n只输出一个换行
        writer.write("<br/>");
        // A \r followed by \n is one line break, because the index skips the \n; "a\r\nb" gives
        // a<br/>b, and a lone \r also gives <br/>.
        if ((i + 1 < len) && (txt.charAt(i + 1) == '\n'))
          i++;
        break;

      case '&': // 这几个字符需要转义
        writer.write("&amp;");
        break;
      case '<':
        writer.write("&lt;");
        break;
      case '>':
        writer.write("&gt;");
        break;
      case '\"':
        writer.write("&quot;");
        break;

      default:
        // 其他的一些控制字符，需要改写成\c_u格式
        // -- 0-0x8, e-0x1f, b, c，只有0x20空格例外
        if (((c >= 0 && c <= 0x8) || (c >= 0xe && c <= 0x20)) || c == 0xb || c == 0xc) {
          writer.write('\\');
          writer.write('u');
          // Each such character becomes a backslash, a 'u' and two characters from
          // StrFunc.HEXCHAR, indexed by c/16 and c%16; for 0x1b these are indexes 1 and 11.
          writer.write(StrFunc.HEXCHAR[c / 16]);
          writer.write(StrFunc.HEXCHAR[c % 16]);
        }
        else
          writer.write(c);
        break;
      }
    }
  }
  
  public void startP() throws IOException {
    // The tag methods from startP through closeParam write straight to the wrapped out, while
    // startA through closeInput go through this writer's own write, so a subclass overriding write
    // sees only the latter.
    this.out.write(START_P);
  }

  public void closeP() throws IOException {
    this.out.write(CLOSE_P);
  }
  
  public void rightBracket() throws IOException {
    // rightBracket ends an opening tag once its attributes and style have been written.
    this.out.write(RIGHT_BRACKET);
  }
  
  public void leftBracket() throws IOException {
    this.out.write(LEFT_BRACKET);
  }

  public void startStyle() throws IOException {
    // startStyle opens style=" with a leading space and closeStyle writes only the closing double
    // quote, so every startStyle needs one closeStyle before rightBracket.
    this.out.write(START_STYLE);
  }
  
  public void closeStyle() throws IOException {
    this.out.write(DOUBLE_QUOTES);
  }
  
  public void startSpan() throws IOException {
    this.out.write(START_SPAN);
  }

  public void closeSpan() throws IOException {
    this.out.write(CLOSE_SPAN);
  }
  
  public void startImg() throws IOException {
    this.out.write(START_IMG);
  }
  
  public void closeImg() throws IOException {
    this.out.write(CLOSE_IMG);
  }
  
  public void startObject() throws IOException {
    this.out.write(START_OBJECT);
  }
  
  public void closeObject() throws IOException {
    this.out.write(CLOSE_OBJECT);
  }
  
  public void startEmbed() throws IOException {
    this.out.write(START_EMBED);
  }
  
  public void closeEmbed() throws IOException {
    this.out.write(CLOSE_EMBED);
  }
  

  
  public void startDiv() throws IOException {
    this.out.write(START_DIV);
  }
  
  public void closeDiv() throws IOException {
    this.out.write(CLOSE_DIV);
  }
  
  public void startTable() throws IOException {
    this.out.write(START_TABLE);
  }
  
  public void closeTable() throws IOException {
    this.out.write(CLOSE_TABLE);
  }
  
  public void startTr() throws IOException {
    this.out.write(START_TR);
  }
  
  public void closeTr() throws IOException {
    this.out.write(CLOSE_TR);
  }
  
  public void startTd() throws IOException {
    this.out.write(START_TD);
  }
  
  public void closeTd() throws IOException {
    this.out.write(CLOSE_TD);
  }
  
  public void startParam() throws IOException {
    this.out.write(START_PARAM);
  }
  
  public void closeParam() throws IOException {
    this.out.write(CLOSE_PARAM);
  }
  
  public void startA() throws IOException{
    this.write(START_A);
  }
  
  public void closeA() throws IOException{
    this.write(CLOSE_A);
  }
  
  public void startUl() throws IOException{
    this.write(START_UL);
  }
  
  public void closeUl() throws IOException{
    this.write(CLOSE_UL);
  }
  
  public void startLi() throws IOException{
    this.write(START_LI);
  }
  
  public void closeLi() throws IOException{
    this.write(CLOSE_LI);
  }
  
  public void startInput() throws IOException{
    this.write(START_INPUT);
  }
  
  public void closeInput() throws IOException{
    // closeInput writes "/>" and so ends the opening tag itself; an input needs no rightBracket.
    this.write(CLOSE_INPUT);
  }

  /**
   * @exclude
   */
  public String saveObj(String id,Object obj, String contentType) {
    // The three-argument form passes null options, so a subclass that overrides the four-argument
    // form is reached through this call too.
    return saveObj(id,obj, contentType, null);
  }
  
  public String saveObj(String id,Object obj, String contentType, StringMap options) {
    // Saves nothing and returns null for every object.
    return null;
  }

  /**
   * 写入ie禁止选中属性
   * 
   * @throws IOException
   */
  public void writeIEUnselect() throws IOException {
    String s = " unselectable='on'";
    // Written inside an opening tag as an attribute, with its own leading space and single quotes.
    write(s);
  }
  
  /**
   * 写入firefox禁止选中属性
   * 
   * @throws IOException
   */
  public void writeFFUnselect() throws IOException {
    // This is a style declaration, not an attribute, so it belongs between startStyle and
    // closeStyle.
    write("-moz-user-select:none;");
  }
  
  /**
   * 写入table的缺省属性
   * @throws IOException
   */
  public void writeTableDefaultAttribute() throws IOException {
    // Three attributes with a leading space, meant for an open table tag after startTable and
    // before rightBracket.
    write(" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");
  }
  
}
