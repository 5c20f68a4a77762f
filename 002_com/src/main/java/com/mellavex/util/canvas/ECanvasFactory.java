/*
 * Picks and builds a drawing canvas for an HtmlWriter. The public createCanvas overloads decide
 * only by writer.isSVG(): an SVG canvas when it is true and a VML canvas otherwise, each built
 * around the same writer. The iswidget overload passes its flag on, but only to the SVG canvas. A
 * private builder can also make a PNG image canvas backed by a temp file and write an img tag that
 * points at it. A separate helper maps a user-agent string to private browser codes.
 */
package com.mellavex.util.canvas;

import com.mellavex.util.GUID;
import com.mellavex.util.StrFunc;
import com.mellavex.util.canvas.impl.imageimpl.ImageCanvas;
import com.mellavex.util.canvas.impl.svgimpl.SVGCanvas;
import com.mellavex.util.canvas.impl.vmlimpl.VMLCanvas;
import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.tmpfile.DefaultTempFileFactory;

import java.io.File;
import java.io.IOException;

/**
 * 构造canvas的工厂类
 *
 */
public class ECanvasFactory {

	/**
	 * Canvas type codes, each one above the previous: SVG 0, VML 1, IMAGE 2, EXCEL 3.
	 */
	public static final int SVGCANVAS = 0;
	public static final int VMLCANVAS = SVGCANVAS + 1;
	public static final int IMAGECANVAS = VMLCANVAS + 1;
	public static final int EXCELCANVAS = IMAGECANVAS + 1;
	
	/**
	 * Browser codes: Firefox 1, IE 2, then Chrome 3, Safari 4, IE6 5, IE7 6, IE8 7.
	 */
	private static final int BROWSE_TYPE_FF = 1;
	private static final int BROWSE_TYPE_IE = 2;
	private static final int BROWSE_TYPE_CHROME = BROWSE_TYPE_IE + 1;
	private static final int BROWSE_TYPE_SAFARI = BROWSE_TYPE_CHROME + 1;
	private static final int BROWSE_TYPE_IE6 = BROWSE_TYPE_SAFARI + 1;
	private static final int BROWSE_TYPE_IE7 = BROWSE_TYPE_IE6 + 1;
	private static final int BROWSE_TYPE_IE8 = BROWSE_TYPE_IE7 + 1;
	
	/**
	 * 创建画布
	 * @param writer
	 * @return
	 * @throws IOException
	 */
	public static ECanvas createCanvas(HtmlWriter writer) throws IOException{
		
        // Any writer that does not report SVG gets a VML canvas; there is no third outcome here.
        if (writer.isSVG()) {
        	return getSvgCanvas(writer);
        }
        
		return getVmlCanvas(writer);
	}
	
	/**
	 * 创建服务器端绘图对象
	 * @param writer
	 * @return
	 */
	public static ECanvas createCanvas(HtmlWriter writer,boolean iswidget) throws IOException{
		if(writer.isSVG()){
			// The widget flag is only used on the SVG branch; VML canvases are built the same way
			// either way.
			if(iswidget){
				return getSvgCanvas(writer,true);
			}else{
				return getSvgCanvas(writer);
			}
		}else{
			return getVmlCanvas(writer);
		}

	}
	
	/**
	 * 根据浏览器类型 返回绘图类型
	 * 
	 * @param useragent
	 * @return
	 */
	private static int getBrowseType(String useragent) {
		// IE versions are tested from 8 down, so an IE string without "MSIE 8", "MSIE 7" or "MSIE
		// 6" leaves this chain and gets the Chrome code; for example "MSIE 9.0" returns 3.
		if (StrFunc.isIE(useragent)) {
			if (useragent.indexOf("MSIE 8") != -1){
				return BROWSE_TYPE_IE8;
			}else if (useragent.indexOf("MSIE 7") != -1){
				return BROWSE_TYPE_IE7;
			}else if (useragent.indexOf("MSIE 6") != -1){
				return BROWSE_TYPE_IE6;
			}
		}else if (StrFunc.isChrome(useragent)){
			return BROWSE_TYPE_CHROME;
		}else if (StrFunc.isFirefox(useragent)){
			return BROWSE_TYPE_FF;
		}else if (StrFunc.isSafari(useragent)){
			return BROWSE_TYPE_SAFARI;
		}
		//其余的当成用谷歌的浏览器
		return BROWSE_TYPE_CHROME;
	}
	
	/**
	 * 构造IMAGE画布
	 * 
	 * @param writer
	 * @return
	 */
	private static ECanvas getImageCanvas(HtmlWriter writer) {
		try {
			// The canvas renders into this temp file, and saveObj registers the same file under a
			// fresh GUID as image/png; the URL it returns becomes the img src.
			File tempfile = DefaultTempFileFactory.getInstance()
					.createTempFile("flowchartimage");
			ImageCanvas ic = new ImageCanvas(tempfile, 0);
			String url = writer.saveObj(GUID.makeGuid(), tempfile, "image/png");
			writer.startImg();
			writer.writeAttribute("src", url);
			writer.rightBracket();
			writer.closeImg();
			return ic;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 构造VML画布
	 *
	 * @param writer
	 * @return
	 * @throws IOException
	 */
	private static VMLCanvas getVmlCanvas(HtmlWriter writer) throws IOException{
		VMLCanvas vc = new VMLCanvas(writer);
		return vc;
	}
	
	/**
	 * 构建SVG画布
	 *
	 * @param writer
	 * @return
	 * @throws IOException
	 */
	private static SVGCanvas getSvgCanvas(HtmlWriter writer) throws IOException{
		SVGCanvas sc = new SVGCanvas(writer);
		return sc;
	}
	
	/**
	 * 服务器端绘图类
	 * @param writer
	 * @return
	 */
	private static ECanvas getSvgCanvas(HtmlWriter writer,boolean iswidget){
		// The widget flag goes straight to the SVGCanvas constructor; unlike the other builders,
		// this one declares no IOException.
		SVGCanvas sc = new SVGCanvas(writer,iswidget);
		return sc;
	}
}
