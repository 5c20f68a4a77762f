/*
 * Writes HTML to a wrapped Writer through small calls that each emit one fragment: a tag opener or
 * closer, an attribute, a CSS declaration, escaped text or a serialized DOM node. Callers build
 * markup by calling them in order, e.g. startDiv, startStyle, writeStyle, closeStyle,
 * rightBracket, then content, then closeDiv. No open tags are tracked, so the caller keeps the
 * tags balanced. Each time a user agent is set it is classified as IE or Firefox, so callers can
 * pick browser-specific output such as writeIEUnselect or writeFFUnselect. The ResourceSaver
 * methods return null here and are left to subclasses.
 */
package com.mellavex.util.html;

import com.eldalio.io.ResourceSaver;
import com.eldalio.util.StmFunc;
import com.mellavex.util.StrFunc;
import com.eldalio.util.StringMap;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

public class HtmlWriter extends FilterWriter implements ResourceSaver {

    final private static String PT = "pt";
    final private static String PX = "px";

    final private static char RIGHT_BRACKET = '>';
    final private static char LEFT_BRACKET = '<';
    final private static char DOUBLE_QUOTES = '\"';

    final private static String START_P = "<p";
    final private static String CLOSE_P = "</p>";
    final private static String START_SPAN = "<span";
    final private static String CLOSE_SPAN = "</span>";
    final private static String START_STYLE = " style=\"";
    final private static String START_IMG = "<img";
    final private static String CLOSE_IMG = "</img>";
    final private static String CLOSE_DIV = "</div>";
    final private static String START_DIV = "<div";
    final private static String CLOSE_EMBED = "</embed>";
    final private static String START_EMBED = "<embed";

    final private static String CLOSE_OBJECT = "</object>";
    final private static String START_OBJECT = "<object";
    final private static String CLOSE_TD = "</td>";
    final private static String START_TD = "<td";
    final private static String CLOSE_TR = "</tr>";
    final private static String START_TR = "<tr";
    final private static String CLOSE_TABLE = "</table>";
    final private static String START_TABLE = "<table";
    final private static String START_PARAM = "<param";
    final private static String CLOSE_PARAM = "</param>";

    final private static String START_A = "<a";
    final private static String CLOSE_A = "</a>";

    final private static String START_UL = "<ul";
    final private static String CLOSE_UL = "</ul>";
    final private static String START_LI = "<li";
    final private static String CLOSE_LI = "</li>";
    
    final private static String START_INPUT = "<input";
    final private static String CLOSE_INPUT = "/>";

    private String useragent;
    /**
     * Starts at -1, but the constructor always calls setUserAgent, so after construction it holds
     * BROWSE_TYPE_IE or BROWSE_TYPE_FF.
     */
    private int browseType = -1;
    final private static int BROWSE_TYPE_FF = 1;
    final private static int BROWSE_TYPE_IE = 2;

    public HtmlWriter(Writer out, String useragent) {
        super(out);
        setUserAgent(useragent);
    }

    public void setUserAgent(String useragent) {
        this.useragent = useragent;
        // Any user agent that StrFunc.isIE rejects, including other browsers, counts as Firefox,
        // so isFirefox is true whenever isIE is false.
        browseType = StrFunc.isIE(useragent) ? BROWSE_TYPE_IE : BROWSE_TYPE_FF;
    }

    public void write(Node node) throws TransformerFactoryConfigurationError,
        TransformerException, IOException {
        // A Transformer made without a stylesheet copies the node unchanged; a new factory and
        // transformer are created on every call.
        Transformer transformer = TransformerFactory.newInstance()
            .newTransformer();
        // Leaves out the XML declaration so the node can sit inside the surrounding HTML.
        transformer.setOutputProperty("omit-xml-declaration", "yes");

        DOMSource source = new DOMSource(node);
        // The result targets this writer rather than out, so the serialized node passes through
        // this object's write methods.
        StreamResult result = new StreamResult(this);

        transformer.transform(source, result);
    }

    /**
     * Null or empty text still writes the newline, because writeStr skips the text.
     */
    public void writeln(String txt) throws IOException {
        writeStr(txt);
        write('\n');
    }

    public void writeln(char c) throws IOException {
        write(c);
        write('\n');
    }

    public void writeln() throws IOException {
        write('\n');
    }

    /**
     * Skips null and empty strings so callers can pass optional values; for example, a null
     * attribute value yields name="".
     */
    private void writeStr(String text) throws IOException {
        if (text == null || text.length() == 0)
            return;
        write(text);
    }

    /**
     * Writes a leading space and then name="value", so it can follow a tag opener or another
     * attribute; the value is written verbatim with no escaping.
     */
    public void writeAttribute(String name, String value) throws IOException {
        write(' ');
        writeStr(name);
        write('=');
        write('\"');

        writeStr(value);

        write('\"');
    }

    /**
     * The two values share one pair of quotes, e.g. ("href", "page.html", "#top") gives
     * href="page.html#top".
     */
    public void writeAttribute(String name, String value1, String value2)
        throws IOException {
        write(' ');
        writeStr(name);
        write('=');
        write('\"');

        writeStr(value1);
        writeStr(value2);

        write('\"');
    }

    public void writeAttribute(String name, int v) throws IOException {
        write(' ');
        writeStr(name);
        write('=');
        write('\"');

        StmFunc.writeInt(this, v);

        write('\"');
    }

    public void writeAttributeInPt(String name, int v) throws IOException {
        writeAttribute(name, v, PT);
    }

    public void writeAttributeInPx(String name, int v) throws IOException {
        writeAttribute(name, v, PX);
    }

    /**
     * e.g. ("width", 12, "px") gives width="12px"; a null or empty unit is skipped, leaving only
     * the number.
     */
    public void writeAttribute(String name, int v, String unit)
        throws IOException {
        write(' ');
        writeStr(name);
        write('=');
        write('\"');

        StmFunc.writeInt(this, v);

        writeStr(unit);

        write('\"');
    }

    public void writeAttribute(String name, boolean b) throws IOException {
        write(' ');
        writeStr(name);
        write('=');
        write('\"');

        if (b) {
            write('t');
            write('r');
            write('u');
            write('e');
        }
        else {
            write('f');
            write('a');
            write('l');
            write('s');
            write('e');
        }
        write('\"');
    }

    /**
     * String.valueOf always keeps a decimal part and switches to exponent form from 10^7 up, so
     * 12.0 is written as 12.0 and 1e7 as 1.0E7.
     */
    public void writeAttribute(String name, double d) throws IOException {
        writeAttribute(name, String.valueOf(d));
    }

    public void writeAttributeInPt(String name, double d) throws IOException {
        writeAttribute(name, d, PT);
    }

    public void writeAttributeInPx(String name, double d) throws IOException {
        writeAttribute(name, d, PX);
    }

    /**
     * e.g. ("width", 1.5, "pt") gives width="1.5pt".
     */
    public void writeAttribute(String name, double d, String unit)
        throws IOException {
        write(' ');
        writeStr(name);
        write('=');
        write('\"');

        writeStr(String.valueOf(d));
        writeStr(unit);

        write('\"');
    }

    /**
     * Turns off the table's border, padding and spacing; call it between startTable and
     * rightBracket.
     */
    public void writeTableDefaultAttribute() throws IOException {
        write(" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");
    }

    /**
     * This is an attribute, so call it inside an open tag and outside any style value.
     */
    public void writeIEUnselect() throws IOException {
        write(" unselectable='on'");
    }

    /**
     * This is a CSS declaration, not an attribute, so it belongs between startStyle and
     * closeStyle.
     */
    public void writeFFUnselect() throws IOException {
        write("-moz-user-select:none;");
    }

    /**
     * Writes one declaration name:value; with no leading space, so successive calls concatenate
     * into a single style value between startStyle and closeStyle.
     */
    public void writeStyle(String name, String value) throws IOException {
        writeStr(name);
        write(':');

        writeStr(value);

        write(';');
    }

    public void writeStyle(String name, int d) throws IOException {
        writeStr(name);
        write(':');

        StmFunc.writeInt(this, d);

        write(';');
    }

    public void writeStyleInPt(String name, int d) throws IOException {
        writeStyle(name, d, PT);
    }

    public void writeStyleInPx(String name, int d) throws IOException {
        writeStyle(name, d, PX);
    }

    /**
     * e.g. ("width", 10, "px") gives width:10px;.
     */
    public void writeStyle(String name, int v, String unit) throws IOException {
        writeStr(name);
        write(':');

        StmFunc.writeInt(this, v);

        writeStr(unit);

        write(';');
    }

    public void writeStyle(String name, double d) throws IOException {
        writeStyle(name, String.valueOf(d));
    }

    public void writeStyleInPt(String name, double d) throws IOException {
        writeStyle(name, d, PT);
    }

    public void writeStyleInPx(String name, double d) throws IOException {
        writeStyle(name, d, PX);
    }

    /**
     * e.g. ("left", 2.5, "pt") gives left:2.5pt;.
     */
    public void writeStyle(String name, double d, String unit)
        throws IOException {
        writeStr(name);
        write(':');

        writeStr(String.valueOf(d));
        writeStr(unit);

        write(';');
    }

    /**
     * Single quotes keep the double-quoted style attribute intact, e.g. ("font-family", "Arial
     * Black") gives font-family:'Arial Black';.
     */
    public void writeStyleInQuote(String name, String value) throws IOException {
        writeStr(name);
        write(':');
        write('\'');
        writeStr(value);
        write('\'');

        write(';');
    }

    public boolean isFirefox() {
        return browseType == BROWSE_TYPE_FF;
    }

    public boolean isIE() {
        return browseType == BROWSE_TYPE_IE;
    }

    public String getUseragent() {
        return useragent;
    }

    /**
     * Null or empty input writes one `&nbsp;`, so the output is never empty.
     */
    public static final void writeHtmlText(Writer writer, String str)
        throws IOException {
        if (str == null || str.length() == 0) {
            writer.write("&nbsp;");
            return;
        }
        // Characters not matched below, apostrophes included, are written unchanged.
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            switch (c) {
                case ' ':
                    // Every space becomes `&nbsp;`, so runs of spaces are kept as typed.
                    writer.write("&nbsp;");
                    continue;
                case '\t':
                    writer.write("&nbsp;&nbsp;&nbsp;&nbsp;");
                    continue;
                case '\n':
                case '\r':
                    writer.write("<br/>");
                    // A \r followed by \n counts as one line break, because the index skips the
                    // \n; so "a\r\nb" gives a<br/>b, while "a\n\rb" gives two breaks.
                    if (c == '\r' && i + 1 < len && str.charAt(i + 1) == '\n')
                        i++;
                    continue;
                // The quote, ampersand and angle brackets become entities, so the text cannot open
                // a tag or end a double-quoted attribute.
                case '\"':
                    writer.write("&quot;");
                    continue;
                case '&':
                    writer.write("&amp;");
                    continue;
                case '<':
                    writer.write("&lt;");
                    continue;
                case '>':
                    writer.write("&gt;");
                    continue;
            }
            writer.write(c);
        }
    }

    /**
     * The tag writers from startP through closeParam write straight to out and bypass this
     * object's write methods, while startA through closeInput go through write; a subclass that
     * overrides write sees only the latter group.
     */
    public void startP() throws IOException {
        out.write(START_P);
    }

    public void closeP() throws IOException {
        out.write(CLOSE_P);
    }

    /**
     * The start methods write only the tag name, so this call is needed after the attributes and
     * before any content.
     */
    public void rightBracket() throws IOException {
        out.write(RIGHT_BRACKET);
    }

    public void leftBracket() throws IOException {
        out.write(LEFT_BRACKET);
    }

    /**
     * Opens style=" with a leading space; closeStyle writes only the closing double quote, so the
     * pair must surround the writeStyle calls.
     */
    public void startStyle() throws IOException {
        out.write(START_STYLE);
    }

    public void closeStyle() throws IOException {
        out.write(DOUBLE_QUOTES);
    }

    public void startSpan() throws IOException {
        out.write(START_SPAN);
    }

    public void closeSpan() throws IOException {
        out.write(CLOSE_SPAN);
    }

    public void startImg() throws IOException {
        out.write(START_IMG);
    }

    /**
     * Writes a separate </img> closing tag rather than a self-closing form.
     */
    public void closeImg() throws IOException {
        out.write(CLOSE_IMG);
    }

    public void startObject() throws IOException {
        out.write(START_OBJECT);
    }

    public void closeObject() throws IOException {
        out.write(CLOSE_OBJECT);
    }

    public void startEmbed() throws IOException {
        out.write(START_EMBED);
    }

    public void closeEmbed() throws IOException {
        out.write(CLOSE_EMBED);
    }

    public void startDiv() throws IOException {
        out.write(START_DIV);
    }

    public void closeDiv() throws IOException {
        out.write(CLOSE_DIV);
    }

    public void startTable() throws IOException {
        out.write(START_TABLE);
    }

    public void closeTable() throws IOException {
        out.write(CLOSE_TABLE);
    }

    public void startTr() throws IOException {
        out.write(START_TR);
    }

    public void closeTr() throws IOException {
        out.write(CLOSE_TR);
    }

    public void startTd() throws IOException {
        out.write(START_TD);
    }

    public void closeTd() throws IOException {
        out.write(CLOSE_TD);
    }

    public void startParam() throws IOException {
        out.write(START_PARAM);
    }

    public void closeParam() throws IOException {
        out.write(CLOSE_PARAM);
    }

    public void startA() throws IOException {
        write(START_A);
    }

    public void closeA() throws IOException {
        write(CLOSE_A);
    }

    public void startUl() throws IOException {
        write(START_UL);
    }

    public void closeUl() throws IOException {
        write(CLOSE_UL);
    }

    public void startLi() throws IOException {
        write(START_LI);
    }

    public void closeLi() throws IOException {
        write(CLOSE_LI);
    }

    public void startInput() throws IOException {
        write(START_INPUT);
    }

    /**
     * Writes />, which ends the open input tag itself, so no rightBracket comes before it.
     */
    public void closeInput() throws IOException {
        write(CLOSE_INPUT);
    }

    /**
     * @param id 文档的id
     * @param obj 文档
     * @param contentType 内容类型
     */
    public String saveObj(String id, Object obj, String contentType) {
        // Passes null options, so a subclass that overrides only the four-argument form covers
        // both calls.
        return saveObj(id, obj, contentType, null);
    }

    /**
     * @param options 各类参数
     */
    public String saveObj(String id, Object obj, String contentType,
                             StringMap options) {
        // Stores nothing and returns null; HtmlWriterLocal overrides this to write into a cache
        // directory.
        return null;
    }
}
