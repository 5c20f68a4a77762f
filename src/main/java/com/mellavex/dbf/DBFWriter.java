/*
 * Builds a DBF table file, and an optional companion memo file with the ".FPT" extension, from
 * fields and records added to this writer. open() creates the data file and sets the write state
 * to ready. addDBFField/removeDBFField then build the field list, which version 0x30 closes with a
 * generated null-flags column. addRecord buffers records and may call write() on a threshold. The
 * first write() lays out the header, memo header, field descriptors and padding in that order, and
 * every write() drains buffered records. close() appends the end marker and patches the record
 * count. Field changes are refused once the header is written.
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

public class DBFWriter extends DBF
{
	// 写入状态，未打开时为-1。
	/*
	 * 表示准备写的状态。
	 * 执行open方法后就是准备状态。
	 */
	private final static int WRITE_STATE_READY = 0x00;
	/* 表示已经将表文件头写入到数据文件中。
	 * 状态大于准备状态后，增加字段或者删除字段的方法会抛提示异常。
	 */
	private final static int WRITE_STATE_DBFHEADER_WRITED = 0x01;
	/* 表示已经将大字段文件头写入到大字段文件里。
	 */
	private final static int WRITE_STATE_MEMOHEADER_WRITED = 0x02;
	/* 表示已经将字段信息都写入到数据文件里。
	 * 在执行了writeFields后将写入状态设置为此状态。
	 */
	private final static int WRITE_STATE_FIELDHEADER_WRITED = 0x03;

	// 每个字段描述占32字节，文件头也占32字节
	private final static int FIELDLENGTH = 32;

	// 版本为0x30时字段头结尾后附加的263字节
	private final static int BACKMESSAGE = 263;

	// 代码页标志
	private final static byte CODEPAGEFLAG = 0x00;

	//字段头结尾
	private final static byte FIELDEND = 13;

	/**
	 * Written once by close(), directly after the last record, so it is only present once the
	 * field header has gone out.
	 */
	private final static byte RECORDEND = 0x1A;

	//当前写的状态
	private int writeState;

	// 大字段文件名
	private String memoFileName;

	//可空字段的序号
	private List nullableIndexList;

	//当前字段起始位置
	private int offset = 1;

	//编码方式
	private String encoding;

	public DBFWriter(File dbfFile)
	{
		this(dbfFile, null);
	}

	public DBFWriter(File dbfFile, DBFConfig config)
	{
		super(dbfFile, config);
		try
		{
			// The canonical path is used so the memo file sits beside the data file whatever
			// relative path was given.
			this.memoFileName = dbfFile.getCanonicalPath();
			// Cuts at the last dot in the whole canonical path, so "/data/a.dbf" gives
			// "/data/a.FPT"; a path with no dot at all makes substring(0, -1) throw.
			this.memoFileName = memoFileName.substring(0, memoFileName.lastIndexOf("."))+".FPT";
		}
		catch (IOException e)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp1","文件路径错误!"), e);
		}
		// Below WRITE_STATE_READY, so write(), writeHeader(), writeFields() and writeMemoHeader()
		// refuse to run until open() succeeds.
		this.writeState = -1;
	}

	/**
	 * @see com.mellavex.dbf.DBF#open()
	 */
	public void open()
	{
		// A second open() keeps the existing file handle and buffered state.
		if (isOpen)
		{
			return;
		}
		try
		{
			File parent = file.getParentFile();
			// Missing directories are created first, otherwise opening the file in "rw" mode would
			// fail with FileNotFoundException.
			if (parent != null && !parent.exists())
			{
				parent.mkdirs();
			}
			this.raf = new BufferedRandomAccessFile(file, "rw");
			this.writeState = WRITE_STATE_READY;
			this.dbfRecordSet = new DBFRecordSetWritable(this);
			// The nullable index list only exists after open(), so addDBFField needs open() to
			// have run first.
			this.nullableIndexList = new ArrayList();
			this.isOpen = true;
		}
		catch (FileNotFoundException e)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp1","文件路径错误!"), e);
		}
		catch (IOException e)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp2","文件读写错误!"), e);
		}
	}

	/**
	 * @see com.mellavex.dbf.DBF#close()
	 */
	public void close()
	{
		try
		{
			try
			{
				// Only a file whose field header was written gets the end marker and count;
				// closing before any write() just releases the handles.
				if (raf != null && writeState == WRITE_STATE_FIELDHEADER_WRITED)
				{
					//写1A：文件结束标记
					raf.writeByte(RECORDEND);

					//重新写入记录行数
					raf.seek(4);
					// Offset 4 holds the record count; it is rewritten here because writeHeader
					// stored the count buffered at that time, which later write() calls may have
					// raised.
					byte[] bytes = new byte[4];
					Utils.intToByteLittleEndian(dbfRecordSet.getCount(), bytes, 0);
					raf.write(bytes);
				}
			}
			finally
			{
				// Nested finally blocks close the memo file and then the data file even if writing
				// the trailer or closing the other handle throws.
				try
				{
					if (memoraf != null)
						memoraf.close();
				}
				finally
				{
					if (raf != null)
						raf.close();
				}
			}
		}
		catch (IOException e)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp2","文件读写错误!"), e);
		}
	}

	/**
	 * 写入 DBF 文件: 头注释,各字段信息,记录,mem 文件
	 */
	public void write()
	{
		// State -1 means open() never ran.
		if (writeState < WRITE_STATE_READY)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp3","数据库文件未开启!"));
		}
		if (writeState == WRITE_STATE_READY)
		{
			// The encoding is read once, on the first write(); config changes made after that do
			// not affect record bytes.
			encoding = config.getEncoding();
			writeHeader();
			writeState = WRITE_STATE_DBFHEADER_WRITED;
			// Bit 2 of the table flag is set by writeHeader only when an 'M' field exists.
			if ((dbfHeader.getTableFlag() & 2) == 2)//如果带大字段
			{
				writeMemoHeader();
				writeState = WRITE_STATE_MEMOHEADER_WRITED;
			}
			// The header has already been written at this point, so an empty field list leaves a
			// partial file behind the exception.
			if (dbfFieldsList.size() < 1)
			{
				throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp4","没有字段子记录信息。"));
			}
			writeFields();
			writeState = WRITE_STATE_FIELDHEADER_WRITED;

			// Zero bytes fill the gap up to the first-record offset; e.g. version 0x30 with 3
			// fields leaves the pointer at 129, so 263 bytes bring it to 392, and other versions
			// need none.
			try
			{
				//用空字节填充到第一条记录的起始位置
				this.raf.write(new byte[(int) (dbfHeader.getPositionOfFirstRecord() - this.raf.getFilePointer())]);
			}
			catch (IOException e)
			{
				throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp5","写DBF字段末尾内容出错。"), e);
			}
		}
		// Always true on reaching here after the first block, so every call, first or later,
		// appends the records still buffered.
		if (writeState > WRITE_STATE_READY)
		{
			/*
			 * 按顺序写入缓存中的记录内容。
			 */
			while (dbfRecordSet.hasNext())
			{
				try
				{
					// Records are appended at the current file pointer, so they follow the padding
					// or the previous batch in the order held by the record set.
					this.raf.write(dbfRecordSet.getRecord().toBytes(encoding));
				}
				catch (IOException e)
				{
					throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp6","写DBF记录内容出错。"), e);
				}
			}
			((DBFRecordSetWritable) dbfRecordSet).flush();
		}
	}

	/**
	 * 为DBF文件写入文件头的内容
	 */
	private void writeHeader()
	{
		if (writeState < WRITE_STATE_READY)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp7","数据库文件未开启!"));
		}
		// Fields are read after addDBFField has appended any null-flags column, so that column
		// counts toward both offsets and record length.
		DBFField[] dbfFields = getDbfFields();
		//设置dbf表文件头内容并且会根据字段内容更改大小
		dbfHeader = new DBFHeader();
		dbfHeader.setVersion(config.getVersion());//版本标志
		GregorianCalendar g = new GregorianCalendar();
		dbfHeader.setLastUpdate(g.get(Calendar.YEAR) % 100 + "/" + (g.get(Calendar.MONTH) + 1) + "/" + g.get(Calendar.DATE));
		// Only the count buffered so far; close() overwrites it with the final count.
		dbfHeader.setNumberOfRecords(dbfRecordSet.getCount());
		//计算记录位置：每个字段32字节+文件头32字节+1位结束标识(13)，版本0x30时再加263字节
		int positionOfFirstRecord = dbfFields.length * FIELDLENGTH + FIELDLENGTH + 1;
		// Example: 3 fields give 3*32+32+1 = 129, and version 0x30 raises it to 392.
		if (dbfHeader.getVersion() == 0X30)
			positionOfFirstRecord += BACKMESSAGE;
		dbfHeader.setPositionOfFirstRecord((short) positionOfFirstRecord);
		//起始值从1算起
		int recordlen = 1;
		/*标识大字段
		 * 只有M类型的字段会设置大字段标识。
		 */
		byte tableFlag = 0;
		//统计记录长度
		for (int i = 0; i < dbfFields.length; i++)
		{
			DBFField field = dbfFields[i];
			// Record length starts at 1 to match offset starting at 1; e.g. fields of length 10
			// and 5 give 16.
			recordlen += field.getLength();
			if (field.getType() == 'M')
				tableFlag = 2;
		}
		//设置记录长度
		dbfHeader.setRecordLength((short) recordlen);
		//设置大字段标识
		dbfHeader.setTableFlag(tableFlag);
		//指定代码页
		dbfHeader.setCodePage(CODEPAGEFLAG);
		try
		{
			// Written at the current pointer, which is the start of the file on the first write()
			// after open().
			raf.write(dbfHeader.toBytes(config.getEncoding()));
		}
		catch (IOException e)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp8", "写DBF文件头内容出错。"), e);
		}
	}

	/**
	 * 为DBF文件写入字段信息
	 */
	private void writeFields()
	{
		if (writeState < WRITE_STATE_READY)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp7", "数据库文件未开启!"));
		}
		DBFField[] dbfFields = getDbfFields();
		try
		{
			//从第32个byte起写入各字段信息
			//按阶梯写入
			for (int i = 0; i < dbfFields.length; i++)
			{
				// Each descriptor is placed in its own 32-byte slot after the 32-byte header, so
				// slot i starts at 32*(i+1) whatever length toBytes returns.
				raf.seek(FIELDLENGTH * i + FIELDLENGTH);
				raf.write(dbfFields[i].toBytes(config.getEncoding()));
			}
			//每个字段区结束标识13
			raf.writeByte(FIELDEND);
		}
		catch (IOException e)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp9", "写DBF字段内容出错。"), e);
		}
	}

	private void writeMemoHeader()
	{
		if (writeState < WRITE_STATE_READY)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp7", "数据库文件未开启!"));
		}
		// An existing memo file is removed so no stale blocks remain past what this writer
		// produces.
		File mFile = new File(memoFileName);
		//大字段:重新写入大字段文件
		if (mFile.exists())
			mFile.delete();
		//数据块还没被占用
		if (memoHeader == null)
		{
			memoHeader = new MemoHeader();
			// With no header taken from elsewhere, allocation starts at block 1.
			memoHeader.setLocationOfNextFreeBlock(1);
		}
		try
		{
			// Opened only when the table has a memo field; writeMemo refuses to run while this
			// handle is null.
			this.memoraf = new BufferedRandomAccessFile(memoFileName, "rw");
			memoraf.write(memoHeader.toBytes(config.getEncoding()));
		}
		catch (IOException e)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp10", "写DBF大字段头文件内容出错。"), e);
		}
	}

	/**
	 * 把大字段数据到对应文件
	 */
	protected void writeMemo(DBFMemo dbfMemo)
	{
		// A data type of -1 marks an unset type and is rejected before anything is written.
		if ((dbfMemo.getDataType() == -1))
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp11", "大字段数据类型未设置。"));
		}
		InputStream inps = dbfMemo.getInputStream();
		if (inps == null)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp12", "大字段数据输入流不能为空。"));
		}
		if (memoraf == null)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp13", "大字段文件还未打开"));
		}
		int locationOfBlock = dbfMemo.getBlockNum();
		// 未指定块号时使用下一个空闲块
		if (locationOfBlock == 0)
		{
			// Block number 0 means "not yet placed": the memo takes the next free block, and the
			// record learns that number through setBlockNum.
			locationOfBlock = memoHeader.getLocationOfNextFreeBlock();
			dbfMemo.setBlockNum(locationOfBlock);
		}
		if (locationOfBlock == 0)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp14", "大字段写入位置获取异常"));
		}
		int blockSize = memoHeader.getBlockSize();
		try
		{
			/*
			 * locationOfBlock是记录在表中的大字段起始块号，
			 * 块号乘以块大小就是大字段数据在文件中的位置。
			 * 先写入数据起始块8个字节的内容（类型和长度），再写入后续实际数据内容。
			 */
			// 写入大字段类型
			memoraf.seek(locationOfBlock * blockSize);
			// Each memo starts with 8 bytes, the type and then a length slot; the slot is skipped
			// now and filled once the copied length is known.
			memoraf.writeInt(dbfMemo.getDataType());
			// 占位置，后面重写
			memoraf.skipBytes(4L);

			//copy 数据
			int length = Utils.copyInputStream2File(inps, memoraf);
			//异常
			if (length < 0)
			{
				throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp15", "大字段长度过长导致操作异常!"));
			}
			//补齐blockSize，8字节块头也占用块空间
			int usedLength = length + 8;
			// Pads to a block boundary; e.g. block size 64 and 100 data bytes give usedLength 108,
			// so 20 zero bytes are added; an exact multiple gets 0 thanks to the outer modulo.
			memoraf.write(new byte[(blockSize - usedLength % blockSize) % blockSize]);
			//重写大字段内容长度
			memoraf.seek(locationOfBlock * blockSize + 4);
			// The length covers data bytes only, not the 8-byte block head.
			memoraf.writeInt(length);

			// Same example: (108+63)/64 = 2 blocks used, so the next free block is the start block
			// plus 2.
			memoHeader.setLocationOfNextFreeBlock(locationOfBlock + (usedLength + blockSize - 1) / blockSize);
			//写入下一个数据块的块号
			memoraf.seek(0);
			// Offset 0 of the memo file holds the next free block, kept current after every memo.
			memoraf.writeInt(memoHeader.getLocationOfNextFreeBlock());
		}
		catch (IOException e)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp16", "写DBF大字段内容出错。"), e);
		}
	}

	/**
	 * 新增一个字段，已经开始写数据后不能再新增
	 */
	public void addDBFField(DBFField dbfField)
	{
		// Once the header is written the descriptors on disk are fixed, so field changes are
		// refused.
		if (writeState > WRITE_STATE_READY)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp17", "已经开始写数据，无法再新增字段!"));
		}
		//最后一列为null列
		if (nullableIndexList.size() > 0)
		{
			// A trailing '0' field exists only when nullable fields exist; it is dropped here and
			// rebuilt by finishFields after the new field.
			DBFField field = dbfFieldsList.get(dbfFieldsList.size() - 1);
			if (field.getType() == '0')
				removeDBFField(field);//删除
		}
		dbfField.setDisplacement(offset);
		// The generated null-flags column never advances offset, so each new field starts where
		// that column stood.
		offset += dbfField.getLength();
		if (dbfField.isFieldNullable())
			nullableIndexList.add(new Integer(dbfFieldsList.size()));//null列的序号
		dbfFieldsList.add(dbfField);

		//完成最后的null列
		finishFields();
	}

	private void finishFields()
	{
		/*重新添加最后的null检测列
		 */
		if (config.getVersion() != 0x30)
		{
			return;
		}
		// Skips when the last field's type has both 0x30 bits set, as '0' does, so a copied
		// null-flags column is not duplicated.
		if ((dbfFieldsList.get(dbfFieldsList.size() - 1).getType() & 0x30) == 0x30)
			return;

		//可空的字段数
		int length = nullableIndexList.size();
		if (length > 0)
		{
			/*
			 * 每个可空字段占一个bit，
			 * 所以字段长度为可空字段数除以8向上取整
			 */
			DBFField dbfField = new DBFField("_NullFlags", '0', length / 8 + (length % 8 > 0 ? 1 : 0), 0, (byte) 5);
			dbfField.setDisplacement(offset);
			dbfFieldsList.add(dbfField);
		}
	}
	/**
	 * 删除一个字段，已经开始写数据后不能再删除
	 */
	public void removeDBFField(DBFField dbfField)
	{
		if (writeState > WRITE_STATE_READY)
		{
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp18", "已经开始写数据，无法再修改字段!"));
		}
		// 判断字段是否已经存在
		if (dbfFieldsList.indexOf(dbfField) > -1)
		{
			dbfFieldsList.remove(dbfField);
			// Removing a data field shifts the offsets and null indexes of the fields after it, so
			// the whole list is rebuilt; removing the '0' column needs no rebuild.
			if (dbfField.getType() != '0' && nullableIndexList != null)
				refreshFields();
		}
	}

	private void refreshFields()
	{
		//重新添加剩下的字段，重新计算字段起始位置、可空字段序号和最后的null列
		List<DBFField> fields = new ArrayList<DBFField>(dbfFieldsList);
		int last = fields.size() - 1;
		// The trailing null-flags column is dropped because re-adding the remaining fields creates
		// it again.
		if (last >= 0 && fields.get(last).getType() == '0')
			fields.remove(last);
		dbfFieldsList.clear();
		nullableIndexList.clear();
		// Example rebuild: fields of length 10, 5 and 4 at offsets 1, 11 and 16 become 1 and 11
		// after the middle one is removed.
		offset = 1;
		for (int i = 0; i < fields.size(); i++)
			addDBFField(fields.get(i));
	}

	/**
	 * 新增一条记录
	 */
	public void addRecord(DBFRecord dbfRecord)
	{
		/*检查为空的值
		 * 字段不允许为空且不是系统列（标志位1）时抛异常。
		 * 达到自动写入的阈值时写入文件。
		 */
		for (int i = 0; i < dbfFieldsList.size(); i++)
		{
			DBFField field = dbfFieldsList.get(i);
			if (dbfRecord.getObject(i) == null)
			{
				// Null is accepted for nullable fields and for fields with flag bit 1 set; any
				// other field rejects the record before it is buffered.
				if (!field.isFieldNullable() && ((field.getFlag() & 1) != 1))
				{
					throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp19", "{0}不允许为空！", new String[]{field.getName()}));
				}
			}
		}
		((DBFRecordSetWritable) dbfRecordSet).addRecord(dbfRecord);
		if (config.getAutoWriteThreshold() <= 0)
		{
			return;
		}
		// With a threshold of 100, write() runs at counts 100, 200 and so on; a threshold of zero
		// or below leaves all writing to explicit write() calls.
		if ((((DBFRecordSetWritable) dbfRecordSet).getCount() % config.getAutoWriteThreshold()) == 0)
		{
			try
			{
				// Any failure, including a DBFRuntimeException from write(), is wrapped in a new
				// DBFRuntimeException.
				write();
			}
			catch (Exception e)
			{
				throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbfwriter.exp20", "写文件错误！"), e);
			}
		}
	}

	/**
	 * 删除一条记录
	 */
	public void removeRecord(DBFRecord dbfRecord)
	{
		((DBFRecordSetWritable) dbfRecordSet).removeRecord(dbfRecord);
	}


	protected List getNullableIndexList()
	{
		// Returns the live list, which refreshFields clears and rebuilds.
		return nullableIndexList;
	}
}
