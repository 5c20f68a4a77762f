/*
 * Keeps one value both on disk and in a weak reference. persist serializes the value to a file,
 * which is created on the first call through the overridable createPersistFile and reused
 * afterwards, and then remembers the value weakly. get returns the in-memory copy while the
 * collector has not cleared it, and otherwise reads the file back. drop deletes the file and
 * forgets its path, so a later persist starts a new file. Only the path is serialized, so after
 * deserialization get reads from disk.
 */
package com.mellavex.util.cache;

import com.eldalio.util.FileFunc;
import com.eldalio.util.StmFunc;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 此类提供了一种保存缓存对象和提取的机制。<br>
 * 
 * 原始数据先以WeakReference的方式保存在内存，如果内存不足，被GC回收，可再调用该类的get方法进行提取。<br>
 * 
 * 提取缓存内容的顺序为：优先在内存查找，如果没有找到则到磁盘查找。 <br>
 * 
 */
public class PersistHandler implements Serializable {

	private String persistFile;
	private transient Reference ref;

	public PersistHandler() {
	}

	public synchronized void persist(Object value) {

		// The path is chosen once, so repeated persist calls overwrite the same file.
		if (persistFile == null) {
			persistFile = createPersistFile(value);
		}
		StmFunc.obj2file(persistFile, value);
		ref = new WeakReference(value);
	}

	public synchronized Object get() {
		Object value = ref != null ? ref.get() : null;
		if (value == null && persistFile != null) {
			value = StmFunc.file2obj(persistFile);

			if (ref == null) {
				ref = new WeakReference(value);
			}
		}
		return value;
	}

	public synchronized void drop() {
		removePersistFile();
	}

	/**
	 * 
	 * @return 如果获取不到，则返回-1
	 */
	public synchronized long getPersistFileSize() {
		if (persistFile != null) {
			File f = new File(persistFile);
			// Returns -1 both when there is no path and when the file at the path no longer
			// exists.
			return f.exists() ? f.length() : -1;
		} else
			return -1;
	}

	private void removePersistFile() {
		if (persistFile != null) {
			FileFunc.remove(persistFile);
			persistFile = null;
		}
	}

	/**
	 * 创建持久化文件。
	 * {@link PersistHandler}在调用persist方法时，会调用此方法来创建持久化文件。<br>
	 * 生成的持久化文件名需是不同的，以防止覆盖。
	 * <p>
	 * 由子类实现该方法，如果子类不重载该方法，则用系统提供的临时文件来实现。
	 * 
	 * @param object
	 * @return String 返回生成的文件绝对路径。如果生成失败，则返回null。
	 */
	public String createPersistFile(Object object) {
		try {
			// createTempFile creates an empty file with a unique name in the system temp
			// directory, so separate handlers do not overwrite each other.
			return File.createTempFile("cache_", "temp").getAbsolutePath();
		} catch (IOException ex) {
			return null;
		}
	}

}
