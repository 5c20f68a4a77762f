/*
 * Streams records from the table file one at a time. Each hasNext call seeks to the next slot,
 * reads one record's bytes and decodes them into a new DBFRecord, which getRecord then returns.
 * Deleted records are skipped unless the configuration asks for them. getRecordByRowIndex reads
 * any slot directly without moving the cursor.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.io.BufferedRandomAccessFile;
import com.mellavex.util.i18n.I18N;

import java.io.IOException;

public class DBFRecordSetReadOnly extends DBFRecordSet {

	private int recordCursor = -1;

	private DBFRecord curRecord;

	/**
	 * Taken from the header once, so it includes deleted records even when hasNext skips them.
	 */
	private int count = 0;

	public DBFRecordSetReadOnly(DBF owner) {
		super(owner);
		count = owner.getDbfHeader().getNumberOfRecords();
	}

	public boolean hasNext() {
		curRecord = readNextRecord();
		if (curRecord == null)
			return false;
		return true;
	}

	public int getCount() {
		return this.count;
	}

	public DBFRecord getRecord() {
		return curRecord;
	}

	private DBFRecord readNextRecord() {
		DBFHeader dbfHeader = owner.getDbfHeader();
		BufferedRandomAccessFile raf = owner.getRaf();
		try {
			DBFRecord rec = new DBFRecord(owner);
			byte[] bytes;
			boolean readDeletedRecord = owner.config.isReadDeletedRecord();
			// Once past the last slot, every later call returns null again.
			do {
				// 所有子记录都读取完成
				if (++recordCursor >= count) {
					return null;
				}
				// The slot offset is the first-record position plus record length times cursor;
				// for example, 545 + 120 × 2 = 785 for the third slot.
				raf
						.seek(dbfHeader.getPositionOfFirstRecord()
								+ dbfHeader.getRecordLength() * recordCursor);
				bytes = new byte[dbfHeader.getRecordLength()];
				raf.read(bytes);
				// 未配置读取已删除记录时，跳过删除标识为0x2A的记录
			} while (bytes[0] == 0x2A
					&& (!readDeletedRecord));
			rec.fromBytes(bytes, owner.config.getEncoding());
			return rec;
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecordsetreadonly.exp","读取数据记录异常。"), e);
		}
	}

	public DBFRecord getRecordByRowIndex(int idx) {
		DBFHeader dbfHeader = owner.getDbfHeader();
		BufferedRandomAccessFile raf = owner.getRaf();
		try {
			DBFRecord rec = new DBFRecord(owner);
			// There is no bounds or deletion check: the row is decoded whatever its marker, and
			// isDeleted is set from that marker.
			raf.seek(dbfHeader.getPositionOfFirstRecord() + dbfHeader.getRecordLength() * idx);
			byte[] bytes = new byte[dbfHeader.getRecordLength()];
			raf.read(bytes);
			rec.fromBytes(bytes, owner.config.getEncoding());
			return rec;
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecordsetreadonly.exp","读取数据记录异常。"), e);
		}
	}
}
