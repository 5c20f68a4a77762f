/*
 * Copies "char.dbf" to "char0.dbf" field by field. Each column's type code selects a typed getter
 * on the source record and the matching setter on a new record. The codes are the ASCII values of
 * the type letters, 67 for 'C' and so on. write() runs after every record, so the first call lays
 * out the headers and later calls append one record each. Both files are closed in nested finally
 * blocks even if copying fails.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.fpt.DBFMemo;

import java.io.File;
import java.sql.Date;
import java.sql.Timestamp;

import junit.framework.TestCase;

public class TestDBFReadWrite extends TestCase
{
	File basePath;
	public void setUp()
	{
		basePath = new File(System.getProperty("user.dir")+File.separator+"temp");
		basePath.mkdirs();
	}
	
	public void testReadWrite() throws Exception
	{
		
		DBFReader reader=new DBFReader(new File(basePath,"char.dbf"));
		DBFWriter writer=new DBFWriter(new File(basePath,"char0.dbf"));
		reader.open();
		writer.open();
		try
		{
		
		// Config, fields and memo header must all be in place before the first write(), since that
		// call fixes the header layout.
		writer.setConfig(reader.getConfig());
		DBFRecordSet srcRs=reader.getDbfRecordSet();
		DBFField fields[]=reader.getDbfFields();
		for(int i=0;i<fields.length;i++)
		{
			writer.addDBFField(fields[i]);
		}
		if(reader.getMemoHeader()!=null)
		writer.setMemoHeader(reader.getMemoHeader());
		while(srcRs.hasNext())
		{
			DBFRecord srcRecord=srcRs.getRecord();
			DBFRecord desRecord=new DBFRecord(writer);
			for(int i=0;i<fields.length;i++)
			{
					switch(fields[i].getType()){
						// The null-flags column is left alone; the writer generates its own.
						case 48://NullFlags
						{
						}
						break;
						case 67://Char
						{
							String value=srcRecord.getString(i);
							desRecord.setString(i, value);
						}
						break;
						case 89://Currency
						{
							double value=srcRecord.getCurrency(i);
							desRecord.setCurrency(i, value);
						}
						break;
						case 68://Date
						{
							Date value=srcRecord.getDate(i);
							desRecord.setDate(i, value);
						}
						break;
						case 84://DateTime
						{
							Timestamp value=srcRecord.getDateTime(i);
							desRecord.setDateTime(i, value);
						}
						break;
						case 66://Double
						{
							double value=srcRecord.getDouble(i);
							desRecord.setDouble(i, value);
						}
						break;
						case 76://boolean
						{
							boolean value=srcRecord.getBoolean(i);
							desRecord.setBoolean(i, value);
						}
						break;
						case 78://Numeric
						{
							double value=srcRecord.getNumeric(i);
							desRecord.setNumeric(i, value);
						}
						break;
						case 70://Float
						{
							float value=srcRecord.getFloat(i);
							desRecord.setFloat(i, value);
						}
						break;
						case 71://General
						case 80://Picture
						{
							// General and Picture columns are copied as memos, the same way as
							// 'M'.
							DBFMemo memo=srcRecord.getMemo(i);
							desRecord.setMemo(i, memo);
						}
						break;
						case 73://Integer
						{
							int value=srcRecord.getInt(i);
							desRecord.setInt(i, value);
						}
						break;
						case 77://Memo
						{
							DBFMemo memo=srcRecord.getMemo(i);
							desRecord.setMemo(i, memo);
						}
						break;
						// Any type code not handled above stops the copy with the code in the
						// message.
						default:throw new DBFRuntimeException("未知类型错误。"+fields[i].getType());
					}
			}
			writer.addRecord(desRecord);
			// Writing after each record keeps only one record buffered at a time.
			writer.write();
		}
		}
		finally
		{
			// The writer is closed even if closing the reader throws, so the trailer and record
			// count still get written.
			try
			{
				reader.close();
			}
			finally
			{
				writer.close();
			}
		}

	}
}
