/*
 * Keeps records in memory in the order they were added and lets hasNext walk them; the constructor
 * registers the set on its table. count follows additions and removals. flush empties the list and
 * rewinds the cursor without changing count.
 */
package com.mellavex.dbf;

import com.mellavex.util.i18n.I18N;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class DBFRecordSetWritable extends DBFRecordSet {
	private int recordCursor = -1;

	private DBFRecord curRecord;

	private int count = 0;

	private List recordList = null;

	public DBFRecordSetWritable(DBF owner) {
		super(owner);
		owner.dbfRecordSet = this;
		recordList = new ArrayList();
	}

	public boolean hasNext() {
		if (recordList != null) {
			// The cursor keeps advancing past the end, so once hasNext returns false it stays
			// false until flush rewinds it, even if records are added meanwhile.
			recordCursor++;
			if (recordCursor < recordList.size()) {
				curRecord = (DBFRecord) recordList.get(recordCursor);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public int getCount() {
		return count;
	}

	public DBFRecord getRecord() {
		return curRecord;
	}

	public void addRecord(DBFRecord record) {
		recordList.add(record);
		count++;
	}

	/**
	 * 从DBFRecordSetWritable的列表中删除记录。
	 * 
	 * @param record
	 */
	public void removeRecord(DBFRecord record) {
		try {
			// remove compares with equals, which DBFRecord does not override, so only the same
			// instance matches. A miss becomes a DBFRuntimeException and leaves count unchanged.
			if (!recordList.remove(record)) {
				throw new NoSuchElementException();
			}
			// count is decremented only when the record was in the list.
			count--;
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecordsetwritable.exp","要删除的记录不存在。"), e);
		}
	}

	protected void flush() {
		recordList.clear();
		recordCursor = -1;
	}

	public DBFRecord getRecordByRowIndex(int idx) {
		return null;
	}
}
