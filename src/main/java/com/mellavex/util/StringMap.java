/*
 * Stores keys and values in a backing HashMap and reads and writes them as text in which entries
 * are split by a separator (CRLF by default) and each key is joined to its value by an equal sign.
 * loadFromString parses that text, taking a character-based path for one-character delimiters, and
 * the toString and writeTo methods write it back, wrapping in double quotes any value that holds
 * the separator, the equal sign, a quote or a newline so it reads back intact. Typed getters and
 * setters convert through StrFunc, and the Map methods delegate to the backing map.
 */
package com.mellavex.util;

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

public class StringMap implements Cloneable, Serializable,Map {
	private static final String STRING_EQUAL="=";
	private static final String SEPARATOR_RN="\r\n";
	/**
	 * Default entry delimiter for loadFromString and the toString overloads that take none.
	 */
	private String separator;
	private String equal;
	private HashMap map;
	public static final char QUOTE = '"';
	
	public StringMap() {
		this("\r\n", "=");
	}

	/**
	 * @param s
	 */
	public StringMap(String s) {
		this(s,SEPARATOR_RN,STRING_EQUAL);
	}

	/**
	 * @param s
	 * @param separator
	 * @param equal
	 */
	public StringMap(String s, String separator, String equal) {
		// Separator and equal must be set before parsing, since loadFromString chooses its path
		// from them.
		this(separator,equal);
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

	/**
	 * 浅复制
	 */
	public Object clone() {
		try {
			StringMap r = (StringMap) super.clone();
			// Copies the HashMap so puts and removes on the clone stay apart from this one, while
			// value objects are shared by both.
			r.map = (HashMap) map.clone();
			// 采用的是浅层复制,不处理map中的内容
			return r;
		} catch (CloneNotSupportedException ex) {
			// Cannot normally be reached because the class implements Cloneable; it then returns
			// this object itself.
			return this;
		}
	}

	public Object clone(boolean needDeepClone) {
		if (!needDeepClone)
			return clone();

		try {
			StringMap r = (StringMap) super.clone();
			Set aset = map.keySet();
			int cnt = aset.size();
			HashMap hm = new HashMap(cnt);
			for (Iterator itt = aset.iterator(); itt.hasNext();) {
				// Keys are cast to String, so a non-String key added through put(Object, Object)
				// throws ClassCastException here.
				String key = (String) itt.next();
				hm.put(key, map.get(key));
			}
			r.map = hm;
			r.equal = this.equal;
			r.separator = this.separator;
			return r;
		} catch (CloneNotSupportedException ex) {
			return this;
		}
	}

	public final void loadFromString(String s) {
		// Null or empty text leaves the current entries untouched.
		if (s == null || s.length() == 0)
			return;

		if ((separator.equals("\r\n") || separator.length() == 1)
				&& equal.length() == 1) {
			// 对于\r\n取最后一个字符\n作为分隔符
			char sep = separator.charAt(separator.length() - 1);
			loadFromString(s, sep, equal.charAt(0));
			return;
		}

		// i1 marks the start of the current key and i2 the next equal sign; text after the last
		// equal-less segment is ignored. With separator ";;" and equal "=>", "a=>1;;b=>2" stores
		// a=1 and b=2.
		int i1 = 0;
		int i2 = s.indexOf(equal, i1);
		VarInt vi = null;
		while (i2 != -1) {
			String key = s.substring(i1, i2);
			i1 = i2 + equal.length();
			String value;
			// A value that opens with a quote is read by StrFunc.extractQuotedStr, which reports
			// through vi where scanning resumes, so separators and equal signs inside the quotes
			// do not split it.
			if (i1 < s.length() && s.charAt(i1) == QUOTE) {
				if (vi == null) {// 在没有内嵌数据时候不产生内存开销
					vi = new VarInt();
				}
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
			// Keys are stored untrimmed and a repeated key overwrites the earlier value.
			setValue(key, value);
		}
	}

	private void loadFromString(String s, char sep, char eq) {
		int i1 = 0;
		int i2 = s.indexOf(eq, i1);
		VarInt vi = null;
		while (i2 != -1) {
			// Skips separators and carriage returns before a key, so blank lines and CRLF pairs do
			// not leak into key names.
			while (i1 < i2 && (s.charAt(i1) == sep || s.charAt(i1) == '\r'))
				i1++;// 去除头部的分隔符

			String key = s.substring(i1, i2);
			i1 = i2 + 1/* 1:eq.length() */;
			String value;
			if (i1 < s.length() && s.charAt(i1) == QUOTE) {
				if (vi == null) {
					vi = new VarInt();
				}
				value = StrFunc.extractQuotedStr(s, i1, QUOTE, vi);
				i1 = vi.get() + 1/* 1:sp.length() */;
			} else {
				i2 = s.indexOf(sep, i1);
				if (i2 == -1)
					i2 = s.length();
				// With '\n' as separator a '\r' right before it is dropped: in "a=1\r\nb=2" the
				// '\n' is at 4, char 3 is '\r', so the value is "1".
				value = s.substring(i1, (sep == '\n' && s.charAt(i2 - 1) == '\r') ? i2 - 1
						: i2);
				i1 = i2 + 1/* 1:sp.length() */;
			}
			i2 = s.indexOf(eq, i1);
			setValue(key, value);
		}
	}

	public void load(Reader in) throws IOException {
	}

	/**
	 * 以默认的格式输出
	 */
	public final String toString() {
		return toString(false);
	}

	/**
	 * Orders entries by key ignoring case; keys must be Strings.
	 */
	private static final Comparator HASHENGTY_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			Map.Entry e1 = (Map.Entry) o1;
			Map.Entry e2 = (Map.Entry) o2;
			// 不区分大小写字符串比较
			return String.CASE_INSENSITIVE_ORDER.compare((String) e1.getKey(),
					(String) e2.getKey());
		}
	};

	/**
	 * 以默认的分隔符,等号 格式输出
	 * 
	 * @param ordered
	 *            是否按照key值排序
	 * @return
	 */
	public final String toString(boolean ordered) {
		return toString(ordered, separator, equal);
	}

	/**
	 * 以特定的分隔符,等号 格式输出
	 * 
	 * @param ordered
	 *            是否按照key值排序
	 * @param separator
	 * @param equal
	 * @return
	 */
	public final String toString(boolean ordered, String separator, String equal) {
		// Returns null rather than an empty string for an empty map; saveToFile relies on this to
		// skip writing.
		if (map.size() == 0) {
			return null;
		}
		// Entries are copied to an array so they can be sorted without touching the map; unsorted
		// output follows HashMap order.
		Entry[] entrys = new Entry[map.size()];
		map.entrySet().toArray(entrys);
		if (ordered) {
			Arrays.sort(entrys, HASHENGTY_COMPARATOR);
			// 自定义比较方法 不区分大小，以字符串方式排序
		}

		StringBuffer result = new StringBuffer(entrys.length * 128);
		for (int i = 0; i < entrys.length; i++) {
			Map.Entry entry = entrys[i];
			// Separator goes only between entries, never after the last.
			if (result.length() > 0) {
				result.append(separator);
			}
			result.append(entry.getKey());
			result.append(equal);

			entry.getValue();
			// Quoting is tested against the delimiters actually used for this output, so text
			// written with custom delimiters still parses back with them.
			String s = formatValue4Export(entry, separator, equal);
			result.append(s);
		}
		return result.toString();
	}

	/**
	 * 带引号输出到流中, 以"为引号
	 * 
	 * @param writer
	 * @param separator
	 *            分隔符, 为null时采用默认的分隔符
	 * @throws IOException
	 */
	public final void writeTo(Writer writer, String separator) throws IOException {
		if (map.size() == 0) {
			return;
		}
		if (separator == null) {
			separator = this.separator;
		}
		// Flags that the first entry has been written, so the separator is placed only between
		// entries.
		boolean appendLn = false;
		Iterator i = map.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			if (appendLn) {
				writer.write(separator);
			} else {
				appendLn = true;
			}
			writer.write(entry.getKey().toString());
			writer.write(this.equal);
			Object v = entry.getValue();
			// A null value is written as empty text, so the line ends right after the equal sign.
			String s = (v == null ? "" : v.toString());
			StringMap.writeQuotedStr(writer, s, this.equal, separator);
		}
	}

	/**
	 * 把字符串s以QUOTE为引号输出到输出流中. 只有s中包含equal,separator,引号或换行符时才加引号输出
	 * 
	 * @param writer
	 * @param s
	 * @param equal
	 * @param separator
	 * @throws IOException
	 */

	public final static void writeQuotedStr(Writer writer, String s, String equal,
			String separator) throws IOException {
		if (s == null || s.length() == 0) {
			return;
		}

		// Plain values are written as they are; a value with a delimiter, quote or newline is
		// quoted.
		if (s.indexOf(separator) != -1 || s.indexOf(equal) != -1
				|| s.indexOf(QUOTE) != -1
				/* 存在换行符\n的情况，需要引号进行包住 */
				|| s.indexOf('\n') != -1) {
			writer.write(QUOTE);
			for (int i = 0, len = s.length(); i < len; i++) {
				char c = s.charAt(i);
				// Each embedded quote is doubled: a"b is written as "a""b".
				if (c == QUOTE) {
					writer.write(QUOTE);
				}
				writer.write(c);
			}
			writer.write(QUOTE);
		} else {
			writer.write(s);
		}
	}

	private String formatValue4Export(Map.Entry entry, String separator, String equal) {
		// A null or empty separator or equal sign falls back to this object's own.
		if (StrFunc.isNull(separator)) separator = this.separator;
		if (StrFunc.isNull(equal)) equal = this.equal;
		Object v = entry.getValue();
		String s = (v == null ? "" : v.toString());
		if (s.indexOf(separator) != -1
				|| s.indexOf(equal) != -1
				|| s.indexOf(QUOTE) != -1
				// 存在换行符\n的情况，需要引号进行包住
				|| s.indexOf("\n") != -1) {
			s = StrFunc.quotedStr(s, QUOTE);
		}
		return s;
	}

	public final Map toMap() {
		return new HashMap(this.map);
	}

	/**
	 * 以url参数格式输出
	 * 
	 * @return
	 */
	public final String toUrlParams() {
		if (map.size() == 0) {
			return null;
		}
		Entry[] entrys = new Entry[map.size()];
		map.entrySet().toArray(entrys);
		// Keys are written as they are and only values are URL-encoded through
		// StrFunc.encodeURIComponent.
		final String separator = "&";
		final String equal = "=";
		StringBuffer result = new StringBuffer(entrys.length * 128);
		for (int i = 0; i < entrys.length; i++) {
			Map.Entry entry = entrys[i];
			if (result.length() > 0) {
				result.append(separator);
			}
			result.append(entry.getKey());
			result.append(equal);
			Object v = entry.getValue();
			String s = (v == null ? "" : v.toString());
			// 值进行URL编码
			result.append(StrFunc.encodeURIComponent(s));
		}
		return result.toString();
	}

	/**
	 * @param sb
	 *            可以为null
	 * @return 格式:{file:"user.properties",type:"R"}
	 */
	public final StringBuffer toJSON(StringBuffer sb) {
		if (sb == null) {
			sb = new StringBuffer(map.size() * 128 + 2);
		}

		if (map.size() == 0) {
			sb.append("{}");
			return sb;
		}

		sb.append('{');
		Iterator entrys = this.map.entrySet().iterator();
		while (entrys.hasNext()) {
			Map.Entry entry = (Map.Entry) entrys.next();
			// Keys go out unquoted, as in {file:"user.properties"}; each value is rendered by
			// StrFunc.formatJsValue.
			sb.append(entry.getKey());
			sb.append(':');
			Object v = entry.getValue();
			sb.append(StrFunc.formatJsValue(v));
			sb.append(",");
		}
		// Every entry ends with a comma, so the last one is overwritten by the closing brace.
		sb.setCharAt(sb.length() - 1, '}');
		return sb;
	}

	/**
	 * 输出赋值语句
	 * 
	 * @param sb
	 *            可以为null
	 * @return 格式:xxx.file="user.properties";\r\n xxx.type="R";\r\n
	 */
	public final StringBuffer toJSON(StringBuffer sb, String jsobj) {
		if (map.size() == 0) {
			// On an empty map the given buffer is returned as it is, which may be null.
			return sb;
		}

		if (sb == null) {
			sb = new StringBuffer(map.size() * 128);
		}

		Iterator entrys = this.map.entrySet().iterator();
		while (entrys.hasNext()) {
			Map.Entry entry = (Map.Entry) entrys.next();
			sb.append(jsobj).append('.');
			sb.append(entry.getKey());
			sb.append('=');
			Object v = entry.getValue();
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
	 * 忽略大小写接口获取key对应的值
	 * @param key
	 * @param def
	 * @return
	 */
	public final Object getIgnoreCase(String key,Object def){
		// Tries the exact key first; only on a miss, or a null value, does it scan every entry
		// with StrFunc.compareText, returning the first match in HashMap order.
		Object r = map.get(key);
		if (r != null) {
			return r;
		}
		Set set = this.map.entrySet();
		for (Iterator itt = set.iterator(); itt.hasNext();) {
			Map.Entry entry = (Map.Entry) itt.next();
			String key2 = (String) entry.getKey();
			if (StrFunc.compareText(key2,key)) {
				return entry.getValue();
			}
		}
		return def;		
	}
	
	public final Object removeValueIgnoreCase(String key, String def){
		Object r = map.remove(key);
		if (r != null) {
			return r;
		}
		Set set = this.map.entrySet();
		for (Iterator itt = set.iterator(); itt.hasNext();) {
			Map.Entry entry = (Map.Entry) itt.next();
			String key2 = (String) entry.getKey();
			if (StrFunc.compareText(key2,key)) {
				r = entry.getValue();
				// Removes through the iterator so the ongoing scan does not throw
				// ConcurrentModificationException.
				itt.remove();
				return r;
			}
		}
		return def;
	}

	public final String getValue(String key) {
		Object o = this.map.get(key);
		// Strings and null come back as stored; other objects such as Integer or Boolean are
		// converted by StrFunc.object2str.
		if(o == null || o instanceof String){
			return (String)o;
		}
		
		return StrFunc.object2str(o);
	}

	/**
	 * 直接从map中将String取出转型，而不经过StrFunc.object2str()的转型
	 */
	public final String getString(String key) {
		// Casts directly, so a value stored as Integer or Boolean makes this throw
		// ClassCastException.
		return (String) this.map.get(key);
	}
	/**
	 * 直接从map中将String移除并转型返回，而不经过StrFunc.object2str()的转型
	 * @param key
	 * @return String
	 */
	public final String removeString(String key) {
		return (String) this.map.remove(key);
	}

	/**
	 * 不区分大小写获取值
	 * @param key
	 * @param def
	 * @return
	 */
	public final String getValueIgnoreCase(String key, String def) {
		return StrFunc.object2str(getIgnoreCase(key,def));
	}
	
	public boolean containsKeyIgnoreCase(String key){
		if(map.containsKey(key)){
			return true;
		}
		Set set = this.map.entrySet();
		for (Iterator itt = set.iterator(); itt.hasNext();) {
			Map.Entry entry = (Map.Entry) itt.next();
			String key2 = (String) entry.getKey();
			if(StrFunc.compareText(key2, key)){
				return true;
			}
		}
		return false;
	}

	public final String getValue(String key, String def) {
		Object s = this.map.get(key);
		return s == null ? def : StrFunc.object2str(s);
	}

	public final String removeValue(String key) {
		return StrFunc.object2str( this.map.remove(key) );
	}

	public final String removeValue(String key, String def) {
		String s =StrFunc.object2str( this.map.remove(key));
		 s = (s==null?def:s);
		return s;
	}

	public final void setValue(String key, int value) {
		set(key,new Integer(value));
	}

	public final void setValue(String key, double value) {
		set(key,new Double(value));
	}

	public final Object set(String key, Object value) {
		return this.map.put(key, value);
	}

	public final Object setValue(String key, String value) {
		return this.map.put(key, value);
	}
	
	/**
	 * 设置Value,如果value是空字符串，则删除此值。
	 * @param key
	 * @param value
	 * @return
	 */
	public final Object setValueIfNotNull(String key, String value) {
		// When StrFunc.isNull reports the value as empty, the key is removed instead of stored.
		if(StrFunc.isNull(value)){
			return this.map.remove(key);
		}
		return this.map.put(key, value);
	}


	public final boolean setValue(String key, boolean value) {
		// Returns the previous value parsed as a boolean, false when there was none.
		boolean old = StrFunc.parseBoolean(this.map.put(key, Boolean.valueOf(value)),false);
		return old;
	}

	public final void setColor(String key, int value) {
		setValue(key, ColorHex.color2str(value));
	}

	public final boolean getBool(String key) {
		return getBool(key, false);
	}

	/**
	 * 没有取到返回缺省值
	 * 
	 */
	public final boolean getBool(String key, boolean def) {
		return StrFunc.parseBoolean(get(key),def);
	}

	/**
	 * 
	 * @param key
	 * @param def
	 * @return 返回之前的值
	 */

	public final boolean removeBool(String key, boolean def) {
		return StrFunc.parseBoolean(this.remove(key),def);
	}

	/**
	 * 
	 * @param key
	 * @param def
	 * @return 返回之前的值
	 */

	public final int removeInt(String key, int def) {
		return StrFunc.parseInt(this.remove(key),def);
	}

	public final int getInt(String key, int def) {
		return StrFunc.parseInt(get(key),def);
	}

	public final long getLong(String key, long def) {
		// Parsed as a double and truncated, so "12.7" gives 12.
		return (long)StrFunc.parseDouble(get(key),def);
	}
	
	public final int getColor(String key, int def) {
		String s = getValue(key);
		if (s == null || s.length() == 0) {
			return def;
		}
		//以#开头的字符串按BGR解析
		if(s.charAt(0)=='#'){
			return ColorHex.str2colorBGR( s.substring(1) );
		}
		//否则按数值解析
		return (int) Double.parseDouble(s);
	}

	public final int getColorRGB(String key, int def) {
		String s = getValue(key);
		return ColorHex.str2colorRGB(s, def);
	}

	public final double removeDouble(String key, double def) {
		return StrFunc.parseDouble(this.remove(key),def);
	}

	public final double getDouble(String key, double def) {
		return StrFunc.parseDouble(get(key),def);
	}
	
	/**
	 * 默认的转换格式是StrFunc的parseCalendar。
	 * @param key
	 * @param def
	 * @return
	 */
	public final Calendar getCalendar(String key, Calendar def){
		return StrFunc.parseCalendar(get(key), def);
	}

	public final int size() {
		return this.map.size();
	}

	public final String[] getKeys() {
		String[] keys = new String[this.map.size()];
		// Copying keys into a String array throws ArrayStoreException if any key is not a String.
		map.keySet().toArray(keys);
		return keys;
	}

	public final void merge(StringMap other) {
		if (other == null) {
			return;
		}
		// Entries from the other map overwrite same-named keys here.
		this.map.putAll(other.map);
	}

	public final void merge(Map other) {
		this.map.putAll(other);
	}

	public final void merge(String other) {
		// Parsed with this map's separator and equal sign, overwriting keys already present.
		loadFromString(other);
	}

	/**
	 * 清除所有属性
	 */
	public final void clear() {
		this.map.clear();
	}

	public boolean containsKey(String key) {
		return this.map.containsKey(key);
	}

	public boolean containsKeyWithValue(String key) {
		String s = getValue(key);
		return !StrFunc.isNull(s);
	}

	public boolean containsValue(String value) {
		return map.containsValue(value);
	}

	public final void loadFromFile(String fn) throws Exception {
		FileInputStream in = new FileInputStream(fn);
		try {
			// Sizes the buffer from available() and decodes the bytes with the platform default
			// charset.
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
		// toString yields null for an empty map, so no file is created or truncated then.
		if (StrFunc.isNull(s))
			return;//如果内容为空, 不生成文件

		FileOutputStream out = new FileOutputStream(fn);
		try {
			out.write(s.getBytes());
		} finally {
			out.close();
		}
	}

	/**
	 * 比较两个StringMap是不是一样
	 * 
	 * @param p
	 * @return
	 */
	public boolean compareTo(StringMap p) {
		if (this == p)
			return true;
		// Maps with different delimiters are never equal, even with the same entries.
		if (!(separator.equals(p.separator) && equal.equals(p.equal)
				&& this.size() == p.size())) {
			return false;
		}
		// 下面得所有value都相等才ok
		String[] keys = getKeys();
		if (keys == null || keys.length == 0)
			return true;
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			// Values are compared as the strings getValue yields, not as the stored objects.
			if (!StrFunc.strEquals(getValue(key), p.getValue(key))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 重命名key, 如果目标key已经存在, 则不做更改
	 * 
	 * @param origon
	 * @param with
	 */
	public void renameKey(String origon, String with) {
		// The old key is removed first; if the target already exists, the removed value is dropped
		// rather than put back.
		Object v = remove(origon);
		if (v == null || containsKey(with))
			return;
		set(with, v);
	}

	/**
	 * 将字符串中的转换字符(如\r,\n..等)转换成实际的字符(回车,换行)
	 * @param key
	 */
	public void text2strItem(String key) {
		String txt = getValue(key);
		// 只有一或零个字符的字符串一定不是由转换字符(反斜杠'\'+某字符)组成, 不做转换;
		// 字符串中无反斜杠'\', 不做转换.
		if (txt == null || txt.length() < 2 || txt.indexOf('\\') == -1)
			return;
		setValue(key, StrFunc.text2Str(txt));
	}

	/**
	 * 将字符串中的特殊字符转换成转换字符
	 * @param key
	 */
	public void str2textItem(String key) {
		String str = getValue(key);
		// 不需要转换或转换不了的字符串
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
		// Returns the backing map's live view, so changes through it change this map.
		return map.entrySet();
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public Set keySet() {
		return map.keySet();
	}

	/**
	 * Accepts any key type; non-String keys break getKeys, the sorted toString and clone(true).
	 */
	public Object put(Object key, Object value) {
		return map.put(key, value);
	}

	public void putAll(Map other) {
		map.putAll(other);
	}

	public Object remove(Object key) {
		return map.remove(key);
	}

	public Collection values() {
		return map.values();
	}
	
	
}
