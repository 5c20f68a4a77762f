/*
 * Decides whether a file name looks like a Lucene index file, either by a segments prefix or by a
 * known extension; one shared instance is handed out through getFilter.
 */
package com.mellavex.util.search.core.lucene.store.classpathimp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 只接受Lucene索引文件名的过滤器
 */
public class ClassPathNameFilter {

	private static final ClassPathNameFilter singleton = new ClassPathNameFilter();

	/**
	 * Lucene 5.x索引文件的扩展名
	 */
	private static final Set EXTENSIONS = new HashSet(Arrays.asList(new String[] { "cfs", "cfe",
			"si", "fnm", "fdx", "fdt", "tim", "tip", "doc", "pos", "pay", "nvd", "nvm", "dvd", "dvm",
			"tvx", "tvd", "liv", "dii", "dim", "len" }));

	private ClassPathNameFilter() {
	}

	public static ClassPathNameFilter getFilter() {
		return singleton;
	}

	/**
	 * @return 名称是segments文件或有索引文件的扩展名时为true
	 */
	public boolean accept(String name) {
		if (name == null) {
			return false;
		}
		// Any name with this prefix is accepted, for example segments_3, without looking at the
		// rest.
		if (name.startsWith("segments")) {
			return true;
		}
		int i = name.lastIndexOf('.');
		// i > 0 rejects a name whose only dot is its first character, such as .cfs; matching is
		// case-sensitive, so _0.CFS is rejected.
		return i > 0 && EXTENSIONS.contains(name.substring(i + 1));
	}
}
