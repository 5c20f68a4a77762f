/*
 * Reads an existing DBF file. open() reads the 32-byte header, opens the .FPT memo file when the
 * table flag says there is one, then reads 32-byte field descriptors up to the 0x0D terminator. It
 * then builds a read-only record set and marks the object open. If any step fails, the finally
 * block closes whatever was opened. The running sum of field lengths is kept for the record set
 * through getFieldsLength.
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
 * 读取DBF文件，提供读取功能
 */
public class DBFReader extends DBF {
	/** 所有字段长度之和 */
	private int fieldsLength;

	public DBFReader(File file) {
        super(file);
    }

    public DBFReader(File file, DBFConfig config) {
        super(file, config);
    }

	/**
	 * 打开文件，重复调用此方式无效
	 */
	public void open() {
		// 不重复打开
		if (isOpen) return;

		// Order matters: readHeader must come first because it supplies the table flag for the
		// memo check and sets the config version; readFields then uses the config's encoding.
		try {
            raf = new BufferedRandomAccessFile(file);
			readHeader();
			// 存在备注文件时读取其头信息
			if ((dbfHeader.getTableFlag() & DBFHeader.TABLE_FLAG_MEMO) == DBFHeader.TABLE_FLAG_MEMO) readMemoHeader();
			readFields();
			// The record set is built only after the header and fields exist, since it receives
			// this reader with them already filled in.
			dbfRecordSet = new DBFRecordSetReadOnly(this);
			isOpen = true;
		} catch (FileNotFoundException e) {
            throw new DBFRuntimeException(I18N.getString(
                "com.mellavex.dbf.dbfreader.exp1", "文件不存在或者正被其他程序使用!"), //$NON-NLS-1$
				e);
        } catch (IOException e) {
            throw new DBFRuntimeException(I18N.getString(
                "com.mellavex.dbf.dbfreader.exp2", "文件读错误!"), e); //$NON-NLS-1$
		} finally {
			// Also runs for DBFRuntimeException thrown by the read helpers, so a half-opened
			// file's handles are released.
			if (!isOpen) close();
		}
	}

	public void close() {
		try {
			if (memoraf != null) memoraf.close();
			if (raf != null) raf.close();
			// isOpen is cleared only if both closes succeed; an IOException is printed and the
			// flag keeps its value.
			isOpen = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private void readHeader() {
		try {
			// The header always occupies bytes 0 to 31, so reading starts from offset 0.
			raf.seek(0);
			byte[] headerData = new byte[32];
			raf.read(headerData);
			dbfHeader = new DBFHeader();
			dbfHeader.fromBytes(headerData, config.getEncoding());
			//根据读取的DBFHeader信息给配置信息中DBF文件版本重新赋值
			config.setVersion(dbfHeader.getVersion());
		} catch (IOException e) {
            throw new DBFRuntimeException(I18N.getString(
                "com.mellavex.dbf.dbfreader.exp3", "表头信息读取错误!"), e); //$NON-NLS-1$
		}
	}

	/**
	 * 读取字段信息
	 */
	private void readFields() {
		try {
			// 开始读取字段信息
			raf.seek(32);
			byte[] fieldData = new byte[32];
			int n = raf.read(fieldData);
			DBFField dbfField;
			fieldsLength = 0;
			dbfFieldsList.clear();
			int idx = 0;
			// 如果没有读到字段定义的结束标记(0x0D)则继续读入后续字段的定义信息
			while (n > 0 && fieldData[0] != 13) {
				// A short read means the file ends inside a descriptor; this is reported as a
				// field read error.
				if (n < fieldData.length)
					throw new EOFException();
				dbfField = new DBFField();
				dbfField.fromBytes(fieldData, config.getEncoding());
				// Example: fields of length 10 and 8 give fieldsLength 18.
				fieldsLength += dbfField.getLength();
				// 设置其在集合中的顺位置，数组中的索引值
				dbfField.setOrderIndex(idx ++);
				dbfFieldsList.add(dbfField);
				// 读下一个字段定义块
				n = raf.read(fieldData);
			}
			// The loop also stops when a read returns no bytes; reaching the end before the 0x0D
			// byte is treated as an error.
			if (n <= 0)
				throw new EOFException();

		} catch (IOException e) {
            throw new DBFRuntimeException(I18N.getString(
                "com.mellavex.dbf.dbfreader.exp4", "字段信息读取错误!"), e); //$NON-NLS-1$
		}
	}

	/**
	 * 读取备注字段文件的相关信息
	 */
	private void readMemoHeader() {
		try {
			String fileName = file.getCanonicalPath();
			// Only the text after the last '.' is replaced, so /data/T.dbf becomes /data/T.FPT.
			fileName = new StringBuilder().append(fileName.substring(0, fileName.lastIndexOf('.'))).append(".FPT").toString();
			memoraf = new BufferedRandomAccessFile(fileName);
			memoHeader = new MemoHeader(this);
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfreader.exp5", "读取大字段文件头信息异常"), e); //$NON-NLS-1$
		}
	}

	/**
	 * 获取所有字段的长度，除掉标志字段部分
	 * @return
	 */
	protected int getFieldsLength() {
		return fieldsLength;
	}

	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(dbfHeader);
		for (int i = 0; i < dbfFieldsList.size(); i++)
			sbuf.append(dbfFieldsList.get(i));
		sbuf.append("\n\n\n"); //$NON-NLS-1$
		// Appends each record that getRecord returns for as long as hasNext reports that more
		// remain.
		while (dbfRecordSet.hasNext()) {
			sbuf.append(dbfRecordSet.getRecord());
		}
		return sbuf.toString();
	}

}
