/*
 * Converts the 32-byte DBF table header to and from named fields. fromBytes reads the version at
 * byte 0, the update date from bytes 1 to 3, the record count at 4, the first-record position at
 * 8, the record length at 10, the table flag at 28 and the code page at 29; toBytes writes those
 * same offsets back. The encoding argument is not used by either method.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.utils.Utils;
import com.mellavex.util.i18n.I18N;

/**
 * <pre>
 *  DBF的头文件信息。
 *  
 * </pre>
 */

public class DBFHeader implements DBFCodec {

	/**
	 * Compared against header byte 0; Java bytes are signed, so codes above 127 are written as
	 * negative literals.
	 */
	public static final byte VER_FOXBASE 							= 2;
	public static final byte VER_FOXBASE_DBASE_III 					= 3;
	public static final byte VER_VISUAL_FOXPRO       				= 48;
	public static final byte VER_DBASE_IV_TABLE 					= 67;
	public static final byte VER_DBASE_IV_SYSTEM    				= 99;
	public static final byte VER_FOXBASE_DBASE_III_WITH_MEMO       	= -125;
	public static final byte VER_DBASE_IV_WITH_MEMO            		= -117;
	public static final byte VER_DBASE_IV_TABLE_WITH_MEMO          	= -53;
	public static final byte VER_FOXPRO_2X 							= 91;
	public static final byte VER_FOXBASE_OTHER             			= -5;

	/**
	 * Bit masks for tableFlag; DBFReader tests TABLE_FLAG_MEMO to decide whether to open a memo
	 * file.
	 */
	public static final byte TABLE_FLAG_CDX 	= 0x01;
	public static final byte TABLE_FLAG_MEMO 	= 0x02;
	public static final byte TABLE_FLAG_DBC 	= 0x04;
	
	private byte version ;
	private String lastUpdate ;
	private int numberOfRecords ;
	private short positionOfFirstRecord ;
	private short recordLength ;
	private byte tableFlag ;
	private byte codePage ;
	
	
	/**
	 * <pre>
	 *  将字节数组转换为表头信息。
	 * </pre>
	 * @param bytes 字节数组。
	 * @param encoding 编码格式。
	 */
	public void fromBytes(byte[] bytes, String encoding) {
		version = bytes[0];
		// The date is rebuilt as "bytes[2]/bytes[3]/(2000+bytes[1])", e.g. bytes 1 to 3 holding
		// 24, 5, 17 give "5/17/2024".
		lastUpdate = bytes[2] + "/" + bytes[3] + "/" + (2000 + bytes[1]);
		// Record count is a 4-byte int; the first-record position and the record length are 2-byte
		// shorts, all decoded via Utils.
		numberOfRecords = Utils.bytesToInt(bytes, 4);
		positionOfFirstRecord = Utils.bytesToShort(bytes, 8);
		recordLength = Utils.bytesToShort(bytes, 10);
		tableFlag = bytes[28];
		codePage = bytes[29];
	}
	/**
	 * <pre>
	 *  将表头的各个属性转换成一个字节数组。
	 * </pre>
	 * @param encoding 编码方式。
	 */
	public byte[] toBytes(String encoding) {
		// Offsets not written below (12 to 27, 30, 31) stay zero in the output.
		byte[] bytes = new byte[32];
		bytes[0] = version;
		// lastUpdate must have at least three slash-separated integer parts, else parsing throws;
		// the parts go in order into bytes 1 to 3, each cast to a byte.
		String[] str = lastUpdate.split("/");
		for ( int i=1; i<4; i++ ) 
			bytes[i] = (byte) Integer.parseInt( str[i-1] );
		// Multi-byte values are written little-endian at the same offsets fromBytes reads.
		Utils.intToByteLittleEndian(numberOfRecords, bytes, 4);
		Utils.shortToBytesLittleEndian(positionOfFirstRecord, bytes, 8);
		Utils.shortToBytesLittleEndian(recordLength, bytes, 10);
		bytes[28] = tableFlag;
		bytes[29] = codePage;
		return bytes;
	}
	public byte getVersion() {
		return version;
	}
	public void setVersion(byte version) {
		this.version = version;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public int getNumberOfRecords() {
		return numberOfRecords;
	}
	public void setNumberOfRecords(int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}
	/**
	 * The short is widened to int, so a stored value above 32767 comes back negative.
	 */
	public int getPositionOfFirstRecord() {
		return positionOfFirstRecord;
	}
	public void setPositionOfFirstRecord(short positionOfFirstRecord) {
		this.positionOfFirstRecord = positionOfFirstRecord;
	}
	public int getRecordLength() {
		return recordLength;
	}
	public void setRecordLength(short recordLength) {
		this.recordLength = recordLength;
	}
	public byte getTableFlag() {
		return tableFlag;
	}
	public void setTableFlag(byte tableFlag) {
		this.tableFlag = tableFlag;
	}
	public byte getCodePage() {
		return codePage;
	}
	public void setCodePage(byte codePage) {
		this.codePage = codePage;
	}
	public String toString() {
		StringBuffer sbuf = new StringBuffer(100);
		// The key is passed with Chinese default text and seven values for placeholders {0} to
		// {6}; the version is rendered by Utils.strDBFFileStyle.
		sbuf.append(I18N.getString("com.mellavex.dbf.dbfheader.str", "头文件信息\n" + 
				"\t文件类型：{0}\n" + 
				"\t最近更新时间：{1}\n" + 
				"\t记录条数：{2}\n" + 
				"\t第一条记录位置：{3}\n" + 
				"\t每一条记录长度：{4}\n" + 
				"\t表标记：{5}\n" + 
				"\t页标记：{6}", 
				Utils.strDBFFileStyle(version), lastUpdate, 
				new Integer(numberOfRecords), new Integer(positionOfFirstRecord), 
				new Integer(recordLength), new Integer(tableFlag), new Integer(codePage)));
		return sbuf.toString();
	}
}
