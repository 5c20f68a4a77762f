package com.mellavex.util.canvas;

/**
 * 画笔
 * 
 */
public interface EPen {

	/**
	 * 设置画笔的宽度
	 * 
	 * @param width
	 */
	void setWidth(double width);

	/**
	 * 设置画笔样式
	 * 
	 * @param style <br>
	 *            0:实线; 1：虚线; 2：点线; 3：点划线; 4：点点划线
	 */
	void setDashStyle(int style);

	/**
	 * 设置画笔颜色
	 * 
	 * @param color
	 */
	void setColor(int color);

	/**
	 * 设置线箭头样式
	 * 
	 * @param beginArr 线开始的箭头样式(参考ECanvas)
	 * @param endArr 线结束的箭头样式(参考ECanvas)
	 */
	void SetLineCap(int beginArr, int endArr);

}
