/*
 * Opens a DBF file for reading. open() reads the 32-byte header, opens the sibling .FPT memo file
 * only when the header's memo flag is set, then reads 32-byte field descriptors until the 0x0D
 * terminator, and finally builds a read-only record set. The order matters: the header supplies
 * the table flag, and the fields must be known before the record set is built. On failure, the
 * finally block closes whatever handles were opened.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.fpt.MemoHeader;
import com.mellavex.dbf.io.BufferedRandomAccessFile;
import com.mellavex.util.i18n.I18N;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <pre>
 *  DBFReader，进行读的操作，可以有效构造DBF对象。
 *  
 * </pre>
 */

public class DBFReader extends DBF {
	
	private int fieldsLength;
	/**
	 * <pre>
	 * 构造函数。
	 * </pre>
	 * @param file 文件句柄。
	 */
	public DBFReader(File file) {
		super(file);
	}
	/**
	 * <pre>
	 * 构造函数。
	 * </pre>
	 * @param file 文件句柄。
	 * @param config 配置信息。
	 */
	public DBFReader(File file, DBFConfig config) {
		super(file, config);
	}
	/**
	 * <pre>
	 * 打开文件，读取表头、大字段文件头和字段信息。
	 * </pre>
	 */
	public void open() {
		// A second open() on an open reader is a no-op.
		if(this.isOpen)
			return;
		try {
			this.raf = new BufferedRandomAccessFile(this.file);
			readHeader();
			if ((dbfHeader.getTableFlag() & DBFHeader.TABLE_FLAG_MEMO) == DBFHeader.TABLE_FLAG_MEMO)
				readMemoHeader();
			readFields();
			this.dbfRecordSet = new DBFRecordSetReadOnly(this);
			this.isOpen = true ;
		} catch (FileNotFoundException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfreader.exp1", "文件不存在或者正被其他程序使用!"),e);
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfreader.exp2", "文件读错误!"),e);
		} finally {
			// isOpen becomes true only after every step succeeds, so any exception, including
			// DBFRuntimeException from the helpers, closes the handles here.
			if (!this.isOpen)
				close();
		}
	}
	/**
	 * <pre>
	 * 关闭打开的文件。
	 * </pre>
	 */
	public void close() {
		// The memo file is closed before the main file; an IOException is only printed, and isOpen
		// then stays as it was.
		try {
			if(memoraf!=null)
				memoraf.close();
			if(raf!=null)
				raf.close();
			this.isOpen = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void readHeader() {
		try {
			raf.seek(0);
			byte[] headerData = new byte[32];
			raf.read(headerData);
			dbfHeader = new DBFHeader();
			dbfHeader.fromBytes(headerData, config.getEncoding());
			// The header version is copied into the shared config so other code reading config
			// sees the file's actual version.
			config.setVersion(dbfHeader.getVersion());
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfreader.exp3", "表头信息读取错误!"),e);
		}
	}

	private void readFields() {
		try {
			// Field descriptors start right after the 32-byte header.
			raf.seek(32);
			byte[] fieldData = new byte[32];
			raf.read(fieldData);
			fieldsLength = 0;
			dbfFieldsList.clear();
			int idx = 0;
			// 字段描述区以 0x0D 结束
			while (fieldData[0] != '\r' ) {
				DBFField dbfField = new DBFField();
				dbfField.fromBytes(fieldData, config.getEncoding());
				fieldsLength +=  dbfField.getLength();
				dbfField.setOrderIndex(idx++);
				dbfFieldsList.add(dbfField);
				if (raf.read(fieldData) < 0)
					throw new EOFException();
			}
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfreader.exp4", "字段信息读取错误!"),e);
		}
	}
		
	private void readMemoHeader() {
		try {
			String fileName = file.getCanonicalPath();
			// Only the last extension is replaced, always with uppercase ".FPT", e.g.
			// "/data/a.dbf" becomes "/data/a.FPT".
			fileName = fileName.substring(0, fileName.lastIndexOf('.')) + ".FPT" ;
			memoraf = new BufferedRandomAccessFile(fileName);
			// memoraf is assigned before MemoHeader is built from this reader.
			memoHeader = new MemoHeader(this);
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfreader.exp5", "读取大字段文件头信息异常"), e);
		}
	}
	
	protected int getFieldsLength() {
		return fieldsLength;
	}
	
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(dbfHeader);
		for ( int i=0; i<dbfFieldsList.size(); i++ ) {
			sbuf.append(dbfFieldsList.get(i));
		}
		sbuf.append("\n\n\n");
		// Only valid after open(), since dbfRecordSet is null before then; the loop calls
		// getRecord while hasNext reports more records.
		while(dbfRecordSet.hasNext()){
			sbuf.append(dbfRecordSet.getRecord());
		}
		return sbuf.toString();
	}

}
