/*
 * Writes one record with a character field, a numeric field and a memo field into 888.dbf in the
 * temp folder, with the memo holding a PDF resource's bytes tagged as data type 1.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFCharField;
import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.field.DBFMemoField;
import com.mellavex.dbf.field.DBFNumericField;
import com.mellavex.dbf.fpt.DBFMemo;

import java.io.File;
import java.io.InputStream;

import junit.framework.TestCase;

/**
 * 含大字段的数据导出
 */
public class TestDBFWriter extends TestCase {
	File basePath;

	public void setUp() {
		this.basePath = new File(System.getProperty("user.dir") + File.separator
				+ "temp");
		this.basePath.mkdirs();
	}

	public void testOpen() {
		DBFWriter writer = new DBFWriter(new File(this.basePath, "888.dbf"));
		writer.open();
		DBFField f1 = new DBFCharField("A1", 12, true);
		DBFField f2 = new DBFNumericField("A2", 12, 2, true);
		DBFField f3 = new DBFMemoField("Memo", false);
		writer.addDBFField(f1);
		writer.addDBFField(f2);
		writer.addDBFField(f3);
		//先获取大字段内容
		InputStream is = TestDBFWriter.class
				.getResourceAsStream("testdata/testdata_pdf.pdf");
		DBFMemo memo1 = new DBFMemo(writer);
		memo1.setDataType(1);
		memo1.setInputStream(is);

		DBFRecord rec1 = new DBFRecord(writer);
		rec1.setString(0, "Wonderful");
		rec1.setDouble(1, 18.921);
		//设置大字段内容
		rec1.setMemo(2, memo1);
		writer.addRecord(rec1);

		writer.write();

		writer.close();

	}
}
