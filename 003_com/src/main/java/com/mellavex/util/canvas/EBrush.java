package com.mellavex.util.canvas;

/**
 * 画刷
 * 
 */
public interface EBrush {
	/**
	 * 设置刷子填充的颜色
	 * 
	 * @param color
	 */
	void setColor(int color);

	/**
	 * 设置刷子填充的样式
	 * 
	 * @param style
	 */
	void setStyle(int style);
}
