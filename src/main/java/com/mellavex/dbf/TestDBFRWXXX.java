/*
 * Copies a table from the temp directory into a new file with the same config, fields and memo
 * header. Each record goes through the DBFRecord copy constructor, and a single write() at the end
 * flushes everything; the elapsed seconds are then printed.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFField;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

public class TestDBFRWXXX extends TestCase
{
	File basePath;

	public void setUp()
	{
		// Tables are read from and written to a "temp" directory under the working directory,
		// which is created if absent.
		basePath = new File(System.getProperty("user.dir") + File.separator + "temp");
		basePath.mkdirs();
	}

	public void test() throws IOException
	{
		long t1 = System.currentTimeMillis();
		String sourceTable = "test0929_xx.dbf";
		String descTable = "test0929_xx_new.dbf";

		DBFReader reader = new DBFReader(new File(basePath, sourceTable));
		DBFWriter writer = new DBFWriter(new File(basePath, descTable));

		reader.open();
		writer.open();

		// setConfig comes before addDBFField because finishFields reads the version from the
		// config to decide on the null-flags column.
		writer.setConfig(reader.getConfig());
		DBFRecordSet srcRs = reader.getDbfRecordSet();
		DBFField fields[] = reader.getDbfFields();
		for (int i = 0; i < fields.length; i++)
		{
			writer.addDBFField(fields[i]);
		}
		if (reader.getMemoHeader() != null)
			writer.setMemoHeader(reader.getMemoHeader());
		while (srcRs.hasNext())
		{
			DBFRecord desRecord = new DBFRecord(writer, srcRs.getRecord());
			writer.addRecord(desRecord);
		}
		// One write() here lays out the header and every buffered record, unless the configured
		// auto-write threshold already triggered earlier writes.
		writer.write();
		reader.close();
		writer.close();
		long t2 = System.currentTimeMillis();
		System.out.println("总耗时: " + (float) (t2 - t1) / 1000 + "秒．");
	}
}
