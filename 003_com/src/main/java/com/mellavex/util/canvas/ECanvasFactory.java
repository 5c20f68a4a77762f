/*
 * Picks a drawing backend from the writer's user agent. IE, and unknown or missing agents, get
 * VML; Firefox gets SVG; Chrome and Safari get a PNG image canvas. The VML and SVG canvases are
 * built on the writer itself. The image canvas draws to a temp file that the writer serves through
 * an img tag written at creation.
 */
package com.mellavex.util.canvas;

import com.mellavex.util.canvas.impl.imageimpl.ImageCanvas;
import com.mellavex.util.canvas.impl.svgimpl.SVGCanvas;
import com.mellavex.util.canvas.impl.vmlimpl.VMLCanvas;
import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.tmpfile.DefaultTempFileFactory;
import com.eldalio.util.GUID;

import java.io.File;
import java.io.IOException;

/**
 * 创建画布的工厂类
 * 
 *
 */
public class ECanvasFactory {

	/**
	 * SVGCANVAS
	 */
	public static final int SVGCANVAS = 0;
	/**
	 * VMLCANVAS，在IE浏览器中
	 */
	public static final int VMLCANVAS = 1;
	/**
	 * IMAGECANVAS，在Chrome、Safari等浏览器中
	 */
	public static final int IMAGECANVAS = 2;
	/**
	 * EXCELCANVAS ,Excel中流程图
	 */
	public static final int EXCELCANVAS = 3;

	/**
	 * Private codes returned by getBrowseType and switched on in createCanvas.
	 */
	private static final int BROWSE_TYPE_FF = 1;
	private static final int BROWSE_TYPE_IE = 2;
	private static final int BROWSE_TYPE_CHROME = 3;
	private static final int BROWSE_TYPE_SAFARI = 4;

	/**
	 * 根据不同的浏览器返回不同的画布
	 * 
	 * @param writer
	 * @return
	 * @throws IOException
	 */
	public static ECanvas createCanvas(HtmlWriter writer) throws IOException {
		int browsertype = getBrowseType(writer.getUseragent());

		switch (browsertype) {
		case BROWSE_TYPE_FF: {
			return getSvgCanvas(writer);
		}

		case BROWSE_TYPE_IE: {
			return getVmlCanvas(writer);
		}

		case BROWSE_TYPE_CHROME:
		case BROWSE_TYPE_SAFARI:
		{
			ECanvas ic = getImageCanvas(writer);
			// Only the image canvas can come back null, because getImageCanvas catches every
			// exception.
			if (ic == null) {
				throw new IOException("image canvas could not be created");
			}
			return ic;
		}
		default: {
			return getImageCanvas(writer);
		}

		}

	}

	/*
	 * 不是IE浏览器,返回现在的浏览器类型，包括FF, Chrome, Safari.
	 * 
	 * 否则返回 IE 浏览器。
	 */
	private static int getBrowseType(String useragent) {
		// Treating a missing agent as IE also keeps the indexOf calls below from running on null.
		if (useragent == null || useragent.indexOf("MSIE") != -1){
			return BROWSE_TYPE_IE;
		}
			

		// Firefox is tested before the Safari and Chrome branches.
		if (useragent.indexOf("Firefox") != -1){
			return BROWSE_TYPE_FF;
		}else if (useragent.indexOf("Safari") != -1) {//Safari中包括 Chrome
			return useragent.indexOf("Chrome") !=-1 ? BROWSE_TYPE_CHROME: BROWSE_TYPE_SAFARI;
		}else if (useragent.indexOf("Chrome") !=-1 ) {
			return BROWSE_TYPE_CHROME;
		}
		
		// 其他浏览器，用vml形式。
		return BROWSE_TYPE_IE;
	}

	/**
	 * The img tag pointing at the temp file is written to the page before anything is drawn. Any
	 * failure returns null, which createCanvas reports as an IOException.
	 */
	private static ECanvas getImageCanvas(HtmlWriter writer) {

		ImageCanvas ic;
		try {
			File tempfile = DefaultTempFileFactory.getInstance().createTempFile("flowchartimage");
			// The canvas is bound to the temp file before the file is registered with the writer,
			// so the served URL points at the file the canvas will draw into.
			ic = new ImageCanvas(tempfile, 0);
			// The file is registered under a fresh GUID with type image/png, and the returned URL
			// becomes the img src.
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

	private static VMLCanvas getVmlCanvas(HtmlWriter writer) throws IOException {
		VMLCanvas vc = new VMLCanvas(writer);
		return vc;
	}

	private static SVGCanvas getSvgCanvas(HtmlWriter writer) throws IOException {
		SVGCanvas sc = new SVGCanvas(writer);
		return sc;

	}

}
