package com.mellavex.dbf;

/**
 * <pre>
 *  DBF操作的配置项。
 *  
 * </pre>
 */
public class DBFConfig {
	/** dbf版本，该版本和此类的配置无关，保存设置时用来设置存储在dbfheader中 */
	private byte version = DBFHeader.VER_VISUAL_FOXPRO;
	/**
	 * Default encoding is the JVM's file.encoding; GBK is used only when that property is absent.
	 */
	private String encoding = System.getProperty("file.encoding","GBK");
	private int memoBlockSize = 512;
	/** 读取记录集的时候，遇到已经删除的记录时，是否读取该条记录 */
	private boolean readDeletedRecord = true; 
	/**
	 * Setters accept any value without checking.
	 */
	private int autoWriteThreshold = 100 ;

	/**
	 * <pre>
	 *  构造函数。
	 * </pre>
	 */
	public DBFConfig() {

	}
	/**
	 * <pre>
	 *  构造函数。
	 * </pre>
	 * @param encoding 文件的编码格式。
	 */
	public DBFConfig(String encoding) {
		// Keeps all other defaults and replaces only the encoding; the value is not checked.
		this();
		this.encoding = encoding;
	}
	/** DBF的版本信息。 */
	public byte getVersion() {
		return version;
	}
	/**
	 * <pre>
	 *  设置DBF的版本信息。
	 * </pre>
	 * @param version DBF的版本信息。
	 */
	public void setVersion(byte version) {
		this.version = version;
	}
	/** DBF的编码方式。 */
	public String getEncoding() {
		return encoding;
	}
	/**
	 * <pre>
	 * 设置DBF的编码方式。
	 * </pre>
	 * @param encoding DBF的编码方式。
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	/** DBF备注的块大小。 */
	public int getMemoBlockSize() {
		return memoBlockSize;
	}
	/**
	 * <pre>
	 * 设置DBF备注的块大小。
	 * </pre>
	 * @param memoBlockSize DBF备注的块大小。
	 */
	public void setMemoBlockSize(int memoBlockSize) {
		this.memoBlockSize = memoBlockSize;
	}
	/** 读取记录集的时候，遇到已经删除的记录时，是否读取该条记录。 */
	public boolean isReadDeletedRecord() {
		return readDeletedRecord;
	}
	/**
	 * <pre>
	 * 设置读取记录集的时候，遇到已经删除的记录时，是否读取该条记录。
	 * </pre>
	 * @param readDeletedRecord 读取记录集的时候，遇到已经删除的记录时，是否读取该条记录。
	 */
	public void setReadDeletedRecord(boolean readDeletedRecord) {
		this.readDeletedRecord = readDeletedRecord;
	}
	/** 自动写入的临界值。 */
	public int getAutoWriteThreshold() {
		return autoWriteThreshold;
	}
	/**
	 * <pre>
	 * 设置自动写入的临界值。
	 * </pre>
	 * @param autoWriteThreshold 自动写入的临界值。
	 */
	public void setAutoWriteThreshold(int autoWriteThreshold) {
		this.autoWriteThreshold = autoWriteThreshold;
	}
	
}
