/*
 * Turns the hex-digit text of RTF picture data into raw bytes, two characters for each byte.
 */
package com.mellavex.util.rtf.convert.impl;

import java.io.IOException;
import java.io.OutputStream;

/**
 * rtf格式图片转换工具
 *
 */
public class RtfImageUtil {

	/**
	 * 将RTF格式的图片字符转换为二进制格式
	 * 
	 * @param input
	 * @throws IOException
	 */
	public static void decode(String input, OutputStream output) throws IOException {
		int length = input.length();
		// Each byte needs two digits, so an odd length is rejected before anything is written.
		if ((length % 2) != 0) {
			throw new RuntimeException("进行base64解码的时候出现错误，输入的base64字符串长度不是偶数");
		}
		int code1 = 0, code2 = 0;		
		for (int i = 0; i < length; i=i+2) {		
			code1 = hexToDec(input.charAt(i));
			code2 = hexToDec(input.charAt(i+1));
			// The first digit is the high nibble, so "4f" writes 0x4F, which is 79.
			output.write(code1<<4|code2);
		}
	}

	public static int hexToDec(char input) {
		if (input >= '0' && input <= '9') {
			return input-'0';
		}
		// Digits give 0 to 9 and letters count up from 10 starting at 'a' or 'A'; any other
		// character gives -1.
		if (input >= 'a' && input <= 'h') {
			return input-'a'+10;
		}
		if (input >= 'A' && input <= 'H') {
			return input-'A'+10;
		}
		return -1;
	}
	
}
