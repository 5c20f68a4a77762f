package com.mellavex.util.rtf.convert.impl;

import java.io.IOException;
import java.io.OutputStream;

public class WmfUtil {


	/**
	 * PNG文件头（十六进制）
	 */
	private static final String TAG_PNGHEAD = "89504e470d0a1a0a";

	/**
	 * BMP信息头长度标记（十六进制）
	 */
	private static final String TAG_BMPDATA = "28000000";

	/**
	 * 24位bmp完整文件头
	 */
	private static final String TAG_BMPHEAD_24 = "424D60FC08000000000036000000";

	/**
	 * 获取WMF中包含的BMP数据。如果该行数据中没有bmp数据返回false，<br>
	 * 有返回true，并且获取到的bmp数据通过bmpdata输出流输出。
	 * 
	 * @param wmfdata
	 *            WMF行数据
	 * @param bmpdata
	 *            数据输出流
	 * @return 该行数据是否包含bmp数据
	 */
	public static boolean getBMPData(String wmfdata, OutputStream bmpdata) {

		// A line shorter than the tag holds no bmp data.
		int pos = wmfdata.length() < TAG_BMPDATA.length() ? -1 : searchTagPos(TAG_BMPDATA, wmfdata);
		if (pos == -1) {
			return false;
		} else {

			// 在该数据之前要插入bmp的文件头
			StringBuffer sb = new StringBuffer();
			// The fixed 24-bit file header is placed before the data found, so everything from the
			// tag on is decoded as one BMP file.
			sb.append(TAG_BMPHEAD_24);

			sb.append(wmfdata.substring(pos));
			try {
				RtfImageUtil.decode(sb.toString(), bmpdata);
				return true;
			} catch (IOException e) {
				throw new RuntimeException("无法获取wmf格式数据中包含的bmp位图:" + e);
			}
		}
	}

	/**
	 * 在WMF中包含的图形数据中寻找png位图数据
	 * 
	 * @param wmfdata
	 *            WMF行数据
	 * @param pngdata
	 *            数据输出流
	 * @return 该行数据是否包含png数据
	 */
	public static boolean getPNGData(String wmfdata, OutputStream pngdata) {

		int pos = wmfdata.length() < TAG_PNGHEAD.length() ? -1 : searchTagPos(TAG_PNGHEAD, wmfdata);
		if (pos == -1) {
			return false;
		} else {
			try {
				// Decoding runs from the PNG signature to the end of the line.
				RtfImageUtil.decode(wmfdata.substring(pos), pngdata);
				return true;
			} catch (IOException e) {
				throw new RuntimeException("无法获取wmf格式数据中包含的png位图："+e);
			}
		}
	}

	/**
	 * 搜索字符串中第一次出现tag的位置，返回tag在input中开始位置。如果找不到返回-1；
	 * 
	 * @param tag
	 *            要搜索的标记
	 * @param input
	 *            被搜索的字符串
	 * @return tag在input中的开始位置，找不到返回-1
	 */
	public static int searchTagPos(String tag, String input) {

		int length = input.length();

		// tag的长度
		int tlen = tag.length();
		int pos = 0;
		int i;

		// A line shorter than the tag throws instead of returning -1.
		if (tlen > length) {
			throw new RuntimeException("搜索字符串中tag位置出错：tag长度大于被搜索字符串长度");
		}

		while (pos < length) {

			// 寻找第一次出现
			for (i = 0; i < tlen; ++i) {

				// The comparison ignores letter case, so hex text in either case matches the tag.
				if (Character.toLowerCase(input.charAt(pos + i)) != Character.toLowerCase(tag.charAt(i))) {
					break;
				}

				// 长度不够
				if (length - pos < tlen) {
					return -1;
				}
			}

			// 已找到
			if (i == tlen) {
				break;
			}

			++pos;
		}

		if (pos > length - tlen) {
			return -1;
		}

		return pos;
	}

}
