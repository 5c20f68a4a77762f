/*
 * Writes 100,000 records of random values into a nine-field DBF file and prints the elapsed
 * seconds. The file has one field each of character, numeric, integer, currency, date, datetime,
 * float, double and logical type. Records are added one at a time and flushed with write() every
 * 100 records, with one final write() before close.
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

import junit.framework.TestCase;

public class TestDBFWriteHugeData extends TestCase {
	File basePath;

	public void setUp() {
		this.basePath = new File(System.getProperty("user.dir") + File.separator
				+ "temp");
		this.basePath.mkdirs();
	}
	
	public void testHugeData() throws Exception {
		long t0 = System.currentTimeMillis();
		DBFWriter writer = new DBFWriter(new File(this.basePath,
				"test0929_1.dbf"));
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
		
		// 1E5 is a double literal, so the cast gives 100000.
		int totalCount = (int)1E5;//10万行
		int writeCount = 100;//每100行写一次
		int count = 0;
		int c = 0;
		while(count<totalCount){
			// The setter indexes 0 to 8 follow the order in which the fields were added above.
			DBFRecord rec = new DBFRecord(writer);
			rec.setString(0, ""+Math.random()*9999999999d);
			rec.setDouble(1, Math.random()*999999d);
			rec.setInt(2, (int)(Math.random()*999999d));
			rec.setCurrency(3, Math.random()*999999999d);
			// Random millisecond offsets below 999,999,999 keep the dates and datetimes within
			// about 11.6 days after the epoch.
			rec.setDate(4, new Date((long)(Math.random()*999999999d)));
			rec.setDateTime(5, new Timestamp((long)(Math.random()*999999999d)));
			rec.setFloat(6, (float)(Math.random()*9999999d));
			rec.setDouble(7, Math.random()*999999999d);
			rec.setBoolean(8, Math.random()>0.5d ? true : false);
			writer.addRecord(rec);
			count++;
			c++;
			// c counts records since the last flush; at 100, write() runs and c resets, so the
			// loop makes 1000 flushes for 100000 records.
			if(c==writeCount){
				writer.write();
				c = 0;
			}
			
		}
		
		// Picks up records added after the last flush inside the loop; since 100000 is a multiple
		// of 100, none are left at this point.
		writer.write();
		writer.close();
		long t1 = System.currentTimeMillis();
		// Dividing the milliseconds by 1000.0f prints fractional seconds.
		System.out.println("总耗时: " + (t1 - t0) / 1000.0f + "秒．");
	}
}
