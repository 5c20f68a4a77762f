/*
 * Swing file chooser filter built from a semicolon-separated list of wildcard patterns. Each
 * pattern becomes a regular expression that must match the whole file name, and directories are
 * always accepted.
 */
package com.mellavex.swing;

import com.mellavex.util.i18n.I18N;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class _FileFilter extends FileFilter {
	String[] filters;
	String description;

	/**
	 * * becomes .*, ? matches exactly one character, . is a literal dot, and each ASCII letter
	 * matches either case. So "*.txt" becomes .*\.[tT][xX][tT] and matches README.TXT, while *.*
	 * on its own matches every name.
	 */
	private String toregex(String s) {
		if ("*.*".equals(s)) {
			return ".*";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '*':
				sb.append(".*");
				break;
			case '?':
				sb.append(".{1}");
				break;
			case '.':
				sb.append("\\.");
				break;
			default: {
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
					sb.append('[');
					sb.append(c);
					sb.append((c >= 'a' && c <= 'z') ? Character.toUpperCase(c)
							: Character.toLowerCase(c));
					sb.append(']');
				} else
					sb.append(c);
			}
			}
		}
		return sb.toString();
	}

	public _FileFilter(String filter, String description) throws Exception {
		String[] parts = filter.split(";");
		String[] regexes = new String[parts.length];
		int j = 0;
		for (int i = 0; i < parts.length; i++) {
			// Empty parts, as in "*.txt;;", are skipped, and the constructor throws if none
			// remain.
			if (parts[i] == null || parts[i].length() == 0)
				continue;
			regexes[j++] = toregex(parts[i]);
		}
		if (j == 0)
			throw new Exception(I18N.getString("com.mellavex.swing.swingutils.str4", "没有合法的filter"));
		filters = new String[j];
		System.arraycopy(regexes, 0, filters, 0, j);
		this.description = description;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String fn = f.getName();
		for (int i = 0; i < filters.length; i++) {
			if (fn.matches(filters[i]))
				return true;
		}
		return false;
	}

	public String getDescription() {
		return this.description;
	}
}
