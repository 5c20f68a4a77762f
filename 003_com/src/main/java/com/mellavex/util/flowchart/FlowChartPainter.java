/*
 * Draws a FlowChart onto an ECanvas: drawChart sizes the canvas from the chart and paints its
 * background rectangle, then each shape is drawn in list order, so later shapes cover earlier
 * ones. The canvas pen and brush are shared state, so each shape sets its own options, border,
 * filling or arrow caps on them just before it draws. drawShape picks the routine from the shape's
 * numeric type. Box shapes then take a plain outline, styled text or RTF path depending on their
 * content.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.canvas.EBrush;
import com.mellavex.util.canvas.ECanvas;
import com.mellavex.util.canvas.EOptions;
import com.mellavex.util.canvas.EPen;
import com.mellavex.util.canvas.TextDraw;
import com.eldalio.util.Point;
import com.eldalio.util.Rect;
import com.mellavex.util.StrFunc;
import com.eldalio.util.StringMap;

import java.io.IOException;
import java.io.InputStream;

/**
 * 流程图画图工具类,根据<code>FlowChart</code>对象完成流程图的绘制.
 */
public class FlowChartPainter {
	/**
	 * 根据指定的flowchart对象,利用指定的画布生成流程图图片.
	 * 	
	 * @param chart       FlowChart描述对象
	 * @param canvas     画布
	 */
	public void draw(FlowChart chart,ECanvas canvas)throws IOException {
	    //绘制流程图
	    drawChart(chart,canvas);
	    //绘制形状
		for(int i=0;i<chart.getShapeCount();i++){
			Shape shape = chart.getShape(i);
			drawShape(shape,chart, canvas);
		}
	}
	
	/**
	 * Parses the stream into a new chart first; any parse failure is rethrown unchecked, so only
	 * drawing errors arrive as IOException.
	 */
	public void draw(InputStream is,ECanvas canvas)throws IOException{
	    FlowChart chart=new FlowChart();
	    try{
	        chart.loadFromDoc(is);
	    }catch(Exception e){
	        throw new RuntimeException(e);
	    }
	    draw(chart,canvas);
	}
	
	/**
	 * 根据指定的flowchart对象,利用指定的画布设置流程图的边框和背景
	 * 	
	 * @param chart     FlowChart描述对象
	 * @param canvas     画布
	 */
	public void drawChart(FlowChart chart,ECanvas canvas)throws IOException{
	    //流程图边框
	    setBorder(chart.getBorder(),canvas);
	    //创建画布
	    int width  =chart.getWidth();
	    // The canvas starts at 0,0 and covers the chart's width and height; for example, a 400 by
	    // 300 chart gives Rect(0,0,400,300).
	    int height =chart.getHeight();
	    Rect r=new Rect(0,0,width,height);
	    // The border goes onto the pen before canvas.init and the filling onto the brush after it;
	    // the final rectangle then paints the background with both.
	    canvas.init(r);
	    //流程图的填充
	    setFilling(chart.getFilling(),canvas);
	    canvas.rectangle(r);
	}

	/**
	 * 根据描述对象的类型,调用相应的实现draw方法.
	 * 
	 * @param shape      Shape描述对象
	 * @param chart       FlowChart描述对象
	 * @param canvas 
	 */
	private void drawShape(Shape shape,FlowChart chart, ECanvas canvas)throws IOException {
		// Options are set first so that the url and hint belong to this shape for everything it
		// draws next.
		setOptions(shape,canvas);
		int type=shape.getType();
		// Type codes handled here: 0 straight line, 1 polyline, 3 image, 5 triangle drawn as text
		// only, and 4, 6, 7, 8 as box shapes; 2 and any other value throw.
		switch(type){
			case 0:
				drawStraight((LineShape)shape,canvas);
				break;
			case 1:
				drawPolyline((LineShape)shape,canvas);
				break;
			case 3:
				drawImage((ImageShape)shape,chart,canvas);
				break;
			case 5: //三角形，画布无三角形，只画其文本
				drawTextInShape((RichTextShape)shape,canvas);
				break;
			case 4:		
			case 6:
			case 7:
			case 8:
				drawRichTextShape((RichTextShape)shape,canvas);
				break;
			default:
				throw new RuntimeException("不支持的形状id:"+type);
		}
	}

	/**
	 * 绘制折线类型的shape.
	 * @param shape
	 * @param canvas 
	 */
	private void drawPolyline(LineShape shape,ECanvas canvas) throws IOException {
		// Arrow caps and pen settings are applied before the polyline call, which draws with
		// whatever the pen currently holds.
		drawLineBorderAndArrow(shape, canvas);

		Point[] points = shape.getAllPoints();
		canvas.polyline(points);
	}

	/**
	 * 绘制矩形类型的shape.
	 * @param rectShape
	 * @param canvas 
	 */
	private void drawRichTextShape(RichTextShape rectShape, ECanvas canvas) throws IOException {
	    drawRectBorderAndFill(rectShape, canvas);
        // Null content draws only the outline. Content that StrFunc.isrtf accepts goes to the RTF
        // path, which passes only vertical alignment. Any other text uses both alignments and the
        // shape's TextDraw.
        String content=rectShape.getContent();
        if(content==null)
            drawEmptyRichTextShape(rectShape,canvas);
        else if(StrFunc.isrtf(content))
             drawRtfRichTextShape(rectShape,canvas,content);
        else
             drawStyledRichTextShape(rectShape,canvas,content);
	}

    /**
     * 绘制矩形类型的shape.
     * 
     * @param rectShape
     * @param canvas
     * @throws IOException
     */
    private void drawEmptyRichTextShape(RichTextShape rectShape, ECanvas canvas) throws IOException {
        drawRectBorderAndFill(rectShape, canvas);

        // The type picks the outline: 4 rectangle, 6 ellipse, 7 rounded rectangle with getRadial,
        // 8 diamond; other types draw nothing.
        switch (rectShape.getType()) {
        case 4:
            canvas.rectangle(rectShape.getRect());
            break;        
        case 6:
            canvas.ellipse(rectShape.getRect());
            break;
        case 7:
            canvas.roundrect(rectShape.getRect(), rectShape.getRadial());
            break;
        case 8:
            canvas.diamond(rectShape.getRect());
            break;    
        default:
            break;
        }
    }

    /**
     * 根据rectShape的相关配置绘制content指定的文字.
     * @param rectShape
     * @param canvas
     * @param content
     * @throws IOException
     */
    private void drawStyledRichTextShape(RichTextShape rectShape, ECanvas canvas,String content)throws IOException{
        drawRectBorderAndFill(rectShape, canvas);
        TextDraw textdraw=rectShape.getTextDraw();
        // The text box is passed relative to the shape's top-left corner, not in chart
        // coordinates.
        Rect textrect=getInsideTextRect(rectShape.getRect(),rectShape.getTextRect());
        int hal = rectShape.getHalignment();
        int val = rectShape.getValignment();
        
        switch (rectShape.getType()) {
        case 4:
            canvas.rectangle(rectShape.getRect(),textrect,content,hal,val,textdraw);
            break;        
        case 6:
            canvas.ellipse(rectShape.getRect(),textrect,content,hal,val,textdraw);
            break;
        case 7:
            canvas.roundrect(rectShape.getRect(),rectShape.getRadial(),textrect,content,hal,val,textdraw);
            break;
        case 8:
            canvas.diamond(rectShape.getRect(),textrect,content,hal,val,textdraw);
            break;   
        default:
            break;
        }
    }

    private void drawRtfRichTextShape(RichTextShape rectShape, ECanvas canvas,String content)throws IOException{
        drawRectBorderAndFill(rectShape, canvas);
        // Only the vertical alignment is passed along with the RTF content; no TextDraw or
        // horizontal alignment is used.
        Rect textrect=getInsideTextRect(rectShape.getRect(),rectShape.getTextRect());
        int val=rectShape.getValignment();
        switch (rectShape.getType()) {
        case 4:
            canvas.rectangle(rectShape.getRect(),textrect,content,val);
            break;        
        case 6:
            canvas.ellipse(rectShape.getRect(),textrect,content,val);
            break;
        case 7:
            canvas.roundrect(rectShape.getRect(),rectShape.getRadial(),textrect,content,val);
            break;
        case 8:
            canvas.diamond(rectShape.getRect(),textrect,content,val);
            break;   
        default:
            break;
        }
    }
	
    /**
     * 计算内层文本框相对于外框矩形的位置.
     * @param rect
     * @param textrect
     */
    private Rect getInsideTextRect(Rect rect,Rect textrect) {
        // Example: shape rect (100,50)-(200,100) and text rect (110,60)-(190,90) give mleft 10,
        // mtop 10, width 80 and height 30, so the result is (10,10)-(90,40).
        int rleft = rect.getLeft();
        int rtop = rect.getTop();
        int ttop = textrect.getTop();
        int tleft = textrect.getLeft();

        //内层文本框的位置为相对于外框矩形的相对位置.
        int mleft = tleft -rleft;
        int mtop = ttop-rtop;
        
        int twidth = textrect.getRight()-tleft;
        int theight = textrect.getBottom()-ttop;
        
        return new Rect(mleft,mtop,mleft+twidth,mtop+theight);
    }

	/**
     * 绘制图片.
     * @param imageShape
     * @param chart
     * @param canvas 
     * @throws IOException
	 */
	private void drawImage(ImageShape imageShape,FlowChart chart, ECanvas canvas)throws IOException {
		// An imgid missing from the chart's image table makes this null, and the next line then
		// throws NullPointerException.
		ImageObjInShape imgobj=imageShape.getImageObj();
		Object imgdata = imgobj.getData();
		String format = imgobj.getFormat();
		// A fixed pen colour is set before the image is drawn; no border is applied, since
		// ImageShape has none.
		canvas.getPen().setColor(536870911);
		canvas.image(imageShape.getRect(),format,false,imgdata);			
	}
	
    /**
     * @param rts
     * @param canvas
     * @throws IOException
     */
    private void drawTextInShape(RichTextShape rts,ECanvas canvas) throws IOException {
  		// Used for triangles: no border or fill is set, and the text box is used in chart
  		// coordinates as stored, without getInsideTextRect.
  		Rect textrect=rts.getTextRect();
  		String content=rts.getContent();
  		// Null content becomes an empty string so the RTF test and the text calls always get a
  		// string.
  		if(content==null)
  			content="";
  		int val =rts.getValignment();
  		if(StrFunc.isrtf(content))
  			canvas.richtext(textrect,content,val);
  		else{
	        TextDraw textdraw=rts.getTextDraw();
	    	// Plain text is drawn only when the shape has a TextDraw; otherwise nothing appears
	    	// for this shape.
	    	if(textdraw!=null){
	    		int hal = rts.getHalignment();
	    		canvas.text(textrect, content, hal,val ,textdraw);
	    	}
		}
	}

	/**
	 * 绘制直线类型的形状shape. 
	 * @param shape
	 * @param canvas
	 * @throws IOException 
	 */
	private void drawStraight(LineShape shape,ECanvas canvas) throws IOException {
		drawLineBorderAndArrow(shape, canvas);

		// Draws one segment from the head point to the tail point; the arrow caps set earlier mark
		// its ends.
		LineHead lh=shape.getHead();
		Point hpoint=lh.getPoint();
		LineHead lt=shape.getTail();
		Point tpoint=lt.getPoint();

		canvas.line(hpoint, tpoint);
		
	}

	/**
	 * 绘制各种类型的线条共有的属性,如线框颜色,虚线样式,首尾箭头等
	 * @param shape
	 * @param canvas 
	 */
	private void drawLineBorderAndArrow(LineShape shape, ECanvas canvas) throws IOException{
		//设置箭头
		setArrow(shape,canvas);
		//设置线宽,类型,颜色
		setBorder(shape.getBorder(),canvas);
	}

	/**
	 * 设置各种类型的矩形框的边框和填充.
	 * @param shape
	 * @param canvas 
	 */
	private void drawRectBorderAndFill(RectShape shape, ECanvas canvas) throws IOException{
		//设置线宽,类型,颜色
		setBorder(shape.getBorder(),canvas);
		
		//设置填充色
		setFilling(shape.getFilling(),canvas);
	}

	/**
	 * 设置箭头属性.
	 * @param shape
	 * @param canvas 
	 * @throws IOException 
	 */
	private void setArrow(LineShape shape,ECanvas canvas)throws IOException {
		// Arrow style codes from LineHead (0 none up to 5 oval) become the pen's head and tail
		// caps.
		int headarrow=shape.getHead().getArrowStyle();
		int tailarrow=shape.getTail().getArrowStyle();
		canvas.getPen().SetLineCap(headarrow,tailarrow);
	}

	/**
	 * 设置线条的元素（线型、颜色、宽度）
	 * @param sb
	 * @param canvas 
	 */
	private void setBorder(ShapeBorder sb,ECanvas canvas) throws IOException {
		EPen esp=canvas.getPen();
		// The border must be non-null; its colour, dash style and weight stay on the shared pen
		// for later shapes until something resets them.
		esp.setColor(sb.getColor());
		esp.setDashStyle(sb.getStyle());
		esp.setWidth(sb.getWeight());
		
	}
	
	/**
	 * 设置矩形的填充颜色.
	 * @param sf
	 * @param canvas 
	 */
	private void setFilling(ShapeFilling sf,ECanvas canvas)throws IOException {
		EBrush esb=canvas.getBrush();
		// The brush colour also stays set for later shapes until the next setFilling.
		esb.setColor(sf.getColor());
	}
	
	/**
	 * 设置形状的其他属性(url,note等).以便在客户端可以显示
	 * @param shape
	 * @param canvas 
	 */
	private void setOptions(Shape shape,ECanvas canvas) throws IOException{
		StringMap map = shape.getOptions();
		// Keys are read exactly as url and Note, and a missing key sets null; with no map both are
		// cleared, so the previous shape's link and hint are not carried over.
		if(map!=null){
			String url =(String)map.get("url");
			String note=(String)map.get("Note");
			EOptions options = canvas.getOptions();
			options.setHint(note);
			options.setUrl(url);
		}else{
			canvas.getOptions().setHint(null);
			canvas.getOptions().setUrl(null);
		}
		
	}
}
