/*
 * Finds a bitmap embedded in WMF picture text and writes it to a caller's stream. getBMPData and
 * getPNGData each locate a marker with searchTagPos, a case-insensitive forward scan, then hand
 * the text from that point to RtfImageUtil.decode. The BMP path first prepends a fixed header.
 * Neither method closes the stream.
 */
package com.mellavex.util.rtf.convert.impl;

import com.mellavex.util.i18n.I18N;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 字符串的wmf文件处理
 * 1、wmf文件中可能包含有bmp位图，规则是查询位图头部分，将其后的部分解码取出
 * 2、wmf文件中可能包含有png位图，规则是查询png位图头部分，将其后的所有部分解码取出 
 * @file WmfUtil.java
 *
 */
public class WmfUtil {
	/**
	 * Tags are compared character by character against wmfdata, ignoring letter case.
	 */
	private static final String TAG_PNGHEAD = "89504e470d0a1a0a";//png位图头部分标记信息
	private static final String TAG_BMPDATA = "28000000";//bmp位图标记信息
	private static final String TAG_BMPHEAD_24 = "424D60FC08000000000036000000";//24位BMP图头部信息

	
	/**
	 * 从wmf格式数据中探测是否包含位图数据,如果有则以bmp格式解析到bmpdata里，调用者用完后需要关闭输出流
	 * @param wmfdata wmf格式字符串
	 * @param bmpdata 输出bmp位图流，调用结束时不是自动关闭的，需要调用者自己进行关闭
	 * @return 是否有位图，如果没有，输出流不会产生任何数据（当返回false时，bmpdata无用）
	 */
	public static boolean getBMPData(String wmfdata,OutputStream bmpdata){
		// The length guard yields -1 here because searchTagPos throws when the tag is longer than
		// the input.
		int pos=wmfdata.length()<TAG_BMPDATA.length()?-1:searchTagPos(TAG_BMPDATA,wmfdata);//短于标记的行不含bmp数据
		if(pos==-1){//如果不包含bmp位图数据，则啥也不做
			return false;
		}else{
			try {
				StringBuffer buffer = new StringBuffer();
				buffer.append(TAG_BMPHEAD_24);
				// The substring keeps the matched marker itself, so the decoded text is the fixed
				// header followed by everything from the marker to the end.
				buffer.append(wmfdata.substring(pos));
				//解码bmp位图头,和文件本体数据（剪切的部分）
				RtfImageUtil.decode(buffer.toString(), bmpdata);
				return true;
			} catch (IOException e) {
				// Decoding failures surface as an unchecked RuntimeException, so callers need no
				// throws clause.
				throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.impl.wmfutil.exp1","无法获取wmf格式数据中包含的bmp位图:{0}",e));
			}
		
		}
	}
	/**
	 * 从wmf格式数据中探测是否包含位图数据,如果有则以png格式解析到pngdata里，调用者用完后需要关闭输出流
	 * @param wmfdata wmf格式字符串
	 * @param pngdata 输出png位图流，调用结束时不是自动关闭的，需要调用者自己进行关闭
	 * @return 是否有位图，如果没有，输出流不会产生任何数据（当返回false时，pngdata无用）
	 */
	public static boolean getPNGData(String wmfdata,OutputStream pngdata){
		int pos=wmfdata.length()<TAG_PNGHEAD.length()?-1:searchTagPos(TAG_PNGHEAD,wmfdata);
		if(pos==-1){//如果不包含png位图数据，则啥也不做
			return false;
		}else{
			try {
				// Everything from the PNG signature onward is decoded, signature included.
				RtfImageUtil.decode(wmfdata.substring(pos), pngdata);
				return true;
			} catch (IOException e) {
				throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.impl.wmfutil.exp2","无法获取wmf格式数据中包含的png位图:{0}",e));
			}
		
		}
	}
	
	/**
	 * 在input中找到tag字符串，并返回其位置（从0开始）
	 * 如果找不到，返回 -1
	 * @param tag
	 * @param input
	 * @return
	 */
	public static int searchTagPos(String tag,String input){
		int pos=0;
		int length=input.length();
		int tlen=tag.length();
		if(tlen>length){
			throw new RuntimeException(I18N.getString("com.mellavex.util.rtf.convert.impl.wmfutil.exp3","搜索字符串中tag位置出错：tag长度大于被搜索字符串长度"));
		}
		// Example: tag "28000000" in "ab28000000ff" mismatches at positions 0 and 1, then matches
		// all eight characters at 2, and 2 is returned since 2 ≤ 12−8.
		for(;pos<length;pos++){//遍历字符串
			int i=0;
			for(;i<tlen;i++){//匹配tag
				char c2=tag.charAt(i);
				if(Character.toLowerCase(input.charAt(pos+i))==Character.toLowerCase(c2)){//如果当前字符串位置等于当前tag位置，则说明已经找到第一个字符，后面继续匹配
					// Once a first character matches, fewer than tlen characters left means no
					// full match can fit, so the scan gives up.
					if(length-pos<tlen)//匹配到末尾，则找不到，则跳出
						return -1;
					continue;
				}else{
					break;
				}
			}
			if(i==tlen){//如果遍历下来，i从0到tlen-1都匹配上了，则找到
				break;
			}
		}
		// When no match breaks the loop, pos ends at length, which exceeds length−tlen and yields
		// -1.
		if(pos>length-tlen)//如果超出末尾部分，则返回无效
			return -1;
		return pos;
	}

}
