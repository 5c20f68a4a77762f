package com.mellavex.util.canvas;

/**
 * 选项
 * 
 */
public interface EOptions {

	/**
	 * 设置图元的URL
	 * 
	 * @param url
	 */
	void setUrl(String url);

	/**
	 * 设置图元的提示内容
	 * 
	 * @param hint 提示内容
	 */
	void setHint(String hint);

}
