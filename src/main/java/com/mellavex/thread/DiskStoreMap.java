/*
 * Keeps each value as a Java-serialized file in one directory, while the map from key to file
 * stays in memory, so every read deserializes a new copy from disk. The overridden methods are all
 * synchronized on the map, and put, get and remove find a key's file through files.
 */
package com.mellavex.thread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 把每个值序列化保存为目录中一个文件的Map，键保存在内存中。供MixMemoryDiskCacheMap作磁盘存储。
 */
class DiskStoreMap<K, V> extends AbstractMap<K, V> {
	private final File dir;

	private final Map<K, File> files = new HashMap<K, File>();

	private long fileNo = 0;

	DiskStoreMap(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public synchronized V put(K key, V value) {
		// The old value is read from the existing file before it is overwritten, so a first put
		// returns null.
		V old = get(key);
		File f = files.get(key);
		if (f == null) {
			// Names join this map's identity hash and a running counter, e.g. 12345_0.obj then
			// 12345_1.obj; a key that already has a file reuses it.
			f = new File(dir, System.identityHashCode(this) + "_" + (fileNo++) + ".obj");
			f.deleteOnExit();
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
			try {
				out.writeObject(value);
			}
			finally {
				out.close();
			}
		}
		catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		// The key is mapped only after the write succeeds, so a failed serialization leaves a new
		// key absent.
		files.put(key, f);
		return old;
	}

	public synchronized V get(Object key) {
		File f = files.get(key);
		if (f == null)
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)));
			try {
				return (V) in.readObject();
			}
			finally {
				in.close();
			}
		}
		catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public synchronized boolean containsKey(Object key) {
		return files.containsKey(key);
	}

	public synchronized V remove(Object key) {
		V old = get(key);
		// remove reads the file before deleting it so the removed value can be returned.
		File f = files.remove(key);
		if (f != null)
			f.delete();
		return old;
	}

	public synchronized void clear() {
		for (Iterator<File> it = files.values().iterator(); it.hasNext();)
			it.next().delete();
		files.clear();
	}

	public synchronized int size() {
		return files.size();
	}

	public synchronized Set<Map.Entry<K, V>> entrySet() {
		Set<Map.Entry<K, V>> set = new HashSet<Map.Entry<K, V>>();
		for (Iterator<K> it = files.keySet().iterator(); it.hasNext();) {
			K k = it.next();
			// Each entry holds a deserialized copy, so setValue on a returned entry does not reach
			// this map.
			set.add(new SimpleEntry<K, V>(k, get(k)));
		}
		return set;
	}
}
