/*
 * Generates a DBF file with 100,000 rows of random data and prints how many seconds it took. setUp
 * creates the temp folder under the working directory. The test defines five integer columns and
 * two character columns, adds every record, and then calls write and close once each.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFCharField;
import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.field.DBFIntegerField;

import java.io.File;
import java.util.Random;

import junit.framework.TestCase;

/**
 * 
 * 功能说明：产生大数据量的DBF文件
 *
 */
public class TestDBFWriterXX2 extends TestCase {
  File basePath;
  @Override
  public void setUp() {
    basePath = new File(System.getProperty("user.dir") + File.separator + "temp");
    basePath.mkdirs();
  }
  
  /**
   * 方法功能描述：  测试生成大数据量的DBF文件
   * 
   * 输出说明：  在 temp 目录生成test0929_xx2.dbf文件，控制台输出用时
   */
  public void test() throws Exception{
    long t1 = System.currentTimeMillis();
    DBFWriter writer =  new DBFWriter(new File(basePath, "test0929_xx2.dbf"));
    writer.open();
    
    DBFField f1 = new DBFIntegerField("F1", true);
    DBFField f2 = new DBFIntegerField("F2", true);
    DBFField f3 = new DBFIntegerField("F3", true);
    DBFField f4 = new DBFIntegerField("F4", true);
    DBFField f5 = new DBFIntegerField("F5", true);
    // The lengths match the longest words used below: the tool names have at most 5 characters and
    // the colors at most 6 (yellow).
    DBFField f6 = new DBFCharField("F6", 5, true);
    DBFField f7 = new DBFCharField("F7", 6, true);
    
    writer.addDBFField(f1);
    writer.addDBFField(f2);
    writer.addDBFField(f3);
    writer.addDBFField(f4);
    writer.addDBFField(f5);
    writer.addDBFField(f6);
    writer.addDBFField(f7);
    
    DBFRecord rec;
    int c = 0;
    Random rd = new Random();
    final int ROWS = 100000;
    String [] tool = {"pen", "paple", "ink", "book", "bag"};
    String [] color = {"black", "white", "blue", "red", "green", "yellow"};
    while(c < ROWS){
      rec = new DBFRecord(writer);
      // The pre-increment makes F1 run from 1 to 100,000 and also advances the loop counter.
      rec.setInt(0, ++c);
      // nextInt(1000) gives values from 0 to 999.
      rec.setInt(1, rd.nextInt(1000));
      rec.setInt(2, rd.nextInt(1000));
      rec.setInt(3, rd.nextInt(1000));
      rec.setInt(4, rd.nextInt(1000));
      // Indices 5 and 6 equal the array lengths, so each name in the arrays can be picked.
      rec.setString(5, tool[rd.nextInt(5)]);
      rec.setString(6, color[rd.nextInt(6)]);
      writer.addRecord(rec);
    }  
    
    writer.write();
    writer.close();
    
    long t2 = System.currentTimeMillis();
    // Elapsed milliseconds are divided by 1000.0f, so 2500 ms prints as 2.5.
    System.out.println("总耗时: " + ((t2-t1)/1000.0f) + "秒．");
  }

}
