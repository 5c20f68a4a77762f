/*
 * Base state for any DBF file object: header, field list, memo header, backing files,
 * configuration and an open flag. A subclass's open() fills these fields and sets isOpen, and
 * close() releases the files. Until then, getDbfRecordSet, getRaf, getMemoraf and indexOfDbfFileds
 * throw through checkOpen. The field lookups do not check the flag, but they throw while the field
 * list is still empty.
 */
package com.mellavex.dbf;

import com.mellavex.dbf.field.DBFField;
import com.mellavex.dbf.fpt.MemoHeader;
import com.mellavex.dbf.io.BufferedRandomAccessFile;
import com.mellavex.util.i18n.I18N;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DBF {

    /** dbf文件中的记录对象集，由子类实例化 */
    protected DBFRecordSet dbfRecordSet;
    /** dbf文件的头信息对象 */
    protected DBFHeader dbfHeader;
    /** dbf文件的字段集合 */
    protected List<DBFField> dbfFieldsList;
    /** 对应的dbf备注文件头信息对象 */
    protected MemoHeader memoHeader;
    /** 操作的dbf文件对象 */
    protected File file;
    /** dbf操作的配置对象 */
    protected DBFConfig config;
    /** 随机访问 dbf文件 */
    protected BufferedRandomAccessFile raf;
    /** 随机访问 dbf对应的备注文件 */
    protected BufferedRandomAccessFile memoraf;
    /** dbf文件打开标识 */
    protected boolean isOpen;
    
	/**
	 * 如果文件名的扩展名不是.dbf或.DBF，则会抛出DBFRuntimeException
	 * @param file
	 */
	public DBF(File file) {
		// The extension check is case-sensitive and accepts only ".DBF" or ".dbf", so a name such
		// as "t.Dbf" is rejected.
		if(!file.getName().endsWith(".DBF") && !file.getName().endsWith(".dbf"))
            throw new DBFRuntimeException(I18N.getString(
                "com.mellavex.dbf.dbf.exp1", "所操作的文件不是DBF文件，读取失败。" //$NON-NLS-1$ //$NON-NLS-2$
            ));
		// The list starts empty, so the field lookups below throw until a subclass adds fields.
		dbfFieldsList = new ArrayList<DBFField>();

		this.file = file;
		config = new DBFConfig();
	}

	/**
	 * @param file dbf文件
	 * @param config dbf操作的配置对象，如果为null，则采用默认实现：{@link DBFConfig#DBFConfig()}
	 */
	public DBF(File file, DBFConfig config){
		this(file);
		// A null config falls back to the defaults, so config is never null right after
		// construction.
		if(config != null)
			this.config = config;
		else
			this.config = new DBFConfig();
	}
	
	/**
	 * The guard used before any access that needs the files or the record set; isOpen is set only
	 * by a subclass.
	 */
	public void checkOpen(){
		if(!isOpen)
            throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbf.exp3", "数据库文件未开启!")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	// ///////////////////////////////////////////////////////////////////////////////
	//
	// 开放出来的方法
	//
	// ///////////////////////////////////////////////////////////////////////////////

	/**
	 * 打开dbf文件，子类实现
	 */
	public abstract void open();
	
	/**
	 * 关闭dbf文件，子类实现
	 */
	public abstract void close();

	public DBFHeader getDbfHeader() {
		return dbfHeader;
	}

	/**
	 * getDbfFields
	 * 
	 * @return 返回DBF的字段集
	 */
	public DBFField[] getDbfFields() {
        // Both null and empty fail here, so the toArray call below always sees at least one field.
        if (dbfFieldsList == null || dbfFieldsList.size() == 0)
            throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbf.exp2", //$NON-NLS-1$
                "没有任何字段！")); //$NON-NLS-1$
		// With one field the given array is filled and returned; with more fields, toArray
		// allocates a right-sized array.
		DBFField[] t = new DBFField[1];
		return this.dbfFieldsList.toArray(t);
	}

	/**
	 * No empty check, unlike the lookups: this returns 0 before open has read the fields.
	 */
	public int getDbfFieldCount() {
		return this.dbfFieldsList.size();
	}

	public DBFField getDbfField(String fieldName) {
        if (dbfFieldsList == null || dbfFieldsList.size() == 0)
            throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbf.exp2", //$NON-NLS-1$
                "没有任何字段！")); //$NON-NLS-1$
		DBFField f;
		for (Iterator iterator = dbfFieldsList.iterator(); iterator.hasNext();) {
			f = (DBFField) iterator.next();
			// Names match ignoring case, and the first match in file order wins; null is returned
			// when none matches.
			if (f.getName().equalsIgnoreCase(fieldName)) {
				return f;
			}
		}
		return null;
	}
	
	public DBFField getDbfField(int idx){
        if (dbfFieldsList == null || dbfFieldsList.size() == 0)
            throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.dbf.exp2", //$NON-NLS-1$
                "没有任何字段！")); //$NON-NLS-1$
		// An index outside 0..size-1 throws IndexOutOfBoundsException from List.get.
		return dbfFieldsList.get(idx);
	}

	/**
	 * getDbfRecordSet，返回DBF记录对象集，类型由子类实现
	 * 此方法会先检查是否open，如果没有打开，则会抛出异常DBFRuntimeException
	 * @return 返回DBF记录对象集
	 */
	public DBFRecordSet getDbfRecordSet() {
		checkOpen();
		return dbfRecordSet;
	}

	public MemoHeader getMemoHeader() {
		return memoHeader;
	}

	/**
	 * 直接设置备注头信息
	 * @param memoHeader
	 */
	public void setMemoHeader(MemoHeader memoHeader) {
		this.memoHeader = memoHeader;
	}

	public File getFile() {
		return file;
	}

	/**
	 * 获取dbf文件的随机访问文件
	 * 此方法会先检查是否open，如果没有打开，则会抛出异常DBFRuntimeException
	 * @return
	 */
	public BufferedRandomAccessFile getRaf() {
		checkOpen();
		return raf;
	}

	/**
	 * 获取dbf对应备注文件的随机访问文件
	 * 此方法会先检查是否open，如果没有打开，则会抛出异常DBFRuntimeException
	 * @return
	 */
	public BufferedRandomAccessFile getMemoraf() {
		checkOpen();
		return memoraf;
	}

	/**
	 * 获取dbf文件操作的配置对象
	 * @return
	 */
	public DBFConfig getConfig() {
		return config;
	}

	/**
	 * 设置dbf文件操作的配置对象
	 * @param config
	 */
	public void setConfig(DBFConfig config) {
		// Unlike the constructor, this stores a null config as given.
		this.config = config;
	}

	// ///////////////////////////////////////////////////////////////////////////////
	//
	// 不开放出来的方法，只提供给子类使用
	//
	// ///////////////////////////////////////////////////////////////////////////////

	/**
	 * 获取字段的序号，有顺序
	 * 
	 * @param name
	 * @return
	 */
	protected int indexOfDbfFileds(String name) {
		// This lookup matches case-sensitively, so "NAME" does not find "name", and it returns -1
		// when no field matches.
		checkOpen();
		for (int i = 0; i < dbfFieldsList.size(); i++) {
			if (dbfFieldsList.get(i).getName().equals(name))
				return i;
		}
		return -1;
	}
}
