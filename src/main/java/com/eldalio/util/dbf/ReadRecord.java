package com.eldalio.util.dbf;

import java.io.IOException;
import java.util.BitSet;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *解析每条记录的内容
 */
class ReadRecord {

	private FPTReader fpt;

	/**
	 * 读取器，文本按其字符集解码
	 */
	private DBFBase base;

	/**
	 * Cutoff used by getDouble: a result whose absolute value is above this, or whose reciprocal's
	 * is (below 1e-15), comes back as 0.0.
	 */
	double maxdouble = 1.0e15;

	/**
	 * Current record's bytes; every field read slices this array, so setRecordByte must run before
	 * read(length, start, type).
	 */
	byte[] b;

	/**
	 * 构造方法，负责处理Memo类型的数据，为了获取其相关的FPT文件描述;
	 * @param f 文件名
	 * @param base 读取器，提供字符集
	 */
	public ReadRecord(String f, DBFBase base) {
		// The FPTReader is built from the same name f and serves only M and X fields.
		fpt = new FPTReader(f);
		this.base = base;

	}
	/**
	 * 设置要读取的记录的字节数组，所有的数据获取都通过本方法的方法。
	 * @param b 
	 */
	public void setRecordByte(byte[] b) {
		this.b = b;
	}

	/**
	 * 按照字段的start，length，type等信息来读取每个字段的值。
	 * @param length 字段的长度
	 * @param start 字段的起始
	 * @param type 字段的类型
	 * @return
	 */
	public Object read(int length, int start, byte type) throws IOException {
		// Copies bytes start to start+length-1 of the current record; a range past the record's
		// end makes System.arraycopy throw IndexOutOfBoundsException.
		byte[] b = new byte[length];
		b = getByte(b, length, start);
		return read(b, length, type);
	}

	/**
	 * 按照字段类型解析字段值：
	 * <li>C(Character) All OEM code page characters - padded with blanks to the width of the field.
	 * <li>D(Date) Stored internally as 8 digits in YYYYMMDD format.
	 * <li>F(Float) Numeric data stored as a string.
	 * <li>L(Logical) The values on 1 byte are interpreted as follows: YyTt -> true, others -> false
	 * <li>N(Numeric) Number stored as a string, right justified, and padded with blanks to the width of the field.
	 * <li>I(Integer), B(Double) Binary data.
	 * <li>M(Memo), X(Blob) Position of the data in the FPT file.
	 * @param b_array
	 * @param length
	 * @param type
	 * @return
	 */
	public Object read(byte[] b_array, int length, byte type) throws IOException {
		switch (type) {
		case 'C':
			return dataType_C(b_array, length);
		case 'D':
			return dataType_D(b_array, length);
		case 'F':
			return dataType_F(b_array, length);
		case 'L':
			return dataType_L(b_array, length);
		case 'N':
			return dataType_N(b_array, length);
		case 'I':
			return dataType_I(b_array, length);
		case 'B':
			return dataType_B(b_array, length);
		case 'M':
			return dataType_M(b_array, length);
		case 'X':
			return dataType_X(b_array, length);
		}
		// Any unknown type letter falls through to a plain String built with the platform default
		// charset, not the reader's charset.
		return dataType_Default(b_array, length);
	}

	/**
	 * Returns the raw flag bytes with no type decoding, unlike read.
	 */
	public Object readNullFlag(int length, int start) throws IOException {
		byte[] b = new byte[length];
		return getByte(b, length, start);
	}

	public Object readNullFlag(byte[] b_array, int length) throws IOException {
		return b_array;
	}

	/**
	 *读取字符串，去掉首尾空格
	 */
	private Object dataType_C(byte[] b_array, int length) throws IOException {
		// trim() strips the blank padding, so an all-blank field yields an empty string, not null.
		return new String(b_array, base.getCharacterSetName()).trim();
	}

	/**
	*>读取长度为 8 的日期数据
	*/
	private Object dataType_D(byte[] b_array, int length) throws IOException {
		// Fixed YYYYMMDD split: bytes 0-3 are the year, 4-5 the month, 6-7 the day.
		byte[] t_byte_year = new byte[4];
		byte[] t_byte_month = new byte[2];
		byte[] t_byte_day = new byte[2];

		for (int i = 0; i < length; i++) {
			if (i < 4) {
				t_byte_year[i] = b_array[i];
			} else if (i < 6) {
				t_byte_month[i - 4] = b_array[i];
			} else {
				t_byte_day[i - 6] = b_array[i];
			}
		}
		try {
			// Month is reduced by 1 because GregorianCalendar months count from 0; the calendar is
			// lenient by default, so an out-of-range month or day rolls over instead of failing.
			GregorianCalendar calendar = new GregorianCalendar(Integer
					.parseInt(new String(t_byte_year)), Integer
					.parseInt(new String(t_byte_month)) - 1, Integer
					.parseInt(new String(t_byte_day)));
			// The result is a java.sql.Date at midnight in the default time zone.
			java.util.Date d = calendar.getTime();
			return new java.sql.Date(d.getTime());
		} catch (NumberFormatException e) {
			// A blank or non-digit date, such as eight spaces, fails parseInt and reads as null.
			return null;
		}
	}

	/**
	 *读取Float数据
	 */
	private Object dataType_F(byte[] b_array, int length) throws IOException {
		try {
			b_array = Utils.trimSpaces(b_array);
			// Empty after trimming, or holding '?', means no value and gives null; any other
			// unparsable text becomes a DBFException.
			if (b_array.length <= 0 || Utils.contains(b_array, (byte) '?'))
				return null;
			return new Float(new String(b_array));
		} catch (NumberFormatException e) {
			throw new DBFException("Failed to parse Float: " + e.getMessage());
		}
	}

	/**
	 * >读取长度为length 的数字
	 */
	private Object dataType_N(byte[] b_array, int length) throws IOException {
		try {
			b_array = Utils.trimSpaces(b_array);
			// Same null rules as F fields, but the value comes back as a Double.
			if (b_array.length <= 0 || Utils.contains(b_array, (byte) '?'))
				return null;

			return new Double(new String(b_array));
		} catch (NumberFormatException e) {
			throw new DBFException("Failed to parse Number: " + e.getMessage());
		}
	}

	/**
	 *处理布尔数据
	 */
	private Object dataType_L(byte[] b_array, int length) throws IOException {
		// Only the first byte counts: Y, y, T or t give true; every other byte, blank or '?'
		// included, gives false.
		byte t_logical = b_array[0];
		if (t_logical == 'Y' || t_logical == 'y' || t_logical == 't'
				|| t_logical == 'T') {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 * 处理Memo类型的字段，从FPT文件中读取
	 */
	private Object dataType_M(byte[] b_array, int length) throws IOException {
		try {
			if (b_array.length <= 0)
				return null;

			Object obj = getInteger(b_array, length);
			int ps = (obj == null) ? 0 : ((Integer) obj).intValue();
			return fpt.readMemo(ps, base.getCharacterSetName());
		} catch (Exception e) {
			// Any failure, in decoding or in the FPT read, is swallowed and the field reads as
			// null.
			return null;
		}
	}

	/**
	 * 处理Blob类型的字段，从FPT文件中读取
	 */
	private Object dataType_X(byte[] b_array, int length) throws IOException {
		try {
			if (b_array.length <= 0)
				return null;
			Object obj = getInteger(b_array, length);
			int ps = (obj == null) ? 0 : ((Integer) obj).intValue();
			// Same position decoding as M, but readBlob gets no charset since the data stays
			// binary.
			return fpt.readBlob(ps);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 *处理Integer类型
	 */
	private Object dataType_I(byte[] b_array, int length) throws IOException {
		try {
			if (b_array.length <= 0) {
				return null;
			}
			return getInteger(b_array, length);
		} catch (NumberFormatException e) {
			throw new DBFException("Failed to parse Integer: " + e.getMessage());
		}
	}

	/**
	 *处理Double类型
	 */
	private Object dataType_B(byte[] b_array, int length) throws IOException {
		try {
			if (b_array.length <= 0) {
				return null;
			}
			return getDouble(b_array, length);
		} catch (NumberFormatException e) {
			throw new DBFException("Failed to parse Double: " + e.getMessage());
		}
	}

	private Object dataType_Default(byte[] b_array, int length)
			throws IOException {
		return new String(b_array);
	}

	public void close() throws IOException {
		// Closes the FPTReader shared by all M and X reads; call it after the last record.
		fpt.close();
	}

	/**
	 *从记录值相应的位置取出值
	 */
	private byte[] getByte(byte[] bt, int length, int position) {
		System.arraycopy(b, position, bt, 0, length);
		return bt;
	}

	/**
	 * 处理Integer类型的存储
	 */
	private Object getInteger(byte[] b, int length) throws DBFException {
		Object o = null;
		BitSet bs = new BitSet();
		bs.clear(0, 63);
		// After these Utils calls, getInt reads bit i with weight 2^i, so bs is treated as a
		// 32-bit two's-complement value with bit 31 as the sign.
		b = Utils.reverBytes(b);
		for (int i = 0; i < length; i++) {
			Utils.reverByteToBin(bs, b[i], length - i);
		}

		// All bits clear is answered directly as 0.
		if (isZero(bs)) {
			return new Integer(0);
		}
		//bl = 为true时为负数
		boolean bl = bs.get(31);

		int it = 0;
		if (bl) {
			//找到最低的为1的bit
			int p = 0;
			while (true) {
				if (bs.get(p)) {
					break;
				}
				p++;
			}
			//取反操作
			for (int i = p + 1; i < 31; i++) {
				if (bs.get(i)) {
					bs.clear(i);
				} else {
					bs.set(i);
				}
			}
			it = -1 * getInt(bs);
		} else {
			it = getInt(bs);
		}
		return new Integer(it);
	}

	private int getInt(BitSet bs) {
		// temp starts at 2^30 and halves while walking bits 30 down to 0, so the sum is the value
		// of bits 0-30; bit 31 is never counted.
		int bit = 2;
		int rs = 0;
		int temp = 1;
		for (int i = 0; i < 30; i++) {
			temp *= bit;
		}
		for (int i = 30; i >= 0; i--) {
			if (bs.get(i)) {
				rs += temp;
			}
			temp /= bit;
		}
		return rs;
	}

	/**
	 *处理double类型的存储
	 */
	private Object getDouble(byte[] b, int length) {
		Object o = null;
		//每位代表一个0 或 1
		BitSet bs = new BitSet();
		bs.clear(0, 63);
		// Decoded as an IEEE 754 double: bit 63 is the sign, bits 52-62 the exponent biased by
		// 1023, bits 0-51 the fraction.
		b = Utils.reverBytes(b);
		for (int i = 0; i < length; i++) {
			Utils.reverByteToBin(bs, b[i], length - i);
		}

		// Zero needs this shortcut because the decoding below always adds an implicit leading 1.
		if (isZero(bs)) {
			return new Double(0);
		}

		//bl = 为true时为负数
		boolean bl = bs.get(63);
		//balance point:1023
		int zs = getZS(bs);

		double d = getDec(bs, zs);
		if (bl) {
			d = d * -1.0;
		}
		Double dd = new Double(d);
		double d1 = dd.doubleValue();
		double d2 = 1 / d1;
		// Results above 1e15 or below 1e-15 in magnitude are replaced with 0.0; e.g. 2e15 and
		// 1e-16 both return 0.0.
		if (d1 > maxdouble || d1 < -1 * maxdouble || d2 > maxdouble
				|| d2 < -1 * maxdouble) {
			dd = new Double(0.0);
		}
		return dd;
	}

	private int getZS(BitSet bs) {
		int rs = 0;
		int bit = 2;
		int temp = 1;
		// Sums exponent bits 52-62 with weights 1 to 1024, then removes the bias; e.g. an exponent
		// field of 1025 gives 2.
		for (int i = 52; i < 63; i++) {
			if (bs.get(i)) {
				rs += temp;
			}
			temp = temp * bit;
		}
		return rs - 1023;
	}

	/**
	 * 获得尾数
	 */
	private double getDec(BitSet bs, int zs) {
		double d = 0.0;
		// A non-negative exponent means an integer part exists; a negative one means the magnitude
		// is below 1.
		if (zs >= 0) {
			d = getGreat(bs, zs);
		} else {
			d = getLess(bs, zs);
		}
		return d;
	}

	/**
	 * 获得尾数：>=0的情况
	 */
	private double getGreat(BitSet bs, int zs) {
		int bit = 2;
		double temp1 = 1.0;
		double temp2 = 1.0;
		double rs1 = 0.0;
		double rs2 = 0.0;

		// temp1 becomes 2^zs, the weight of the implicit leading 1.
		for (int i = 0; i < zs; i++) {
			temp1 *= bit;
		}
		//默认情况加上1，1为整数的最低位:1<<zs
		rs1 += 1.0 * temp1;
		//为了缩小精度，进行分段计算，防止rs = Infinity
		int temp = (51 - zs);
		// Bits 51 down to 52-zs carry the integer part with weights halving from 2^(zs-1); the
		// remaining bits go to rs2 from weight 1/2. E.g. 5.0 has zs=2 and bit 50 set: rs1 = 4 + 1
		// = 5, rs2 = 0.
		for (int i = 51; i > temp && i >= 0; i--) {
			temp1 = temp1 / bit;
			if (bs.get(i)) {
				rs1 += temp1;
			}
		}
		for (int i = temp; i >= 0; i--) {
			temp2 = temp2 / bit;
			if (bs.get(i)) {
				rs2 += temp2;
			}
		}
		return rs1 + rs2;
	}

	/**
	 * 获得尾数：< 0 的情况
	 */
	private double getLess(BitSet bs, int zs) {
		int bit = 2;
		double temp = 1.0;
		// temp halves at each i from 51-zs down, so i = 52 lands on weight 2^zs, where the
		// implicit 1 is added; higher i only shift the scale. E.g. 0.75 has zs=-1: i=52 adds 1/2,
		// bit 51 adds 1/4.
		double rs = 0.0;
		//第52位时默认加上1，1为整数的最低位
		for (int i = (51 - zs); i >= 0; i--) {
			temp = temp / bit;
			if (i <= 52) {
				if (i == 52) {
					rs += temp;
				} else {
					if (bs.get(i)) {
						rs += temp;
					}
				}
			}
		}
		return rs;
	}

	private boolean isZero(BitSet bs) {
		// Scans every bit the BitSet currently holds, not only bits 0-63.
		for (int i = 0; i < bs.size(); i++) {
			if (bs.get(i)) {
				return false;
			}
		}
		return true;
	}
}
