/*
 * Static byte helpers for dbf data: trimming spaces, searching for a byte, reversing an array,
 * spreading a byte's bits into a BitSet and reading little-endian unsigned integers.
 */
package com.eldalio.util.dbf;

import java.util.BitSet;

/**
 * dbf字节处理的工具方法
 */
class Utils {

	/**
	 * 去掉前后的空格（0字节保留：备注字段的块号是二进制整数）
	 */
	static byte[] trimSpaces(byte[] b) {
		int s = 0;
		int e = b.length;
		while (s < e && b[s] == ' ') {
			s++;
		}
		while (e > s && b[e - 1] == ' ') {
			e--;
		}
		// An all-space input leaves e equal to s and gives an empty array.
		byte[] r = new byte[e - s];
		System.arraycopy(b, s, r, 0, r.length);
		return r;
	}

	static boolean contains(byte[] b, byte v) {
		for (int i = 0; i < b.length; i++) {
			if (b[i] == v) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return 顺序颠倒的新数组
	 */
	static byte[] reverBytes(byte[] b) {
		byte[] r = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			r[i] = b[b.length - 1 - i];
		}
		return r;
	}

	/**
	 * 把字节b的各位放入bs：第j位为1时置位(pos-1)*8+j，pos为1表示最低字节
	 */
	static void reverByteToBin(BitSet bs, byte b, int pos) {
		for (int j = 0; j < 8; j++) {
			if ((b & (1 << j)) != 0) {
				bs.set((pos - 1) * 8 + j);
			}
		}
	}

	/**
	 * 读取小端的无符号整数，n为字节数
	 */
	static int littleEndianInt(byte[] b, int start, int n) {
		int v = 0;
		// Walks from the highest byte down so that byte ends up most significant; for example,
		// bytes 0x34, 0x12 with n = 2 give 0x1234.
		for (int i = n - 1; i >= 0; i--) {
			v = (v << 8) | (b[start + i] & 0xFF);
		}
		return v;
	}
}
