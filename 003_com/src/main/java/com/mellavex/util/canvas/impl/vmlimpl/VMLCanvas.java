/*
 * Emits VML markup for vector drawings through the inherited HtmlWriter, one element per drawing
 * call, with attributes taken from the current pen, brush and options and followed by child stroke
 * and fill nodes. The constructor writes a shapetype with id "diamond" straight away, so it
 * precedes every shape in the output, and the diamond shapes refer to it by "#diamond". Shapes
 * that carry text are built in three steps, a head that opens the element and writes its stroke
 * and fill, then text or rich text, then a tail that closes the element, so the text lands inside
 * the shape. The pen, brush, options and RTF converter are held in fields and read anew on every
 * call, so each shape uses their state at the moment it is drawn.
 */
package com.mellavex.util.canvas.impl.vmlimpl;

import com.mellavex.util.canvas.TextDraw;
import com.mellavex.util.canvas.impl.DefaultBrush;
import com.mellavex.util.canvas.impl.DefaultOptions;
import com.mellavex.util.canvas.impl.DefaultPen;
import com.mellavex.util.canvas.impl.XmlCanvas;
import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.rtf.convert.RtfToHtml;
import com.eldalio.util.Point;
import com.eldalio.util.Rect;
import com.mellavex.util.StrFunc;

import java.awt.Color;
import java.io.IOException;

/**
 * <p>
 * VMLCanvas采用VML描述页面矢量图形，常用于在IE浏览器显示图形。
 * </p>
 */
public class VMLCanvas extends XmlCanvas {

    private static final String JOINSTYLE_ROUND = "round";

    private static final String JOINSTYLE_BEVEL = "bevel";

    private static final String JOINSTYLE_MITER = "miter";

    /**
     * Field initializers run after super(writer) returns, so the brush, pen and options are
     * captured once per instance; the casts fail with ClassCastException if the superclass
     * supplies other implementations.
     */
    private DefaultBrush brush = (DefaultBrush) getBrush();

    private DefaultPen pen = (DefaultPen) getPen();

    private DefaultOptions options = (DefaultOptions) getOptions();

    /**
     * Converter used by richtext to turn RTF into HTML written straight into the writer.
     */
    private RtfToHtml rth = null;

    /**
     * <p>
     * 用于在HTML中嵌入VML图形的头部。
     * </p>
     */
    public static final String HTML_HEAD = "<html xmlns:v=\"urn:schemas-microsoft-com:vml\">"
                                        + "<head><style>" + "v\\:*{Behavior:url(#default#VML)}"
                                        + "</style></head><body>";

    /**
     * <p>
     * 用于在HTML中嵌入VML图形的尾部。
     * </p>
     */
    public static final String HTML_TAIL = "</div></body></html>";

    public VMLCanvas(HtmlWriter writer) throws IOException {
        super(writer);
        rth = RtfToHtml.getInstance();
        // Writing the diamond shapetype here puts it ahead of any shape that refers to it by
        // "#diamond".
        this.loadVMLLibrary();
    }

    public void line(Point start, Point end) throws IOException {
        writer.write("<v:line");
        writeHintProperty();
        writeUrlProperty();

        // Coordinates are written as "x,y"; for example a start of (10,20) gives from="10,20".
        StringBuffer from = new StringBuffer();
        from.append(start.getX());
        from.append(",");
        from.append(start.getY());
        writer.writeAttribute("from", from.toString());

        StringBuffer to = new StringBuffer();
        to.append(end.getX());
        to.append(",");
        to.append(end.getY());
        writer.writeAttribute("to", to.toString());

        // A line encloses no area, so filling is switched off before the stroke node is written.
        this.writeFilledProperty(false);
        writer.rightBracket();
        this.writeLineStrokeNode();
        writer.write("</v:line>");
    }

    public void polyline(Point[] points) throws IOException {
        writer.write("<v:polyline");
        this.writeHintProperty();
        this.writeUrlProperty();

        writer.writeAttribute("style", "position:absolute;");
        // Points are written as space-separated "x,y" pairs.
        writer.writeAttribute("points", this.getPolyLinePointsString(points));

        this.writeFilledProperty(false);
        writer.rightBracket();
        this.writeLineStrokeNode();
        writer.write("</v:polyline>");
    }

    public void rectangle(Rect rect) throws IOException {
        this.drawRectangleHead(rect);
        this.drawRectangleTail();
    }

    public void rectangle(Rect rect, Rect textrect, String richtext, int valignment)
                                                                                    throws IOException {
        // Head, text, tail order keeps the text inside the open v:rect element; the same pattern
        // holds for the diamond, roundrect and ellipse overloads.
        this.drawRectangleHead(rect);
        this.richtext(textrect, richtext, valignment);
        this.drawRectangleTail();
    }

    public void rectangle(Rect rect, Rect textrect, String text, int halignment, int valignment,
                          TextDraw textdraw) throws IOException {
        this.drawRectangleHead(rect);
        this.text(textrect, text, halignment, valignment, textdraw);
        this.drawRectangleTail();
    }

    private void drawRectangleHead(Rect rect) throws IOException {
        writer.write("<v:rect");
        this.writeHintProperty();
        this.writeUrlProperty();

        this.writeRectSizeProperty(rect);

        // stroked and filled are written only when pen or brush is unusable, so a usable pen or
        // brush leaves the VML default in place.
        this.isStroke();
        this.isFilled();
        writer.rightBracket();

        // The fill child always carries filled="true" and the brush color, even when the element
        // itself was marked filled="false".
        this.updateFill(true);
        this.writeRectStrokeNode();
    }

    private void drawRectangleTail() throws IOException {
        writer.write("</v:rect>");
    }

    public void diamond(Rect rect) throws IOException {
        this.drawDiamondHead(rect);
        this.drawDiamondTail();
    }

    public void diamond(Rect rect, Rect textrect, String richtext, int valignment)
                                                                                  throws IOException {
        this.drawDiamondHead(rect);
        this.richtext(textrect, richtext, valignment);
        this.drawDiamondTail();
    }

    public void diamond(Rect rect, Rect textrect, String text, int halignment, int valignment,
                        TextDraw textdraw) throws IOException {
        this.drawDiamondHead(rect);
        this.text(textrect, text, halignment, valignment, textdraw);
        this.drawDiamondTail();
    }

    private void drawDiamondHead(Rect rect) throws IOException {
        writer.write("<v:shape");
        this.writeHintProperty();
        this.writeUrlProperty();
        // Refers to the shapetype written by loadVMLLibrary in the constructor.
        writer.writeAttribute("type", "#diamond");
        this.writeRectSizeProperty(rect);

        this.isStroke();
        this.isFilled();
        writer.rightBracket();
        this.updateFill(true);
        this.writeRectStrokeNode();
    }

    private void drawDiamondTail() throws IOException {
        writer.write("</v:shape>");
    }

    public void roundrect(Rect rect, int r) throws IOException {
        this.drawRoundrectHead(rect, r);
        this.drawRoundrectTail();
    }

    public void roundrect(Rect rect, int r, Rect textrect, String richtext, int valignment)
                                                                                           throws IOException {
        this.drawRoundrectHead(rect, r);
        this.richtext(textrect, richtext, valignment);
        this.drawRoundrectTail();
    }

    public void roundrect(Rect rect, int r, Rect textrect, String text, int halignment,
                          int valignment, TextDraw textdraw) throws IOException {
        this.drawRoundrectHead(rect, r);
        this.text(textrect, text, halignment, valignment, textdraw);
        this.drawRoundrectTail();
    }

    private void drawRoundrectHead(Rect rect, int r) throws IOException {
        writer.write("<v:roundrect");
        this.writeHintProperty();
        this.writeUrlProperty();
        this.writeRectSizeProperty(rect);
        // arcsize is r as a fraction of the smaller side, at most 1, as the image canvas draws r.
        int min = Math.min(rect.getRight() - rect.getLeft(), rect.getBottom() - rect.getTop());
        // A zero or negative side skips arcsize, which avoids dividing by zero; for a 100 by 40
        // rectangle, r=10 gives 10/40 = 0.25 and r=60 is capped at 1.0.
        if (min > 0) {
            writer.writeAttribute("arcsize", String.valueOf(Math.min((float) r / min, 1f)));
        }

        this.isStroke();
        this.isFilled();
        writer.rightBracket();

        this.updateFill(true);
        this.writeRectStrokeNode();
    }

    private void drawRoundrectTail() throws IOException {
        writer.write("</v:roundrect>");
    }

    public void ellipse(Rect rect) throws IOException {
        this.drawEllipseHead(rect);
        this.drawEllipseTail();
    }

    public void ellipse(Rect rect, Rect textrect, String richtext, int valignment)
                                                                                  throws IOException {
        this.drawEllipseHead(rect);
        this.richtext(textrect, richtext, valignment);
        this.drawEllipseTail();
    }

    public void ellipse(Rect rect, Rect textrect, String text, int halignment, int valignment,
                        TextDraw textdraw) throws IOException {
        this.drawEllipseHead(rect);
        this.text(textrect, text, halignment, valignment, textdraw);
        this.drawEllipseTail();
    }

    private void drawEllipseHead(Rect rect) throws IOException {
        writer.write("<v:oval");
        this.writeHintProperty();
        this.writeUrlProperty();
        this.writeRectSizeProperty(rect);

        this.isStroke();
        this.isFilled();
        writer.rightBracket();

        this.updateFill(true);
        this.writeRectStrokeNode();
    }

    private void drawEllipseTail() throws IOException {
        writer.write("</v:oval>");
    }

    public void image(Rect rect, String format, boolean strech, Object data) throws IOException {
        writer.write("<v:shape");
        this.writeHintProperty();
        this.writeUrlProperty();
        this.writeRectSizeProperty(rect);

        this.isStroke();
        this.isFilled();
        writer.rightBracket();

        // The file name comes from the data's hash code, so data must be non-null, and equal hash
        // codes give the same name.
        String name = String.valueOf(data.hashCode());
        // The MIME type is "image/" plus the format, for example "png" gives "image/png"; the
        // returned URL becomes the imagedata source.
        String url = writer.saveObj(name, data, new StringBuffer().append("image/").append(format)
            .toString());

        writer.write("<v:imagedata");
        writer.writeAttribute("src", url);
        writer.rightBracket();
        writer.write("</v:imagedata>");

        writer.write("</v:shape>");
    }

    public void text(Rect rect, String text, int halignment, int valignment, TextDraw textdraw)
                                                                                                throws IOException {
        // The text is placed between the vertical-alignment head and tail for the given rectangle.
        this.writeValignmentHead(rect, valignment, false);
        this.drawText(rect, text, halignment, textdraw);
        this.writeValignmentTail();
    }

    public void richtext(Rect rect, String text, int valignment) throws IOException {
        this.writeValignmentHead(rect, valignment, false);
        // The RTF converter writes its HTML output directly into the same writer.
        rth.convert(text, writer);
        this.writeValignmentTail();
    }

    private void isFilled() throws IOException {
        if (!brush.isUseable()) {
            writer.writeAttribute("filled", "false");
        }
    }

    private void isStroke() throws IOException {
        if (!pen.isUseable()) {
            writer.writeAttribute("stroked", "false");
        }
    }

    /**
     * Stroke for closed shapes: color, dash style and width from the pen, with no arrows or join
     * style.
     */
    private void writeRectStrokeNode() throws IOException {
        writer.write("<v:stroke ");
        this.updateColor(pen.getColor());
        writer.writeAttribute("dashstyle", this.getDashStyleString(pen.getDashstyle()));
        this.updateWeight(pen.getWidth());
        writer.write("></v:stroke>");
    }

    private void writeLineStrokeNode() throws IOException {
        int headarrow = pen.getHeadarrow();
        int tailarrow = pen.getTailarrow();

        writer.write("<v:stroke");

        // -1 means no arrow type is set
        if (headarrow != -1) {
            writer.writeAttribute("StartArrow", this.getArrowTypeString(headarrow));
        }

        if (tailarrow != -1) {
            writer.writeAttribute("EndArrow", this.getArrowTypeString(tailarrow));
        }

        int drawcolor = pen.getColor();
        double weight = pen.getWidth();

        this.updateColor(drawcolor);
        writer.writeAttribute("dashstyle", this.getDashStyleString(pen.getDashstyle()));
        this.updateWeight(weight);
        // Lines and polylines always get mitered joins.
        writer.writeAttribute("joinstyle", JOINSTYLE_MITER);

        writer.write("></v:stroke>");
    }

    /**
     * Written by hand rather than through writeAttribute so the "pt" unit follows the number; a
     * width of 1.5 gives weight="1.5pt".
     */
    private void updateWeight(double weight) throws IOException {
        writer.write(" weight=\"");
        writer.write(String.valueOf(weight));
        writer.write("pt\"");
    }

    private void updateColor(int color) throws IOException {
        // Color(int) reads red from bits 16 to 23, green from 8 to 15 and blue from 0 to 7,
        // ignoring the top byte; 0xFF8000 becomes "#ff8000".
        Color c = new Color(color);
        writer.writeAttribute("color", this.colorToHtml(c));
    }

    private void updateFill(boolean filled) throws IOException {
        writer.write("<v:fill");
        this.writeFilledProperty(filled);
        this.updateColor(brush.getColor());
        writer.write("></v:fill>");
    }

    /**
     * Builds a "#rrggbb" string with lowercase hex, padding each component to two digits; a red of
     * 10 gives "0a" rather than "a".
     */
    private String colorToHtml(java.awt.Color color) {
        StringBuffer target = new StringBuffer(7);
        target.append("#");

        String C = Integer.toHexString(color.getRed());
        if (C.length() == 1) {
            target.append("0");
        }
        target.append(C);

        C = Integer.toHexString(color.getGreen());
        if (C.length() == 1) {
            target.append("0");
        }
        target.append(C);

        C = Integer.toHexString(color.getBlue());
        if (C.length() == 1) {
            target.append("0");
        }
        target.append(C);

        return target.toString();
    }

    /**
     * Defines the diamond on a 10 by 10 grid: the path moves to the left midpoint (0,5), draws to
     * the top (5,0), right (10,5) and bottom (5,10) midpoints and back, then x closes the path and
     * e ends it.
     */
    private void loadVMLLibrary() throws IOException {
        writer.write("<v:shapetype");
        writer.writeAttribute("id", "diamond");
        writer.writeAttribute("coordsize", "10,10");
        writer.write(">");

        writer.write("<v:path");
        writer.writeAttribute("v", "m 0 5 l 5 0 10 5 5 10 0 5 x e");
        writer.write("></v:path>");
        writer.write("</v:shapetype>");
    }

    /**
     * Maps the pen's dash style code to a VML dashstyle name; any unlisted code falls back to
     * "Solid".
     */
    private String getDashStyleString(int style) {
        switch (style) {
        case 0:
            return "Solid";
        case 1:
            return "ShortDash";
        case 2:
            return "ShortDot";
        case 3:
            return "ShortDashDot";
        case 4:
            return "ShortDashDotDot";
        default:
            return "Solid";
        }
    }

    private String getPolyLinePointsString(Point[] points) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < points.length; i++) {
            Point current = points[i];

            result.append(current.getX());
            result.append(",");
            result.append(current.getY());
            result.append(" ");
        }

        return result.toString();
    }

    /**
     * Maps the pen's arrow code to a VML arrow name; any other value throws a RuntimeException,
     * which aborts the current drawing call.
     */
    private String getArrowTypeString(int arrow) {
        switch (arrow) {
        case 0:
            return "NONE";
        case 1:
            return "BLOCK";
        case 2:
            return "OPEN";
        case 3:
            return "CLASSIC";
        case 4:
            return "DIAMOND";
        case 5:
            return "OVAL";
        default:
            throw new RuntimeException("未知箭头类型");
        }
    }

    /**
     * Writes absolute position and size as a style attribute; left 10, top 20, right 110, bottom
     * 70 gives "position:absolute;left:10;top:20;width:100;height:50", and a right edge left of
     * the left edge would give a negative width, since nothing checks it.
     */
    private void writeRectSizeProperty(Rect rect) throws IOException {
        StringBuffer rectsize = new StringBuffer(60);
        rectsize.append("position:absolute;");

        int left = rect.getLeft();
        int right = rect.getRight();
        int top = rect.getTop();
        int bottom = rect.getBottom();

        rectsize.append("left:");
        rectsize.append(left);
        rectsize.append(";top:");
        rectsize.append(top);

        rectsize.append(";width:");
        rectsize.append(right - left);

        rectsize.append(";height:");
        rectsize.append(bottom - top);

        writer.writeAttribute("style", rectsize.toString());
    }

    private void writeUrlProperty() throws IOException {
        String url = options.getUrl();

        // With no URL the shape gets neither href nor target.
        if (url == null || url.length() == 0) {
            return;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")
            && !url.startsWith("javascript:")) {
            int urllength = url.length() + 7;
            StringBuffer urlbuffer = new StringBuffer(urllength);
            urlbuffer.append("http://");
            urlbuffer.append(url);
            url = urlbuffer.toString();
        }

        // The URL passes through StrFunc.htmlFilter before it is written as the href attribute.
        url = StrFunc.htmlFilter(url, false);

        writer.writeAttribute("href", url);
        writer.writeAttribute("target", "_self");
    }

    /**
     * Writes a hint attribute from the options only when the hint is non-null and non-empty.
     */
    private void writeHintProperty() throws IOException {
        String hint = options.getHint();

        if (hint == null || hint.length() == 0) {
            return;
        }

        writer.writeAttribute("hint", hint);
    }

    /**
     * Always writes the attribute explicitly, as "true" or "false".
     */
    private void writeFilledProperty(boolean filled) throws IOException {
        writer.writeAttribute("filled", filled ? "true" : "false");
    }

    /**
     * Does nothing; this class writes no closing markup of its own.
     */
    public void close() {
    }
}
