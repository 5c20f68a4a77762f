/*
 * Checks that adding a record which breaks a column's non-empty rule throws DBFRuntimeException,
 * and that the import then carries on with the remaining lines. testWrite builds the same
 * nine-column layout as the other import test, but sets a column only when its text cell is
 * non-empty. The record counter c tells which line was rejected, and the catch block asserts that
 * it was the second one and checks the message text. All surviving records are written with one
 * write call before the writer and the stream are closed.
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
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import junit.framework.TestCase;

/**
 * 
 * 功能说明：测试向DBF写入数据时，当记录中含有不允许为空的字段时，抛出异常，然后继续写
 * 系列数据
 *
 */
public class TestDBFWriter4 extends TestCase {

  /**
   * 方法功能描述：测试向DBF写入数据时，当记录中含有不允许为空的字段时，抛出异常，然后继续写
   * 系列数据
   * 
   * 输出说明：在系统临时目录生成 test0926_3.dbf 文件
   */
  public void testWrite() throws Exception {
    DataInputStream srcData = new DataInputStream(
        TestDBFWriter4.class.getResourceAsStream("testdata/testdata2.txt"));
    try {
    // The output goes to the JVM temporary directory rather than to a folder under the working
    // directory.
    DBFWriter writer = new DBFWriter(new File(
        System.getProperty("java.io.tmpdir"), "test0926_3.dbf"));
    writer.open();
    try {
    
    // F1 is the only column built with false as its last argument; every other column passes true.
    DBFField f1 = new DBFCharField("F1", 50, false);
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
    
    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy/MM/dd");
    SimpleDateFormat formatDateTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    
    // The first line is decoded here directly; later lines are decoded at the bottom of the loop
    // in the same ISO-8859-1-to-GBK way.
    String line = new String(srcData.readLine().getBytes("iso-8859-1"),"GBK");  
    
    int c = 0;
    while(line != null && line.length() > 0){     
      String [] data = line.split(",");
      DBFRecord rec = new DBFRecord(writer);
      // An empty cell leaves that column unset in the record, which is what makes the writer's
      // check fail for a line with a missing required value.
      if(data[0] != null && data[0].length() > 0){
        rec.setString(0, data[0]);
      }
      if(data[1] != null && data[1].length() > 0){
        rec.setDouble(1, Double.parseDouble(data[1]));
      }
      if(data[2] != null && data[2].length() > 0){
        rec.setInt(2, Integer.parseInt(data[2]));
      }
      if(data[3] != null && data[3].length() > 0){
        rec.setCurrency(3, Double.parseDouble(data[3]));
      }
      if(data[4] != null && data[4].length() > 0){
        rec.setDate(4, new Date(formatDate.parse(data[4]).getTime()));
      }
      if(data[5] != null && data[5].length() > 0){
        rec.setDateTime(5, new Timestamp(formatDateTime.parse(data[5]).getTime()));
      }
      if(data[6] != null && data[6].length() > 0){
        rec.setFloat(6, Float.parseFloat(data[6]));
      }
      if(data[7] != null && data[7].length() > 0){
        rec.setDouble(7 ,Double.parseDouble(data[7]));
      }
      if(data[8] != null && data[8].length() > 0){
        rec.setBoolean(8, Boolean.parseBoolean(data[8]));
      }
      
      try{
        // c is incremented before addRecord, so it holds the 1-based number of the record being
        // added, which lets the catch block assert exactly which record was rejected.
        c++;
        writer.addRecord(rec);
      }catch(DBFRuntimeException e){
        // The exception is caught and not rethrown, so the loop goes on with the next line; an
        // assertion failure here still ends the test.
        assertEquals(2,c);
        assertEquals("F5不允许为空！",e.getMessage());
      }
      
      // A null from readLine ends the loop through the null check in the while condition.
      String next = srcData.readLine();
      line = next == null ? null : new String(next.getBytes("iso-8859-1"),"GBK");
    }
    
    // No periodic flush is done in this test, so every record added is written by this single
    // call.
    writer.write();
    } finally {
      writer.close();
    }
    } finally {
      srcData.close();
    }

  }

}
