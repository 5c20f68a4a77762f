/*
 * Reads a DBF file from the temp folder under the working directory and prints each record to
 * standard output, one line per record, picking the record-set getter from each field's type code.
 * Memo, general and picture values are not printed. Instead they are copied to numbered files
 * beside the DBF file. The elapsed milliseconds are printed after the reader is closed.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.fpt.DBFMemo;
import com.mellavex.dbf.io.BufferedRandomAccessFile;
import com.mellavex.dbf.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import junit.framework.TestCase;

public class TestDBFReader extends TestCase {
	/**
	 * setUp sets this before each test to the temp folder under the JVM working directory; mkdirs
	 * creates it if needed and its false result is ignored when the folder already exists.
	 */
	File basePath;

	public void setUp() {
		this.basePath = new File(System.getProperty("user.dir") + File.separator
				+ "temp");
		this.basePath.mkdirs();
	}
	
	public void testOpen() {
		long t0 = System.currentTimeMillis();
		DBFReader reader = new DBFReader(new File(this.basePath,
				"test0929_xx.DBF"));
		reader.open();
		DBFRecordSet rs = reader.getDbfRecordSet();
		DBFField[] fields = reader.getDbfFields();
		// Memo and picture exports share this counter, so suffixes run 0, 1, 2 in the order values
		// are met across all fields and records; starting at -1 gives the first exported file the
		// suffix 0.
		int jj =-1;//导出文件的序号
		while (rs.hasNext()) {
			for (int i = 0; i < fields.length; i++) {
				String curName = fields[i].getName();
				char type = fields[i].getType();
				switch (type) {
					// A field with type code '0' is skipped and prints nothing.
					case '0':
						break;
					case 'C'://针对字符型的
						System.out.print(rs.getString(curName) + " ");
						break;
					case 'M'://针对备注型
					// 'M' falls through into the 'G' handling: a null memo prints a blank, a memo
					// with no stream prints a placeholder, and otherwise the stream is copied to a
					// file.
					case 'G'://针对通用型
						DBFMemo mmL=rs.getMemo(curName);
						if (mmL==null) {
							System.out.print(" ");
							break;
						}
						InputStream in = mmL.getInputStream();
						if (in==null) {
							System.out.print("Memo ");
							break;
						}
						jj++;
						// For a field named Memo that is the third export, the file is MEMO_Memo2
						// in the DBF file's parent directory.
						File outf = new File(reader.getFile().getParent(), "MEMO_" + curName+ jj);
						BufferedInputStream inn = new BufferedInputStream(in);
						try {	
							BufferedRandomAccessFile raf= new BufferedRandomAccessFile(outf, "rw");
							System.out.print("大字段内容存在'"+ outf.getAbsolutePath() + "' ");
							Utils.copyInputStream2File(inn, raf);
						} catch (IOException e) {
							// A write failure here stops the whole read, as it does in the picture
							// case below.
							throw new DBFRuntimeException("写大字段文件异常。");
						}
						break;
					case 'N'://针对数字的
						System.out.print(rs.getNumeric(curName) + " ");
						break;
					case 'Y'://针对货币型的
						System.out.print(rs.getCurrency(curName) + " ");
						break;
					case 'P'://图片型
						mmL=rs.getMemo(curName);
						if (mmL==null) {
							System.out.print(" ");
							break;
						}
						in = mmL.getInputStream();
						if (in==null) {
							System.out.print("Picture ");
							break;
						}
						jj++;
						// This uses the same jj counter as memo exports, so a picture exported
						// after two memos gets the suffix 2.
						outf = new File(reader.getFile().getParent(), "PICTURE_" + curName+ jj);
						inn = new BufferedInputStream(in);
						try {	
							BufferedRandomAccessFile raf= new BufferedRandomAccessFile(outf, "rw");
							System.out.print("图片型内容存在'"+ outf.getAbsolutePath() + "' ");
							Utils.copyInputStream2File(inn, raf);
						} catch (IOException e) {
							throw new DBFRuntimeException("写图片文件异常。");
						}
						break;
					case 'D'://针对日期型的
						Date d = rs.getDate(curName);
						if (d != null) {
							// A new formatter is built for each value, and dates print as
							// month/day/year.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"MM/dd/yyyy");
							System.out.print(sdf.format(d) + " ");
						} else {
							System.out.print("null ");
						}
						break;
					case 'T'://针对日期时间型的
						Timestamp time = rs.getDateTime(curName);
						if (time != null) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"MM/dd/yyyy HH:mm:ss:SSS");
							System.out.print(sdf.format(time) + " ");
						} else {
							System.out.print("null ");
						}
						break;
					case 'B'://针对双精度型的
						System.out.print(rs.getDouble(curName) + " ");
						break;
					case 'F'://针对浮点型的
						System.out.print(rs.getFloat(curName) + " ");
						break;
					case 'I'://针对整数型的
						System.out.print(rs.getInt(curName) + " ");
						break;
					case 'L'://针对逻辑型的
						System.out.print(rs.getBoolean(curName) + " ");
						break;
					// Any type code not listed above ends the whole read by throwing
					// DBFRuntimeException.
					default:
						throw new DBFRuntimeException("读取到位置类型，错误。");
				}
			}
			// Ends the current record's output line once all its fields are printed.
			System.out.println("");
		}
		reader.close();
		long t1 = System.currentTimeMillis();
		// Elapsed wall-clock milliseconds, covering the open, the printing, the exports and the
		// close.
		System.out.println("total time: " + (t1 - t0));
	}
}
