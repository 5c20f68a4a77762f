/*
 * Writes a two-record DBF file whose rows each hold a character value, a numeric value, a memo
 * with PDF bytes and a picture with JPG bytes. Each large value is a DBFMemo built on the writer.
 * It is given a data type and an input stream from a classpath resource, and is set into its
 * record by field index before the record is added. Both records go out in a single write() call.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFCharField;
import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.field.DBFMemoField;
import com.mellavex.dbf.field.DBFNumericField;
import com.mellavex.dbf.field.DBFPictureField;
import com.mellavex.dbf.fpt.DBFMemo;

import java.io.File;
import java.io.InputStream;

import junit.framework.TestCase;

/**
 * 含大字段的数据导出
 */
public class TestDBFWriteMemo1 extends TestCase {
	File basePath;

	public void setUp() {
		this.basePath = new File(System.getProperty("user.dir") + File.separator
				+ "temp");
		this.basePath.mkdirs();
	}

	public void testOpen() throws Exception {
		long t0 = System.currentTimeMillis();
		DBFWriter writer = new DBFWriter(new File(this.basePath,
				"test0927_1.dbf"));
		writer.open();
		
		DBFField f1 = new DBFCharField("A1", 12, true);
		DBFField f2 = new DBFNumericField("A2", 12, 2, true);
		DBFField f3 = new DBFMemoField("Memo1", true);
		DBFField f4 = new DBFPictureField("Memo2", true);
		writer.addDBFField(f1);
		writer.addDBFField(f2);
		writer.addDBFField(f3);
		writer.addDBFField(f4);

		DBFRecord rec1 = new DBFRecord(writer);
		rec1.setString(0, "hihihi");
		rec1.setDouble(1, 18.921);
		//获取PDF大字段
		InputStream is = TestDBFWriter3.class
				.getResourceAsStream("testdata/testdata_pdf.pdf");
		DBFMemo memo1 = new DBFMemo(writer);
		// In both records the PDF memo is tagged with data type 1 and the JPG picture with data
		// type 0.
		memo1.setDataType(1);
		memo1.setInputStream(is);
		rec1.setMemo(2, memo1);
		//获取图片大字段
		is = TestDBFWriter3.class.getResourceAsStream("testdata/testdata_pic.jpg");
		memo1 = new DBFMemo(writer);
		memo1.setDataType(0);
		memo1.setInputStream(is);
		rec1.setMemo(3, memo1);
		writer.addRecord(rec1);
		
		//第二条记录
		rec1 = new DBFRecord(writer);
		rec1.setString(0, "NoNoNo");
		rec1.setDouble(1, 77.88);
		//获取PDF大字段
		is = TestDBFWriter3.class
				.getResourceAsStream("testdata/testdata_pdf.pdf");
		memo1 = new DBFMemo(writer);
		memo1.setDataType(1);
		memo1.setInputStream(is);
		rec1.setMemo(2, memo1);
		//获取图片大字段
		is = TestDBFWriter3.class.getResourceAsStream("testdata/testdata_pic.jpg");
		memo1 = new DBFMemo(writer);
		memo1.setDataType(0);
		memo1.setInputStream(is);
		rec1.setMemo(3, memo1);
		writer.addRecord(rec1);
		
		// A single write() covers both added records.
		writer.write();

		writer.close();
		long t1 = System.currentTimeMillis();
		System.out.println("total time: " + (t1 - t0));
	}
}
