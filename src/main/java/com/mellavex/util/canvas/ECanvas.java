package com.mellavex.util.canvas;

import com.mellavex.util.Point;
import com.mellavex.util.Rect;

import java.io.IOException;

/**
 * 图形绘制包，是对多种图形进行矢量图形操作的工具类。
 * 绘制图形总体的流程是：
 * <ul>
 * <li> 第一步：创建容器，ECanvasFactory.createCanvas()
 * <li> 第二步：初始化容器，ECanvas.init()
 * <li> 第三步：获取画刷(ECanvas.getBrush())以及画笔(ECanvas.getPen())
 * <li> 第四步：通过画刷与画笔设置要绘制图形的外观，再调用绘制函数绘制图形
 * <li> 第五步：关闭画容器，ECanvas.close()
 * </ul>
 * <br>
 * 当在容器中以画刷和画笔画出某个图形后，画刷与画笔的外观都会应用给下一个图形，如果发现不符合预期后可以重新设置画刷与画笔的外观。
 * 如果，下面要绘制虚线椭圆后要绘制实线椭圆，可以进行再次以画刷和画笔进行设置即可。
 * 常用的绘制图形如，矩形、椭圆、菱形、圆边矩形、图片、文本等。
 * <br>
 * 如： 画一个7坐标点的折线，并设置他的粗细为2， 颜色为浅蓝
 * 
 * <pre>
 *  ECanvas c = ...                         //获得容器
 *  c.init(new Rect(0,0,100,100));          //初始化画布
 *  EBrush b = c.getBrush();                //获得当前画刷
 *  b.setWidth(2);                          //设置当前画刷的宽
 *  b.setColor(0xaaaaff);                   //设置当前画刷颜色
 *  Point[] p = ...
 *  c.polyline(p);                          //以上面设置的样式画折线
 *  c.close();
 * </pre>
 * 
 * <br>
 * <br>
 * 如： 画一个椭圆并写上文字
 * 
 * <pre>
 *  ECanvas c = ...                         //获得容器
 *  c.init(new Rect(0,0,100,100));          //初始化画布
 *  EBrush b = c.getBrush();                //获得当前画刷
 *  b.setWidth(2);                          //设置当前画刷的宽
 *  b.setColor(0xaaaaff);                   //设置当前画刷颜色
 *  Rect eRect = new Rect(10,10,50,50);
 *  Rect tRect = new Rect(10,10,50,50);
 *  c.ellipse(eRect,tRect,"椭圆",ECanvas.HALIGNMENT_CENTER);
 *  c.close();
 * </pre>
 * 
 * <br>
 * ECanvas初始化及关闭（{@link ECanvas#init(Rect)}, {@link ECanvas#close()}）。
 * 基本绘图工能{@link ECanvas#line(Point, Point)} , {@link ECanvas#brokenline(Point[])},
 * {@link ECanvas#polyline(Point[])}, {@link ECanvas#rectangle(Rect)},
 * {@link ECanvas#ellipse(Rect)},{@link ECanvas#diamond(Rect)},{@link ECanvas#roundrect(Rect, int)}.
 * <br>
 * 图形的绑定{@link ECanvas#text(Rect, String, int, int, TextDraw)},
 * {@link ECanvas#rectangle(Rect, Rect, String, int)}, {@link ECanvas#ellipse(Rect, Rect, String, int)},{@link ECanvas#diamond(Rect, Rect, String, int)}.
 * {@link ECanvas#roundrect(Rect, int, Rect, String, int)} <br>
 * 画刷画笔设置{@link ECanvas#getBrush()},{@link ECanvas#getPen()}, {@link ECanvas#getOptions()}<br>
 * 常用图片插入{@link ECanvas#image(Rect, String, boolean,Object)}.<br>
 */
public interface ECanvas {
    /**
     * 坐标系统是否用到
     */
    public static final int     EMPTY            = -1;
    /**
     * 箭头常量-无
     */
    public static final int     ARROW_NONE       = 0;
    /**
     * 箭头常量-方形箭头
     */
    public static final int     ARROW_BLOCK      = 1;
    /**
     * 箭头常量-开放式
     */
    public static final int     ARROW_OPEN       = 2;
    /**
     * 箭头常量-经典
     */
    public static final int     ARROW_CLASSIC    = 3;
    /**
     * 箭头常量-钻石形
     */
    public static final int     ARROW_DIAMOND    = 4;
    /**
     * 箭头常量-椭圆形
     */
    public static final int     ARROW_OVAL       = 5;
    /**
     * 线条样式-实线
     */
    public static final int     LINE_SOLID       = 0;
    /**
     * 线条样式-点划线
     */
    public static final int     LINE_DASH        = 1;
    /**
     * 线条样式-点线
     */
    public static final int     LINE_DOT         = 2;
    /**
     * 线条样式-点点划线
     */
    public static final int     LINE_DASHDOT     = 3;
    /**
     * 线条样式-点点划点线
     */
    public static final int     LINE_DASHDOTDOT  = 4;
    /**
     * 垂直方向上的对齐方式
     */
    public static final byte    VALIGNMENT_TOP   = 0, VALIGNMENT_CENTER = 1, VALIGNMENT_BOTTOM = 2;
    /**
     * 水平方向上的对齐方式
     */
    public static final byte    HALIGNMENT_LEFT  = 0, HALIGNMENT_CENTER = 1, HALIGNMENT_RIGHT  = 2;
    /**
     * 水平对齐方式对应的名称，按HALIGNMENT_*取下标
     */
    public static final String[] HALIGNMENT_STR  = { "left", "center", "right" };
    
    /**
     * 垂直对齐方式对应的名称，按VALIGNMENT_*取下标
     */
   public static final String[] VALIGNMENT_STR  = { "top", "center", "bottom" };
   
    /**
     * 设定画布的初始边界，坐标{0,0}设在该边界的左上交点。
     * 
     * @param bounds
     *            设置坐标初始化
     */
    public void init(Rect bounds) throws IOException;
    
    /**
     * 获得当前画刷（不同的画刷在一些功能函数中应用，比如绘制文字时只能应用颜色）
     * @return EBrush 返回要给画刷
     */
    public EBrush getBrush() throws IOException;
    
    /**
     * 获得当前画笔
     * @return 返回画笔
     */
    public EPen getPen() throws IOException;
    
    /**
     * 获得画布配置参数
     * @throws IOException
     */
    public EOptions getOptions() throws IOException;
    
    /**
     * 绘制线段
     * @param p1 Point 起点
     * @param p2 Point 终点
     */
    public void line(Point p1, Point p2) throws IOException;
    
    /**
     * 绘制一条通过指定点的曲线；曲线上相邻点以线段相连。
     * @param p Point[] 一条通过该组坐标点的曲线
     */
    public void polyline(Point[] p) throws IOException;
    
    /**
     * 绘制折线到画布上。
     * 与polyline()功能类似，但不封闭首尾点，如果首尾位置相同,则效果与polyline()相同。
     * @param p Point[] 折线点
     */
    public void brokenline(Point[] p) throws IOException;
    
    /**
     * 绘制了一个矩形。
     * @param r 
     */
    public void rectangle(Rect r) throws IOException;
    
    /**
     * 绘制了一个含有可编辑内容的矩形。
     * @param r 建立与绑定一个矩形
     * @param t 绑定一个文字矩形
     * @param text 绑定上面文字矩形的文字内容
     * @param halign 绑定水平方向上的排布方式
     */
    public void rectangle(Rect r, Rect t, String text, int halign) throws IOException;
    
    /**
     * 绘制矩形，并在矩形中输出文本信息，可设置输出文本的宽（r.width)）、高(r.height), 对齐方式(halign, valign)及文本的
     * 样式信息(TextDraw)<br>
     * @param r 建立与绑定一个矩形
     * @param t 绑定一个文字矩形
     * @param text 绑定上面文字矩形的文字内容
     * @param halign 绑定水平方向上的排布方式
     * @param valign 绑定垂直方向上的排布方式
     * @param td 绑定文字的内容
     */
    public void rectangle(Rect r, Rect t, String text, int halign, int valign, TextDraw td) throws IOException;
    
    /**
     * 绘制了一个椭圆，椭圆的长轴与短轴分布为 r.width 和 r.height
     */
    public void ellipse(Rect r) throws IOException;
    
    /**
     * 绘制了一个椭圆，椭圆的长轴与短轴分布为 r.width 和 r.height
     * @param r 建立与绑定一个矩形
     * @param t 绑定一个文字矩形
     * @param text 绑定上面文字矩形的文字内容
     * @param halign 绑定水平方向上的排布方式
     */
    public void ellipse(Rect r, Rect t, String text, int halign) throws IOException;
    
    /**
     * 绘制了一个椭圆，椭圆的长轴与短轴分布为 r.width 和 r.height。
     * 绘制矩形，并在矩形中输出文本信息，可设置输出文本的宽（r.width)、高(r.height), 对齐方式(halign, valign)及文本的
     * 样式信息(TextDraw)<br>
     * @param r 建立与绑定一个矩形
     * @param t 绑定一个文字矩形
     * @param text 绑定上面文字矩形的文字内容
     * @param halign 绑定水平方向上的排布方式
     * @param valign 绑定垂直方向上的排布方式
     * @param td 绑定文字的内容
     * @throws IOException
     */
    public void ellipse(Rect r, Rect t, String text, int halign, int valign, TextDraw td) throws IOException;
    
    /**
     * 绘制一个等轴菱形，菱形的垂直与水平分为为 r.width 和 r.height
     * @param r 建立与绑定一个矩形
     * @throws IOException
     */
    public void diamond(Rect r) throws IOException;
    
    /**
     * 绘制一个等轴菱形，菱形的垂直与水平分为为 r.width 和 r.height，在等轴菱形的相应位置上写入文本内容 <br>
     * @param r 矩形
     * @param t 文本矩形
     * @param text 文本内容
     * @param halign 横向对齐方式
     */
    public void diamond(Rect r, Rect t, String text, int halign) throws IOException;
    
    /**
     * 绘制一个等轴菱形，菱形的垂直与水平分为为 r.width 和 r.height，在等轴菱形的相应位置上写入文本内容 <br>
     */
    public void diamond(Rect bounds, Rect t, String text, int halign, int valign, TextDraw td) throws IOException;
    
    /**
     * 绘制一个圆边的矩形。
     * @param bounds 画一圆边矩形，定义边线弧度
     * @param arc    边线弧度信息
     */
    public void roundrect(Rect bounds, int arc) throws IOException;
    
    /**
     * 绘制一个圆边的矩形。
     * @param bounds 画一圆边矩形，定义边线弧度
     * @param arc    边线弧度信息
     * @param t 绑定一个文字矩形
     * @param text 绑定上面文字矩形的文字内容
     * @param halign 绑定水平方向上的排布方式
     */
    public void roundrect(Rect bounds, int arc, Rect t, String text, int halign) throws IOException;
    
    /**
     * 绘制一个圆边的矩形。
     * @param bounds 画一圆边矩形，定义边线弧度
     * @param arc    边线弧度信息
     * @param t 绑定一个文字矩形
     * @param text 绑定上面文字矩形的文字内容
     * @param halign 绑定水平方向上的排布方式
     * @param valign
     * @param td
     */
    public void roundrect(Rect bounds, int arc, Rect t, String text, int halign, int valign, TextDraw td) throws IOException;
    
    /**
     * 插入一图片。
     * @param bounds 区域
     * @param src 图片地址
     * @param fit 扩缩与否
     */
    public void image(Rect bounds, String src, boolean fit, Object width) throws IOException;
    
    /**
     * 以HTML代码文本格式将内容插入画布。
     * @param r   - 图形区域.
     * @param src - HTML代码文本.
     */
    public void richtext(Rect r, String src, int halign) throws IOException;
    
    /**
     * 绘制文字。<br>
     * 
     * @param bounds 文本绘制区域
     * @param text   文本绘制的内容
     * @param halign 文本的水平对齐
     * @param valign 文本的垂直对齐
     * @param td     文本的样式信息
     */
    public void text(Rect bounds, String text, int halign, int valign, TextDraw td) throws IOException;
    
    /**
     * 关闭到画布上，之后操作无效
     */
    public void close() throws IOException;

}
