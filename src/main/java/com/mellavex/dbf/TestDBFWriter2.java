/*
 * Writes three records into a nine-field DBF file with one field each of character, numeric,
 * integer, currency, date, datetime, float, double and logical type. All values are fixed except
 * the datetime, which takes the current time when each record is built. Each value's setter index
 * matches the order in which its field was added, and all three records are written by a single
 * write() call.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFCharField;
import com.mellavex.dbf.field.DBFCurrencyField;
import com.mellavex.dbf.field.DBFDateField;
import com.mellavex.dbf.field.DBFDateTimeField;
import com.mellavex.dbf.field.DBFDoubleField;
import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.field.DBFFloatField;
import com.mellavex.dbf.field.DBFIntegerField;
import com.mellavex.dbf.field.DBFLogicField;
import com.mellavex.dbf.field.DBFNumericField;

import java.io.File;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;

import junit.framework.TestCase;

public class TestDBFWriter2 extends TestCase {
	File basePath;

	public void setUp() {
		this.basePath = new File(System.getProperty("user.dir") + File.separator
				+ "temp");
		this.basePath.mkdirs();
	}

	public void testWrite() {
		DBFWriter writer = new DBFWriter(new File(this.basePath,
				"test0926.dbf"));
		writer.open();
		DBFField f1 = new DBFCharField("F1", 50, true);
		DBFField f2 = new DBFNumericField("F2", 12, 2, true);
		DBFField f3 = new DBFIntegerField("F3", true);
		DBFField f4 = new DBFCurrencyField("F4", true);
		DBFField f5 = new DBFDateField("F5", true);
		DBFField f6 = new DBFDateTimeField("F6", true);
		DBFField f7 = new DBFFloatField("F7", 14, 2, true);
		DBFField f8 = new DBFDoubleField("F8", 3, true);
		DBFField f9 = new DBFLogicField("F9", true);
		writer.addDBFField(f1);
		writer.addDBFField(f2);
		writer.addDBFField(f3);
		writer.addDBFField(f4);
		writer.addDBFField(f5);
		writer.addDBFField(f6);
		writer.addDBFField(f7);
		writer.addDBFField(f8);
		writer.addDBFField(f9);
		
		DBFRecord rec = new DBFRecord(writer);
		rec.setString(0, "Wonderful");
		// Index 1 is the numeric field F2, and a double is passed to it through setDouble, the
		// same setter used for the double field at index 7.
		rec.setDouble(1, 18.921);
		rec.setInt(2, 567);
		rec.setCurrency(3, 3874.13);
		rec.setDate(4, new Date(1927, 2, 27));
		// Each record reads the clock when it is built, so the three datetimes differ only by the
		// time between record builds.
		rec.setDateTime(5, new Timestamp(Calendar.getInstance().getTimeInMillis()));
		rec.setFloat(6, 143.65f);
		rec.setDouble(7, 638.14);
		rec.setBoolean(8, false);
		writer.addRecord(rec);
		
		// The same variable is reused for each new record, and each one is handed to addRecord
		// before it is replaced.
		rec = new DBFRecord(writer);
		rec.setString(0, "Bill Gates");
		rec.setDouble(1, 2749.23);
		rec.setInt(2, 5235);
		rec.setCurrency(3, 3871.3);
		rec.setDate(4, new Date(1967, 1, 31));
		rec.setDateTime(5, new Timestamp(Calendar.getInstance().getTimeInMillis()));
		rec.setFloat(6, 143.32f);
		rec.setDouble(7, 78.13);
		rec.setBoolean(8, true);
		writer.addRecord(rec);
		
		rec = new DBFRecord(writer);
		// The third record repeats the first record's string with other numbers, and it is still
		// added as a separate record.
		rec.setString(0, "Wonderful");
		rec.setDouble(1, 18.92);
		rec.setInt(2, 598);
		rec.setCurrency(3, 3874.66);
		rec.setDate(4, new Date(1927, 2, 22));
		rec.setDateTime(5, new Timestamp(Calendar.getInstance().getTimeInMillis()));
		rec.setFloat(6, 143.77f);
		rec.setDouble(7, 638.44);
		rec.setBoolean(8, false);
		writer.addRecord(rec);
		
		// A failure here fails the test, and close still runs afterwards.
		try {
			writer.write();
		} finally {
			writer.close();
		}
		
	}
}
