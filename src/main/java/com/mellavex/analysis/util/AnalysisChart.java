package com.mellavex.analysis.util;

import java.io.File;

/**
 * @desc	能输出为图片文件的分析图形
 */
public interface AnalysisChart {

	/**
	 * @param	format 图片格式，如 "png"、"jpg"
	 * @param	width 宽度（像素）
	 * @param	height 高度（像素）
	 * @return	写好的图片文件
	 */
	public File makeChart(String format, int width, int height) throws Exception;
}
