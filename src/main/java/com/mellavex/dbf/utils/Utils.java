/*
 * Static helpers for the DBF code: number format patterns, names for table version bytes and field
 * type letters, space padding, and conversion between numbers and byte arrays in big- or
 * little-endian order. The stream copy helpers move data in 8192-byte chunks and leave both ends
 * open for the caller.
 */
package com.mellavex.dbf.utils;

import com.mellavex.dbf.DBFRuntimeException;
import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.io.BufferedRandomAccessFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 工具类, 提供各种方法
 * 
 */
public class Utils {

	/**
	 * 对于数字类型进行格式化, 根据DBFField格式, 返回"##0", "##0.0"之类的字符串
	 * 
	 * @return
	 * @param field
	 */
	public static String formatDoubleString(DBFField field) {
		StringBuffer sbuf = new StringBuffer(20);
		sbuf.append("##0");
		// Adds one zero per decimal place, with the dot before the first, so 2 decimals give
		// "##0.00" and 0 decimals give "##0".
		for (int i = 0; i < field.getDecimal(); i++) {
			if (i == 0) {
				sbuf.append(".");
			}
			sbuf.append("0");
		}
		return sbuf.toString();
	}

	/**
	 * 格式化DBF文件风格, 未列出的类型返回空串
	 * 
	 * @param type
	 * @return
	 */
	public static String strDBFFileStyle(byte type) {
		String style = "";
		switch (type) {
		case 0x02:
			style = "FoxBASE";
			break;
		case 0x03:
			style = "FoxBASE+/Dbase III plus, no memo";
			break;
		case 0x30:
			style = "Visual FoxPro";
			break;
		case 0x43:
			style = "dBASE IV SQL table files, no memo";
			break;
		case 0x63:
			style = "dBASE IV SQL system files, no memo";
			break;
		// Version bytes above 0x7F are negative as a Java byte, so the case constants are cast to
		// match.
		case (byte) 0x83:
			style = "FoxBASE+/dBASE III PLUS, with memo";
			break;
		case (byte) 0x5B:
			style = "FoxPro 2.x (or earlier) with memo";
			break;
		case (byte) 0x8B:
			style = "dBASE IV with memo";
			break;
		case (byte) 0xCB:
			style = "dBASE IV SQL table files, with memo";
			break;
		case (byte) 0xFb:
			style = "FoxBASE";
			break;
		default:
			break;
		}
		return style;

	}

	/**
	 * 格式化DBF文件字段类型, 未知类型抛出异常
	 * 
	 * @param type
	 * @return
	 */
	public static String strDBFFieldStyle(char type) {
		String style = "";
		switch (type) {
		case 'B':
			style = "DOUBLE";
			break;
		case 'C':
			style = "CHAR";
			break;
		case 'D':
			style = "DATE";
			break;
		case 'F':
			style = "FLOAT";
			break;
		case 'G':
			style = "GENERAL";
			break;
		case 'L':
			style = "LOGICAL";
			break;
		case 'M':
			style = "MEMO";
			break;
		case 'N':
			style = "NUMERIC";
			break;
		case 'P':
			style = "PICTURE";
			break;
		case 'T':
			style = "DATETIME";
			break;
		case 'I':
			style = "INTEGER";
			break;
		case 'Y':
			style = "CURRENCY";
			break;
		case '0':
			style = "NULL";
			break;
		default:
			// Unlike strDBFFileStyle, which returns an empty string, this rejects an unlisted
			// letter.
			throw new DBFRuntimeException("Unknow Filed Type:" + type);
		}

		return style;

	}

	/**
	 * 将字符串按指定字符集编码后写入字节数组
	 * 
	 * @param str
	 * @param bytes
	 * @param start
	 * @param charsetName
	 */
	public static void insertToBytes(String str, byte[] bytes, int start, String charsetName) {
		try {
			// Copies all bytes of the encoded form. The destination must have that many
			// bytes free from start.
			byte[] encoded = str.getBytes(charsetName);
			System.arraycopy(encoded, 0, bytes, start, encoded.length);
		} catch (UnsupportedEncodingException e) {
			throw new DBFRuntimeException("Can not encodes the parameter 'str' into a sequence of bytes using the named charset '"+charsetName+"'.");
		}
	}
	
	private static String fill = "                    ";

	/**
	 * 字符串填充,type=false 在后面补空格,type=true 在前面补空格,如: content="abcd",length=6,type=false
	 * 则返回: "abcd  "
	 * 
	 * @param content
	 * @param length
	 * @param type
	 * @return
	 */
	public static String fillBlank(String content, int length, boolean type) {
		// 字符串长度已经大于想要的长度
		if (content.length() >= length) {
			// Longer content is returned whole and is never cut to length.
			return content;
		}
		StringBuffer buff = new StringBuffer(256);
		// 向长度里填充空字符
		while (true) {
			if (buff.length() >= length) {
				break;
			}
			// Adds 20 spaces at a time until there are at least length spaces to cut from.
			buff.append(fill);
		}
		// 补齐
		if (type) {
			// 空格在前
			buff.append(content);
			// Example: "abcd" with length 6 gives 20 spaces plus "abcd", and the last 6 characters
			// are "  abcd".
			return buff.substring(buff.length() - length);
		} else {
			// 空格在后
			buff.insert(0, content);
			return buff.substring(0, length);
		}
	}

	/**
	 * 将int按小端模式(Little-Endian)写入bytes中从start开始的四个字节
	 * 
	 * @param value
	 * @param bytes
	 * @param start
	 */
	public static void intToByteLittleEndian(int value, byte[] bytes,int start){
		for (int i = 0; i < 4; i++) {
			byte b = (byte) (value >> (i * 8));
			bytes[start + i] = (byte) (b & 0xFF);
		}
	}
	
	/**
	 * 将值为value的int类型数字转化为字节流, 放在bytes数组中, 从start开始的四个字节的位置(高位在前, 低位在后的大端模式(Big-Endian))
	 * 
	 * 例如intToBytesBigEndian(262, bytes, 0)后
	 * bytes[0]=0, bytes[1]=0, bytes[2]=1, bytes[3]=6, 这里假定int类型的为4字节
	 * 
	 * @param value
	 * @param bytes
	 * @param start
	 */
	public static void intToBytesBigEndian(int value, byte[] bytes, int start) {
		// Moving start to the last of the four bytes lets the loop put the lowest byte there and
		// walk back toward start.
		start += 3;
		for (int i = 0; i < 4; i++) {
			byte b = (byte) (value >> (i * 8));
			bytes[start - i] = (byte) (b & 0xFF);
		}
	}

	/**
	 * 将short按小端模式(Little-Endian)写入bytes中从start开始的两个字节
	 * 
	 * @param value
	 * @param bytes
	 * @param start
	 */
	public static void shortToBytesLittleEndian(short value, byte[] bytes,
			int start) {
		bytes[start] = (byte) (value & 0xFF);
		bytes[start + 1] = (byte) ((value >> 8) & 0xFF);
	}

	/**
	 * 将short转化为大端模式(Big-Endian), 补充
	 * 
	 * @param value
	 * @param bytes
	 * @param start
	 */
	public static void shortToBytesBigEndian(short value, byte[] bytes,
			int start) {
		bytes[start + 1] = (byte) (value & 0xFF);
		bytes[start] = (byte) ((value >> 8) & 0xFF);
	}

	public static void floatToBytesLittleEndian(float value, byte[] bytes,int start){
		int valueInt=Float.floatToIntBits(value);
		 intToByteLittleEndian(valueInt,bytes,start);
	}
	
	public static void doubleToBytes(double value, byte[] bytes, int start) {
		long valueLong = Double.doubleToLongBits(value);
		for (int i = 0; i < 8; i++) {
			// byteValue keeps the low 8 bits and the shift then brings up the next byte, so the
			// double's bits go out low byte first.
			bytes[start + i] = new Long(valueLong).byteValue();
			valueLong >>= 8;
		}
	}
	
	public static int bytesToInt(byte[] bytes,int start){
		int result=0;
		for (int i = 3; i >= 0; i--) {
			byte byteTemp = bytes[start + i];
			// (b & 0x80) + (b & 0x7f) is the unsigned byte value; bytes run from start+3 down to
			// start, so the data is little-endian, e.g. 6, 1, 0, 0 gives 262.
			result=result*256+(byteTemp&0x80)+(byteTemp&0x7f);
		}
		return result;
	}
	public static short bytesToShort(byte[] bytes ,int indexStart)
	{
		 short result = 0;
			// The first byte is the low one and the second the high one, both unsigned; the cast
			// to short turns sums of 32768 and above negative.
			result = (short) ((bytes[indexStart] & 0x7F) + (bytes[indexStart] &
					   0x80) + ((bytes[indexStart + 1] & 0x80) + (bytes[indexStart + 1] &
					   0x7F)) * 256);
			
		   return result;
	}
	public static double bytesToDouble(byte[] bytes,int start){
	     // Decodes a little-endian IEEE 754 double: the sign is the top bit of the last byte, and
	     // the exponent is its other 7 bits times 16 plus the high nibble of byte 6, less 1023.
	     int si = (bytes[7+start]&0x80)/128;
	     int ex=((bytes[6+start] & 0xF0)/16)+(bytes[7+start] &0x7F)*16-1023;
	     // For 1.0, stored as six 0 bytes then 0xF0, 0x3F, the exponent is 15 + 63*16 - 1023 = 0
	     // and the mantissa 1, giving 1.0.
	     double ma=1.0*(bytes[6+start] & 0x0F)/16+1;
	     double j=16;
	     for(int i=5;i>=0;i--){
	    	 j=j*256;
	    	 ma=ma+(((bytes[i+start] & 0x7F)+(bytes[i+start] & 0x80))/j);
	     }
	     int result=si==1?-1:1;
	     return result*ma*Math.pow(2,ex);
	}
	
	/**
	 * 将一个input stream里面的数据写到本地文件中
	 * 
	 * @param srcStream
	 * @param delRaf
	 * @return
	 * @throws IOException
	 */
	public final static int copyInputStream2File(InputStream srcStream,
			BufferedRandomAccessFile delRaf) throws IOException {
		byte[] buf = new byte[8192];
		int r, sz = 0;

		// Reads until end of stream and counts only the bytes actually returned, which may be
		// fewer than 8192 per read.
		while ((r = srcStream.read(buf)) != -1) {
			sz += r;
			delRaf.write(buf, 0, r);
		}

		return sz;
	}
	
	/**
	 * 将一个input stream里面的数据写到output stream中
	 * 
	 * @param in
	 * @param out
	 * @return
	 * @throws IOException
	 */
	public final static int copyInputStream2OutputStream(InputStream in,
			OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int r, sz = 0;

		while ((r = in.read(buf)) != -1) {
			sz += r;
			out.write(buf, 0, r);
		}

		return sz;
	}
	
}
