/*
 * Writes small dBASE tables with the mellavex DBFWriter into a temporary folder and reads them
 * back with the old DBFReader, which returns each record as an Object array in field order. The
 * writer is opened, given all fields, fed records, then written and closed before any reader opens
 * the file. Records are read either in sequence with hasMoreRecord and getRecord or by position
 * with getARowRecord. Each reader opened on a table is closed in a finally block.
 */
package com.eldalio.util.dbf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.dbf.DBFConfig;
import com.mellavex.dbf.DBFRecord;
import com.mellavex.dbf.DBFWriter;
import com.mellavex.dbf.field.DBFCharField;
import com.mellavex.dbf.field.DBFDateField;
import com.mellavex.dbf.field.DBFDoubleField;
import com.mellavex.dbf.field.DBFIntegerField;
import com.mellavex.dbf.field.DBFLogicField;
import com.mellavex.dbf.field.DBFMemoField;
import com.mellavex.dbf.field.DBFNumericField;
import com.mellavex.dbf.fpt.DBFMemo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The old row-array reader over a table written by com.mellavex.dbf.DBFWriter.
 */
public class TestOldDBFReader {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void testReadRowsAsArrays() throws Exception {
		File f = new File(tmp.getRoot(), "old.dbf");
		DBFWriter w = new DBFWriter(f, new DBFConfig("UTF-8"));
		w.open();
		// There are seven fields, one of each type, and they come back as String, Double, Integer,
		// Double, a date object, Boolean and String.
		w.addDBFField(new DBFCharField("NAME", 30, true));
		w.addDBFField(new DBFNumericField("AMOUNT", 10, 2, true));
		w.addDBFField(new DBFIntegerField("QTY", true));
		w.addDBFField(new DBFDoubleField("BIG", 2, true));
		w.addDBFField(new DBFDateField("DAY", true));
		w.addDBFField(new DBFLogicField("OK", true));
		w.addDBFField(new DBFMemoField("NOTE", true));
		DBFRecord r = new DBFRecord(w);
		r.setString(0, "第一行");
		r.setNumeric(1, 99.5);
		r.setInt(2, -1234);
		r.setDouble(3, 6.25);
		r.setDate(4, Date.valueOf("2001-09-09"));
		r.setBoolean(5, true);
		// Memo text is supplied as bytes already encoded in the table's charset.
		DBFMemo m = new DBFMemo(w);
		m.setInputStream(new ByteArrayInputStream("长备注 memo".getBytes("UTF-8")));
		r.setMemo(6, m);
		w.addRecord(r);
		r = new DBFRecord(w);
		r.setString(0, "deleted");
		// This record is flagged deleted: it still counts in getRecordCount, but sequential
		// reading skips it and getARowRecord returns null for it.
		r.setDeleted(true);
		w.addRecord(r);
		r = new DBFRecord(w);
		r.setString(0, "third");
		w.addRecord(r);
		w.write();
		w.close();

		DBFReader reader = new DBFReader(f.getPath());
		try {
			reader.setCharacterSetName("UTF-8");
			assertEquals(3, reader.getRecordCount());
			assertEquals(7, reader.getFieldCount());
			assertEquals("0x30", reader.getVersion());
			assertEquals("NAME", reader.getField(0).getName());
			// Field lookup by name ignores case, so "amount" finds AMOUNT, whose type byte is 'N'.
			assertEquals('N', (char) reader.getField("amount").getDataType());

			assertTrue(reader.hasMoreRecord());
			Object[] row = reader.getRecord();
			assertEquals("第一行", row[0]);
			assertEquals(99.5, ((Double) row[1]).doubleValue(), 0);
			assertEquals(Integer.valueOf(-1234), row[2]);
			assertEquals(6.25, ((Double) row[3]).doubleValue(), 0);
			assertEquals(Date.valueOf("2001-09-09").toString(), row[4].toString());
			assertEquals(Boolean.TRUE, row[5]);
			assertEquals("长备注 memo", row[6]);

			// the deleted row is skipped
			assertTrue(reader.hasMoreRecord());
			row = reader.getRecord();
			assertEquals("third", row[0]);
			// Fields never set on the third record read back as null.
			assertNull(row[1]);
			assertNull(row[6]);
			assertFalse(reader.hasMoreRecord());

			// Positional reads still work after sequential reading has reached the end, and index
			// 1 is the deleted record.
			assertEquals("第一行", reader.getARowRecord(0)[0]);
			assertNull(reader.getARowRecord(1));
		} finally {
			reader.close();
		}
	}

	/** a GBK table read with the reader's charset; the memo file is found as the writer named it (.FPT) */
	@Test
	public void testGbkTable() throws Exception {
		File f = new File(tmp.getRoot(), "gbk.dbf");
		DBFWriter w = new DBFWriter(f, new DBFConfig("GBK"));
		w.open();
		w.addDBFField(new DBFCharField("NAME", 20, true));
		w.addDBFField(new DBFMemoField("NOTE", true));
		DBFRecord r = new DBFRecord(w);
		r.setString(0, "中文名称");
		DBFMemo m = new DBFMemo(w);
		m.setInputStream(new ByteArrayInputStream("中文备注".getBytes("GBK")));
		r.setMemo(1, m);
		w.addRecord(r);
		w.write();
		w.close();

		DBFReader reader = new DBFReader(f.getPath());
		try {
			// The text and the memo decode correctly only with the charset they were written in.
			reader.setCharacterSetName("GBK");
			Object[] row = reader.getARowRecord(0);
			assertEquals("中文名称", row[0]);
			assertEquals("中文备注", row[1]);
		} finally {
			reader.close();
		}
	}

	/**
	 * Builds a table whose only field is a memo, with row i holding the text "memo i".
	 */
	static File memoTable(File dir, String name, int rows) throws Exception {
		File f = new File(dir, name);
		DBFWriter w = new DBFWriter(f, new DBFConfig("UTF-8"));
		w.open();
		w.addDBFField(new DBFMemoField("NOTE", true));
		for (int i = 0; i < rows; i++) {
			DBFRecord r = new DBFRecord(w);
			DBFMemo m = new DBFMemo(w);
			m.setInputStream(new ByteArrayInputStream(("memo " + i).getBytes("UTF-8")));
			r.setMemo(0, m);
			w.addRecord(r);
		}
		w.write();
		w.close();
		return f;
	}

	/** every memo is read, also those whose block number has a byte equal to a blank (block 32) */
	@Test
	public void testMemoBlockNumbers() throws Exception {
		DBFReader reader = new DBFReader(memoTable(tmp.getRoot(), "memos.dbf", 40).getPath());
		try {
			reader.setCharacterSetName("UTF-8");
			// Reads each row by position and expects that row's own text.
			for (int i = 0; i < 40; i++) {
				assertEquals("memo " + i, reader.getARowRecord(i)[0]);
			}
		} finally {
			reader.close();
		}
	}

	/** a reader opened after another on a smaller memo file still reads its own later memos */
	@Test
	public void testTwoMemoFiles() throws Exception {
		// The big reader opens first, so reading its tenth memo after the small one has opened
		// checks that the two memo files stay separate.
		DBFReader big = new DBFReader(memoTable(tmp.getRoot(), "big.dbf", 10).getPath());
		DBFReader small = new DBFReader(memoTable(tmp.getRoot(), "small.dbf", 1).getPath());
		try {
			assertEquals("memo 0", big.getARowRecord(0)[0]);
			assertEquals("memo 0", small.getARowRecord(0)[0]);
			assertEquals("memo 9", big.getARowRecord(9)[0]);
		} finally {
			big.close();
			small.close();
		}
	}

	@Test
	public void testMissingFile() {
		try {
			// The constructor opens the file itself, so a missing path fails with DBFException
			// before any read.
			new DBFReader(new File(tmp.getRoot(), "none.dbf").getPath());
			fail();
		} catch (DBFException e) {
			// not found
		}
	}
}
