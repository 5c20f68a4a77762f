/*
 * Converts field values between Java objects and their raw bytes inside a record buffer, with one
 * static read and one write method per DBF type. Char, numeric, float and date values are stored
 * as text. Integer, datetime, double, currency and memo block numbers are binary, in little-endian
 * order. Readers turn blank, zero or unparsable content into null. For null, writers put blanks or
 * zero bytes and return 1, so callers can count nulls. Memo writing needs the owner to be a
 * DBFWriter, because the memo content goes to the memo file before its block number is stored in
 * the record.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.fpt.DBFMemo;
import com.mellavex.dbf.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Locale;

/**
 * 记录中各类型字段值与字节之间的转换。start是字段在记录字节中的位置（第0个字节是删除标志）。
 * 写入方法在值为null时写入空白并返回1，否则返回0。
 */
class RecordUtils {

	/** 1970-01-01的儒略日 */
	private static final long JULIAN_DAY_1970 = 2440588L;

	/**
	 * Used only to keep the time of day within one day in datetimeToBytes.
	 */
	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	/**
	 * 读取_NullFlags字段：第i位为1时数组的第i项为1
	 */
	static int[] nullFlagsFromBytes(byte[] rec, int start, int length) {
		// Each byte yields 8 flags, lowest bit first: if rec[start] is 0x05, flags[0] and flags[2]
		// are 1 and the other six of the first eight are 0.
		int[] flags = new int[length * 8];
		for (int i = 0; i < flags.length; i++) {
			flags[i] = (rec[start + i / 8] >> (i % 8)) & 1;
		}
		return flags;
	}

	/**
	 * 写入_NullFlags字段：nullflag[k]（k&gt;=1，第k个可为空的字段）为1时置第k-1位；
	 * nullflag[0]属于第一个可为空字段之前的字段，不写入。
	 */
	static void nullflagsToBytes(byte[] rec, int start, int[] nullflag, boolean isLastField) {
		for (int k = 1; k < nullflag.length; k++) {
			if (nullflag[k] == 1) {
				// Bits are only ORed in, so a bit already set in rec stays set; for example, k = 9
				// sets bit 0 of byte start + 1.
				rec[start + (k - 1) / 8] |= (byte) (1 << ((k - 1) % 8));
			}
		}
	}

	private static String str(byte[] rec, int start, int length, String encoding) {
		try {
			// A null encoding falls back to the platform default charset.
			return encoding == null ? new String(rec, start, length) : new String(rec, start, length, encoding);
		} catch (UnsupportedEncodingException e) {
			throw new DBFRuntimeException("Unsupported encoding: " + encoding, e);
		}
	}

	private static byte[] bytes(String s, String encoding) {
		try {
			return encoding == null ? s.getBytes() : s.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			throw new DBFRuntimeException("Unsupported encoding: " + encoding, e);
		}
	}

	/**
	 * 去掉右边的空格和0字节
	 */
	private static String rtrim(String s) {
		int e = s.length();
		// Only trailing padding is removed, so leading spaces in the value survive.
		while (e > 0 && (s.charAt(e - 1) == ' ' || s.charAt(e - 1) == 0)) {
			e--;
		}
		return s.substring(0, e);
	}

	private static boolean isBlank(byte[] rec, int start, int length) {
		for (int i = start; i < start + length; i++) {
			if (rec[i] != ' ' && rec[i] != 0) {
				return false;
			}
		}
		return true;
	}

	private static boolean isZero(byte[] rec, int start, int length) {
		for (int i = start; i < start + length; i++) {
			if (rec[i] != 0) {
				return false;
			}
		}
		return true;
	}

	private static long longFromBytes(byte[] rec, int start) {
		long v = 0;
		for (int i = 7; i >= 0; i--) {
			// Little-endian: rec[start + 7] ends up as the most significant byte and rec[start] as
			// the least.
			v = (v << 8) | (rec[start + i] & 0xFF);
		}
		return v;
	}

	private static void longToBytes(long v, byte[] rec, int start) {
		for (int i = 0; i < 8; i++) {
			// Writes the low byte first, the inverse of longFromBytes.
			rec[start + i] = (byte) (v >> (i * 8));
		}
	}

	static String charFromBytes(byte[] rec, int start, DBFField field, String encoding) {
		return rtrim(str(rec, start, field.getLength(), encoding));
	}

	/**
	 * 数值以文本保存；空白或无法解析（如溢出时的*号）时返回null
	 */
	static Double numericFromBytes(byte[] rec, int start, DBFField field, String encoding) {
		// trim removes padding on both sides, since numbers are written right-aligned with leading
		// spaces.
		String s = str(rec, start, field.getLength(), encoding).trim();
		if (s.length() == 0) {
			return null;
		}
		try {
			// Text such as all '*' from an overflowing write fails to parse here and reads back as
			// null.
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Float floatFromBytes(byte[] rec, int start, DBFField field, String encoding) {
		Double d = numericFromBytes(rec, start, field, encoding);
		return d == null ? null : Float.valueOf(d.floatValue());
	}

	/**
	 * T/t/Y/y为真，F/f/N/n为假，其他（?或空白）为null
	 */
	static Boolean boolFromBytes(byte b) {
		switch (b) {
		case 'T':
		case 't':
		case 'Y':
		case 'y':
			return Boolean.TRUE;
		case 'F':
		case 'f':
		case 'N':
		case 'n':
			return Boolean.FALSE;
		default:
			return null;
		}
	}

	/**
	 * 日期以"YYYYMMDD"保存；空白或全0为null
	 */
	static Date dateFromBytes(byte[] rec, int start) {
		// Spaces and zero bytes both count as blank.
		if (isBlank(rec, start, 8)) {
			return null;
		}
		// The 8 bytes are decoded with the default charset, which is enough for ASCII digits.
		String s = new String(rec, start, 8).trim();
		if ("00000000".equals(s)) {
			// some writers fill an empty date with zeros
			return null;
		}
		try {
			// A month of 13 or a non-digit makes LocalDate.of or parseInt throw, and the exception
			// is rewrapped with the raw text.
			return Date.valueOf(LocalDate.of(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)),
					Integer.parseInt(s.substring(6, 8))));
		} catch (RuntimeException e) {
			throw new DBFRuntimeException("Invalid date value: " + s, e);
		}
	}

	/**
	 * 4字节小端整数
	 */
	static Integer intFromBytes(byte[] rec, int start, DBFField field) {
		return Integer.valueOf(Utils.bytesToInt(rec, start));
	}

	/**
	 * 前4字节是小端的儒略日，后4字节是当天的毫秒数；全为0时返回null
	 */
	static Timestamp datetimeFromBytes(byte[] rec, int start) {
		if (isZero(rec, start, 8)) {
			return null;
		}
		// Masking with 0xFFFFFFFFL reads each 4-byte half as unsigned.
		long day = Utils.bytesToInt(rec, start) & 0xFFFFFFFFL;
		long millis = Utils.bytesToInt(rec, start + 4) & 0xFFFFFFFFL;
		// Julian day 2440589 with 3600000 ms becomes epoch day 1 at 01:00, in local time.
		LocalDateTime t = LocalDate.ofEpochDay(day - JULIAN_DAY_1970).atStartOfDay().plusNanos(millis * 1000000L);
		return Timestamp.valueOf(t);
	}

	static Double doubleFromBytes(byte[] rec, int start) {
		return Double.valueOf(Double.longBitsToDouble(longFromBytes(rec, start)));
	}

	/**
	 * 8字节小端整数，为金额乘以10000
	 */
	static Double currencyFromBytes(byte[] rec, int start, DBFField field) {
		// A stored 123456 returns 12.3456.
		return Double.valueOf(longFromBytes(rec, start) / 10000d);
	}

	/**
	 * 4字节小端的块号，0表示没有备注
	 */
	static DBFMemo memoFromBytes(byte[] rec, int start, DBF owner) {
		int block = Utils.bytesToInt(rec, start);
		// Block 0 means no memo, so nothing is read from the memo file.
		if (block == 0) {
			return null;
		}
		return new DBFMemo(owner, block);
	}

	/**
	 * 按编码写入，右边补空格，超长截断
	 */
	static int charToBytes(String value, byte[] rec, int start, int length, String encoding) {
		// A null value writes an all-space field.
		byte[] b = value == null ? new byte[0] : bytes(value, encoding);
		int n = Math.min(b.length, length);
		System.arraycopy(b, 0, rec, start, n);
		for (int i = n; i < length; i++) {
			rec[start + i] = ' ';
		}
		return value == null ? 1 : 0;
	}

	/**
	 * 按字段的小数位数格式化后右对齐；放不下时写满*号
	 */
	private static int textNumberToBytes(Double value, byte[] rec, int start, DBFField field, String encoding) {
		int length = field.getLength();
		if (value == null) {
			charToBytes(null, rec, start, length, encoding);
			return 1;
		}
		// Locale.ENGLISH keeps '.' as the decimal separator whatever the default locale is.
		DecimalFormat df = new DecimalFormat(Utils.formatDoubleString(field), DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		String s = df.format(value.doubleValue());
		// A formatted string wider than the field becomes all '*', which numericFromBytes later
		// reads back as null.
		if (s.length() > length) {
			StringBuilder stars = new StringBuilder();
			for (int i = 0; i < length; i++) {
				stars.append('*');
			}
			s = stars.toString();
		}
		charToBytes(Utils.fillBlank(s, length, true), rec, start, length, encoding);
		return 0;
	}

	static int numericTobytes(Double value, byte[] rec, int start, DBFField field, String encoding) {
		return textNumberToBytes(value, rec, start, field, encoding);
	}

	static int floatToBytes(Float value, byte[] rec, int start, DBFField field, String encoding) {
		// Going through toString keeps the float's short decimal form: 0.1f becomes 0.1, not
		// 0.10000000149011612.
		return textNumberToBytes(value == null ? null : Double.valueOf(value.toString()), rec, start, field, encoding);
	}

	static int boolToBytes(Boolean value, byte[] rec, int start) {
		if (value == null) {
			rec[start] = ' ';
			return 1;
		}
		rec[start] = (byte) (value.booleanValue() ? 'T' : 'F');
		return 0;
	}

	static int dateToBytes(Date value, byte[] rec, int start, int length, String encoding) {
		if (value == null) {
			charToBytes(null, rec, start, length, encoding);
			return 1;
		}
		LocalDate d = value.toLocalDate();
		// Always 8 digits with zero padding, matching the fixed substrings that dateFromBytes
		// parses.
		String s = String.format("%04d%02d%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
		charToBytes(s, rec, start, length, encoding);
		return 0;
	}

	static int intToBytes(Integer value, byte[] rec, int start) {
		// Null is written as 0, so on reading it cannot be told apart from a real 0.
		Utils.intToByteLittleEndian(value == null ? 0 : value.intValue(), rec, start);
		return value == null ? 1 : 0;
	}

	static int datetimeToBytes(Timestamp value, byte[] rec, int start, int length) {
		if (value == null) {
			// All-zero bytes are exactly what datetimeFromBytes treats as null.
			for (int i = 0; i < length; i++) {
				rec[start + i] = 0;
			}
			return 1;
		}
		LocalDateTime t = value.toLocalDateTime();
		// The inverse of datetimeFromBytes: epoch day 1 becomes Julian day 2440589.
		long day = t.toLocalDate().toEpochDay() + JULIAN_DAY_1970;
		// Integer division drops any precision below a millisecond.
		long millis = t.toLocalTime().toNanoOfDay() / 1000000L;
		Utils.intToByteLittleEndian((int) day, rec, start);
		Utils.intToByteLittleEndian((int) (millis % MILLIS_PER_DAY), rec, start + 4);
		return 0;
	}

	static int currencyToBytes(Double value, byte[] rec, int start, int length) {
		// The value is scaled by 10000 and rounded, so 12.34567 is stored as 123457 and reads back
		// as 12.3457.
		longToBytes(value == null ? 0 : Math.round(value.doubleValue() * 10000d), rec, start);
		return value == null ? 1 : 0;
	}

	static int doubleToBytes(Double value, byte[] rec, int start, DBFField field) {
		if (value == null) {
			// Zero bits read back through doubleFromBytes as 0.0, not null.
			longToBytes(0, rec, start);
			return 1;
		}
		Utils.doubleToBytes(value.doubleValue(), rec, start);
		return 0;
	}

	/**
	 * 先把备注内容写入备注文件，再写入它的块号
	 */
	static int memoToBytes(DBFMemo memo, byte[] rec, int start, DBF owner, DBFField field) {
		if (memo == null) {
			// Block 0 is what memoFromBytes reads back as no memo.
			Utils.intToByteLittleEndian(0, rec, start);
			return 1;
		}
		((DBFWriter) owner).writeMemo(memo);
		// Runs after writeMemo, so the block number is read once the memo has been written; owner
		// must be a DBFWriter or the cast throws ClassCastException.
		Utils.intToByteLittleEndian(memo.getBlockNum(), rec, start);
		return 0;
	}
}
