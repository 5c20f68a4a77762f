package com.mellavex.dbf;

import com.mellavex.dbf.utils.Utils;
import com.mellavex.util.i18n.I18N;

/**
 * DBF文件头一些相关的信息
 */
public class DBFHeader implements DBFCodec {
	
	/**
     * FoxBASE的标识
	 */
	public static final byte VER_FOXBASE = 0x02;
    /** FoxBASE / dBASE III 的标识 */
	public static final byte VER_FOXBASE_DBASE_III = 0x03;
    /** VisualFoxPro表的标识 */
	public static final byte VER_VISUAL_FOXPRO = 0x30;
    /** dBASE IV 表的标识 */
	public static final byte VER_DBASE_IV_TABLE = 0x43;
    /** dBASE IV 系统文件的标识 */
	public static final byte VER_DBASE_IV_SYSTEM = 0x63;
	/** FoxBASE / dBASE III 带备注的标识 */
	public static final byte VER_FOXBASE_DBASE_III_WITH_MEMO = (byte) 0x83;
	/** dBASE IV 带备注的标识 */
	public static final byte VER_DBASE_IV_WITH_MEMO = (byte) 0x8B;
	/** dBASE IV 表带备注的标识 */
	public static final byte VER_DBASE_IV_TABLE_WITH_MEMO = (byte) 0xCB;
	/** FoxPro 2.x 的标识 */
	public static final byte VER_FOXPRO_2X = 0x5B;
	/** FoxBASE 其他版本的标识 */
	public static final byte VER_FOXBASE_OTHER = (byte) 0xFB;

	// ///////////////////////////////////////////////////////////////////////////////

    /** 是否存在索引文件（.cdx） */
	public static final byte TABLE_FLAG_CDX = 0x01;
    /** 是否存在备注文件 */
	public static final byte TABLE_FLAG_MEMO = 0x02;
    /** 是否存在数据连接文件（.dbc） */
	public static final byte TABLE_FLAG_DBC = 0x04;

	// ///////////////////////////////////////////////////////////////////////////////

	/** 文件类型标识 */
	private byte version;

	/** 表数据最后更新的日期，读取时格式为 月/日/年 */
	private String lastUpdate;

	/** 表数据的记录数 */
	private int numberOfRecords;

	/** 首个数据记录的起始位置 */
	private short positionOfFirstRecord;

	/** 每一条记录的长度 */
	private short recordLength;

	/** 表标记，有无CDX,DBC,MEMO数据 */
	private byte tableFlag;

	/** 页标记 */
	private byte codePage;

	// ///////////////////////////////////////////////////////////////////////////////
	//
	// 方法集
	//
	// ///////////////////////////////////////////////////////////////////////////////

    /**
     * 此方法参见 {@link DBFCodec#fromBytes(byte[], String)}
     * @see com.mellavex.dbf.DBFCodec#fromBytes(byte[], java.lang.String)
     */
    public void fromBytes(byte[] bytes, String encoding) {
		// Header layout: byte 0 version, bytes 1-3 date, 4-7 record count, 8-9 first record
		// offset, 10-11 record length, 28 table flags, 29 code page.
		version = bytes[0];
		// 年份按2000年起算
		lastUpdate = new StringBuilder().append(bytes[2]).append("/").append(bytes[3]).append("/").append(2000 + bytes[1]).toString(); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
		numberOfRecords = Utils.bytesToInt(bytes, 4);
		positionOfFirstRecord = Utils.bytesToShort(bytes, 8);
		recordLength = Utils.bytesToShort(bytes, 10);
		tableFlag = bytes[28];
		codePage = bytes[29];
	}

    /**
     * 此方法参见 {@link DBFCodec#toBytes(String)}
     * @see com.mellavex.dbf.DBFCodec#toBytes(java.lang.String)
     */
    public byte[] toBytes(String encoding) {
		// Offsets never written here, 12-27 and 30-31, stay zero in the returned 32-byte array.
		byte[] bytes = new byte[32];
		bytes[0] = version;
		// Requires lastUpdate to be set with three slash-separated integers; otherwise split or
		// parseInt throws.
		String[] s = lastUpdate.split("/"); //$NON-NLS-1$
		// 日期的三部分依次写入第1到第3个字节
		for (int i = 1; i < 4; i++) {
			bytes[i] = (byte) Integer.parseInt(s[i - 1]);
		}
        // The count, the first-record offset and the record length are written little-endian at
        // offsets 4, 8 and 10.
        Utils.intToByteLittleEndian(numberOfRecords, bytes, 4);
		Utils.shortToBytesLittleEndian(positionOfFirstRecord, bytes, 8);
		Utils.shortToBytesLittleEndian(recordLength, bytes, 10);
		// Table flags combine the TABLE_FLAG_* bits, e.g. 0x03 means a .cdx index plus a memo
		// file.
		bytes[28] = tableFlag;
		bytes[29] = codePage;
		return bytes;
	}

	/**
	 * @return 返回 codePage。
	 */
	public byte getCodePage() {
		return codePage;
	}

	/**
	 * @param codePage
	 *            要设置的 codePage。
	 */
	public void setCodePage(byte codePage) {
		this.codePage = codePage;
	}

	/**
	 * @return 返回 lastUpdate。
	 */
	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * @param lastUpdate
	 *            要设置的 lastUpdate。
	 */
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * @return 返回 numberOfRecords。
	 */
	public int getNumberOfRecords() {
		return numberOfRecords;
	}

	/**
	 * @param numberOfRecords
	 *            要设置的 numberOfRecords。
	 */
	public void setNumberOfRecords(int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}

	/**
	 * @return 返回 positionOfFirstRecord。
	 */
	public int getPositionOfFirstRecord() {
		// The stored value is a short, so only -32768 to 32767 survive; widening to int keeps the
		// sign.
		return positionOfFirstRecord;
	}

	/**
	 * @param positionOfFirstRecord
	 *            要设置的 positionOfFirstRecord。
	 */
	public void setPositionOfFirstRecord(short positionOfFirstRecord) {
		this.positionOfFirstRecord = positionOfFirstRecord;
	}

	/**
	 * @return 返回 recordLength。
	 */
	public int getRecordLength() {
		return recordLength;
	}

	/**
	 * @param recordLength
	 *            要设置的 recordLength。
	 */
	public void setRecordLength(short recordLength) {
		this.recordLength = recordLength;
	}

	/**
	 * @return 返回 tableFlag。
	 */
	public byte getTableFlag() {
		return tableFlag;
	}

	/**
	 * @param tableFlag
	 *            要设置的 tableFlag。
	 */
	public void setTableFlag(byte tableFlag) {
		this.tableFlag = tableFlag;
	}

	public byte getVersion() {
		return version;
	}
	
	public void setVersion(byte version) {
		this.version = version;
	}
	
	// ///////////////////////////////////////////////////////////////////////////////

	public String toString() {
        StringBuffer sbuf = new StringBuffer(100);
        sbuf.append(I18N.getString(
                "com.mellavex.dbf.dbfheader.str",
                "头文件信息\n\t文件类型：{0}\n\t最近更新时间：{1}\n\t记录条数：{2}\n\t第一条记录位置：{3}\n\t每一条记录长度：{4}\n\t表标记：{5}\n\t页标记：{6}", //$NON-NLS-1$ 
                Utils.strDBFFileStyle(this.version), lastUpdate, new Integer(numberOfRecords), new Integer(positionOfFirstRecord), new Integer(recordLength), new Integer(tableFlag), new Integer(codePage)));
		return sbuf.toString();
	}

}
