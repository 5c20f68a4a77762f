/*
 * Writes a DBF table, plus an FPT memo file beside it when any field has type 'M'. A state moves
 * from -1 (not open) to ready on open, then through the header stages on the first write. Fields
 * are added before any write and each gets a byte displacement; for version 48 a trailing '0'
 * null-flags field is kept in step with the nullable fields. Records pass through addRecord into
 * the writable record set, write appends the pending ones after the headers, and close adds the
 * end marker and patches the record count.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.fpt.DBFMemo;
import com.mellavex.dbf.fpt.MemoHeader;
import com.mellavex.dbf.io.BufferedRandomAccessFile;
import com.mellavex.dbf.utils.Utils;
import com.mellavex.util.i18n.I18N;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 写DBF文件的类。
 */
public class DBFWriter extends DBF {
	/**
	 * States are ordered: -1 means not open and each later stage has a larger value, so the
	 * methods compare with < and > rather than testing single values.
	 */
	private static final int WRITE_STATE_READY = 0;

	private static final int WRITE_STATE_DBFHEADER_WRITED = 1;

	private static final int WRITE_STATE_MEMOHEADER_WRITED = 2;

	private static final int WRITE_STATE_FIELDHEADER_WRITED = 3;

	/**
	 * Size of the file header and of each field descriptor; descriptor i starts at i*32+32.
	 */
	private static final int FIELDLENGTH = 32;

	/**
	 * Extra header bytes added to the first-record position only when the version is 48.
	 */
	private static final int BACKMESSAGE = 32 + 231;

	private static final byte CODEPAGEFLAG = (byte) 0x00;

	private static final byte FIELDEND = (byte) 0x0d;

	private static final byte RECORDEND = (byte) 0x1a;

	private int writeState;

	private String memoFileName;

	/**
	 * Positions in dbfFieldsList of nullable fields, as Integer; its size sets the width of the
	 * null-flags field.
	 */
	private List nullableIndexList;

	/**
	 * Displacement for the next added field; it starts at 1, matching recordLength starting at 1
	 * in writeHeader.
	 */
	private int offset = 1;

	private String encoding;
	
	/**
	 * 创建一个DBFWriter。
	 * 
	 * @param file
	 *            数据库文件对象。
	 */
	public DBFWriter(File file) {
		this(file, null);
	}

	/**
	 * 创建一个DBFWriter。
	 * 
	 * @param file
	 *            数据库文件对象。
	 * @param config
	 *            配置对象。
	 */
	public DBFWriter(File file, DBFConfig config) {
		super(file, config);
		try {
			this.memoFileName = file.getCanonicalPath();
			// The part after the last dot is replaced, so /data/t.dbf gives /data/t.FPT.
			this.memoFileName = this.memoFileName.substring(0, this.memoFileName.lastIndexOf(".")) + ".FPT";
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp1","文件路径错误!"), e);
		}
		// -1 makes write throw until open has run.
		this.writeState = -1;
	}

	/**
	 * 打开文件。
	 */
	public void open() {
		if (this.isOpen)
			return;
		try {
			File parent = this.file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			this.raf = new BufferedRandomAccessFile(file, "rw");
			this.writeState = WRITE_STATE_READY;
			this.dbfRecordSet = new DBFRecordSetWritable(this);
			this.nullableIndexList = new ArrayList();
			this.isOpen = true;
		} catch (FileNotFoundException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp1","文件路径错误!"), e);
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp2","文件读写错误!"), e);
		}
	}

	/**
	 * 关闭DBFWriter。
	 */
	public void close() {
		try {
			try {
				// The terminator and count are written only once write has passed the field
				// headers; a writer closed earlier just closes its files.
				if (raf != null && this.writeState == WRITE_STATE_FIELDHEADER_WRITED) {
					raf.writeByte(RECORDEND);
					// Offset 4 holds the record count as a little-endian int; it is rewritten here
					// because writeHeader stored the count as of the first write.
					raf.seek(4);
					byte[] bytes = new byte[4];
					Utils.intToByteLittleEndian(dbfRecordSet.getCount(), bytes, 0);
					raf.write(bytes);
				}
			} finally {
				// The nested finally blocks still close the table file if closing the memo file
				// throws.
				try {
					if (memoraf != null) {
						memoraf.close();
					}
				} finally {
					if (raf != null) {
						raf.close();
					}
				}
			}
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp2","文件读写错误!"), e);
		}
	}

	/**
	 * 写文件头、大字段文件头和记录。
	 */
	public void write() {
		if (this.writeState < 0) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp3","数据库文件未开启!"));
		}
		// Headers are written on the first call only; later calls just append pending records.
		if (this.writeState == WRITE_STATE_READY) {
			encoding=config.getEncoding();
			writeHeader();
			this.writeState = WRITE_STATE_DBFHEADER_WRITED;
			// writeHeader sets bit 0x02 when any field has type 'M'.
			if ((dbfHeader.getTableFlag() & (byte) 0x02) == (byte) 0x02) {
				writeMemoHeader();
				this.writeState = WRITE_STATE_MEMOHEADER_WRITED;
			}
			if (this.dbfFieldsList.size() < 1) {
				throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp4","没有字段子记录信息。"));
			}
			writeFields();
			this.writeState = WRITE_STATE_FIELDHEADER_WRITED;
			try {
				// Zero padding up to the first record: with 3 fields the descriptors and
				// terminator end at 129, equal to positionOfFirstRecord, so nothing is added;
				// version 48 adds 263 bytes.
				raf.write(new byte[(int) (dbfHeader.getPositionOfFirstRecord() - raf.getFilePointer())]);
			} catch (IOException e) {
				throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp5","写DBF字段末尾内容出错。"), e);
			}
		}
		if (this.writeState > WRITE_STATE_READY) {
			while (dbfRecordSet.hasNext()) {
				try {
					raf.write(dbfRecordSet.getRecord().toBytes(encoding));
				} catch (IOException e) {
					throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp6","写DBF记录内容出错。"), e);
				}
			}
			((DBFRecordSetWritable) dbfRecordSet).flush();
		}
	}

	/**
	 * 写文件头。
	 */
	private void writeHeader() {
		if (this.writeState < 0) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp7","数据库文件未开启!"));
		}
		DBFField[] dbfFields = getDbfFields();
		dbfHeader = new DBFHeader();
		dbfHeader.setVersion(config.getVersion());
		GregorianCalendar date = new GregorianCalendar();
		// 格式为 年(两位)/月/日
		dbfHeader.setLastUpdate(date.get(Calendar.YEAR) % 100 + "/" + (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.DAY_OF_MONTH));
		dbfHeader.setNumberOfRecords(dbfRecordSet.getCount());
		// One 32-byte descriptor per field, plus the 32-byte header and one terminator byte: 3
		// fields give 3*32+32+1 = 129.
		int positionOfFirstRecord = (dbfFields.length * FIELDLENGTH + FIELDLENGTH + 1);
		if (dbfHeader.getVersion() == 48) {
			positionOfFirstRecord += BACKMESSAGE;
		}
		dbfHeader.setPositionOfFirstRecord((short) positionOfFirstRecord);
		int recordLength = 1;
		byte tableFlag = 0;
		for (int i = 0; i < dbfFields.length; i++) {
			DBFField field = dbfFields[i];
			recordLength += field.getLength();
			if (field.getType() == 'M') {
				tableFlag = 2;
			}
		}
		dbfHeader.setRecordLength((short) recordLength);
		dbfHeader.setTableFlag(tableFlag);
		dbfHeader.setCodePage(CODEPAGEFLAG);
		try {
			raf.write(dbfHeader.toBytes(config.getEncoding()));
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp8","写DBF文件头内容出错。"), e);
		}
	}

	/**
	 * 写字段描述。<br>
	 */
	private void writeFields() {
		if (this.writeState < 0) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp7","数据库文件未开启!"));
		}
		DBFField[] dbfFields = getDbfFields();
		try {
			for (int i = 0; i < dbfFields.length; i++) {
				// Each descriptor is positioned explicitly; the terminator after the loop follows
				// the last one.
				raf.seek(i * FIELDLENGTH + FIELDLENGTH);
				raf.write(dbfFields[i].toBytes(config.getEncoding()));
			}
			raf.writeByte(FIELDEND);
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp9","写DBF字段内容出错。"), e);
		}
	}

	/**
	 * 写大字段文件头。
	 */
	private void writeMemoHeader() {
		if (this.writeState < 0) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp7","数据库文件未开启!"));
		}
		// An existing memo file is deleted first, so no memo data from an earlier run is kept.
		File f = new File(this.memoFileName);
		if (f.exists()) {
			f.delete();
		}
		// The first memo then goes to block 1, not over the header at offset 0.
		if (this.memoHeader == null) {
			this.memoHeader = new MemoHeader();
			memoHeader.setLocationOfNextFreeBlock(1);
		}
		try {
			memoraf = new BufferedRandomAccessFile(this.memoFileName, "rw");
			memoraf.write(memoHeader.toBytes(config.getEncoding()));
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp10","写DBF大字段头文件内容出错。"), e);
		}
	}

	/**
	 * 写一个大字段Memo。
	 * 
	 * @param memo
	 */
	protected void writeMemo(DBFMemo memo) {
		try {
			if (memo.getDataType() == -1) {
				throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp11","大字段数据类型未设置。"));
			}
			InputStream stream = memo.getInputStream();
			if (stream == null) {
				throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp12","大字段数据输入流不能为空。"));
			}
			try {
				if (memoraf == null) {
					throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp13","大字段文件还未打开"));
				}
				// A memo with block number 0 takes the next free block and records it; a non-zero
				// number is written at that block.
				int locationOfBlock = memo.getBlockNum();
				if (locationOfBlock == 0) {
					locationOfBlock = this.memoHeader.getLocationOfNextFreeBlock();
					memo.setBlockNum(locationOfBlock);
				}
				if (locationOfBlock == 0) {
					throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp14","大字段写入位置获取异常"));
				}
				int blockSize = memoHeader.getBlockSize();
				// Each memo starts with a 4-byte type and a 4-byte length; the length slot is
				// skipped and filled once the copy has counted the content.
				memoraf.seek(locationOfBlock * blockSize);
				memoraf.writeInt(memo.getDataType());
				memoraf.skipBytes(4L);
				int remain = Utils.copyInputStream2File(stream, memoraf);//返回值为memo内容的长度
				if (remain < 0) {
					throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp15","大字段长度过长导致操作异常!"));
				}
				// 占用长度包含8字节的类型和长度信息
				int used = remain + 8;
				// Pads to the block boundary: block size 64 and 100 content bytes give used 108,
				// 108 % 64 = 44, so 20 zero bytes reach 128; the outer modulo gives 0 for an exact
				// fit.
				memoraf.write(new byte[(blockSize - used % blockSize) % blockSize]);// 最后一个block补齐
				memoraf.seek(locationOfBlock * blockSize + 4);
				memoraf.writeInt(remain);
				
				// Advances by ceil(108/64) = 2 blocks in that example and saves the new free block
				// at offset 0 after each memo.
				memoHeader.setLocationOfNextFreeBlock(locationOfBlock + (int) Math.ceil(1d * used / blockSize));
				memoraf.seek(0);
				memoraf.writeInt(memoHeader.getLocationOfNextFreeBlock());
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp16","写DBF大字段内容出错。"), e);
		}
	}

	/**
	 * 新增一个DBFField。
	 * 
	 * @param dbfField
	 *            DBFField对象。
	 */
	public void addDBFField(DBFField dbfField) {
		// Fields are frozen after the first write because descriptors are written only once.
		if (this.writeState > WRITE_STATE_READY) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp17","已经开始写数据，无法再新增字段!"));
		}
		// A trailing '0' field is the generated null-flags field; it is removed so the new field
		// lands before it, and finishFields recreates it. Removing a '0' field does not call
		// refreshFields, so no recursion follows.
		if (this.nullableIndexList.size() > 0) {
			DBFField field = (DBFField) this.dbfFieldsList.get(this.dbfFieldsList.size() - 1);
			if (field.getType() == '0') {
				removeDBFField(field);
			}
		}
		dbfField.setDisplacement(this.offset);
		// Lengths 10 and 8 give displacements 1 and 11, leaving offset at 19.
		this.offset += dbfField.getLength();
		if (dbfField.isFieldNullable()) {
			nullableIndexList.add(new Integer(this.dbfFieldsList.size()));
		}
		this.dbfFieldsList.add(dbfField);
		finishFields();
	}

	private void finishFields() {
		if (config.getVersion()!=48){
			return;
		}
		// Stops when the last field's type has bits 0x30 set, such as the '0' null-flags field
		// itself.
		if ((((DBFField) this.dbfFieldsList.get(this.dbfFieldsList.size() - 1)).getType() & 0x30) == 0x30) {
			return;
		}
		int size = this.nullableIndexList.size();
		if (size > 0) {
			// One bit per nullable field rounded up to bytes: 9 nullable fields give 2 bytes.
			// Offset is not advanced, since the next addDBFField removes this field first.
			DBFField dbfField = new DBFField("_NullFlags", '0', size / 8 + (size % 8 > 0 ? 1 : 0), 0, (byte) 5);
			dbfField.setDisplacement(this.offset);
			this.dbfFieldsList.add(dbfField);
		}
	}

	/**
	 * 移除一个DBFField。
	 * 
	 * @param dbfField
	 *            DBFField对象。
	 */
	public void removeDBFField(DBFField dbfField) {
		if (this.writeState > WRITE_STATE_READY) {
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp18","已经开始写数据，无法再修改字段!"));
		}
		// Removing a non-flag field rebuilds the list so displacements and nullable indexes close
		// the gap.
		if (this.dbfFieldsList.indexOf(dbfField) > -1) {
			this.dbfFieldsList.remove(dbfField);
			if (dbfField.getType() != '0' && this.nullableIndexList != null)
				refreshFields();
		}
	}

	private void refreshFields() {
		// The remaining fields are added again, which rebuilds displacements, nullable indexes and
		// the trailing null-flags field.
		List fields = new ArrayList(this.dbfFieldsList);
		int last = fields.size() - 1;
		// The old null-flags field is dropped; re-adding the fields recreates it if any nullable
		// field remains.
		if (last >= 0 && ((DBFField) fields.get(last)).getType() == '0')
			fields.remove(last);
		this.dbfFieldsList.clear();
		this.nullableIndexList.clear();
		this.offset = 1;
		for (int i = 0; i < fields.size(); i++)
			addDBFField((DBFField) fields.get(i));
	}

	/**
	 * 新增一条记录，当设置的文件自动写阈值大于0时，系统会自动将数据写入到文件里去。 <br>
	 * 如果字段不允许为空，但是记录该字段的值为空，则会抛出异常提示字段不能为空
	 * 
	 * @param record
	 *            记录对象
	 */
	public void addRecord(DBFRecord record) {
		for (int i = 0; i < this.dbfFieldsList.size(); i++) {
			DBFField dbfField = (DBFField) this.dbfFieldsList.get(i);
			// Null passes when the field is nullable or bit 0 of its flag is set; the null-flags
			// field has flag 5, so it passes.
			if (record.getObject(i) == null) {
				if (!dbfField.isFieldNullable() && (dbfField.getFlag()&1)!=1) {
					throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp19","{0}不允许为空！",new String[]{dbfField.getName()}));
				}
			}
		}		
		((DBFRecordSetWritable) this.dbfRecordSet).addRecord(record);
		// With a threshold of 100, write runs after the 100th, 200th and later records; 0 or less
		// leaves writing to explicit calls.
		if (config.getAutoWriteThreshold() <= 0) {
			return;
		}
		if (((DBFRecordSetWritable) this.dbfRecordSet).getCount() % config.getAutoWriteThreshold() == 0) {
			try {
				this.write();
			} catch (Exception e) {
				throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp20","写文件错误！"), e);
			}
		}
	}

	public void removeRecord(DBFRecord dbfRecord) {
		((DBFRecordSetWritable) this.dbfRecordSet).removeRecord(dbfRecord);
	}

	/**
	 * Returns the live list, which is null until open has run.
	 */
	protected List getNullableIndexList() {
		return this.nullableIndexList;
	}

}
