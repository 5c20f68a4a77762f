/*
 * Generates one million random box rows and writes them to test0929_xx.dbf, the same base name
 * TestDBFReader reads. Each row holds a location, three dimensions, a weight derived from them, a
 * quantity and a colour. All records are added first and written with one write() call, then the
 * elapsed seconds are printed.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFCharField;
import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.field.DBFIntegerField;

import java.io.File;
import java.util.Random;

import junit.framework.TestCase;

public class TestDBFWriteXX extends TestCase {
	File basePath;

	public void setUp() {
		this.basePath = new File(System.getProperty("user.dir") + File.separator
				+ "temp");
		this.basePath.mkdirs();
	}
	
	public void testXX() throws Exception {
		long t0 = System.currentTimeMillis();
		DBFWriter writer = new DBFWriter(new File(this.basePath,
				"test0929_xx.dbf"));
		// The version byte is set on the config before open() is called.
		writer.getConfig().setVersion((byte) 3);
		writer.open();
		DBFField f1 = new DBFCharField("LOCATION", 10, true);
		DBFField f2 = new DBFIntegerField("LENGTH", true);
		DBFField f3 = new DBFIntegerField("WIDTH", true);
		DBFField f4 = new DBFIntegerField("HEIGHT", true);
		DBFField f5 = new DBFIntegerField("WEIGHT", true);
		DBFField f6 = new DBFIntegerField("QUANTITY", true);
		DBFField f7 = new DBFCharField("COLOUR",6, true);
		writer.addDBFField(f1);
		writer.addDBFField(f2);
		writer.addDBFField(f3);
		writer.addDBFField(f4);
		writer.addDBFField(f5);
		writer.addDBFField(f6);
		writer.addDBFField(f7);
	
		int totalCount = (int)1E6;//1M行
		int count = 0;
		Random rd = new Random();
		// Each of the 20 locations is padded to 10 characters, the LOCATION width, and each of the
		// 8 colours to 6, the COLOUR width; the nextInt bounds below match these counts.
		String[] locals= {"Vancouver ","NewYork   ","LosAngeles","London    ","Paris     ","Berlin    ","Moscow    ","Tokyo     ",
				"HongKong  ","Sydney    ","Toronto   ","Montreal  ","Victoria  ","Edmonton  ","Calgary   ","Regina    ","Saskatoon ",
				"Winnipeg  ","Whitehorse","Halifax   "};
		String[] colors = {"Black ","White ","Red   ","Orange","Yellow","Green ","Blue  ","Violet"};
		int length,width,height,weight;
		int quantity;
		while(count<totalCount){
			count++;
			DBFRecord rec = new DBFRecord(writer);
			//长
			length = (int)(25d*Math.random()+11d);
			width = (int)(0.8d*length);
			height = (int)(0.8d*width);
			// This is integer arithmetic: for length 25, width is 20 and height is 16, so weight
			// is 8000 / 61 = 131.
			weight = length*width*height/(length+width+height);
			//数量
			quantity = (int)(20*Math.random()+1);
			rec.setString(0, locals[rd.nextInt(20)]);
			rec.setInt(1, length);
			rec.setInt(2, width);
			rec.setInt(3, height);
			rec.setInt(4, weight);
			rec.setInt(5, quantity);
			rec.setString(6,colors[rd.nextInt(8)]);
			writer.addRecord(rec);
		}
		
		writer.write();
		writer.close();
		long t1 = System.currentTimeMillis();
		System.out.println("总耗时: " + (t1 - t0) / 1000.0f + "秒．");
	}
}
