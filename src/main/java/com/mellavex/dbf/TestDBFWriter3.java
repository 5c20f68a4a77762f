/*
 * Imports a comma-separated GBK text resource into a new DBF file with nine typed columns, and
 * flushes buffered records to disk after every third row. setUp prepares the output directory
 * before testWrite runs. testWrite opens the writer, adds the column definitions, then turns each
 * text line from readGbkLine into a DBFRecord and hands it to the writer. The writer and the input
 * stream are closed in nested finally blocks, so both are released even when parsing throws.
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

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import junit.framework.TestCase;

/**
 * 
 * 功能说明：测试从文本文件导入数据写入DBF文件
 *
 */
public class TestDBFWriter3 extends TestCase {

  File basePath;
  @Override
  public void setUp() {
    // The directory is created under the process working directory; mkdirs does nothing if it
    // already exists.
    basePath = new File(System.getProperty("user.dir") + File.separator + "temp");
    basePath.mkdirs();
  }

  /**
   * 方法功能描述：测试使用DBFWriter写入DBF文件，每添加3条记录写一次
   * 
   * 输出说明：在测试目录下 temp 生成 test0926_2.dbf 文件
   */
  public void testWrite() throws Exception {
    // The resource name is relative, so it is resolved against this class's package folder on the
    // classpath.
    DataInputStream srcData = new DataInputStream(
        TestDBFWriter3.class.getResourceAsStream("testdata/testdata1.txt"));
    try {
    DBFWriter writer = new DBFWriter(new File(basePath,"test0926_2.dbf"));
    writer.open();
    try {
    
    // Columns are added in this order, and each position 0–8 used by the record setters below
    // refers to the column at that index (0 is F1, 8 is F9).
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
    
    // Date cells must use slashes, for example 2012/09/26 for F5 and 2012/09/26 13:05:00 for F6;
    // any other shape makes parse throw ParseException and ends the test.
    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd");
    SimpleDateFormat formatDateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    
    String line = readGbkLine(srcData);  
    
    int c = 0;
    // Reading stops at end of stream (null) or at the first empty line, so lines after a blank one
    // are never imported.
    while(line != null && line.length() > 0){     
      // Each line needs at least nine comma-separated cells; the values are parsed strictly, so a
      // non-numeric cell aborts the import with NumberFormatException.
      String [] data = line.split(",");
      DBFRecord rec = new DBFRecord(writer);
      rec.setString(0, data[0]);
      rec.setDouble(1, Double.parseDouble(data[1])); 
      rec.setInt(2, Integer.parseInt(data[2]));
      rec.setCurrency(3, Double.parseDouble(data[3]));
      rec.setDate(4, new Date(formatDate.parse(data[4]).getTime()));
      rec.setDateTime(5, new Timestamp(formatDateTime.parse(data[5]).getTime()));
      rec.setFloat(6, Float.parseFloat(data[6]));
      rec.setDouble(7 ,Double.parseDouble(data[7]));
      rec.setBoolean(8, Boolean.parseBoolean(data[8]));
      writer.addRecord(rec);

      // c counts the records added since the last write; for seven lines, writes happen after
      // records 3 and 6, and c ends at 1.
      if(++c == 3){
        writer.write();
        c = 0;
      }
      
      line = readGbkLine(srcData);
    }
    
    // Writes any records still buffered after the loop, such as the seventh in the example above.
    writer.write();
    } finally {
    writer.close();
    }
    } finally {
      srcData.close();
    }

  }

  /**
   * DataInputStream.readLine turns each byte into a char with a zero high byte, so encoding back
   * with ISO-8859-1 recovers the original bytes, which are then decoded as GBK.
   */
  private static String readGbkLine(DataInputStream in) throws IOException {
    String raw = in.readLine();
    return raw == null ? null : new String(raw.getBytes("iso-8859-1"), "GBK");
  }

}
