/*
 * Parses a DBF file header from a RandomAccessFile: a 32-byte block with the version, the last
 * update date, the record count, the header length and the record length. Then come 32-byte field
 * descriptors until a 0x0D byte. Fields are kept in file order and indexed from 0.
 */
package com.eldalio.util.dbf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * dbf文件头：32字节的表头和其后的字段描述，直到0x0D结束符
 */
class DBFHeader {

	private static final byte FIELD_END = 0x0D;

	private byte version;

	private int year;

	private int month;

	private int day;

	private int recordCount;

	private int headerLength;

	private int recordLength;

	private List fields = new ArrayList();

	/**
	 * Used to decode field names, and nothing here changes it.
	 */
	private String characterSetName = "8859_1";

	DBFHeader() {
	}

	/**
	 * 从文件当前位置读取表头和字段描述，读完后文件位于结束符之后
	 */
	void read(RandomAccessFile in) throws IOException {
		byte[] head = new byte[32];
		in.readFully(head);
		version = head[0];
		year = head[1] & 0xFF;
		month = head[2] & 0xFF;
		day = head[3] & 0xFF;
		recordCount = Utils.littleEndianInt(head, 4, 4);
		headerLength = Utils.littleEndianInt(head, 8, 2);
		recordLength = Utils.littleEndianInt(head, 10, 2);
		// Clearing lets read be called again without piling up old fields.
		fields.clear();
		byte[] desc = new byte[32];
		while (true) {
			// Only the first byte is read alone, to test for the terminator; the other 31 go into
			// the same buffer. Reusing the buffer works because DBFField copies out what it needs.
			byte b = in.readByte();
			if (b == FIELD_END) {
				break;
			}
			desc[0] = b;
			in.readFully(desc, 1, 31);
			fields.add(new DBFField(fields.size(), desc, characterSetName));
		}
	}

	int getRecordCount() {
		return recordCount;
	}

	int getHeaderLength() {
		return headerLength;
	}

	int getRecordLength() {
		return recordLength;
	}

	/**
	 * @return 最后更新日期，如"2026-12-17"（年份按表头中两位数加2000或1900）
	 */
	String getDate() {
		// Stored 25 gives 2025, 95 gives 1995, and 125 (at least 100) gives 125 + 1900 = 2025.
		int y = year < 100 ? (year + (year < 80 ? 2000 : 1900)) : (year + 1900);
		return y + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
	}

	/**
	 * @return 版本标志的十六进制文本，如"0x30"（Visual FoxPro）
	 */
	String getVersion() {
		String s = Integer.toHexString(version & 0xFF);
		// Pads to two digits, so a version of 3 gives "0x03".
		return "0x" + (s.length() < 2 ? "0" + s : s);
	}

	/**
	 * @return 字段个数，包括_NullFlags
	 */
	int getFieldCount() {
		return fields.size();
	}

	boolean isFieldsEmpty() {
		return fields.isEmpty();
	}

	DBFField getField(int i) {
		return (DBFField) fields.get(i);
	}

	/**
	 * 不区分大小写，没有时返回null
	 */
	DBFField getField(String name) {
		// A linear scan, so the first name that matches wins.
		for (int i = 0; i < fields.size(); i++) {
			DBFField f = (DBFField) fields.get(i);
			if (f.getName().equalsIgnoreCase(name)) {
				return f;
			}
		}
		return null;
	}
}
