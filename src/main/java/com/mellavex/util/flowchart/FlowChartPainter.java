/*
 * Renders a FlowChart onto an ECanvas. draw(InputStream) parses a document into a FlowChart and
 * hands it to draw(FlowChart), which paints the chart background and then every shape in index
 * order, so later shapes lie over earlier ones. The canvas pen, brush and options are shared
 * state: before each drawing call the painter sets the border, fill, arrow caps, hint and url it
 * needs, and anything a shape does not set stays as the previous shape left it. drawShape picks
 * the drawing routine by numeric shape type; types 4, 6, 7 and 8 become rectangle, ellipse,
 * rounded rectangle and diamond, with no text, plain styled text or RTF text.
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

/**
 * 流程图的画笔 根据流程图数据进行绘图
 */

public class FlowChartPainter {
	/**
	 * 将流程图的结构转换成绘图指令 绘图主方法
	 * 
	 * @param chart
	 *            结构化的流程图数据
	 * @param canvas
	 *            绘图
	 */
	public void draw(FlowChart chart, ECanvas canvas) throws IOException {
		// The background is drawn first so that the shapes drawn after it cover it.
		drawChart(chart, canvas);
		for (int i = 0; i < chart.getShapeCount(); i++) {
			Shape shape = chart.getShape(i);
			drawShape(shape, chart, canvas);
		}
	}

    /**
     * 将流程图指令转换成绘图指令
     * 
     * @param is
     *            流程图
     * @param canvas
     *            绘图
     * @throws IOException
     */
	public void draw(InputStream is, ECanvas canvas) throws IOException {
		FlowChart chart = new FlowChart();
		try {
			chart.loadFromDoc(is);
		} catch (Exception e) {
			// Any load failure, checked or not, is wrapped in a RuntimeException, so the only
			// checked exception callers see is IOException from drawing.
			throw new RuntimeException(e);
		}
		draw(chart, canvas);
	}

	/**
	 * 画流程图
	 */
	public void drawChart(FlowChart chart, ECanvas canvas) throws IOException {
		// 设置边框
		setBorder(chart.getBorder(), canvas);
		// 设置宽和高
		int width = chart.getWidth();
		int height = chart.getHeight();
		Rect r = new Rect(0, 0, width, height);
		canvas.init(r);
		setFilling(chart.getFilling(), canvas);
		// The chart's own border and fill outline and fill the whole area from (0, 0) to (width,
		// height).
		canvas.rectangle(r);
	}

	/**
	 * 画图形
	 * 
	 * @param shape
	 * @throws IOException
	 */
	private void drawShape(Shape shape, FlowChart chart, ECanvas canvas)
			throws IOException {
		// A shape without options clears the canvas hint and url.
		setOptions(shape, canvas);
		// The type decides both the cast and the drawing routine; a shape whose class does not
		// match its type fails with ClassCastException.
		int type = shape.getType();
		switch (type) {
		case 0: // 直线
			drawStraight((LineShape) shape, canvas);
			break;
		case 1: // 多段线
			drawPolyline((LineShape) shape, canvas);
			break;
		case 3: // 图片
			drawImage((ImageShape) shape, chart, canvas);
			break;
		case 5: // 三角形
			// The canvas has no triangle, so only the triangle's text is drawn.
			drawTextInShape((RichTextShape) shape, canvas);
			break;
		case 4:
		case 6:
		case 7:
		case 8:
			drawRichTextShape((RichTextShape) shape, canvas);
			break;
		default: {
			// Type 2 and any number not listed end here, with a localized message that contains
			// the type id.
			throw new RuntimeException(I18N.getString(
					"com.mellavex.util.flowchart.flowchartpainter.exp",
					"不支持的形状id:{0}", String.valueOf(type)));
		}
		}
	}

	private void drawStraight(LineShape shape, ECanvas canvas)
			throws IOException {
		drawLineBorderAndArrow(shape, canvas);
		LineHead lh = shape.getHead();
		// Only the head and tail points are joined; turning points are ignored for a straight line
		// even when loaded.
		Point hpoint = lh.getPoint();
		LineHead lt = shape.getTail();
		Point tpoint = lt.getPoint();
		canvas.line(hpoint, tpoint);
	}

    /**
     * 绘制带拐点的直线
     * @param shape
     * @param canvas
     * @throws IOException
     */
	private void drawPolyline(LineShape shape, ECanvas canvas)
			throws IOException {
		drawLineBorderAndArrow(shape, canvas);
		// The points run head, then each turning point in order, then tail.
		Point[] points = shape.getAllPoints();
		canvas.polyline(points);
	}

    /**
     * 判断矩形类图形 绘制方式
     * @param rectShape
     * @param canvas
     * @throws IOException
     */
	private void drawRichTextShape(RichTextShape rectShape, ECanvas canvas)
			throws IOException {
		drawRectBorderAndFill(rectShape, canvas);
		String content = rectShape.getContent();
		// Null content draws the bare outline; an empty string is not null and takes the
		// styled-text path.
		if (content == null) {
			drawEmptyRichTextShape(rectShape, canvas);
			return;
		}
		if (StrFunc.isrtf(content)) { // rtf文字
			drawRtfRichTextShape(rectShape, canvas, content);
		} else {
			drawStyledRichTextShape(rectShape, canvas, content);
		}
	}

    /**
     * 绘制空的带文字的形状对象（有边框，有填充，无文字）
     * @param rectShape
     * @param canvas
     * @throws IOException
     */
	private void drawEmptyRichTextShape(RichTextShape rectShape, ECanvas canvas)
			throws IOException {
		drawRectBorderAndFill(rectShape, canvas);
		int type = rectShape.getType();
		// Only types 4, 6, 7 and 8 draw anything here; any other type falls through silently.
		switch (type) {
		case 4: {
			canvas.rectangle(rectShape.getRect());
			break;
		}
		case 6: {
			canvas.ellipse(rectShape.getRect());
			break;
		}
		case 7: {
			canvas.roundrect(rectShape.getRect(), rectShape.getRadial());
			break;
		}
		case 8: {
			canvas.diamond(rectShape.getRect());
			break;
		}
		}
	}

	private void drawStyledRichTextShape(RichTextShape rectShape,
			ECanvas canvas, String content) throws IOException {
		drawRectBorderAndFill(rectShape, canvas);
		TextDraw textdraw = rectShape.getTextDraw();
		// The text box is turned into coordinates relative to the shape's top-left corner before
		// being passed with the shape.
		Rect textrect = getInsideTextRect(rectShape.getRect(), rectShape
				.getTextRect());
		int hal = rectShape.getHalignment();
		int val = rectShape.getValignment();
		int type = rectShape.getType();
		switch (type) {
		case 4: {
			canvas.rectangle(rectShape.getRect(), textrect, content, hal, val,
					textdraw);
			break;
		}
		case 6: {

			canvas.ellipse(rectShape.getRect(), textrect, content, hal, val,
					textdraw);
			break;
		}
		case 7: {
			canvas.roundrect(rectShape.getRect(), rectShape.getRadial(),
					textrect, content, hal, val, textdraw);
			break;
		}
		case 8: {
			canvas.diamond(rectShape.getRect(), textrect, content, hal, val,
					textdraw);
			break;
		}
		}
	}

	private void drawRtfRichTextShape(RichTextShape rectShape, ECanvas canvas,
			String content) throws IOException {
		drawRectBorderAndFill(rectShape, canvas);
		Rect textrect = getInsideTextRect(rectShape.getRect(), rectShape
				.getTextRect());
		// The RTF calls take only the vertical alignment; horizontal alignment and the TextDraw
		// are not passed.
		int val = rectShape.getValignment();
		int type = rectShape.getType();
		switch (type) {
		case 4: {
			canvas.rectangle(rectShape.getRect(), textrect, content, val);
			break;
		}
		case 6: {
			canvas.ellipse(rectShape.getRect(), textrect, content, val);
			break;
		}
		case 7: {
			canvas.roundrect(rectShape.getRect(), rectShape.getRadial(),
					textrect, content, val);
			break;
		}
		case 8: {
			canvas.diamond(rectShape.getRect(), textrect, content, val);
			break;
		}
		}
	}

	/**
	 * Example: shape (100,50)-(300,150) and text box (110,60)-(290,140) give offsets 10 and 10,
	 * size 180 by 80, so the result is left 10, top 10, right 190, bottom 90.
	 */
	private Rect getInsideTextRect(Rect rect, Rect textrect) {
		int rleft = rect.getLeft();
		int rtop = rect.getTop();
		int ttop = textrect.getTop();
		int tleft = textrect.getLeft();
		int mleft = tleft - rleft;
		int mtop = ttop - rtop;
		int twidth = textrect.getRight() - tleft;
		int theight = textrect.getBottom() - ttop;
		return new Rect(mleft, mtop, mleft + twidth, mtop + theight);
	}

	private void drawImage(ImageShape imageShape, FlowChart chart,
			ECanvas canvas) throws IOException {
		ImageObjInShape imgobj = imageShape.getImageObj();
		Object imgdata = imgobj.getData();
		String format = imgobj.getFormat();
		canvas.getPen().setColor(0x1fffffff);
		canvas.image(imageShape.getRect(), format, false, imgdata);
	}

	private void drawTextInShape(RichTextShape rts, ECanvas canvas)
			throws IOException {
		// Unlike the rectangle-like shapes, the triangle's text box is used as stored, without the
		// shape-relative conversion.
		Rect textrect = rts.getTextRect();
		String content = rts.getContent();
		if (content == null)
			content = "";
		int val = rts.getValignment();
		if (StrFunc.isrtf(content)) {
			canvas.richtext(textrect, content, val);
		} else {
			TextDraw textdraw = rts.getTextDraw();
			// Plain text is drawn only when a TextDraw exists; RTF content is drawn regardless.
			if (textdraw != null) {
				int hal = rts.getHalignment();
				canvas.text(textrect, content, hal, val, textdraw);
			}
		}
	}

	private void drawLineBorderAndArrow(LineShape shape, ECanvas canvas)
			throws IOException {
		setArrow(shape, canvas);
		setBorder(shape.getBorder(), canvas);
	}

	private void drawRectBorderAndFill(RectShape shape, ECanvas canvas)
			throws IOException {
		setBorder(shape.getBorder(), canvas);
		setFilling(shape.getFilling(), canvas);
	}

	private void setArrow(LineShape shape, ECanvas canvas) throws IOException {
		int headarrow = shape.getHead().getArrowStyle();
		int tailarrow = shape.getTail().getArrowStyle();
		// The head and tail arrow styles become the pen's two line caps, so both ends are set
		// before every line.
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

	private void setOptions(Shape shape, ECanvas canvas) throws IOException {
		StringMap map = shape.getOptions();
		if (map != null) {
			// The keys are looked up exactly as written, "url" in lower case and "Note" with a
			// capital N.
			String url = (String) map.get("url");
			String note = (String) map.get("Note");
			EOptions options = canvas.getOptions();
			options.setHint(note);
			options.setUrl(url);
		} else {
			canvas.getOptions().setHint(null);
			canvas.getOptions().setUrl(null);
		}
	}

}
