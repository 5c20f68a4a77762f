/*
 * Chooses a drawing backend for an HtmlWriter: when the writer reports SVG, an SVGCanvas wraps it;
 * otherwise a VMLCanvas does. The two-argument createCanvas uses the widget-aware SVGCanvas
 * constructor only when iswidget is true and SVG is active, and the VML path ignores the flag.
 * getImageCanvas draws into a temp file instead, registers that file with the writer as image/png
 * and emits an img tag pointing at the returned URL. getBrowseType maps a user-agent string onto
 * the BROWSE_TYPE_* codes.
 */
package com.mellavex.util.canvas;

import com.mellavex.util.StrFunc;
import com.mellavex.util.UNID;
import com.mellavex.util.canvas.impl.imageimpl.ImageCanvas;
import com.mellavex.util.canvas.impl.svgimpl.SVGCanvas;
import com.mellavex.util.canvas.impl.vmlimpl.VMLCanvas;
import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.tmpfile.DefaultTempFileFactory;

import java.io.File;
import java.io.IOException;

/**
 * <p> 缺省选择SVG实现（主流的标准浏览器），IE（<6）浏览器使用VML实现。 </p>
 * 
 * <p> <b>配置帮助：</b> </p>
 * 
 * <p> 1、对IE6系列，需要启用ActiveX，设为：提示 </p>
 * 
 * <p> IE菜单 -> 工具 -> Internet选项 -> 安全 -> Internet -> 自定义级别 -> ActiveX插件和控件 </p>
 * 
 */
public class ECanvasFactory {
    /** 采用SVG实现 **/
    public static final int SVGCANVAS   = 0;
    /** 采用VML实现 **/
    public static final int VMLCANVAS   = 1;
    /** 采用通用图片格式方式实现 **/
    public static final int IMAGECANVAS = 2;
    /** 导出Excel实现 **/
    public static final int EXCELCANVAS = 3;
    
    /** 浏览器类型 **/
    private static final int BROWSE_TYPE_FF = 1;
    private static final int BROWSE_TYPE_IE = 2;
    private static final int BROWSE_TYPE_CHROME = 3;
    private static final int BROWSE_TYPE_SAFARI = 4;
    private static final int BROWSE_TYPE_IE6 = 5;
    private static final int BROWSE_TYPE_IE7 = 6;
    private static final int BROWSE_TYPE_IE8 = 7;
    
    /**
     * The choice rests only on the writer's isSVG; no user-agent test happens here.
     */
    public static ECanvas createCanvas(HtmlWriter writer) throws IOException {
        if (writer.isSVG()) {
            return getSvgCanvas(writer);
        } 
        return getVmlCanvas(writer);
    }
    
    /**
     *
     * @param writer
     * @param iswidget  存在cachelarge java类复杂的引用关系，移动端widget类型的输出不支持cachelarge，因此传入此参数，标识编译端需要处理的cachelarge对象
     * @throws IOException
     */
    public static ECanvas createCanvas(HtmlWriter writer,boolean iswidget) throws IOException {
        if (writer.isSVG()) {
            if(iswidget){
                return getSvgCanvas(writer,true);
            }else{
                return getSvgCanvas(writer);
            }
        } 
        return getVmlCanvas(writer);
    }
    
    /**
     * IE is tested first and then narrowed by "MSIE 8", "MSIE 7" and "MSIE 6" in that order; for
     * example, an IE agent containing "MSIE 7" gives BROWSE_TYPE_IE7.
     */
    private static int getBrowseType(String useragent) {
        if (StrFunc.isIE(useragent)) {
            if (useragent.indexOf("MSIE 8") != -1) { // IE8
                return BROWSE_TYPE_IE8;
            } else if (useragent.indexOf("MSIE 7") != -1) { // IE7
                return BROWSE_TYPE_IE7;
            } else if (useragent.indexOf("MSIE 6") != -1) { // IE6
                return BROWSE_TYPE_IE6;
            }
        } else if (StrFunc.isChrome(useragent)) { //Chrome序列
            return BROWSE_TYPE_CHROME;
        } else if (StrFunc.isFirefox(useragent)) { // FireFox
            return BROWSE_TYPE_FF;
        } else if (StrFunc.isSafari(useragent)) { // Safari
            return BROWSE_TYPE_SAFARI;
        } else {
            // Agents matching none of the known browsers are treated as Chrome.
            return BROWSE_TYPE_CHROME; //其他一律按照SVG标准处理
        }
        // Reached only by an IE agent without MSIE 6, 7 or 8, which is also classed as Chrome.
        return BROWSE_TYPE_CHROME;
    }
    
    private static ECanvas getImageCanvas(HtmlWriter writer) {
        try{
            File tempfile = DefaultTempFileFactory.getInstance().createTempFile("flowchartimage");
            // The image canvas is built with the SVGCANVAS code as its second argument.
            ImageCanvas ic = new ImageCanvas(tempfile, ECanvasFactory.SVGCANVAS);
            //将图片保存为标准格式形式
            String url = writer.saveObj(UNID.randomID(), tempfile, "image/png");
            writer.startImg();
            writer.writeAttribute("src", url);
            writer.rightBracket();
            writer.closeImg();
            return ic;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     *  <pre>
     * 在IE6前的浏览器中，只能用VML。注意：
     *  1、要启用IE6前浏览器支持ActiveX的选项，并当声称ActiveX时以提示手动设置。
     *  2、IE6，安全设定中默认就是“提示”，但“确认执行时”不是很好使，请手动设为无。
     * </pre>
     * @throws IOException 
     */
    private static VMLCanvas getVmlCanvas(HtmlWriter writer) throws IOException {
        VMLCanvas vc = new VMLCanvas(writer);
        return vc;
    }
    
    /**
     * 在主流的类似Firefox的浏览器中，用SVG，因为在Firefox会删除我们设为namespace的标签。
     * @throws IOException 
     */
    private static SVGCanvas getSvgCanvas(HtmlWriter writer) throws IOException {
        SVGCanvas sc = new SVGCanvas(writer);
        return sc;
    }
    
    /**
     * 在主流的类似Firefox的浏览器中，用SVG，因为在Firefox会删除我们设为namespace的标签。
     * @param iswidget  由cachelarge java对象造成的类复杂的引用关系
     */
    private static ECanvas getSvgCanvas(HtmlWriter writer,boolean iswidget) {
        SVGCanvas sc = null;
        sc = new SVGCanvas(writer,iswidget);
        return sc;
    }
}
