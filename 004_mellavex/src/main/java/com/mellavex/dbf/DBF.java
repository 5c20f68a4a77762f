/*
 * Base for DBF table access: it holds the decoded header, the ordered field list, the record set,
 * the memo header and the main and memo file handles, all filled in by a subclass's open(). The
 * constructor only checks the file name and sets up the config; nothing is read until open().
 * Getters for the record set and file handles call checkOpen, so they throw until the subclass has
 * set isOpen.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.fpt.MemoHeader;
import com.mellavex.dbf.io.BufferedRandomAccessFile;
import com.mellavex.util.i18n.I18N;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  DBF文件操作主类。
 *  
 * </pre>
 */
public abstract class DBF {
	protected DBFHeader dbfHeader ;
	protected List<DBFField> dbfFieldsList ;
	protected DBFRecordSet dbfRecordSet ;
	protected MemoHeader memoHeader ;
	protected File file ;
	protected DBFConfig config ;
	
	protected BufferedRandomAccessFile raf ;
	protected BufferedRandomAccessFile memoraf ;
	

	protected boolean isOpen ;
	
	/**
	 * <pre>
	 *  构造函数。
	 * </pre>
	 * @param file 文件句柄。
	 */
	public DBF(File file) {
		// The check is case-sensitive on the exact suffix, so "a.dbf" and "a.DBF" pass but "a.Dbf"
		// is rejected before any field is set.
		if (!file.getName().endsWith(".DBF") && !file.getName().endsWith(".dbf"))
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbf.exp1", "所操作的文件不是DBF文件，读取失败。"));
		dbfFieldsList = new ArrayList<DBFField>();
		this.file = file ;
		this.config = new DBFConfig();
	}

	public DBF(File file,DBFConfig config) {
		this(file) ;
		// A null config falls back to a default DBFConfig, so config is never left null by
		// construction.
		if(config!=null)
			this.config = config ;
		else
			this.config = new DBFConfig();
	}

	/**
	 * isOpen is set only by a subclass's open(), so this throws DBFRuntimeException on any
	 * instance that was never opened or has been closed.
	 */
	public void checkOpen(){
		if(!isOpen){
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbf.exp3","数据库文件未开启!"));
		}
	}
	public abstract void open();
	
	public abstract void close();
	
	/**
	 * @return 返回 dbfHeader。
	 */
	public DBFHeader getDbfHeader() {
		return dbfHeader;
	}

	/**
	 * @return 返回 dbfFieldsList。
	 */
	public DBFField[] getDbfFields() {
		// An empty field list throws instead of returning an empty array.
		if (dbfFieldsList == null || dbfFieldsList.size() == 0 )
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbf.exp2", "没有任何字段！"));
		return dbfFieldsList.toArray(new DBFField[] {});
	}

	public int getDbfFieldCount() {
		return dbfFieldsList.size() ;
	}
	
	public DBFField getDbfField(String fieldName) {
		if ( dbfFieldsList == null || dbfFieldsList.size() == 0 )
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbf.exp2", "没有任何字段！"));
		for(DBFField f : dbfFieldsList){
			// Matching ignores case and the first match in field order wins; null is returned when
			// no name matches.
			if(f.getName().equalsIgnoreCase(fieldName))
				return f ;
		}
		return null ;
	}
	
	public DBFField getDbfField(int idx) {
		if ( dbfFieldsList == null || dbfFieldsList.size() == 0 )
			throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbf.exp2", "没有任何字段！"));
		// An out-of-range index surfaces as the List's IndexOutOfBoundsException.
		return dbfFieldsList.get(idx);
	}
	
	public DBFRecordSet getDbfRecordSet() {
		this.checkOpen();
		return dbfRecordSet;
	}
	
	
	public MemoHeader getMemoHeader() {
		return memoHeader;
	}

	public void setMemoHeader(MemoHeader memoHeader) {
		this.memoHeader = memoHeader;
	}

	public File getFile() {
		return file;
	}

	public BufferedRandomAccessFile getRaf() {
		this.checkOpen();
		return raf;
	}

	public BufferedRandomAccessFile getMemoraf() {
		this.checkOpen();
		return memoraf;
	}

	public DBFConfig getConfig() {
		return config;
	}

	public void setConfig(DBFConfig config) {
		this.config = config;
	}

	/**
	 * Unlike getDbfField(String), this comparison is case-sensitive; it returns the 0-based
	 * position in field order, or -1, and requires the table to be open.
	 */
	protected int indexOfDbfFileds(String name){
		this.checkOpen();
		for ( int i=0; i<this.dbfFieldsList.size(); i++ ) {
			if(dbfFieldsList.get(i).getName().equals(name))
				return i;
		}
		return -1;
	}
}
