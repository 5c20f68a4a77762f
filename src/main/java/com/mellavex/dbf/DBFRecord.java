/*
 * Holds one DBF row as a list of typed Java values, one slot per field, and converts it to and
 * from the fixed-length byte layout of a record. fromBytes walks the fields in order, decoding
 * each slice with RecordUtils into its slot. toBytes walks the same order, encoding each slot and
 * collecting null-flag bits for a '0' field. The typed getters and setters read and write slots by
 * index, or by a field name resolved through the owning DBF. Decoding needs the owner to be a
 * DBFReader when the last field is the null-flag field, and toBytes always needs it to be a
 * DBFWriter.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.fpt.DBFMemo;
import com.mellavex.util.i18n.I18N;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DBFRecord implements DBFCodec {
	/**
	 * Slot i holds the value of fields[i], or null; the copying constructor can make two records
	 * share this same list.
	 */
	private List fieldData;

	/**
	 * 此记录所属的DBF
	 */
	private DBF owner;

	/**
	 * 字段文件头数组
	 */
	private DBFField[] fields;

	/**
	 * 此记录是否被删除
	 */
	private boolean isDeleted;

	/**
	 * 构造函数，用初始化了字段数据的空白记录。
	 * 
	 * @param owner
	 */
	public DBFRecord(DBF owner) {
		this.owner = owner;
		this.isDeleted = false;
		this.fields = owner.getDbfFields();
		fieldData = new ArrayList();
		// Pre-filling with nulls makes the list as long as the field array, so set(i, ...) and the
		// index checks work before any data is loaded.
		for (int i = 0; i < fields.length; i++) {
			fieldData.add(i, null);
		}
	}

	/**
	 * 从DBFRecord构造一个新的Record，与原记录共用字段数据。
	 * 
	 * @param owner
	 *            所属的dbf表
	 */
	public DBFRecord(DBF owner, DBFRecord record) {
		this.owner = owner;
		this.isDeleted = record.isDeleted;
		this.fields = owner.getDbfFields();
		// The list is shared, not copied: a setter on either record changes what the other one
		// reads; only the deletion flag is copied.
		this.fieldData = record.fieldData;
	}

	/**
	 * 从指定的byte[]数组中初始化本记录
	 * 
	 * @param bytes
	 * @param encoding
	 */
	public void fromBytes(byte[] bytes, String encoding) {
		// The default one-element array checks only field 0, whose flag is 0, so no field is null
		// unless the null-flag block below replaces it.
		int[] nullflags = new int[] { 0 };
		// Masking with 0x30 and comparing to 48 holds when the last field's type is '0' (0x30),
		// the field that carries the null flags. The offset is getFieldsLength() minus that
		// field's length plus one for the deletion byte at index 0, which is where the last field
		// starts if getFieldsLength is the summed field widths.
		if ((fields[fields.length - 1].getType() & 0x30) == 48) {
			// 说明有空字段标识
			int length = fields[fields.length - 1].getLength();
			// 读取空字段标识，长度为最后一个字段的长度
			nullflags = RecordUtils.nullFlagsFromBytes(bytes,
					((DBFReader) owner).getFieldsLength() - length + 1, length);
		}
		// Byte 0 is the deletion marker: '*' (0x2A) means deleted, and any other value reads as
		// not deleted.
		isDeleted = (bytes[0] == 0x2A);
		int start = 1;// 第一个字段是1开始，0是是否删除标识
		for (int i = 0; i < fields.length; i++) {
			DBFField field = fields[i];
			// Flag i marks field i as null. The null branch still advances start by the field
			// width, so later fields stay aligned.
			if (nullflags.length > i && nullflags[i] == 1)// 字段是空字段
			{
				fieldData.set(i, null);
				start += field.getLength();
			} else {
				switch (field.getType()) {
				// The null-flag field decodes to nothing, so its slot keeps its current value,
				// which is null for a fresh record.
				case '0':
					break;
				case 'C':
					fieldData.set(i,
							RecordUtils.charFromBytes(bytes, start, field,
									encoding));
					break;
				case 'N':
					fieldData.set(i, RecordUtils.numericFromBytes(bytes, start,
							field, encoding));
					break;
				case 'L':
					fieldData.set(i, RecordUtils.boolFromBytes(bytes[start]));
					break;
				case 'F':
					fieldData.set(i, RecordUtils.floatFromBytes(bytes, start,
							field, encoding));
					break;
				case 'D':
					fieldData.set(i, RecordUtils.dateFromBytes(bytes, start));
					break;
				case 'I':
					fieldData.set(i, RecordUtils.intFromBytes(bytes, start,
							field));
					break;
				case 'T':
					fieldData.set(i, RecordUtils.datetimeFromBytes(bytes, start));
					break;
				case 'B':
					fieldData.set(i, RecordUtils.doubleFromBytes(bytes, start));
					break;
				case 'Y':
					fieldData.set(i, RecordUtils.currencyFromBytes(bytes, start,
							field));
					break;

				case 'M':
				case 'G':
				case 'P':
					fieldData.set(i, RecordUtils.memoFromBytes(bytes, start,
							owner));
					break;
				// An unknown type code aborts the decode; slots already set for earlier fields
				// keep their new values.
				default:
					throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp1","未知类型:{0}，错误。",new String(field.getType() + "")));
				}
				// start is the next field's offset: for example, widths 10 and 8 after the
				// deletion byte put the second field at 11 and the third at 19.
				start += field.getLength();
			}
			
		}
	}

	/**
	 * 将本记录转换为byte[]数组
	 * 
	 * @param encoding
	 * @return
	 */
	public byte[] toBytes(String encoding) {
		byte[] bytes = new byte[owner.dbfHeader.getRecordLength()];
		// The marker matches the check in fromBytes: '*' (0x2A) for deleted, a space (0x20)
		// otherwise.
		bytes[0] = (byte) (isDeleted ? 0x2A : 0x20);
		int start = 1;
		// 可为空字段的索引列表
		List nullableIndexList = ((DBFWriter) owner).getNullableIndexList();

		// Slot 0 collects results from fields before the first nullable field. Each nullable field
		// opens the next slot, and later fields OR into it until the next nullable one. For
		// C(nullable), N, C(nullable), 0 the list is [0, 2] and the array has 3 slots: C and N go
		// to slot 1, the second C to slot 2, and the '0' field writes all three.
		int[] nullflag = new int[nullableIndexList.size() + 1];
		int indexList = 0;
		for (int i = 0; i < fields.length; i++) {
			// contains compares with equals, so a new Integer matches an equal value already in
			// the list.
			if (nullableIndexList.contains(new Integer(i))) {
				indexList++;
				nullflag[indexList] = 0;
			}
			switch (fields[i].getType()) {
			// Each encoder's int result is ORed into the current slot. Values are cast to the
			// wrapper class the encoder takes, so a String left in an 'N' slot by setString throws
			// ClassCastException here.
			case 'C':
				nullflag[indexList] = nullflag[indexList]
						| RecordUtils.charToBytes((String) getObject(i), bytes,
								start, fields[i].getLength(), encoding);
				break;
			case 'N':
				nullflag[indexList] = nullflag[indexList]
						| RecordUtils.numericTobytes((Double) getObject(i),
								bytes, start, fields[i], encoding);
				break;
			case 'L':
				nullflag[indexList] = nullflag[indexList]
						| RecordUtils.boolToBytes((Boolean) getObject(i),
								bytes, start);
				break;
			case 'F':
				nullflag[indexList] = nullflag[indexList]
						| RecordUtils.floatToBytes((Float) getObject(i), bytes,
								start, fields[i], encoding);
				break;
			// Date, datetime and memo values go through the typed getters, so a wrong class
			// surfaces as DBFRuntimeException instead of a bare cast error.
			case 'D':
				nullflag[indexList] = nullflag[indexList]
						| RecordUtils.dateToBytes(getDate(i), bytes, start,
								fields[i].getLength(), encoding);
				break;
			case 'I':
				nullflag[indexList] = nullflag[indexList]
						| RecordUtils.intToBytes((Integer) getObject(i), bytes,
								start);
				break;
			case 'T':
				nullflag[indexList] = nullflag[indexList]
						| RecordUtils.datetimeToBytes(getDateTime(i), bytes,
								start, fields[i].getLength());
				break;
			case 'Y':
				nullflag[indexList] = nullflag[indexList]
						| RecordUtils.currencyToBytes((Double) getObject(i),
								bytes, start, fields[i].getLength());
				break;
			case 'B':
				nullflag[indexList] = nullflag[indexList]
						| RecordUtils.doubleToBytes((Double) getObject(i),
								bytes, start, fields[i]);
				break;
			case 'M':
			case 'G':
			case 'P':
				nullflag[indexList] = nullflag[indexList]
						| RecordUtils.memoToBytes(getMemo(i), bytes, start,
								owner, fields[i]);
				break;
			// The flags are written when the '0' field is reached, so only slots filled by earlier
			// fields carry results. The last argument tells the writer whether this is the final
			// field.
			case '0':
				RecordUtils.nullflagsToBytes(bytes, start, nullflag,
						(i == fields.length - 1) ? true : false);
				break;
			default:
				throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp2","未知数据:{0}，类型错误。",new String(fields[i].getType() + "")));
			}
			start += fields[i].getLength();
		}
		return bytes;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getString(String fieldName) {
		int index = owner.indexOfDbfFileds(fieldName);
		return getString(index);
	}

	/**
	 * Null stays null; any other value is rendered with its own toString, so Double 12.5 gives
	 * "12.5".
	 */
	public String getString(int index) {
		checkGetValidIndex(index);
		Object o = fieldData.get(index);
		if (o == null)
			return null;
		try {
			return o.toString();
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp3","{0}转换成字符型数据失败。",fieldData.get(index).getClass()), e);
		}
	}

	public double getCurrency(String fieldName) {
		int index = owner.indexOfDbfFileds(fieldName);
		return getCurrency(index);
	}

	/**
	 * A missing value reads as 0, and a Double is returned as is. Anything else is parsed from its
	 * text, so the String "12.50" gives 12.5. Parse failures are wrapped in DBFRuntimeException.
	 */
	public double getCurrency(int index) {
		checkGetValidIndex(index);
		Object val = fieldData.get(index);
		if (val == null)
			return 0;

		try {
			if (val instanceof Double)
				return ((Double) val).doubleValue();
			String tmp = val.toString();
			return Double.parseDouble(tmp);
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp4","{0}转换成货币型数据失败。",val.getClass()), e);
		}
	}

	public double getNumeric(String fieldName) {
		int index = owner.indexOfDbfFileds(fieldName);
		return getNumeric(index);
	}

	/**
	 * Same conversion as getCurrency and getDouble; only the error message differs.
	 */
	public double getNumeric(int index) {
		checkGetValidIndex(index);
		Object val = fieldData.get(index);
		if (val == null)
			return 0;

		try {
			if (val instanceof Double)
				return ((Double) val).doubleValue();
			String tmp = val.toString();
			return Double.parseDouble(tmp);
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp5","{0}转换成数值型数据失败。",val.getClass()), e);
		}
	}

	public float getFloat(String fieldName) {
		int index = owner.indexOfDbfFileds(fieldName);
		return getFloat(index);
	}

	/**
	 * Only a Float is returned directly; Double 2.5 goes through "2.5" and Float.parseFloat to
	 * 2.5f.
	 */
	public float getFloat(int index) {
		checkGetValidIndex(index);
		Object val = fieldData.get(index);
		if (val == null)
			return 0;

		try {
			if (val instanceof Float)
				return ((Float) val).floatValue();
			String tmp = val.toString();
			return Float.parseFloat(tmp);
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp6","{0}转换成浮点型数据失败。",val.getClass()), e);
		}
	}

	public Date getDate(String fieldName) {
		int index = owner.indexOfDbfFileds(fieldName);
		return getDate(index);
	}

	/**
	 * This is a plain cast. Timestamp extends java.util.Date, not java.sql.Date, so a datetime
	 * value stored here fails and is rethrown as DBFRuntimeException.
	 */
	public Date getDate(int index) {
		checkGetValidIndex(index);
		Object o = fieldData.get(index);
		if (o == null)
			return null;
		try {
			return (Date) fieldData.get(index);
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp7","{0}转换成日期型数据失败。",fieldData.get(index).getClass()), e);
		}

	}

	public Timestamp getDateTime(String fieldName) {
		int index = owner.indexOfDbfFileds(fieldName);
		return getDateTime(index);
	}

	public Timestamp getDateTime(int index) {
		checkGetValidIndex(index);
		Object o = fieldData.get(index);
		if (o == null)
			return null;
		try {
			return (Timestamp) fieldData.get(index);
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp8","{0}转换成日期时间型数据失败。",fieldData.get(index).getClass()), e);
		}
	}

	public double getDouble(String fieldName) {
		int index = owner.indexOfDbfFileds(fieldName);
		return getDouble(index);
	}

	public double getDouble(int index) {
		checkGetValidIndex(index);
		Object val = fieldData.get(index);
		if (val == null)
			return 0;

		try {
			if (val instanceof Double)
				return ((Double) val).doubleValue();
			String tmp = val.toString();
			return Double.parseDouble(tmp);
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp9","{0}转换成双精度型数据失败。",val.getClass()), e);
		}
	}

	public int getInt(String fieldName) {
		int index = owner.indexOfDbfFileds(fieldName);
		return getInt(index);
	}

	/**
	 * Non-Integer values are parsed with Integer.parseInt, so Double 3.0 becomes "3.0" and fails
	 * with a wrapped NumberFormatException instead of being truncated.
	 */
	public int getInt(int index) {
		checkGetValidIndex(index);
		Object val = fieldData.get(index);
		if (val == null)
			return 0;

		try {
			if (val instanceof Integer)
				return ((Integer) val).intValue();
			String tmp = val.toString();
			return Integer.parseInt(tmp);
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp10","{0}转换成数值型数据失败。",val.getClass()), e);
		}
	}

	public boolean getBoolean(String fieldName) {
		int index = owner.indexOfDbfFileds(fieldName);
		return getBoolean(index);
	}

	/**
	 * Null reads as false; any value that is not a Boolean fails the cast and is wrapped.
	 */
	public boolean getBoolean(int index) {
		checkGetValidIndex(index);
		Object o = fieldData.get(index);
		if (o == null)
			return false;
		try {
			return ((Boolean) fieldData.get(index)).booleanValue();
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp11","{0}转换成逻辑型数据失败。",fieldData.get(index).getClass()), e);
		}
	}

	public DBFMemo getMemo(String fieldName) {
		int index = owner.indexOfDbfFileds(fieldName);
		return getMemo(index);
	}

	public DBFMemo getMemo(int index) {
		checkGetValidIndex(index);
		Object o = fieldData.get(index);
		if (o == null)
			return null;
		try {
			return (DBFMemo) fieldData.get(index);
		} catch (Exception e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp12","{0}转换成备注型数据失败。",fieldData.get(index).getClass()), e);
		}
	}

	/**
	 * Unlike the int overload, no range check runs here, so a bad index fails with the list's own
	 * IndexOutOfBoundsException.
	 */
	public Object getObject(String fieldName) {
		int index = owner.indexOfDbfFileds(fieldName);
		return fieldData.get(index);
	}

	public Object getObject(int index) {
		checkGetValidIndex(index);
		return fieldData.get(index);
	}

	/**
	 * Valid indexes run from 0 to size-1; for a record built with the first constructor, size is
	 * the field count.
	 */
	private void checkGetValidIndex(int index) {
		if (index < 0 || index >= fieldData.size())
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp13","所要获取的数据不存在。{0}>={1}", new Integer(index),
					new Integer(fieldData.size())));

	}

	public void setString(String fieldName, String value) {
		int index = owner.indexOfDbfFileds(fieldName);
		setString(index, value);
	}

	/**
	 * Setters store the value without checking it against the field's type; toBytes casts it
	 * later.
	 */
	public void setString(int index, String value) {
		checkSetValidIndex(index);
		fieldData.set(index, value);
	}

	/**
	 * Currency and numeric values are stored as Double through setDouble, the class toBytes casts
	 * 'Y' and 'N' slots to.
	 */
	public void setCurrency(String fieldName, double value) {
		setDouble(fieldName, value);
	}

	public void setCurrency(int index, double value) {
		setDouble(index, value);
	}

	public void setNumeric(String fieldName, double value) {
		setDouble(fieldName, value);
	}

	public void setNumeric(int index, double value) {
		setDouble(index, value);
	}

	public void setFloat(String fieldName, float value) {
		int index = owner.indexOfDbfFileds(fieldName);
		setFloat(index, value);
	}

	public void setFloat(int index, float value) {
		checkSetValidIndex(index);
		fieldData.set(index, new Float(value));
	}

	public void setDate(String fieldName, Date value) {
		int index = owner.indexOfDbfFileds(fieldName);
		setDate(index, value);
	}

	public void setDate(int index, Date value) {
		checkSetValidIndex(index);
		fieldData.set(index, value);
	}

	public void setDateTime(String fieldName, Timestamp value) {
		int index = owner.indexOfDbfFileds(fieldName);
		setDateTime(index, value);
	}

	public void setDateTime(int index, Timestamp value) {
		checkSetValidIndex(index);
		fieldData.set(index, value);
	}

	public void setDouble(String fieldName, double value) {
		int index = owner.indexOfDbfFileds(fieldName);
		setDouble(index, value);
	}

	public void setDouble(int index, double value) {
		checkSetValidIndex(index);
		fieldData.set(index, new Double(value));
	}

	public void setInt(String fieldName, int value) {
		int index = owner.indexOfDbfFileds(fieldName);
		setInt(index, value);
	}

	public void setInt(int index, int value) {
		checkSetValidIndex(index);
		fieldData.set(index, new Integer(value));
	}

	public void setBoolean(String fieldName, boolean value) {
		int index = owner.indexOfDbfFileds(fieldName);
		setBoolean(index, value);
	}

	public void setBoolean(int index, boolean value) {
		checkSetValidIndex(index);
		fieldData.set(index, value);
	}

	public void setMemo(String fieldName, DBFMemo memo) {
		int index = owner.indexOfDbfFileds(fieldName);
		setMemo(index, memo);
	}

	public void setMemo(int index, DBFMemo memo) {
		checkSetValidIndex(index);
		fieldData.set(index, memo);
	}

	public void setObject(String fieldName, Object value) {
		int index = owner.indexOfDbfFileds(fieldName);
		fieldData.set(index, value);
	}

	/**
	 * No index check here; List.set rejects an out-of-range index with IndexOutOfBoundsException.
	 */
	public void setObject(int index, Object value) {
		fieldData.set(index, value);
	}

	/**
	 * Only the upper bound is tested; a negative index reaches List.set, which throws
	 * IndexOutOfBoundsException.
	 */
	private void checkSetValidIndex(int index) {
		if (index >= fieldData.size())
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfrecord.exp14","字段子记录条数不匹配。{0}>={1}", new Integer(index),
					new Integer(fieldData.size())));
	}

	/**
	 * Values are listed up to the first '0' field, each followed by a separator. A null slot
	 * prints as "null" because StringBuffer.append writes that for a null String.
	 */
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; i < fieldData.size(); i++) {
			if (fields[i].getType() == '0')
				break;
			sbuf.append(getString(i));
			sbuf.append("   |   ");
		}
		sbuf.append("\n");
		return sbuf.toString();
	}
}
