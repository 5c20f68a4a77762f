/*
 * Holds one field descriptor taken from a DBF header, parsed by DBFHeader.read from a 32-byte
 * block, with fieldJ giving the field's position.
 */
package com.eldalio.util.dbf;

/**
 * dbf文件中的一个字段描述（32字节）
 */
public class DBFField {

	/**
	 * 字段在表头中的序号，从0开始
	 */
	int fieldJ;

	private String name;

	private byte dataType;

	private int fieldLength;

	private int decimalCount;

	DBFField(int fieldJ, byte[] desc, String characterSetName) {
		this.fieldJ = fieldJ;
		int n = 0;
		// The name is at most 11 bytes and ends at the first zero byte.
		while (n < 11 && desc[n] != 0) {
			n++;
		}
		String s;
		try {
			s = new String(desc, 0, n, characterSetName);
		} catch (java.io.UnsupportedEncodingException e) {
			s = new String(desc, 0, n);
		}
		this.name = s.trim();
		this.dataType = desc[11];
		// Masking reads the byte as unsigned, so 0xFF gives a length of 255, not -1.
		this.fieldLength = desc[16] & 0xFF;
		this.decimalCount = desc[17] & 0xFF;
	}

	public int getFieldJ() {
		return fieldJ;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return 字段类型字符，如'C'、'N'
	 */
	public byte getDataType() {
		return dataType;
	}

	public int getFieldLength() {
		return fieldLength;
	}

	public int getDecimalCount() {
		return decimalCount;
	}

	public String toString() {
		return name + "(" + (char) dataType + "," + fieldLength + "," + decimalCount + ")";
	}
}
