/*
 * Opens a DBF file from a fixed absolute path with the GBK configuration, prints each record's
 * getRecord() value back to back with no separator, then prints the elapsed milliseconds.
 */
package com.mellavex.dbf;

import java.io.File;

import junit.framework.TestCase;

public class TestDBFReaderXX extends TestCase {
	File basePath;

	@Override
	public void setUp() {
		this.basePath = new File(System.getProperty("user.dir") + File.separator
				+ "temp");
		this.basePath.mkdirs();
	}
	
	public void test(){
		long t0 = System.currentTimeMillis();
		DBFReader reader = new DBFReader(new File("D:\\", "N041_示例单位.dbf"),new DBFConfig("GBK"));
		reader.open();
		DBFRecordSet rs = reader.getDbfRecordSet();

		while (rs.hasNext()) {
			System.out.print(rs.getRecord());
		}
		reader.close();
		long t1 = System.currentTimeMillis();
		System.out.println("total time: " + (t1 - t0));
	}
}
