/*
 * Map whose text form is key, equal sign and value entries joined by a separator, by default "="
 * and "\r\n". loadFromString parses that text into the backing HashMap through setValue, and
 * toString, writeTo and saveToFile write it out again. Values that contain the separator, the
 * equal sign, a quote or a newline are quoted so they can be read back. Typed getters parse stored
 * objects through StrFunc, several lookups fall back to a case-insensitive scan, and the Map
 * methods delegate to the same HashMap.
 */
package com.eldalio.util;

import com.mellavex.util.StrFunc;

import com.mellavex.swing.ColorHex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StringMap implements Cloneable, Serializable, Map {

	private static final String STRING_EQUAL = "=";

	private static final String SEPARATOR_RN = "\r\n";

	private String separator;

	private String equal;

	private HashMap map;

	public static final char QUOTE = '\"';

	public StringMap() {
		this(SEPARATOR_RN, STRING_EQUAL);
	}

	public StringMap(String s) {
		this(s, SEPARATOR_RN, STRING_EQUAL);
	}

	public StringMap(String s, String separator, String equal) {
		this(separator, equal);
		loadFromString(s);
	}

	public StringMap(String separator, String equal) {
		this.separator = separator;
		this.equal = equal;
		map = new HashMap();
	}

	public StringMap(int initialCapacity) {
		this.separator = SEPARATOR_RN;
		this.equal = STRING_EQUAL;
		map = new HashMap(initialCapacity);
	}

	

	public final String getSeparator() {
		return separator;
	}

	public final String getEqual() {
		return equal;
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public Object clone() {
		try {
			StringMap r = (StringMap) super.clone();
			// The backing map is copied, but the value objects are shared; because the class
			// implements Cloneable, the catch branch is not reached.
			r.map = (HashMap) this.map.clone();
			return r;
		} catch (CloneNotSupportedException ex) {
			return this;
		}
	}

	public final void loadFromString(String s) {
		if (s == null || s.length() == 0)
			return;
		// The character path handles "\r\n" by splitting on its last character, '\n', and trimming
		// the '\r' from each value.
		if ((separator.equals(SEPARATOR_RN) || separator.length() == 1) && equal.length() == 1) {
			loadFromString(s, separator.charAt(separator.length() - 1), equal.charAt(0));
			return;
		}

		// i1 marks where a key starts and i2 the next equal sign; text after the last equal sign
		// that has no value is ignored.
		int i1 = 0, i2 = s.indexOf(equal, i1);
		VarInt vi = null;
		String key, value;
		while (i2 != -1) {
			key = s.substring(i1, i2);
			i1 = i2 + equal.length();
			// A value that opens with a quote is read by StrFunc.extractQuotedStr and may contain
			// the separator; parsing resumes at vi's value plus the separator length.
			if (i1 < s.length() && s.charAt(i1) == QUOTE) {
				if (vi == null)
					vi = new VarInt();
				value = StrFunc.extractQuotedStr(s, i1, QUOTE, vi);
				i1 = vi.get() + separator.length();
			} else {
				i2 = s.indexOf(separator, i1);
				if (i2 == -1)
					i2 = s.length();
				value = s.substring(i1, i2);
				i1 = i2 + separator.length();
			}
			i2 = s.indexOf(equal, i1);
			setValue(key, value);
		}

	}

	private void loadFromString(String s, char sep, char eq) {
		int i1 = 0, i2 = s.indexOf(eq, i1);
		VarInt vi = null;
		String key, value;
		while (i2 != -1) {
			// Skips blank lines and stray '\r' before a key, so "a=1\r\n\r\nb=2" yields keys a and
			// b.
			for (; i1 < i2; i1++)
				if (s.charAt(i1) == sep || s.charAt(i1) == '\r')
					continue;
				else
					break;

			key = s.substring(i1, i2);
			i1 = i2 + 1;
			if (i1 < s.length() && s.charAt(i1) == QUOTE) {
				if (vi == null)
					vi = new VarInt();
				value = StrFunc.extractQuotedStr(s, i1, QUOTE, vi);
				i1 = vi.get() + 1;
			} else {
				i2 = s.indexOf(sep, i1);
				if (i2 == -1)
					i2 = s.length();
				// With '\n' as the separator, "a=1\r\nb=2" gives a the value "1", because the '\r'
				// before the '\n' is cut off.
				value = s.substring(i1, sep == '\n' && s.charAt(i2 - 1) == '\r' ? i2 - 1 : i2);
				i1 = i2 + 1;
			}
			i2 = s.indexOf(eq, i1);
			setValue(key, value);
		}
	}

	public void load(java.io.Reader in) throws java.io.IOException {

	}

	public final String toString() {
		return toString(false);
	}

	/**
	 * Keys are compared ignoring case and must be Strings, or the cast throws ClassCastException.
	 */
	private static final Comparator HASHENGTY_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			Map.Entry e1 = (Map.Entry) o1;
			Map.Entry e2 = (Map.Entry) o2;
			return String.CASE_INSENSITIVE_ORDER.compare((String) e1.getKey(), (String) e2.getKey());
		}
	};

	/**
	 * 要排序的话
	 * 
	 * @return
	 */
	public final String toString(boolean ordered) {
		return toString(ordered, separator, equal);
	}

	public final String toString(boolean ordered, String separator, String equal) {
		if (this.map.size() == 0)
			return null;
		Map.Entry[] entrys = new Map.Entry[map.size()];

		map.entrySet().toArray(entrys);

		if (ordered) {

			Arrays.sort(entrys, HASHENGTY_COMPARATOR);
		}

		Map.Entry entry;
		Object v;
		String s;
		StringBuffer result = new StringBuffer(entrys.length * 128);
		for (int x = 0; x < entrys.length; x++) {
			entry = entrys[x];
			if (result.length() > 0) {
				result.append(separator);
			}
			result.append(entry.getKey());
			result.append(equal);
			v = entry.getValue();
			// Quoting is decided against the separator and equal sign passed in.
			s = formatValue4Export(entry, separator, equal);

			result.append(s);
		}
		return result.toString();
	}

	public final void writeTo(Writer writer, String separator) throws IOException {
		if (this.map.size() == 0)
			return;
		// A null separator falls back to this map's own; the equal sign always comes from the map.
		if (separator == null) {
			separator = this.separator;
		}
		boolean appendLn = false;

		Iterator i = map.entrySet().iterator();
		Map.Entry entry;
		Object v;

		// Unlike toString, this writes entries unsorted, and an empty value writes nothing after
		// the equal sign.
		while (i.hasNext()) {
			entry = (Map.Entry) i.next();
			if (appendLn)
				writer.write(separator);
			else
				appendLn = true;
			writer.write(entry.getKey().toString());
			writer.write(equal);
			v = entry.getValue();
			String s = v == null ? "" : v.toString();
			writeQuotedStr(writer, s, equal, separator);
		}
	}

	public static final void writeQuotedStr(Writer writer, String s, String equal, String separator) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		} else {
			// Quotes the value and doubles each quote inside it, so a"b is written as "a""b".
			if (s.indexOf(separator) != -1 || s.indexOf(equal) != -1 || s.indexOf(QUOTE) != -1 || s.indexOf('\n') != -1) {
				writer.write(QUOTE);
				int len = s.length();
				char c;
				for (int i = 0; i < len; i++) {
					c = s.charAt(i);
					// 引号写两次以转义
					if (c == QUOTE)
						writer.write(QUOTE);
					writer.write(c);
				}
				writer.write(QUOTE);
			} else {
				writer.write(s);
			}

		}

	}

	private String formatValue4Export(Map.Entry entry, String separator, String equal) {
		// A null or empty separator or equal sign falls back to this map's own.
		if (StrFunc.isNull(separator)) separator = this.separator;
		if (StrFunc.isNull(equal)) equal = this.equal;
		Object v = entry.getValue();
		String s = v == null ? "" : v.toString();
		if (s.indexOf(separator) != -1 || s.indexOf(equal) != -1 || s.indexOf(QUOTE) != -1
				|| s.indexOf("\n") != -1) {
			s = StrFunc.quotedStr(s, QUOTE);
		}
		return s;
	}

	public final Map toMap() {
		return new HashMap(map);
	}

	public final String toUrlParams() {
		if (this.map.size() == 0)
			return null;
		Map.Entry entry;
		Object v;
		Map.Entry[] entrys = new Map.Entry[map.size()];
		map.entrySet().toArray(entrys);
		String s;
		StringBuffer result = new StringBuffer(entrys.length * 128);
		for (int x = 0; x < entrys.length; x++) {
			entry = entrys[x];
			if (result.length() > 0) {
				result.append('&');
			}
			result.append(entry.getKey());
			result.append('=');
			v = entry.getValue();
			s = v == null ? "" : v.toString();
			// Only values are encoded; keys are appended as stored and must not contain '&' or
			// '='.
			result.append(StrFunc.encodeURIComponent(s));
		}
		return result.toString();
	}

	public final StringBuffer toJSON(StringBuffer sb) {
		if (sb == null)
			sb = new StringBuffer(map.size() * 128 + 2);

		if (this.map.size() == 0) {
			sb.append("{}");
			return sb;
		}
		sb.append('{');

		Iterator entrys = map.entrySet().iterator();

		Map.Entry entry;
		Object v;
		while (entrys.hasNext()) {
			entry = (Map.Entry) entrys.next();
			// Keys are written without quotes; values go through StrFunc.formatJsValue.
			sb.append(entry.getKey());
			sb.append(':');
			v = entry.getValue();
			sb.append(StrFunc.formatJsValue(v));
			sb.append(',');
		}

		// 最后一个逗号换成结束括号
		sb.setCharAt(sb.length() - 1, '}');

		return sb;
	}

	public final StringBuffer toJSON(StringBuffer sb, String jsobj) {
		// An empty map returns sb as given, which may be null.
		if (this.map.size() == 0)
			return sb;
		if (sb == null)
			sb = new StringBuffer(map.size() * 128);
		Iterator entrys = map.entrySet().iterator();

		Map.Entry entry;
		Object v;
		while (entrys.hasNext()) {
			entry = (Map.Entry) entrys.next();
			// Each entry becomes its own statement line, such as jsobj.key=value;.
			sb.append(jsobj).append('.');
			sb.append(entry.getKey());
			sb.append('=');
			v = entry.getValue();
			sb.append(StrFunc.formatJsValue(v));
			sb.append(";\r\n");
		}

		return sb;
	}

	public final String toString(String separator, String equal) {
		return toString(false, separator, equal);
	}

	public final Object get(String key) {
		return map.get(key);
	}

	public final Object remove(String key) {
		return map.remove(key);
	}

	/**
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public final Object getIgnoreCase(String key, Object def) {

		// An exact match is tried first; a key stored with a null value falls through to the scan.
		Object r = map.get(key);
		if (r != null)
			return r;

		Set set = map.entrySet();
		Map.Entry entry;
		Iterator itt = set.iterator();
		while (itt.hasNext()) {
			entry = (Map.Entry) itt.next();
			// The first key in iteration order that StrFunc.compareText accepts wins when several
			// keys match.
			if (StrFunc.compareText((String) entry.getKey(), key))
				return entry.getValue();
		}
		return def;
	}

	/**
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public final Object removeValueIgnoreCase(String key, String def) {
		Object r = map.remove(key);
		if (r != null)
			return r;

		Set set = map.entrySet();
		Map.Entry entry;
		Iterator itt = set.iterator();
		while (itt.hasNext()) {
			entry = (Map.Entry) itt.next();
			if (StrFunc.compareText((String) entry.getKey(), key)) {
				r = entry.getValue();
				// Removing through the iterator keeps the entry set from throwing
				// ConcurrentModificationException.
				itt.remove();

				return r;
			}
		}
		return def;
	}

	public final String getValue(String key) {

		Object o = map.get(key);
		// Strings are returned as stored, other objects such as the Integer from setValue(String,
		// int) go through StrFunc.object2str, and a missing key gives null.
		return (String) ((o != null && o instanceof String == false) ? StrFunc.object2str(o) : o);
	}

	public final String getString(String key) {
		// Casts directly, so a non-String value such as a Boolean throws ClassCastException.
		return (String) map.get(key);
	}

	public final String removeString(String key) {
		return (String) map.remove(key);
	}

	/**
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public final String getValueIgnoreCase(String key, String def) {

		return StrFunc.object2str(getIgnoreCase(key, def));

	}

	/**
	 * 不区分大小写判断key是否存在，先按原样查找
	 * 
	 * @param key
	 * @return
	 */
	public boolean containsKeyIgnoreCase(String key) {

		if (map.containsKey(key))
			return true;

		Set set = map.entrySet();
		Map.Entry entry;
		Iterator itt = set.iterator();
		while (itt.hasNext()) {
			entry = (Map.Entry) itt.next();
			if (StrFunc.compareText((String) entry.getKey(), key))
				return true;
		}
		return false;
	}

	public final String getValue(String key, String def) {
		Object s = map.get(key);

		return s == null ? def : StrFunc.object2str(s);
	}

	public final String removeValue(String key) {
		return StrFunc.object2str(map.remove(key));
	}

	public final String removeValue(String key, String def) {
		String s = StrFunc.object2str(map.remove(key));
		s = s == null ? def : s;
		return s;
	}

	public final void setValue(String key, int value) {
		set(key, new Integer(value));
	}

	public final void setValue(String key, double value) {
		set(key, new Double(value));
	}

	public final Object set(String key, Object value) {
		return map.put(key, value);
	}

	public final Object setValue(String key, String value) {
		return map.put(key, value);
	}

	public final Object setValueIfNotNull(String key, String value) {
		if (StrFunc.isNull(value))
			return map.remove(key);
		else
			return map.put(key, value);
	}

	public final boolean setValue(String key, boolean value) {
		// Returns the previous value parsed by StrFunc.parseBoolean, with false as the default.
		return StrFunc.parseBoolean(map.put(key, Boolean.valueOf(value)), false);
	}

	public final void setColor(String key, int value) {
		setValue(key, ColorHex.color2str(value));
	}

	public final boolean getBool(String key) {
		return getBool(key, false);
	}

	public final boolean getBool(String key, boolean def) {
		return StrFunc.parseBoolean(get(key), def);
	}

	public final boolean removeBool(String key, boolean def) {
		return StrFunc.parseBoolean(remove(key), def);
	}

	public final int removeInt(String key, int def) {
		return StrFunc.parseInt(remove(key), def);
	}

	public final int getInt(String key, int def) {
		return StrFunc.parseInt(get(key), def);
	}

	public final long getLong(String key, long def) {

		// Parsed as a double and then truncated, so a stored "3.9" gives 3.
		return (long) StrFunc.parseDouble(get(key), def);

	}

	public final int getColor(String key, int def) {
		String s = getValue(key);
		if (s == null || s.length() == 0)
			return def;

		// A leading '#' marks hex text for ColorHex.str2colorBGR; any other text must be numeric,
		// or Double.parseDouble throws NumberFormatException.
		if (s.charAt(0) == '#')
			return ColorHex.str2colorBGR(s.substring(1));
		else
			return (int) Double.parseDouble(s);
	}

	public final int getColorRGB(String key, int def) {
		String s = getValue(key);

		return ColorHex.str2colorRGB(s, def);
	}

	public final double removeDouble(String key, double def) {
		return StrFunc.parseDouble(remove(key), def);
	}

	public final double getDouble(String key, double def) {
		return StrFunc.parseDouble(get(key), def);
	}

	public final Calendar getCalendar(String key, Calendar def) {
		return StrFunc.parseCalendar(get(key), def);
	}

	public final int size() {
		return map.size();
	}

	public final String[] getKeys() {
		String[] keys = new String[map.size()];
		map.keySet().toArray(keys);
		return keys;
	}

	public final void merge(StringMap other) {
		map.putAll(other.map);
	}

	public final void merge(Map other) {
		map.putAll(other);
	}

	public final void merge(String other) {
		loadFromString(other);
	}

	public final void clear() {
		map.clear();
	}

	public boolean containsKey(String key) {

		return map.containsKey(key);

	}

	/**
	 * key存在且具有值
	 * 
	 * @param key
	 * @return
	 */
	public boolean containsKeyWithValue(String key) {

		return !StrFunc.isNull(getValue(key));
	}

	public boolean containsValue(String value) {
		return map.containsValue(value);
	}

	public final void loadFromFile(String fn) throws Exception {
		java.io.FileInputStream in = new java.io.FileInputStream(fn);
		try {
				// Reads up to available() bytes in a single read and decodes them with the
				// platform default charset.
				int sz = in.available();
				byte[] buf = new byte[sz];
				int readed = in.read(buf);
				loadFromString(new String(buf, 0, readed));
		} finally {
			in.close();
		}

		
	}

	public final void loadFromStream(InputStream in) throws Exception {
		loadFromString(StmFunc.stm2Str(in));
	}

	public final void saveToFile(String fn) throws Exception {
		String s = toString();
		// An empty map gives null here, so no file is created or truncated.
		if (StrFunc.isNull(s))
			return;
		java.io.FileOutputStream out = new java.io.FileOutputStream(fn);
		try {

			out.write(s.getBytes());
		} finally {
			out.close();
		}
	}

	/**
	 * 判断该属性列表是否和参数传进来的一致
	 * 
	 * @param p
	 *            传进来的属性列表
	 * @return
	 */
	public boolean compareTo(StringMap p) {
		if (this == p)
			return true;

		// Maps with a different separator or equal sign never match, even when their entries are
		// identical.
		if (separator.equals(p.separator) == false || equal.equals(p.equal) == false || size() != p.size())
			return false;

		String[] keys = getKeys();
		if (keys == null || keys.length == 0)
			return true;
		String key;
		for (int i = 0; i < keys.length; i++) {
			key = keys[i];
			// Values are compared in the text form that getValue returns.
			if (StrFunc.strEquals(getValue(key), p.getValue(key)) == false)
				return false;
		}
		return true;
	}

	/**
	 * 根据key来处理
	 * 
	 * @param origon
	 *            原来的key
	 * @param with
	 *            新的key
	 */
	public void renameKey(String origon, String with) {
		Object v;
		v = remove(origon);
		// If with already exists, the value under origon is still removed and discarded, and the
		// existing entry is kept.
		if (v != null && containsKey(with) == false)
			set(with, v);
	}

	/**
	 * 控制字符转换成字符串
	 * 
	 * @param key
	 */
	public void text2strItem(String key) {
		String txt = getValue(key);
		// An escape needs a backslash and at least two characters, so shorter values and values
		// without a backslash are left as they are.
		if (txt == null || txt.length() < 2 || txt.indexOf('\\') == -1)
			return;
		setValue(key, StrFunc.text2Str(txt));
	}

	/**
	 * 转换为控制字符
	 * 
	 * @param key
	 */
	public void str2textItem(String key) {
		String str = getValue(key);
		if (StrFunc.isNotNeedStr2Text(str))
			return;
		setValue(key, StrFunc.str2Text(str));
	}

	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	public Set entrySet() {
		return map.entrySet();
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public Set keySet() {
		return map.keySet();
	}

	public Object put(Object key, Object value) {
		return map.put(key, value);
	}

	public void putAll(Map m) {
		map.putAll(m);		
	}

	public Object remove(Object key) {
		return map.remove(key);
	}

	public Collection values() {
		return map.values();
	}

}
