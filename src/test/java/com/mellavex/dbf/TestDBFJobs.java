/*
 * Drives the DBF writer and reader end to end on files in a temporary folder. writeSample builds a
 * table of eleven fields of different types, including a text memo and a picture memo kept in a
 * side FPT file. The tests then read it back field by field, reopen a closed reader, copy all
 * records into a new table, and check the error paths: null in a non-nullable field, a removed
 * field, an oversized width, a truncated file, a missing file and a wrong extension.
 */
package com.mellavex.dbf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.dbf.field.DBFCharField;
import com.mellavex.dbf.field.DBFCurrencyField;
import com.mellavex.dbf.field.DBFDateField;
import com.mellavex.dbf.field.DBFDateTimeField;
import com.mellavex.dbf.field.DBFDoubleField;
import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.field.DBFFloatField;
import com.mellavex.dbf.field.DBFIntegerField;
import com.mellavex.dbf.field.DBFLogicField;
import com.mellavex.dbf.field.DBFMemoField;
import com.mellavex.dbf.field.DBFNumericField;
import com.mellavex.dbf.field.DBFPictureField;
import com.mellavex.dbf.fpt.DBFMemo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.sql.Timestamp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DBF/FPT jobs: write every field type with memos, read back field by field, copy between tables,
 * and the error paths.
 */
public class TestDBFJobs {

	/**
	 * A fresh directory per test, so the fixed names sample.dbf and sample.FPT never meet a file
	 * left by another test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Filled with i*7 cut to a byte, so the pattern wraps; e.g. i=37 gives 259, stored as 3. A
	 * shifted or cut copy fails assertArrayEquals.
	 */
	static final byte[] PICTURE = new byte[700];
	static {
		for (int i = 0; i < PICTURE.length; i++) {
			PICTURE[i] = (byte) (i * 7);
		}
	}

	/**
	 * Builds a memo bound to its owner table, with the given data type and an in-memory stream as
	 * its content.
	 */
	static DBFMemo memo(DBF owner, int type, byte[] data) {
		DBFMemo m = new DBFMemo(owner);
		m.setDataType(type);
		m.setInputStream(new ByteArrayInputStream(data));
		return m;
	}

	/**
	 * Copies through a 100-byte buffer until read returns 0 or -1 and returns all bytes read.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[100];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Writes three records (values, all nulls, a deleted one) with every field type.
	 */
	static File writeSample(File dir) throws Exception {
		File f = new File(dir, "sample.dbf");
		// GBK here matches the GBK reader config later, so the Chinese name and memo text decode
		// to the same strings.
		DBFWriter w = new DBFWriter(f, new DBFConfig("GBK"));
		w.open();
		w.addDBFField(new DBFCharField("NAME", 20, true));
		w.addDBFField(new DBFNumericField("AMOUNT", 10, 2, true));
		w.addDBFField(new DBFFloatField("RATE", 12, 3, true));
		w.addDBFField(new DBFDoubleField("BIG", 2, true));
		w.addDBFField(new DBFIntegerField("QTY", true));
		w.addDBFField(new DBFCurrencyField("PRICE", true));
		w.addDBFField(new DBFDateField("DAY", true));
		w.addDBFField(new DBFDateTimeField("STAMP", true));
		w.addDBFField(new DBFLogicField("OK", true));
		w.addDBFField(new DBFMemoField("NOTE", true));
		w.addDBFField(new DBFPictureField("PIC", true));

		// Record indexes follow the order of addDBFField: 0 is NAME and 10 is PIC.
		DBFRecord r = new DBFRecord(w);
		r.setString(0, "中文名称 abc");
		// AMOUNT keeps 2 decimals, so 1234.567 is read back as 1234.57.
		r.setNumeric(1, 1234.567);
		r.setFloat(2, 3.25f);
		r.setDouble(3, -2.5e10);
		r.setInt(4, -42);
		r.setCurrency(5, 12.3456);
		r.setDate(6, Date.valueOf("2024-02-29"));
		r.setDateTime(7, Timestamp.valueOf("2024-02-29 13:45:30.25"));
		r.setBoolean(8, true);
		r.setMemo(9, memo(w, DBFMemo.MEMO_TYPE_TEXT, "备注内容 memo text".getBytes("GBK")));
		r.setMemo(10, memo(w, DBFMemo.MEMO_TYPE_PICTURE, PICTURE));
		w.addRecord(r);

		// A record with every field left unset; the reader returns null for each of fields 0 to
		// 10.
		w.addRecord(new DBFRecord(w));

		r = new DBFRecord(w);
		r.setString(0, "gone");
		r.setInt(4, 7);
		// The deleted flag is kept in the file; the reader still returns this record unless
		// setReadDeletedRecord(false) is set.
		r.setDeleted(true);
		w.addRecord(r);
		w.write();
		w.close();
		return f;
	}

	@Test
	public void testWriteAndReadEveryFieldType() throws Exception {
		File f = writeSample(tmp.getRoot());
		// The memo file sits next to the table with the .FPT extension and must hold more than 512
		// bytes once both memos are stored.
		assertTrue(new File(tmp.getRoot(), "sample.FPT").length() > 512);

		DBFReader reader = new DBFReader(f, new DBFConfig("GBK"));
		reader.open();
		try {
			DBFField[] fields = reader.getDbfFields();
			// Eleven declared fields plus a twelfth, _NullFlags, added by the writer.
			assertEquals(12, fields.length);
			assertEquals("_NullFlags", fields[11].getName());
			assertEquals(3, reader.getDbfHeader().getNumberOfRecords());
			DBFRecordSet rs = reader.getDbfRecordSet();

			assertTrue(rs.hasNext());
			DBFRecord r = rs.getRecord();
			assertFalse(r.isDeleted());
			assertEquals("中文名称 abc", r.getString("NAME"));
			assertEquals(1234.57, r.getNumeric("AMOUNT"), 1e-9);
			assertEquals(3.25f, r.getFloat("RATE"), 1e-6);
			assertEquals(-2.5e10, r.getDouble("BIG"), 0);
			assertEquals(-42, r.getInt("QTY"));
			assertEquals(12.3456, r.getCurrency("PRICE"), 1e-9);
			assertEquals(Date.valueOf("2024-02-29"), r.getDate("DAY"));
			assertEquals(Timestamp.valueOf("2024-02-29 13:45:30.25"), r.getDateTime("STAMP"));
			assertTrue(r.getBoolean("OK"));
			DBFMemo note = r.getMemo("NOTE");
			assertEquals(DBFMemo.MEMO_TYPE_TEXT, note.getDataType());
			assertEquals("备注内容 memo text", new String(readAll(note.getInputStream()), "GBK"));
			// getInputStream rewinds, so a memo can be read twice
			assertEquals("备注内容 memo text", new String(readAll(note.getInputStream()), "GBK"));
			DBFMemo pic = r.getMemo("PIC");
			assertEquals(DBFMemo.MEMO_TYPE_PICTURE, pic.getDataType());
			assertArrayEquals(PICTURE, readAll(pic.getInputStream()));

			assertTrue(rs.hasNext());
			r = rs.getRecord();
			// Only the eleven declared fields are checked; index 11 is _NullFlags.
			for (int i = 0; i < 11; i++) {
				assertNull("field " + i, r.getObject(i));
			}

			assertTrue(rs.hasNext());
			r = rs.getRecord();
			assertTrue(r.isDeleted());
			assertEquals("gone", r.getString(0));
			assertEquals(7, r.getInt(4));
			assertFalse(rs.hasNext());
		} finally {
			reader.close();
		}

		// A second pass with deleted records skipped: only the first two records count.
		DBFConfig skip = new DBFConfig("GBK");
		skip.setReadDeletedRecord(false);
		reader = new DBFReader(f, skip);
		reader.open();
		int n = 0;
		// No getRecord call here, so the loop ends only because hasNext itself moves through the
		// records.
		while (reader.getDbfRecordSet().hasNext()) {
			n++;
		}
		reader.close();
		assertEquals(2, n);
	}

	/** a reader opened again after close reads the table from a fresh handle, with its fields once */
	@Test
	public void testReopenAfterClose() throws Exception {
		DBFReader reader = new DBFReader(writeSample(tmp.getRoot()), new DBFConfig("GBK"));
		reader.open();
		reader.close();
		// Opening after close must read the header again: there are still 12 fields, not a second
		// copy of them, and the first record comes back.
		reader.open();
		try {
			assertEquals(12, reader.getDbfFields().length);
			assertTrue(reader.getDbfRecordSet().hasNext());
			assertEquals("中文名称 abc", reader.getDbfRecordSet().getRecord().getString("NAME"));
		} finally {
			reader.close();
		}
	}

	@Test
	public void testCopyRecordsBetweenTables() throws Exception {
		File src = writeSample(tmp.getRoot());
		File dest = new File(tmp.getRoot(), "copy.dbf");
		DBFReader reader = new DBFReader(src, new DBFConfig("GBK"));
		DBFWriter writer = new DBFWriter(dest);
		reader.open();
		writer.open();
		// The config, fields and memo header all come from the source before any record is added,
		// so the copy keeps its encoding, layout and memo settings.
		writer.setConfig(reader.getConfig());
		DBFField[] fields = reader.getDbfFields();
		for (int i = 0; i < fields.length; i++) {
			// The loop also passes the _NullFlags field along, since getDbfFields returns all
			// twelve.
			writer.addDBFField(fields[i]);
		}
		writer.setMemoHeader(reader.getMemoHeader());
		DBFRecordSet rs = reader.getDbfRecordSet();
		while (rs.hasNext()) {
			// Each record is rebuilt against the writer from the source record; the deleted flag
			// survives, as the copy's third record shows.
			writer.addRecord(new DBFRecord(writer, rs.getRecord()));
		}
		writer.write();
		reader.close();
		writer.close();

		DBFReader copy = new DBFReader(dest, new DBFConfig("GBK"));
		copy.open();
		DBFRecordSet crs = copy.getDbfRecordSet();
		assertTrue(crs.hasNext());
		DBFRecord r = crs.getRecord();
		assertEquals("中文名称 abc", r.getString("NAME"));
		assertEquals(Timestamp.valueOf("2024-02-29 13:45:30.25"), r.getDateTime("STAMP"));
		assertEquals("备注内容 memo text", new String(readAll(r.getMemo("NOTE").getInputStream()), "GBK"));
		assertArrayEquals(PICTURE, readAll(r.getMemo("PIC").getInputStream()));
		assertTrue(crs.hasNext());
		assertNull(crs.getRecord().getObject(0));
		assertTrue(crs.hasNext());
		assertTrue(crs.getRecord().isDeleted());
		assertFalse(crs.hasNext());
		copy.close();
	}

	@Test
	public void testNonNullableFieldRejectsNull() throws Exception {
		DBFWriter w = new DBFWriter(new File(tmp.getRoot(), "strict.dbf"));
		w.open();
		w.addDBFField(new DBFCharField("F1", 10, false));
		w.addDBFField(new DBFIntegerField("F2", true));
		DBFRecord r = new DBFRecord(w);
		// F1 is left null though declared non-nullable, so addRecord must throw a
		// DBFRuntimeException whose message names F1.
		r.setInt(1, 5);
		try {
			w.addRecord(r);
			fail();
		} catch (DBFRuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("F1"));
		}
	}

	/** a field removed before writing leaves no trace; field names are kept in the table's encoding */
	@Test
	public void testRemoveFieldAndChineseNames() throws Exception {
		File f = new File(tmp.getRoot(), "fields.dbf");
		DBFWriter w = new DBFWriter(f, new DBFConfig("GBK"));
		w.open();
		DBFField gone = new DBFCharField("GONE", 5, false);
		w.addDBFField(gone);
		w.addDBFField(new DBFCharField("名称", 10, true));
		w.addDBFField(new DBFIntegerField("QTY", true));
		// After removal the remaining fields shift down: index 0 is the Chinese-named field and
		// index 1 is QTY.
		w.removeDBFField(gone);
		DBFRecord r = new DBFRecord(w);
		r.setString(0, "abc");
		w.addRecord(r);
		r = new DBFRecord(w);
		r.setInt(1, 7);
		w.addRecord(r);
		w.write();
		w.close();

		DBFReader reader = new DBFReader(f, new DBFConfig("GBK"));
		reader.open();
		try {
			DBFField[] fields = reader.getDbfFields();
			// Two kept fields plus _NullFlags, and no trace of GONE.
			assertEquals(3, fields.length);
			assertEquals("名称", fields[0].getName());
			DBFRecordSet rs = reader.getDbfRecordSet();
			assertTrue(rs.hasNext());
			r = rs.getRecord();
			assertEquals("abc", r.getString("名称"));
			assertNull(r.getObject(1));
			assertTrue(rs.hasNext());
			r = rs.getRecord();
			assertNull(r.getObject(0));
			assertEquals(7, r.getInt("QTY"));
		} finally {
			reader.close();
		}
	}

	@Test
	public void testFieldWidthChecked() {
		try {
			// A width of 300 is outside 1 to 254, so the constructor itself throws.
			new DBFCharField("WIDE", 300, true);
			fail();
		} catch (DBFRuntimeException e) {
			// 1-254
		}
	}

	@Test
	public void testTruncatedAndMissingFiles() throws Exception {
		File f = writeSample(tmp.getRoot());
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// 32 + 32*3 + 10 = 138 bytes, far too short to hold twelve field descriptors, so open must
		// fail.
		raf.setLength(32 + 32 * 3 + 10);
		raf.close();
		try {
			new DBFReader(f).open();
			fail();
		} catch (DBFRuntimeException e) {
			// field descriptors cut off
		}
		try {
			// A missing file fails at open, with the FileNotFoundException as the cause.
			new DBFReader(new File(tmp.getRoot(), "missing.dbf")).open();
			fail();
		} catch (DBFRuntimeException e) {
			assertTrue(e.getCause() instanceof java.io.FileNotFoundException);
		}
		try {
			// The constructor alone rejects a name without the table extension; open is never
			// reached.
			new DBFReader(new File(tmp.getRoot(), "notadbf.txt"));
			fail();
		} catch (DBFRuntimeException e) {
			// wrong extension
		}
	}
}
