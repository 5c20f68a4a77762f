package com.mellavex.util.canvas;

/**
 * 
 * 定义常用填充画刷。是对填充画刷的处理，包括设置填充的颜色、样式、宽、高等。
 * 例：
 * <pre>
 *  ECanvas c = ...                             //获得容器
 *  EBrush b = c.getBrush();                    //获得画刷
 *  b.setWidth(2);                              //设置画刷线条粗
 *  b.setColor(0x0000ff);                       //设置画刷线条色
 *  b.setStyle(ECanvas.LINE_SOLID);             //设置线条样式
 *  c.rectangle(new Rect(10,10,50,50));         //以上面设置的样式画一个{(10,10),50,50}的矩形
 * </pre>
 */
public interface EBrush {
    /**
     * 填充颜色
     * @param color
     */
    public void setColor(int color);
    
    /**
     * 设置填充画刷的样式，可能的取值见ECanvas.LINE_*
     * @param style
     */
    public void setStyle (int style);
    
    /**
     * 设置画刷的宽
     * @param width
     */
    public void setWidth (int width);
    
    /**
     * 设置画刷的高
     * @param height
     */
    public void setHeight (int height);
    
}
