/*
 * Copies the classpath resource testdata/K05.DBF into a temporary file, then copies that table to
 * K05_new.DBF in the temp directory. The deleted mark is carried over, and scalar columns go
 * through the generic getObject/setObject pair. Memo-backed columns are copied as DBFMemo values,
 * and write() runs after every record.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.fpt.DBFMemo;
import com.mellavex.dbf.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import junit.framework.TestCase;

public class TestDBFReadWrite2 extends TestCase {
	File basePath;

	public void setUp() {
		basePath = new File(System.getProperty("user.dir") + File.separator
				+ "temp");
		basePath.mkdirs();
	}

	public void testReadWrite() throws Exception {

		InputStream isK05 = TestDBFReadWrite2.class
				.getResourceAsStream("testdata/K05.DBF");
		// DBFReader takes a File, so the resource stream is first copied into a temporary file.
		File fileK05 = File.createTempFile("testdbf", "test.DBF");
		FileOutputStream outK05 = new FileOutputStream(fileK05);
		Utils.copyInputStream2OutputStream(isK05, outK05);
		outK05.close();
		long t1 = System.currentTimeMillis();
		String descTable = "K05_new.DBF";

		DBFReader reader = new DBFReader(fileK05);
		DBFWriter writer = new DBFWriter(new File(basePath, descTable));

		reader.open();
		writer.open();

		writer.setConfig(reader.getConfig());
		DBFRecordSet srcRs = reader.getDbfRecordSet();
		DBFField fields[] = reader.getDbfFields();
		for (int i = 0; i < fields.length; i++) {
			writer.addDBFField(fields[i]);
		}
		if (reader.getMemoHeader() != null)
			writer.setMemoHeader(reader.getMemoHeader());
		while (srcRs.hasNext()) {
			DBFRecord srcRecord = srcRs.getRecord();
			DBFRecord desRecord = new DBFRecord(writer);
			// The deleted mark is copied explicitly because a fresh DBFRecord starts without the
			// source's state.
			desRecord.setDeleted(srcRecord.isDeleted());
			for (int i = 0; i < fields.length; i++) {
				switch (fields[i].getType()) {
					case 48:// NullFlags
					{

					}
						break;
					case 67:// Char
					case 89:// Currency
					case 68:// Date
					case 84:// DateTime
					case 66:// Double
					case 76:// boolean
					case 78:// Numeric
					case 70:// Float
					case 73:// Integer
					{
						// A single generic path covers every scalar type, relying on setObject to
						// accept what getObject returned for the same column.
						desRecord.setObject(i, srcRecord.getObject(i));
					}
						break;
					case 71:// General
					case 80:// Picture
					{
						DBFMemo memo = srcRecord.getMemo(i);
						desRecord.setMemo(i, memo);
					}
						break;
					case 77:// Memo
					{
						DBFMemo memo = srcRecord.getMemo(i);
						desRecord.setMemo(i, memo);
					}
						break;
					default:
						// Unlike TestDBFReadWrite, the message does not include the unknown type
						// code.
						throw new DBFRuntimeException("未知类型错误。");
				}
			}
			writer.addRecord(desRecord);
			writer.write();
		}
		// These closes sit outside any finally block, so a failure while copying leaves both files
		// open.
		reader.close();
		writer.close();
		long t2 = System.currentTimeMillis();
		System.out.println("总耗时: " + (float) (t2 - t1) / 1000 + "秒．");

	}
}
