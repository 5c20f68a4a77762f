/*
 * Reads values in Delphi binary layout from an InputStream: little-endian 4-byte ints and 8-byte
 * doubles, single bytes and booleans, rectangles as four ints, and string lists prefixed by a
 * one-byte count. Each call consumes bytes in stream order, so fields must be read in the sequence
 * they were written.
 */
package com.mellavex.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DelphiStmFunc
{

	private static final String CRLF = "\r\n";

	public static int readInt(InputStream in) throws IOException
	{
		// 低位在前
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();

		// Lowest byte comes first, so bytes 01 00 00 00 give 1.
		return (ch4 << 24) | (ch3 << 16) | (ch2 << 8) | ch1;
	}

	public static double readDouble(InputStream in) throws IOException
	{
		long l = 0;
		for (int i = 0; i < 8; i++)
		{
			int k = in.read();
			// Byte i is shifted left by 8*i, so the 8 bytes build the IEEE bits low byte first.
			l = (long) k << (8 * i) | l;
		}
		return Double.longBitsToDouble(l);
	}

	public static String readString(InputStream in) throws IOException
	{
		return StmFunc.readString(in);
	}

	public static List readStrings(InputStream in, List strs) throws IOException
	{
		if (strs == null)
			strs = new ArrayList(50);
		// The count is one byte, so at most 255 items; at end of stream it is -1 and the loop does
		// not run.
		int cnt = readByte(in);
		for (int i = 0; i < cnt; i++)
		{
			String str = readString(in);
			// readString可能读入多项,即多个回车符号导致一次readString读入多项,需要拆分字符串加入到strs中
			//增加约束条件，防止合法字符串split
			if(i == cnt-1&&cnt==255){
				String[] subs = str.split(CRLF);// will remove ""
				for(int j=0;j<subs.length;j++){//补入集合
					strs.add(subs[j]);
				}
			}else{// 直接添加读入串
				strs.add(str);	
			}
		}
		return strs;
	}

	// 读入的串以回车换行连接后返回,无内容时返回null
	public static String readStrings(InputStream in) throws IOException
	{
		List strs = readStrings(in, null);
		if (strs.isEmpty())
			return null;
		StringBuffer sb = new StringBuffer(strs.size() * 10);
		for (int i = 0; i < strs.size(); i++)
		{
			sb.append(strs.get(i));
			if (i < strs.size() - 1)
				sb.append(CRLF);
		}
		return sb.toString();
	}

	public static Rect readRect(InputStream in) throws IOException
	{ // 读取delphi定义的矩形
		Rect r = new Rect(0, 0, 0, 0);
		r.setLeft(readInt(in));
		r.setTop(readInt(in));
		r.setRight(readInt(in));
		r.setBottom(readInt(in));
		return r;
	}

	/**
	 * 读取delphi定义的byte变量
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static int readByte(InputStream in) throws IOException
	{
		return in.read();
	}

	/**
	 * 读取delphi定义的boolean变量二进制字节0,1代表false\true
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static boolean readBoolean(InputStream in) throws IOException
	{
		// Only byte value 1 gives true; 0, 2 or any other value gives false.
		return in.read() == 1 ? true : false;
	}
}
