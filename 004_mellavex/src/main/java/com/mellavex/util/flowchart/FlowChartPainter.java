/*
 * Renders a flow chart onto an ECanvas: the chart's background rectangle first, then each shape in
 * list order, so later shapes paint over earlier ones. For every shape, setOptions sets the canvas
 * hint and url, and then the shape's type code selects a routine. That routine loads the pen
 * (border colour, dash, width, line caps) and the brush (fill colour) before issuing its canvas
 * call. Pen and brush state stays on the canvas between shapes, so each routine sets what it needs
 * before drawing.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.Point;
import com.mellavex.util.Rect;
import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.canvas.EBrush;
import com.mellavex.util.canvas.ECanvas;
import com.mellavex.util.canvas.EOptions;
import com.mellavex.util.canvas.EPen;
import com.mellavex.util.canvas.TextDraw;
import com.mellavex.util.i18n.I18N;

import java.io.IOException;
import java.io.InputStream;

public class FlowChartPainter {
  public void draw(FlowChart chart, ECanvas canvas) throws IOException {
    //draw chart, then the shapes in list order
    drawChart(chart, canvas);
    for (int i = 0; i < chart.getShapeCount(); ++i) {
      Shape shape = chart.getShape(i);
      drawShape(shape, chart, canvas);
    }
  }

  /**
   * Any failure while parsing the stream is rethrown unchecked, so only drawing errors surface as
   * IOException.
   */
  public void draw(InputStream is, ECanvas canvas) throws IOException {
    FlowChart chart = new FlowChart();
    try {
      chart.loadFromDoc(is);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    draw(chart, canvas);
  }

  /**
   * Needs a chart whose border and filling are set, as loadFromDoc does, because both are
   * dereferenced. The canvas area runs from (0,0) to (width,height), so width 400 and height 300
   * give Rect(0,0,400,300).
   */
  public void drawChart(FlowChart chart, ECanvas canvas) throws IOException {
    setBorder(chart.getBorder(), canvas);

    int width  = chart.getWidth();
    int height = chart.getHeight();
    Rect r = new Rect(0, 0, width, height);
    canvas.init(r);
    setFilling(chart.getFilling(), canvas);
    canvas.rectangle(r);
  }

  /**
   * Type codes map to shape classes: 0 straight line, 1 polyline, 3 image, 5 triangle, and 4, 6, 7
   * and 8 for rectangle, ellipse, rounded rectangle and diamond. The cast fails if a shape's class
   * does not match its code, and any other code, including 2, throws.
   */
  private void drawShape(Shape shape, FlowChart chart, ECanvas canvas) throws IOException {
     setOptions(shape, canvas);

     int type = shape.getType();
     switch (type) {
       case 0:
         drawStraight((LineShape) shape, canvas);
         break;
       case 1:
           drawPolyline((LineShape) shape, canvas);
           break;
       case 3:
          drawImage((ImageShape) shape,chart , canvas);
          break;
       case 5: // 三角形，画布无三角形，只画其文本
         drawTextInShape((RichTextShape) shape, canvas);
         break;
       case 4:
       case 6:
       case 7:
       case 8:
         drawRichTextShape((RichTextShape) shape, canvas);
         break;
       default:
         throw new RuntimeException(I18N.getString("com.mellavex.util.flowchart.flowchartpainter.exp","不支持的形状id:{0}",type + ""));
     }
  }

  /**
   * Arrow caps and the border pen are set before the line is drawn, so both ends get their arrow
   * styles.
   */
  private void drawStraight(LineShape shape, ECanvas canvas) throws IOException {
    drawLineBorderAndArrow(shape, canvas);
    LineHead lh = shape.getHead();
    Point hpoint = lh.getPoint();
    LineHead lt = shape.getTail();
    Point tpoint = lt.getPoint();

    canvas.line(hpoint, tpoint);
  }

  private void drawPolyline(LineShape shape, ECanvas canvas) throws IOException {
	drawLineBorderAndArrow(shape, canvas);
	Point[] points = shape.getAllPoints();
    canvas.polyline(points);
  }

  /**
   * Null content draws only the outline. Content that StrFunc.isrtf recognises goes to the rtf
   * path, and anything else is drawn as styled text with the shape's TextDraw.
   */
  private void drawRichTextShape(RichTextShape rectShape, ECanvas canvas)
      throws IOException {
    //draw border and background
    drawRectBorderAndFill(rectShape, canvas);

    //draw the text, either as rtf or as styled text
    String content = rectShape.getContent();
    if (content == null)
      drawEmptyRichTextShape(rectShape, canvas);
    else if (StrFunc.isrtf(content))
      drawRtfRichTextShape(rectShape, canvas, content);
    else
      drawStyledRichTextShape(rectShape, canvas, content);
  }

  private void drawEmptyRichTextShape(RichTextShape rectShape, ECanvas canvas)
      throws IOException {
    //draw border and background
    drawRectBorderAndFill(rectShape, canvas);

    switch (rectShape.getType()) {
      case 4:
        canvas.rectangle(rectShape.getRect());
        break;
      case 6:
        canvas.ellipse(rectShape.getRect());
        break;
      case 7:
        canvas.roundrect(rectShape.getRect(), rectShape
            .getRadial());
        break;
      case 8:
        canvas.diamond(rectShape.getRect());
        break;
    }
  }

  private void drawStyledRichTextShape(RichTextShape rectShape,
      ECanvas canvas, String content) throws IOException {
    //draw border and background
    drawRectBorderAndFill(rectShape, canvas);

    //draw text
    TextDraw textdraw = rectShape.getTextDraw();
    Rect textrect = getInsideTextRect(rectShape.getRect(),rectShape.getTextRect());
    int hal = rectShape.getHalignment();
    int val = rectShape.getValignment();
    // Types other than 4, 6, 7 and 8 draw nothing here; drawShape routes only those four to this
    // method.
    switch (rectShape.getType()) {
    case 4:
        canvas.rectangle(rectShape.getRect(), textrect, content, hal, val, textdraw);
        break;
    case 6:
        canvas.ellipse(rectShape.getRect(), textrect, content, hal, val, textdraw);
        break;
    case 7:
        canvas.roundrect(rectShape.getRect(),
                         rectShape.getRadial(), textrect, content, hal, val,
                         textdraw);
        break;
    case 8:
        canvas.diamond(rectShape.getRect(), textrect, content, hal, val, textdraw);
        break;
  }
}

private void drawRtfRichTextShape(RichTextShape rectShape, ECanvas canvas, String content)
      throws IOException {
    //draw border and background
    drawRectBorderAndFill(rectShape, canvas);

    //draw text
    Rect textrect = getInsideTextRect(rectShape.getRect(),rectShape.getTextRect());
    //rtf只支持垂直对齐
    int val = rectShape.getValignment();
    switch (rectShape.getType()) {
      case 4:
        canvas.rectangle(rectShape.getRect(), textrect, content,val);
        break;
      case 6:
        canvas.ellipse(rectShape.getRect(), textrect, content,val);
        break;
      case 7:
        canvas.roundrect(rectShape.getRect(), rectShape.getRadial(),textrect,content,val);
        break;
      case 8:
        canvas.diamond(rectShape.getRect(), textrect, content,val);
        break;
    }
}

//将文本区域换算为相对于形状区域左上角的坐标
private Rect getInsideTextRect(Rect rect, Rect textrect){
    // Example: a shape rect (100,50)-(300,150) and a text rect (110,60)-(290,140) give offsets of
    // 10 and 10 and a size of 180x80, so the result is Rect(10,10,190,90). The text rect keeps its
    // size and only its origin moves.
    int rleft = rect.getLeft();
    int rtop  = rect.getTop();
    int ttop  = textrect.getTop();
    int tleft = textrect.getLeft();

    int mleft = tleft - rleft;
    int mtop  = ttop - rtop;

    int twidth  = textrect.getRight()  - tleft;
    int theight = textrect.getBottom() - ttop;

    return new Rect(mleft, mtop, mleft + twidth, mtop + theight);
}
/**
 * Image shapes report no border, so no border pen is set. The image object is looked up by id in
 * the owning chart's table at draw time, and its format and data are passed to the canvas together
 * with the shape rectangle.
 */
private void drawImage(ImageShape imageShape,FlowChart chart, ECanvas canvas) throws IOException {
    ImageObjInShape imgobj = imageShape.getImageObj();
	Object imgdata = imgobj.getData();
	String format = imgobj.getFormat();
	canvas.getPen().setColor(0x1fffffff);
	canvas.image(imageShape.getRect(),format,false,imgdata);
}

  /**
   * Triangles draw their text in the absolute text rectangle, not one made relative to the shape.
   * Null content becomes an empty string, and styled text is skipped when the shape has no
   * TextDraw.
   */
  private void drawTextInShape(RichTextShape rts, ECanvas canvas) throws IOException {
    Rect textrect   = rts.getTextRect();
    String content = rts.getContent();
    if(content == null)
        content = "";
    int val = rts.getValignment();
    if(StrFunc.isrtf(content)){
        canvas.richtext(textrect,content,val);
    } else {
        TextDraw textdraw = rts.getTextDraw();
        if(textdraw != null) {
            int hal         = rts.getHalignment();
            canvas.text(textrect, content, hal, val, textdraw);
        }
    }
  }
  /**
     * 设置LineShape的边界和箭头
     */
    private void drawLineBorderAndArrow(LineShape shape, ECanvas canvas) throws IOException {
        setArrow(shape, canvas);
        setBorder(shape.getBorder(),canvas);
    }

    /**
     * 设置RectShape的边界和填充色
     */
    private void drawRectBorderAndFill(RectShape shape, ECanvas canvas)
            throws IOException {
        setBorder(shape.getBorder(), canvas);
        setFilling(shape.getFilling(), canvas);
    }

    /**
     * The head and tail arrow style codes, LineHead.ARROW_NONE to ARROW_OVAL, are passed straight
     * to the pen as line caps.
     */
    private void setArrow(LineShape shape, ECanvas canvas) throws IOException {
        int headarrow = shape.getHead().getArrowStyle();
        int tailarrow = shape.getTail().getArrowStyle();
        canvas.getPen().SetLineCap(headarrow, tailarrow);
    }

    private void setBorder(ShapeBorder sb, ECanvas canvas) throws IOException {
    	EPen esp = canvas.getPen();
        esp.setColor(sb.getColor());
        esp.setDashStyle(sb.getStyle());
        esp.setWidth(sb.getWeight());
    }

    private void setFilling(ShapeFilling sf, ECanvas canvas) throws IOException {
    	EBrush esb = canvas.getBrush();
        esb.setColor(sf.getColor());
    }
  /**
   * Runs before each shape is drawn, so the canvas hint and url belong to that shape. The hint
   * comes from the "Note" option and the url from the "url" option.
   */
  private void setOptions(Shape shape, ECanvas canvas) throws IOException {
    StringMap map = shape.getOptions();
    // A shape without options clears the canvas hint and url.
    if(map == null){
      canvas.getOptions().setHint(null);
      canvas.getOptions().setUrl(null);
      return;
    }
    String url = (String)map.get("url");
    String note = (String)map.get("Note");
    EOptions options = canvas.getOptions();
    options.setHint(note);
    options.setUrl(url);
  }

}
