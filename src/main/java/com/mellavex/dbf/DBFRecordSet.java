/*
 * Forwards every typed read to the record the cursor currently points at. Subclasses supply the
 * cursor through hasNext and getRecord, plus the count and lookup of a row by index. hasNext must
 * return true before any getter is used, because both subclasses shown return null from getRecord
 * until then.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.fpt.DBFMemo;

import java.sql.Date;
import java.sql.Timestamp;

public abstract class DBFRecordSet {
	/**
	 * The table the records belong to; subclasses use it to reach the header and file, or to
	 * register themselves.
	 */
	protected DBF owner;

	public DBFRecordSet(DBF owner) {
		this.owner = owner;
	}

	/**
	 * Moves the cursor to the next record and reports whether one exists; getRecord then returns
	 * that record.
	 */
	public abstract boolean hasNext();

	public abstract int getCount();

	public abstract DBFRecord getRecord();

	public abstract DBFRecord getRecordByRowIndex(int idx);
	

	public String getString(String fieldName) {
		return getRecord().getString(fieldName);
	}

	public String getString(int index) {
		return getRecord().getString(index);
	}

	public double getCurrency(String fieldName) {
		return getRecord().getCurrency(fieldName);
	}

	public double getCurrency(int index) {
		return getRecord().getCurrency(index);
	}

	/**
	 * Delegates to getDouble rather than getNumeric; both convert the same way, so only the error
	 * message differs.
	 */
	public double getNumeric(String fieldName) {
		return getRecord().getDouble(fieldName);
	}

	public double getNumeric(int index) {
		return getRecord().getDouble(index);
	}

	public float getFloat(String fieldName) {
		return getRecord().getFloat(fieldName);
	}

	public float getFloat(int idx) {
		return getRecord().getFloat(idx);
	}

	public Date getDate(String fieldName) {
		return getRecord().getDate(fieldName);
	}

	public Date getDate(int index) {
		return getRecord().getDate(index);
	}

	public Timestamp getDateTime(String fieldName) {
		return getRecord().getDateTime(fieldName);
	}

	public Timestamp getDateTime(int index) {
		return getRecord().getDateTime(index);
	}

	public double getDouble(String fieldName) {
		return getRecord().getDouble(fieldName);
	}

	public double getDouble(int index) {
		return getRecord().getDouble(index);
	}

	public int getInt(String fieldName) {
		return getRecord().getInt(fieldName);
	}

	public int getInt(int index) {
		return getRecord().getInt(index);
	}

	public boolean getBoolean(String fieldName) {
		return getRecord().getBoolean(fieldName);
	}

	public boolean getBoolean(int index) {
		return getRecord().getBoolean(index);
	}

	public DBFMemo getMemo(String fieldName) {
		return getRecord().getMemo(fieldName);
	}

	public DBFMemo getMemo(int index) {
		return getRecord().getMemo(index);
	}

	public Object getObject(String fieldName) {
		return getRecord().getObject(fieldName);
	}

	public Object getObject(int index) {
		return getRecord().getObject(index);

	}
}
