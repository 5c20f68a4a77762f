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
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value map over a ConcurrentHashMap with a text form of key, equal sign and value joined by a
 * separator. The defaults are "\r\n" and "=". Null keys and null values are never stored.
 */
public class ConcurrentStringMap implements Cloneable, Serializable, Map {
	private static final long serialVersionUID = -526309772657733782L;

	private static final String STRING_EQUAL = "=";

	private static final String SEPARATOR_RN = "\r\n";

	private String separator;

	private String equal;

	private ConcurrentHashMap map;

	public static final char QUOTE = '"';
	
	public ConcurrentStringMap() {
		this(SEPARATOR_RN, STRING_EQUAL);
	}

	public ConcurrentStringMap(String s) {
		this(s, SEPARATOR_RN, STRING_EQUAL);
	}

	public ConcurrentStringMap(String s, String separator, String equal) {
		this(separator, equal);
		this.loadFromString(s);
	}

	public ConcurrentStringMap(String separator, String equal) {
		this.separator = separator;
		this.equal = equal;
		map = new ConcurrentHashMap();

	}

	
	public ConcurrentStringMap(int initialCapacity) {
		this.separator = SEPARATOR_RN;
		this.equal = STRING_EQUAL;
		map = new ConcurrentHashMap(initialCapacity);

	}

	public final String getSeparator() {
		return this.separator;
	}

	public final String getEqual() {
		return this.equal;
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	/**
	 * 克隆Map对象
	 * 
	 * @return Object 复本（此克隆方法是浅克隆）
	 */
	public Object clone() {
		// clone(boolean) does not read its flag, so both forms give a new map holding the same
		// value objects.
		return this.clone(true);
	}

	/**
	 * 克隆Map对象
	 * 
	 * @return Object 复本
	 */
	public Object clone(boolean needDeepClone) {
		try {
			// super.clone shares the same ConcurrentHashMap reference, so the copy gets its own
			// map below. The value objects themselves are shared, not copied.
			ConcurrentStringMap r = (ConcurrentStringMap) super.clone();
			Set aset = this.map.keySet();
			ConcurrentHashMap hm = new ConcurrentHashMap();
			String key;
			Iterator itt = aset.iterator();
			while (itt.hasNext()) {
				key = (String) itt.next();
				hm.put(key, this.map.get(key));
			}
			r.map = hm;
			r.equal = equal;
			r.separator = separator;
			return r;
		} catch (CloneNotSupportedException ex) {
			// use default clone
			return this;
		}
	}

	
	/**
	 * 将字符串加载到MAP对象中，key为变量名,value的值可为空字符串
	 * 
	 * @param s
	 */
	public final void loadFromString(String s) {
		if (s == null || s.length() == 0)
			return;
		// 确保 sepline,equalline 均为 1 个字符的情况,用优化的方法实现
		if ((separator.equals(SEPARATOR_RN) || separator.length() == 1) && equal.length() == 1) {
			// For the default "\r\n" separator only the last character '\n' is passed, and the
			// char version strips the trailing '\r' from values. So "a=1\r\nb=2" still yields
			// a="1" and b="2".
			loadFromString(s, separator.charAt(separator.length() - 1), equal.charAt(0));
			return;
		}
		int start = 0;
		int end = s.indexOf(equal, start);
		VarInt quoteEnd = null;
		
		// Keys and values are cut at the exact indexOf positions, and nothing is trimmed in this
		// path.
		while (end != -1) {
//			得到变量名
			String key = s.substring(start, end);
			start = end + equal.length();
//			处理值部分
			String value;
			if (start < s.length() && s.charAt(start) == QUOTE){//判断第一个字符串为"时，表示变量值以引号引起
				if(quoteEnd == null){//如果带有引号，初始化断点对象，仅需要初始化一次
					quoteEnd = new VarInt();
				}
				value = StrFunc.extractQuotedStr(s, start, QUOTE, quoteEnd);
				// quoteEnd receives the position where the quoted value ends. The next key is
				// taken to start one separator length after it, so the separator must follow the
				// closing quote directly.
				start = quoteEnd.get() + separator.length();//VarInt quoteEnd 用于记录引号值的结束位置;假设结束位置正好是separator开始的位置
			}else {//只能是无引号或者内部无引号的字符串
				end = s.indexOf(separator, start);
				if (end == -1)
					end = s.length();
				value = s.substring(start, end);
				start = end + separator.length();//值按照end + separator 长度位移，这样值一般都是严格的顺位的
			}
			// Text after the last equal sign that has no equal sign of its own is ignored. A key
			// with nothing after its equal sign is stored with "" as value.
			end = s.indexOf(equal, start);//注意，此处为将下一轮循环的end进行定位，也就是下一轮循环的起点，此时的start也是下一个变量的开始,因此可以继续循环使用
			setValue(key, value);
		}
	}
	
	/**
	 * 分隔符和等号均为单个字符时 loadFromString 的优化实现
	 * 该方法仅可由 loadFromString(String s) 调用
	 * @param s
	 * @param sep 行分隔符
	 * @param eq 等号
	 */
	private void loadFromString(String s,char sep,char eq){
		int start = 0;
		int end = s.indexOf(eq, start);
		VarInt quoteEnd = null;
		while (end != -1) {
//			得到变量名
			while(start < end && (s.charAt(start) == sep || s.charAt(start) == '\r')) start++;// 忽略等号前的回车
			String key = s.substring(start, end);
			start = end + 1;
//			处理值部分
			String value;
			if (start < s.length() && s.charAt(start) == QUOTE){//判断第一个字符串为"时，表示变量值以引号引起
				if(quoteEnd == null){//如果带有引号，初始化断点对象，仅需要初始化一次
					quoteEnd = new VarInt();
				}
				value = StrFunc.extractQuotedStr(s, start, QUOTE, quoteEnd);
				// The next key is taken to start one character after the end of the quoted value.
				start = quoteEnd.get() + 1;//VarInt quoteEnd 用于记录引号值的结束位置;假设结束位置正好是separator开始的位置
			}else {//只能是无引号或者内部无引号的字符串
				end = s.indexOf(sep, start);
				if (end == -1)
					end = s.length();
				// 兼容 windows 环境下值末尾需要剔除 \r 的问题
				value = s.substring(start, sep == '\n' && s.charAt(end - 1) == '\r'?end - 1:end);
				start = end + 1;//值按照end + separator 长度位移，这样值一般都是严格的顺位的
			}
			end = s.indexOf(eq, start);//注意，此处为将下一轮循环的end进行定位，也就是下一轮循环的起点，此时的start也是下一个变量的开始,因此可以继续循环使用
			setValue(key, value);
		}
	}

	public void load(Reader in) throws IOException {
		// 未实现
	}
	
	public final String toString() {
		return toString(false);
	}

	private static final Comparator HASHENGTY_COMPARATOR = new Comparator() {

		public int compare(Object o1, Object o2) {
			if (o1 == o2)
				return 0;

			if (o1 == null && o2 != null)
				return -1;

			if (o1 != null && o2 == null)
				return 1;

			Map.Entry e1 = (Map.Entry) o1;
			Map.Entry e2 = (Map.Entry) o2;

			return String.CASE_INSENSITIVE_ORDER.compare((String) (e1.getKey()),
					(String) (e2.getKey()));
		}
	};

	/**
	 * 获取模仿文本文件的输出
	 * 
	 * @param ordered
	 *            是否按字符串顺序输出，大小写不敏感。
	 * @return
	 */
	public final String toString(boolean ordered) {
		return toString(ordered, this.separator, this.equal);
	}

	/**
	 * 获取自定义分隔符或等于字符
	 * 
	 * @param ordered
	 *            要不要排序
	 * @param separator
	 *            分隔符
	 * @param equal
	 *            等于字符
	 * @return
	 */
	public final String toString(boolean ordered, String separator,
			String equal) {
		// An empty map gives null rather than "", and saveToFile relies on this to skip writing.
		if (map.size() == 0)
			return null;

		Map.Entry[] entrys = new Map.Entry[map.size()];
		map.entrySet().toArray(entrys);

		if (ordered)
			Arrays.sort(entrys, HASHENGTY_COMPARATOR);

		Map.Entry entry;
		StringBuffer result = new StringBuffer(entrys.length * 128);
		Object v;
		String s;
		for (int i = 0; i < entrys.length; i++) {
			entry = entrys[i];
			if (result.length() > 0)
				result.append(separator);
			result.append(entry.getKey());
			result.append(equal);
			v = entry.getValue();
			// Values holding the separator, the equal sign, a quote or a newline are quoted, so
			// loadFromString reads them back as one value.
			s = formatValue4Export(entry, separator, equal);
			result.append(s);
		}
		return result.toString();
	}

	/**
	 * 将此MAP中的数据按照此对象的equal和指定的separator导出到Writer对象,
	 * separator为null时使用此对象的separator;与toString(boolean order)相比不构建整个字串
	 * 
	 * @param writer
	 * @throws IOException
	 */
	public final void writeTo(Writer writer, String separator) throws IOException {

		if (map.size() == 0)
			return;
		Object v;
		String s;
		
		if(separator == null) separator = this.separator;

		// MAP中数据输出,注意MAP中数据KEY不允许出现separator,equal这样的分隔关键字
		boolean appendLn = false;
		Iterator iter = map.entrySet().iterator();
		while(iter.hasNext()) {
			Entry entry = (Entry)iter.next();
			if(appendLn)
				writer.write(separator);
			else
				appendLn = true;
			// Keys are written as they are, so a key containing the separator or the equal sign
			// cannot be read back.
			writer.write(entry.getKey().toString());
			writer.write(this.equal);
			v = entry.getValue();
			s = v == null ? "" : v.toString();
			// Uses this object's equal sign with the given separator, both for the layout and for
			// deciding on quotes.
			writeQuotedStr(writer, s, this.equal, separator);
		}
	}

	/**
	 * 兼容带有引号的字符串写入。
	 * @param writer
	 * @param s 写入的字符串
	 * @param equal 等于号
	 * @param separator 分隔符
	 * @throws IOException
	 */
	public final static void writeQuotedStr(Writer writer,String s,String equal,String separator) throws IOException {
		// A null or empty value writes nothing, so the entry reads back as its key with "".
		if(s == null || s.length() == 0)
			return;
		
		// Quotes inside the value are doubled: a"b is written as "a""b".
		if (s.indexOf(separator) != -1 || s.indexOf(equal) != -1 
				|| s.indexOf('\"') != -1 || s.indexOf('\n') != -1){
			
			writer.write('\"');
			for(int i=0,len= s.length();i < len;i++){
				char c = s.charAt(i);
				if(c == '\"'){
					writer.write('\"');
				}
				writer.write(c);
			}
			writer.write('\"');
		}else {
			writer.write(s);
		}
	}
	
	/**
	 * 在导出到文本形式时，需要对各 value 值分析内容，决定是否添加引号 \"
	 * @param entry
	 * @return
	 */
	private String formatValue4Export(Entry entry, String separator, String equal){
		// A null or empty separator or equal sign falls back to this object's own.
		if (StrFunc.isNull(separator)) separator = this.separator;
		if (StrFunc.isNull(equal)) equal = this.equal;
		Object v = entry.getValue();
		String s;
		s = v == null ? "" : v.toString();
		if (s.indexOf(separator) != -1 || s.indexOf(equal)!=-1
				|| s.indexOf('\"')!=-1 || s.indexOf("\n")!=-1) {
			s = StrFunc.quotedStr(s,QUOTE);
		}
		
		return s;
	}
	
	public final Map toMap() {
		return new HashMap(map);
	}
	
	/**
	 * 转换为 url 参数串
	 * @return
	 */
	public final String toUrlParams() {
		if (map.size() == 0)
			return null;

		Map.Entry[] entrys = new Map.Entry[map.size()];
		map.entrySet().toArray(entrys);

		Map.Entry entry;
		StringBuffer result = new StringBuffer(entrys.length * 128);
		Object v;
		String s;
		for (int i = 0; i < entrys.length; i++) {
			entry = entrys[i];
			if (result.length() > 0)
				result.append("&");
			result.append(entry.getKey());
			result.append("=");
			v = entry.getValue();
			s = v == null ? "" : v.toString();
			// Only values are URL-encoded; keys are appended raw.
			result.append(StrFunc.encodeURIComponent(s));
		}
		return result.toString();
	}

	public final StringBuffer toJSON(StringBuffer sb) {
		if (sb == null)
			sb = new StringBuffer(map.size() * 128 + 2);
		if (map.size() == 0) {
			sb.append("{}");
			return sb;
		}
		Object v;
		sb.append('{');
		Iterator entrys = map.entrySet().iterator();
		Entry entry;
		while (entrys.hasNext()) {
			entry = (Entry) entrys.next();
			// Keys are emitted unquoted.
			sb.append(entry.getKey());
			sb.append(':');
			v = entry.getValue();
			sb.append(StrFunc.formatJsValue(v));
			sb.append(",");

		}
		// Every entry is followed by a comma, and the last one is overwritten with the closing
		// brace, giving e.g. {a:1,b:2}.
		sb.setCharAt(sb.length() - 1, '}');
		return sb;
	}

	public final StringBuffer toJSON(StringBuffer sb, String jsobj) {
		// With an empty map the given buffer is returned unchanged, even when it is null.
		if (map.size() == 0)
			return sb;
		if (sb == null)
			sb = new StringBuffer(map.size() * 128);
		Object v;
		Iterator entrys = map.entrySet().iterator();
		Entry entry;
		while (entrys.hasNext()) {
			entry = (Entry) entrys.next();
			// Each entry becomes a statement such as obj.key=value; followed by CRLF.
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

	/**
	 * 读数据
	 * 
	 * @param key
	 * @return 以 Object 返回
	 */
	public final Object get(String key) {
		// 如果key为null,则返回null
		if (null == key)
			return null;
		return this.map.get(key);
	}

	
	/**
	 * 移除某个属性
	 * @param key
	 * @return
	 */
	public final Object remove(String key) {
		if (null == key)
			return null;
		return this.map.remove(key);
	}

	
	/**
	 * 忽略大小写，取某个Object值
	 * @param key
	 * @param def
	 * @return
	 */
	public final Object getIgnoreCase(String key, Object def) {
		if (null == key)
			return null;

		// An exact match is tried first. The scan then returns the first key that is equal
		// ignoring case, in iteration order. A null key returns null, not def.
		Object r = this.map.get(key);
		if (r != null)
			return r;

		Set set = this.map.entrySet();

		Iterator itt = set.iterator();
		Entry entry;

		while (itt.hasNext()) {
			entry = (Entry) itt.next();
			if (StrFunc.compareText((String) entry.getKey(), key))

				return entry.getValue();
		}

		return def;
	}

	/**
	 * 忽略大小写，移除某个Object值
	 * @param key
	 * @param def
	 * @return
	 */
	public final Object removeValueIgnoreCase(String key, String def) {
		if (null == key)
			return null;

		Object r = this.map.remove(key);
		if (r != null)
			return r;

		Set set = this.map.entrySet();

		Iterator itt = set.iterator();
		Entry entry;

		while (itt.hasNext()) {
			entry = (Entry) itt.next();
			if (StrFunc.compareText((String) entry.getKey(), key)) {
				r = entry.getValue();
				// Removing through the iterator is supported by ConcurrentHashMap's entry-set
				// iterator.
				itt.remove();
				return r;
			}
		}

		return def;
	}

	
	/**
	 * 将获得的值自动转为字符串
	 * 
	 * @param key
	 *            变量名
	 * @return value 若不存在, 则返回 null;若存在则返回 <code>object2str(value)</code>
	 */
	public final String getValue(String key) {
		// 如果key为null,则返回null
		if (null == key)
			return null;

		Object o = this.map.get(key);
		// Strings are returned as stored; other objects go through object2str.
		return (String) (o != null && !(o instanceof String) ? StrFunc.object2str(o) : o);
	}

	public final String getString(String key) {
		if (null == key)
			return null;
		else
			return (String) map.get(key);
	}

	/**
	 * 读数据并移除
	 * 
	 * @param key
	 * @return
	 */
	public final String removeString(String key) {
		if (null == key)
			return null;
		else
			return (String) map.remove(key);
	}
	
	/**
	 * 忽略大小写，将获得的值自动转为字符串
	 * 
	 * @param key
	 *            变量名
	 * @param def
	 *            默认值
	 * @return value 若不存在, 则返回 default ;若存在则返回 <code>object2str(getIgnoreCase(key,def))</code>
	 */
	public final String getValueIgnoreCase(String key, String def) {
		return StrFunc.object2str(getIgnoreCase(key, def));
	}

	
	/**
	 * 忽略大小写，判断是否含有键
	 * 
	 * @param key
	 * @return
	 */
	public boolean containsKeyIgnoreCase(String key) {
		if (this.map.containsKey(key))
			return true;

		Set set = this.map.entrySet();

		Iterator itt = set.iterator();
		Entry entry;

		while (itt.hasNext()) {
			entry = (Entry) itt.next();
			if (StrFunc.compareText((String) entry.getKey(), key))
				return true;
		}

		return false;
	}

	
	/**
	 * 将获得的值自动转为字符串
	 * 
	 * @param key
	 *            变量名
	 * @param def
	 *            默认值
	 * @return value 若不存在, 则返回 default ;若存在则返回 <code>object2str(value)</code>
	 */
	public final String getValue(String key, String def) {// 如果key为null,则返回null
		if (null == key)
			return null;
		Object s = this.map.get(key);
		return s == null ? def : StrFunc.object2str(s);
	}

	/**
	 * 读数据并移除
	 * 
	 * @param key
	 * @return
	 */
	public final String removeValue(String key) {
		if (null == key)
			return null;
		else
			return StrFunc.object2str(map.remove(key));
	}

	/**
	 * 读数据并移除
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public final String removeValue(String key, String def) {
		if (null == key)
			return null;
		else {
			String s = StrFunc.object2str(map.remove(key));
			s = s == null ? def : s;
			return s;
		}
	}

	
	/**
	 * 存储或修改键值
	 * 
	 * @param key
	 *            变量名
	 * @param value
	 *            变量名值
	 */
	public final void setValue(String key, int value) {
		set(key, new Integer(value));
	}

	
	/**
	 * 存储或修改键值
	 * 
	 * @param key
	 *            变量名
	 * @param value
	 *            变量名值
	 */
	public final void setValue(String key, double value) {
		set(key, new Double(value));
	}

	
	/**
	 * 存储或修改键值
	 * 
	 * @param key
	 *            变量名
	 * @param value
	 *            变量名值
	 */
	public final Object set(String key, Object value) {
		// ConcurrentHashMap throws NullPointerException on null keys or values, so such pairs are
		// dropped here and null is returned.
		if (null != key && null != value)
			return this.map.put(key, value);
		else
			return null;
	}

	/**
	 * 存储或修改键值
	 * 
	 * @param key
	 *            变量名
	 * @param value
	 *            变量名值
	 */
	public final Object setValue(String key, String value) {
		if (null != key && null != value)
			return this.map.put(key, value);
		else
			return null;
	}

	
	/**
	 * 存储或修改键值,如果value是空串,则移除这个变量.其值相当于this.map.remove(key)
	 * 
	 * @param key
	 *            变量名
	 * @param value
	 *            变量名值
	 */
	public final Object setValueIfNotNull(String key, String value) {
		if (null != key && null != value) {
			// When StrFunc.isNull accepts the value, the key is removed instead of being stored.
			if (StrFunc.isNull(value))
				return this.map.remove(key);
			else
				return this.map.put(key, value);
		}
		return null;
	}

	/**
	 * 存储或修改键值
	 * 
	 * @param key
	 *            变量名
	 * @param value
	 *            变量名值
	 * @return 旧变量名值
	 */
	public final boolean setValue(String key, boolean value) {
		if (null == key)
			return false;
		else
			return StrFunc.parseBoolean(this.map.put(key, Boolean.valueOf(value)), false);
	}

	/**
	 * @ESYS 存储 java 颜色
	 * @param key
	 *            变量名
	 * @param value
	 *            java颜色，例如 Color.RED.getRGB();
	 */
	public final void setColor(String key, int value) {
		setValue(key, ColorHex.color2str(value));
	}

	
	/**
	 * 解析 boolean 值
	 * 
	 * @param key
	 * @return
	 */
	public final boolean getBool(String key) {
		return getBool(key, false);
	}

	
	public final boolean getBool(String key, boolean def) {
		return StrFunc.parseBoolean(this.get(key), def);
	}

	/**
	 * 解析 boolean 值，并清除参数
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public final boolean removeBool(String key, boolean def) {
		return StrFunc.parseBoolean(this.remove(key), def);
	}

	

	/**
	 * 解析并移除 int 值
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public final int removeInt(String key, int def) {
		return StrFunc.parseInt(this.remove(key), def);
	}

	
	/**
	 * 解析 int 值
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public final int getInt(String key, int def) {
		return StrFunc.parseInt(this.get(key), def);
	}

	/**
	 * 解析 long 值
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public final long getLong(String key, long def) {
		// Parsed through a double, so longs above 2^53 may come back rounded.
		return (long) StrFunc.parseDouble(this.get(key), (double) def);
	}

	
	/**
	 * @ESYS 读Java颜色
	 * @param key
	 * @param def
	 *            默认值
	 * @return
	 */
	public final int getColor(String key, int def) {
		String s = getValue(key); 

		if (s == null || s.length() == 0)
			return def;
		// A '#' prefix is read as a BGR hex color. Any other text must parse as a number, or
		// Double.parseDouble throws NumberFormatException. def is used only for a missing or empty
		// value.
		if (s.charAt(0) == '#'){
			return ColorHex.str2colorBGR(s.substring(1));
		}
		else
			return (int) Double.parseDouble(s);
	}
	
	/**
	 * 将颜色字符串转换成RGB方式的int值
	 * @param key
	 * @param def
	 * @return
	 */
	public final int getColorRGB(String key, int def) {
		String s = getValue(key);
		return ColorHex.str2colorRGB(s, def);
	}

	/**
	 * 解析 double 值并移除
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public final double removeDouble(String key, double def) {
		return StrFunc.parseDouble(this.remove(key), def);
	}

	
	/**
	 * 解析 double 值
	 * 
	 * @param key
	 * @param def
	 * @return
	 */
	public final double getDouble(String key, double def) {
		return StrFunc.parseDouble(this.get(key), def);
	}

	
	/**
	 * 解析 Calendar 值并移除(如果无法解析则返回默认值)
	 * @desc 
	 * @param key
	 * @param def
	 * @return
	 */
	public final Calendar getCalendar(String key, Calendar def) {
		// Reading the calendar removes the key from the map.
		return StrFunc.parseCalendar(this.remove(key), def);
	}

	
	/**
	 * 返回成员个数
	 * @return
	 */
	public final int size() {
		return map.size();
	}
	
	
	/**
	 * 获得所有变量名
	 * 
	 * @return
	 */
	public final String[] getKeys() {
		String[] keys = new String[map.size()];
		map.keySet().toArray(keys);
		return keys;
	}

	
	/**
	 * 合并 StringMap 到 this
	 * @param other
	 */
	public final void merge(final ConcurrentStringMap other) {
		if (other == null)
			return;
		
		map.putAll(other.map);
	}

	
	/**
	 * 合并 MAP 到 this
	 * @param other
	 */
	public final void merge(final Map other) {
		// Unlike put, this passes entries straight to ConcurrentHashMap.putAll, which throws
		// NullPointerException on a null map, key or value.
		map.putAll(other);
	}
	
	/**
	 * 合并 STRING 到 this，利用 loadFromString 的性能
	 * 
	 * @param other
	 */
	public final void merge(final String other) {
		loadFromString(other);
	}

	
	/**
	 * 清除此map的所有数据
	 */
	public final void clear() {
		map.clear();
	}

	
	/**
	 * 判断是否包含指定名称的key
	 * @param key
	 * @return
	 */
	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	
	/**
	 * 只关心是否有非空字符串赋值，而不关心key是否存在
	 * 
	 * @param key
	 * @return boolean
	 * @see #containsKey(String)
	 */
	public boolean containsKeyWithValue(String key) {
		return !StrFunc.isNull(getValue(key));
	}

	
	/**
	 * 判断是否包含指定的值
	 * @param value
	 * @return
	 */
	public boolean containsValue(String value)
	{
		return map.containsValue(value);
	}

	/**
	 * 从文件中加载到MAP对象
	 * 
	 * @param fn
	 * @throws Exception
	 */
	public final void loadFromFile(String fn) throws Exception {
		FileInputStream in = new FileInputStream(fn);
		try {
			int sz = in.available();
			byte buf[] = new byte[sz];
			int readed = in.read(buf);
			// The size comes from available() and a single read, and the bytes are decoded with
			// the platform default charset.
			this.loadFromString(new String(buf, 0, readed));
		}
		finally {
			in.close();
		}
	}

	/**
	 * 将流中的数据读取为内容加载
	 * 
	 * @param in
	 * @throws Exception
	 */
	public final void loadFromStream(InputStream in) throws Exception {
		loadFromString(StmFunc.stm2Str(in));
	}
	
	/**
	 * 将此对象中的数据保存到FN文件中
	 * 
	 * @param fn
	 * @throws Exception
	 */
	public final void saveToFile(String fn) throws Exception {
		String s = this.toString();
		if (StrFunc.isNull(s))
			return;
		FileOutputStream out = new FileOutputStream(fn);
		try {
			// Written with the platform default charset. An empty map writes no file.
			out.write(s.getBytes());
		}
		finally {
			out.close();
		}
	}

	
	/**
	 * 比较两个MAP对象是否相同
	 * @param other
	 * @return
	 */
	public boolean compareTo(ConcurrentStringMap other) {
		if (this == other)
			return true;
		// Maps with a different separator or equal sign never compare equal, even when they hold
		// the same entries.
		if (!separator.equals(other.separator) || !equal.equals(other.equal) || this.size() != other.size())
			return false;
		String[] keys = this.getKeys();
		if (keys == null || keys.length == 0)
			return true;

		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			// Values are compared after getValue's string conversion.
			if (!StrFunc.strEquals(this.getValue(key), other.getValue(key)))
				return false;
		}

		return true;
	}

	
	/**
	 * 重命名 KEY
	 * 
	 * @param origon
	 *            old key
	 * @param with
	 *            new key
	 */
	public void renameKey(String origon, String with) {
		Object v = this.remove(origon);
		// The old key is removed first, and when with already exists the removed value is not put
		// back.
		if (v == null || this.containsKey(with))
			return;
		this.set(with, v);
	}

	/**
	 * @ESYS text2str()
	 * 
	 * @desc 转义文本并将 Key 对应的 value 重设,如果 key 不属于此 map ,则无效果
	 * @param key
	 */
	public void text2strItem(String key) {

		String txt = getValue(key);
		// Values shorter than 2 characters or without a backslash hold no escape, so they are left
		// as they are.
		if (txt == null || txt.length() < 2 || txt.indexOf('\\') == -1)
			return;
		setValue(key, StrFunc.text2Str(txt));
	}

	/**
	 * @ESYS str2text()
	 * 
	 * @desc 转义文本并将 Key 对应的 value 重设,如果 key 不属于此 map ,则无效果
	 * @param key
	 */
	public void str2textItem(String key) {
		String str = getValue(key);
		if (StrFunc.isNotNeedStr2Text(str))
			return;
		setValue(key, StrFunc.str2Text(str));
	}

	/**** 实现接口 ****/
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
		// 如果key为null,则返回null
		if (null == key)
			return null;
		// Guards against ConcurrentHashMap.get(null), which throws NullPointerException.
		return this.map.get(key);
	}
	public Set keySet() {
		return map.keySet();
	}
	public Object put(Object key, Object value) {
		// Null keys or values are dropped for the same reason as in set, and null is returned.
		if (null != key && null != value)
			return this.map.put(key, value);
		else
			return null;
	}
	public void putAll(Map other) {
		if(null == other) {
			return;
		}
		map.putAll(other);
	}
	public Object remove(Object key) {
		// 如果key为null,则返回null
		if (null == key)
			return null;
		return this.map.remove(key);
	}
	
	public Collection values() {
		return map.values();
	}
}
