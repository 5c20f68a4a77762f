/*
 * Static helpers for arrays and lists: comparison and hashing, linear search, counting and
 * max/min, slicing and resizing, de-duplication, in-place sorting and reversal, and conversion
 * between array types and to text. Methods taking Object work on any array, including primitive
 * arrays, through java.lang.reflect.Array, and several typed overloads cast and delegate to them.
 * The private equals, count and join helpers at the end are shared by the search, comparison and
 * text methods.
 */
package com.mellavex.util;

import java.lang.reflect.Array;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 数组函数：查找、排序、合并、转换。
 * 
 * 参数为Object的函数接受任意类型的数组（包括基本类型数组），不是数组时抛出IllegalArgumentException。
 */
public class ArrayFunc {

	private static final String NOT_ARRAY = "Argument is not an array";

	/*------------------------------ 复制、比较、哈希 ------------------------------*/

	/**
	 * 复制int数组，null返回null
	 */
	public static int[] clone(int[] a) {
		return a == null ? null : a.clone();
	}

	/**
	 * 两个数组的元素是否都相等，null与空数组相等
	 */
	public static boolean compareArray(int[] a1, int[] a2) {
		// Treating null as length 0 makes null and an empty array compare equal. A length mismatch
		// returns before any element is read, so the loop never indexes past either array.
		int n1 = a1 == null ? 0 : a1.length, n2 = a2 == null ? 0 : a2.length;
		if (n1 != n2) {
			return false;
		}
		for (int i = 0; i < n1; i++) {
			if (a1[i] != a2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 两个数组的元素是否都相等（equals），null与空数组相等
	 */
	public static boolean compareArray(Object[] a1, Object[] a2) {
		int n1 = a1 == null ? 0 : a1.length, n2 = a2 == null ? 0 : a2.length;
		if (n1 != n2) {
			return false;
		}
		for (int i = 0; i < n1; i++) {
			// The private equals is null-aware, so two null elements match, and equals is never
			// called on a null.
			if (!equals(a1[i], a2[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 两个字符串数组的元素是否都相等，null与空数组相等
	 */
	public static boolean compareArray(String[] a1, String[] a2) {
		return compareArray((Object[]) a1, (Object[]) a2);
	}

	/**
	 * 字符串的哈希值：从seed开始逐个字符 h=31*h+c，空串返回seed
	 */
	public static int hash(String s, int seed) {
		// With seed 0 and "ab" this gives 31*97+98 = 3105, the same value as String.hashCode for
		// that text.
		int h = seed;
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				h = 31 * h + s.charAt(i);
			}
		}
		return h;
	}

	/**
	 * 字符串数组的哈希值：依次对每个字符串加一个制表符计算hash(s+"\t", h)（null元素当作空串），null和空数组为0
	 */
	public static int hash(String[] ss) {
		return hash(ss, 0);
	}

	private static int hash(String[] ss, int h) {
		if (ss != null) {
			for (int i = 0; i < ss.length; i++) {
				// Hashing the string and then folding in a tab equals hash(s+"\t", h). So
				// {"ab","c"} hashes as the text "ab\tc\t" and {"a","bc"} as "a\tbc\t", and a null
				// element contributes only the tab.
				h = 31 * hash(ss[i], h) + '\t';
			}
		}
		return h;
	}

	/**
	 * 对象数组的哈希值（元素的hashCode组合，null元素为0），null为0，空数组为1
	 */
	public static int hash(Object[] objs) {
		if (objs == null) {
			return 0;
		}
		int h = 1;
		for (int i = 0; i < objs.length; i++) {
			// Starting at 1 and multiplying by 31 follows the Arrays.hashCode scheme, so an empty
			// array gives 1 while null gives 0.
			h = 31 * h + (objs[i] == null ? 0 : objs[i].hashCode());
		}
		return h;
	}

	/**
	 * 两个字符串加一个字符串数组的哈希值，同hash(new String[]{s1, s2, ss[0], ss[1]...})
	 */
	public static int hash(String s1, String s2, String[] ss) {
		// The two leading strings are hashed first and that result seeds the pass over ss. This
		// makes the value identical to hashing one array holding all of them in order.
		return hash(ss, hash(new String[] { s1, s2 }, 0));
	}

	/*------------------------------ 查找 ------------------------------*/

	/**
	 * v在数组中的位置，没有返回-1
	 */
	public static int find(int[] a, int v) {
		if (a != null) {
			for (int i = 0; i < a.length; i++) {
				if (a[i] == v) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 字节v在数组中的位置，没有返回-1（v超出字节范围时找不到）
	 */
	public static int find(byte[] a, int v) {
		// For an empty array the end index is -1, so the range loop never runs. Bytes are widened
		// to int before comparing, so a v outside -128..127 never matches.
		return a == null ? -1 : find(a, 0, a.length - 1, v);
	}

	/**
	 * 在a[start..end]（包括end，超出数组的部分忽略）中查找字节v，没有返回-1
	 */
	public static int find(byte[] a, int start, int end, int v) {
		if (a == null) {
			return -1;
		}
		// End is clamped to the last index and start to 0, so callers may pass loose bounds. A
		// start beyond end simply yields -1.
		end = Math.min(end, a.length - 1);
		for (int i = Math.max(start, 0); i <= end; i++) {
			if (a[i] == v) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * o在数组中的位置（equals），没有返回-1
	 */
	public static int find(Object[] a, Object o) {
		return a == null ? -1 : find(a, 0, a.length - 1, o);
	}

	/**
	 * 在a[start..end]（包括end，超出数组的部分忽略）中查找o（equals），没有返回-1
	 */
	public static int find(Object[] a, int start, int end, Object o) {
		if (a == null) {
			return -1;
		}
		end = Math.min(end, a.length - 1);
		for (int i = Math.max(start, 0); i <= end; i++) {
			if (equals(a[i], o)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 字符串在数组中的位置（区分大小写），没有返回-1
	 */
	public static int find(String[] a, String s) {
		return find((Object[]) a, s);
	}

	/**
	 * 字符串在数组中的位置，没有时返回def
	 * @param ignoreCase 是否忽略大小写
	 */
	public static int find(String[] a, String s, boolean ignoreCase, int def) {
		if (a != null) {
			for (int i = 0; i < a.length; i++) {
				// StrFunc decides equality here. The first match wins, and def is returned for a
				// null array or when nothing matches.
				if (ignoreCase ? StrFunc.compareStrIgnoreCase(a[i], s) : StrFunc.compareStr(a[i], s)) {
					return i;
				}
			}
		}
		return def;
	}

	/**
	 * 在a[start..end]中查找v，end包括在内，超出数组的部分忽略；start不在数组中时从头开始。没有返回-1
	 */
	public static int indexOf(int[] a, int v, int start, int end) {
		if (a == null) {
			return -1;
		}
		// Unlike find, a start that is negative or at or past the length restarts at 0. So
		// indexOf(a, v, 5, 9) on a 3-element array scans indices 0 to 2.
		start = validStart(a.length, start);
		end = Math.min(end, a.length - 1);
		for (int i = start; i <= end; i++) {
			if (a[i] == v) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 同indexOf(int[],int,int,int)
	 */
	public static int indexOf(long[] a, long v, int start, int end) {
		if (a == null) {
			return -1;
		}
		start = validStart(a.length, start);
		end = Math.min(end, a.length - 1);
		for (int i = start; i <= end; i++) {
			if (a[i] == v) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 同indexOf(int[],int,int,int)，NaN等于NaN
	 */
	public static int indexOf(double[] a, double v, int start, int end) {
		if (a == null) {
			return -1;
		}
		start = validStart(a.length, start);
		end = Math.min(end, a.length - 1);
		// NaN never equals itself with ==, so a NaN target is matched with isNaN instead.
		boolean nan = Double.isNaN(v);
		for (int i = start; i <= end; i++) {
			if (nan ? Double.isNaN(a[i]) : a[i] == v) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 在a[start..end]中查找v，end包括在内（超出数组的部分忽略），start小于0时从0开始；没有返回-1。
	 * v为数值时按数值比较（元素转换成数值，不能转换的当作NaN，NaN等于NaN），否则用equals比较
	 */
	public static int indexOf(Object[] a, Object v, int start, int end) {
		if (a == null) {
			return -1;
		}
		end = Math.min(end, a.length - 1);
		for (int i = Math.max(start, 0); i <= end; i++) {
			// A Number target is compared numerically through StrFunc.compareDouble, and anything
			// else by null-aware equals. Here start is only raised to 0, not reset as in the
			// primitive overloads.
			if (v instanceof Number ? StrFunc.compareDouble((Double) ((Number) v).doubleValue(), a[i]) == 0 : equals(a[i], v)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 同indexOf(Object[],Object,int,int)
	 */
	public static int indexOf(List list, Object v, int start, int end) {
		// List.toArray returns a new array, so the search runs over a snapshot of the list.
		return list == null ? -1 : indexOf(list.toArray(), v, start, end);
	}

	/**
	 * 数组sub作为连续的一段在数组src中第一次出现的位置，没有返回-1；src、sub可以是任意类型的数组
	 */
	public static int indexOf(Object src, Object sub) {
		return indexOf(src, sub, 0);
	}

	/**
	 * 从src的start位置开始查找数组sub连续出现的位置，没有返回-1
	 */
	public static int indexOf(Object src, Object sub, int start) {
		if (src == null || sub == null) {
			return -1;
		}
		checkArrays(src, sub);
		// Covers the whole of both arrays, beginning at index start of src.
		return indexOf(src, 0, Array.getLength(src), sub, 0, Array.getLength(sub), start);
	}

	/**
	 * 在src从srcOffset开始的srcCount个元素中，从第start个开始查找sub从subOffset开始的subCount个元素连续出现的位置，
	 * 返回相对srcOffset的位置，没有返回-1。偏移量小于0时从0开始，个数超出数组时到数组末尾为止。
	 */
	public static int indexOf(Object src, int srcOffset, int srcCount, Object sub, int subOffset, int subCount, int start) {
		if (src == null || sub == null) {
			return -1;
		}
		checkArrays(src, sub);
		int srcLen = Array.getLength(src), subLen = Array.getLength(sub);
		if (srcCount < 0) {
			throw new IllegalArgumentException("源数组长度小于0");
		}
		if (subCount < 0) {
			throw new IllegalArgumentException("目标数组长度小于0 ");
		}
		srcOffset = Math.max(srcOffset, 0);
		subOffset = Math.max(subOffset, 0);
		if (srcOffset > srcLen) {
			throw new IllegalArgumentException("源数组开始查找位置大于源数组长度 ");
		}
		if (subOffset > subLen) {
			throw new IllegalArgumentException("目标开始查找位置大于目标数组长度 ");
		}
		// After clamping, the window is src[srcOffset, srcOffset+srcCount) and sub[subOffset,
		// subOffset+subCount). An empty sub window returns -1 rather than matching at every
		// position.
		srcCount = Math.min(srcCount, srcLen - srcOffset);
		subCount = Math.min(subCount, subLen - subOffset);
		if (subCount == 0) {
			return -1;
		}
		// Results are relative to srcOffset. Example: src {1,2,3,2,3}, sub {2,3}, offsets 0, start
		// 2. At i=2 the 3 fails against 2, and at i=3 both match, so it returns 3.
		for (int i = Math.max(start, 0); i + subCount <= srcCount; i++) {
			int j = 0;
			// Elements are read through Array.get, so primitives are boxed and compared with
			// equals. An int array therefore never matches a long array holding the same numbers.
			while (j < subCount && equals(Array.get(src, srcOffset + i + j), Array.get(sub, subOffset + j))) {
				j++;
			}
			if (j == subCount) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * src、sub都必须是数组
	 */
	private static void checkArrays(Object src, Object sub) {
		if (!src.getClass().isArray()) {
			throw new IllegalArgumentException("源对象不是数组");
		}
		if (!sub.getClass().isArray()) {
			throw new IllegalArgumentException("目标对象不是数组");
		}
	}

	private static int validStart(int len, int start) {
		return start < 0 || start >= len ? 0 : start;
	}

	/*------------------------------ 计数、最大最小 ------------------------------*/

	/**
	 * 元素个数，null和NaN不计
	 * @param distinct true时相等的元素只计一次
	 */
	public static int count(int[] a, boolean distinct) {
		return count((Object) a, distinct);
	}

	public static int count(long[] a, boolean distinct) {
		return count((Object) a, distinct);
	}

	public static int count(double[] a, boolean distinct) {
		return count((Object) a, distinct);
	}

	public static int count(Object[] a, boolean distinct) {
		return count((Object) a, distinct);
	}

	public static int count(List list, boolean distinct) {
		return count((Object) list, distinct);
	}

	/**
	 * 数组（任意类型）或List的元素个数，null和NaN不计；distinct为true时相等的元素只计一次，
	 * 比较方法同StrFunc.compareObject（如1与"1"相等）
	 */
	public static int count(Object a, boolean distinct) {
		if (a == null) {
			return 0;
		}
		// Collections are copied with toArray. Anything else must be an array, or array2ObjArray
		// throws IllegalArgumentException.
		Object[] objs = a instanceof Collection ? ((Collection) a).toArray() : array2ObjArray(a);
		List values = new ArrayList();
		for (int i = 0; i < objs.length; i++) {
			Object o = objs[i];
			// Null and NaN are skipped, so {1, NaN, null, 1} counts 2, or 1 when distinct.
			if (o == null || (o instanceof Number && Double.isNaN(((Number) o).doubleValue()))) {
				continue;
			}
			if (distinct) {
				boolean found = false;
				for (int j = 0; j < values.size() && !found; j++) {
					// Each new value is checked against every kept value with
					// StrFunc.compareObject, so the work grows with the square of the element
					// count.
					found = StrFunc.compareObject(values.get(j), o) == 0;
				}
				if (found) {
					continue;
				}
			}
			values.add(o);
		}
		return values.size();
	}

	/**
	 * 数组中最大的元素（基本类型装箱返回），空数组返回null；数值按大小比较，字符串按字典顺序，数值大于字符串
	 */
	public static Object max(Object a) {
		return maxmin(a, 1);
	}

	/**
	 * 数组中最小的元素，规则同max
	 */
	public static Object min(Object a) {
		return maxmin(a, -1);
	}

	private static Object maxmin(Object a, int sign) {
		if (a == null) {
			return null;
		}
		if (!a.getClass().isArray()) {
			throw new IllegalArgumentException(a + " is not a array!");
		}
		Object r = null;
		int n = Array.getLength(a);
		for (int i = 0; i < n; i++) {
			Object o = Array.get(a, i);
			// The first non-null element seeds r, and later ones replace it only when strictly
			// greater after applying sign. So one loop serves both max and min, and on ties the
			// earlier element is kept.
			if (o != null && (r == null || sign * compareValue(o, r) > 0)) {
				r = o;
			}
		}
		return r;
	}

	private static int compareValue(Object o1, Object o2) {
		boolean n1 = o1 instanceof Number, n2 = o2 instanceof Number;
		if (n1 && n2) {
			// Boxed numbers of any type compare by double value, so Integer 2 and Double 2.5 are
			// ordered correctly.
			return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
		}
		if (n1 != n2) {
			// A number always outranks text, so max of {"z", 1} is 1 and min is "z".
			return n1 ? 1 : -1;
		}
		return o1.toString().compareTo(o2.toString());
	}

	/*------------------------------ 合并、截取、容量 ------------------------------*/

	/**
	 * 两个数组连接成一个新数组，都为null或空时返回null
	 */
	public static int[] merge(int[] a1, int[] a2) {
		int n1 = a1 == null ? 0 : a1.length, n2 = a2 == null ? 0 : a2.length;
		// Returns null rather than an empty array when there is nothing to copy, so callers must
		// check for null.
		if (n1 + n2 == 0) {
			return null;
		}
		int[] r = new int[n1 + n2];
		if (n1 > 0) {
			System.arraycopy(a1, 0, r, 0, n1);
		}
		if (n2 > 0) {
			System.arraycopy(a2, 0, r, n1, n2);
		}
		return r;
	}

	/**
	 * 两个数组连接成一个新数组，都为null或空时返回null
	 */
	public static Object[] merge(Object[] a1, Object[] a2) {
		int n1 = a1 == null ? 0 : a1.length, n2 = a2 == null ? 0 : a2.length;
		if (n1 + n2 == 0) {
			return null;
		}
		// The result takes the component type of a1, or of a2 when a1 is null, so merging two
		// String arrays yields a String[].
		Object[] r = (Object[]) Array.newInstance((a1 != null ? a1 : a2).getClass().getComponentType(), n1 + n2);
		if (n1 > 0) {
			System.arraycopy(a1, 0, r, 0, n1);
		}
		if (n2 > 0) {
			System.arraycopy(a2, 0, r, n1, n2);
		}
		return r;
	}

	/**
	 * 从start开始的count个元素组成的新数组，start小于0时从0开始，count超出时到末尾为止；
	 * 数组为null、空或start超出数组时返回null
	 */
	public static Object[] subElement(Object[] a, int start, int count) {
		return (Object[]) subElement((Object) a, start, count);
	}

	/**
	 * 同subElement(Object[],int,int)，a可以是任意类型的数组
	 */
	public static Object subElement(Object a, int start, int count) {
		if (a == null) {
			return null;
		}
		if (!a.getClass().isArray()) {
			throw new IllegalArgumentException("源对象不是数组 ");
		}
		int len = Array.getLength(a);
		start = Math.max(start, 0);
		// A start at or past the length returns null. A count of zero or less with a valid start
		// returns an empty array of the same component type.
		if (start >= len) {
			return null;
		}
		// Example: length 5, start 3, count 10 becomes count 2, copying indices 3 and 4.
		count = Math.max(0, Math.min(count, len - start));
		Object r = Array.newInstance(a.getClass().getComponentType(), count);
		System.arraycopy(a, start, r, 0, count);
		return r;
	}

	/**
	 * 保证数组长度不小于n：够长时返回原数组，否则返回加长（至少为原长度的1.5倍）后的新数组；null返回null
	 */
	public static Object ensureCapacity(Object a, int n) {
		if (a == null) {
			return null;
		}
		int len = Array.getLength(a);
		if (len >= n) {
			return a;
		}
		// Growth is at least 1.5 times plus one, so a 10-element array asked for 11 becomes 16
		// long, which spreads the cost of repeated appends. The caller must keep using the
		// returned array.
		return setCapacity(a, Math.max(n, len * 3 / 2 + 1));
	}

	/**
	 * 长度为n的新数组，前面的元素从a复制；null返回null
	 */
	public static Object setCapacity(Object a, int n) {
		if (a == null) {
			return null;
		}
		int len = Array.getLength(a);
		// An n smaller than the length truncates, and extra slots hold the component type's
		// default value.
		Object r = Array.newInstance(a.getClass().getComponentType(), n);
		System.arraycopy(a, 0, r, 0, Math.min(len, n));
		return r;
	}

	/**
	 * 数组实际嵌套的层数：不是数组为0，元素中没有数组为1，依此类推
	 */
	public static int getArrayDimension(Object a) {
		if (a == null || !a.getClass().isArray()) {
			return 0;
		}
		int d = 0;
		// A primitive component type ends the recursion at depth 1. For Object arrays the deepest
		// element wins, so {new int[2], "x"} gives 2 and an empty Object[][] gives 1.
		if (!a.getClass().getComponentType().isPrimitive()) {
			Object[] objs = (Object[]) a;
			for (int i = 0; i < objs.length; i++) {
				d = Math.max(d, getArrayDimension(objs[i]));
			}
		}
		return d + 1;
	}

	/**
	 * int数组每个元素加上n（溢出时抛出ArithmeticException）
	 */
	public static void offset(int[] a, int n) {
		if (a != null) {
			for (int i = 0; i < a.length; i++) {
				// addExact throws on overflow, and the elements before the failing one have
				// already been changed when the exception escapes.
				a[i] = Math.addExact(a[i], n);
			}
		}
	}

	/*------------------------------ 去重、去空 ------------------------------*/

	/**
	 * 去掉重复的字符串（保持原来的顺序），null和空数组返回null
	 */
	public static String[] distinct(String[] a) {
		if (a == null || a.length == 0) {
			return null;
		}
		// The linked set keeps first-occurrence order. When nothing was removed, the same array
		// instance is returned, not a copy.
		Set set = new LinkedHashSet(a.length);
		for (int i = 0; i < a.length; i++) {
			set.add(a[i]);
		}
		if (set.size() == a.length) {
			return a;
		}
		return (String[]) set.toArray(new String[set.size()]);
	}

	/**
	 * 去掉null元素后的数组（元素类型不变），没有非null元素时返回null
	 */
	public static <T> T[] excludeNull(T[] a) {
		if (a == null) {
			return null;
		}
		List list = new ArrayList(a.length);
		for (int i = 0; i < a.length; i++) {
			if (a[i] != null) {
				list.add(a[i]);
			}
		}
		if (list.isEmpty()) {
			return null;
		}
		// Building the target array reflectively keeps the runtime element type, so a String[] in
		// gives a String[] out.
		return (T[]) list.toArray((Object[]) Array.newInstance(a.getClass().getComponentType(), list.size()));
	}

	/**
	 * 去掉null和空串，都去掉了时返回null
	 */
	public static String[] excludeNullStrs(String[] a) {
		return excludeNullStrs(a, true);
	}

	/**
	 * 去掉null（excludeEmpty为true时也去掉空串），都去掉了时返回null
	 */
	public static String[] excludeNullStrs(String[] a, boolean excludeEmpty) {
		if (a == null) {
			return null;
		}
		List list = new ArrayList(a.length);
		for (int i = 0; i < a.length; i++) {
			if (a[i] != null && !(excludeEmpty && a[i].length() == 0)) {
				list.add(a[i]);
			}
		}
		return list.isEmpty() ? null : (String[]) list.toArray(new String[list.size()]);
	}

	/*------------------------------ 排序、反转、交换 ------------------------------*/

	/**
	 * 用比较器c对list排序（交换排序），list或c为null时不处理
	 */
	public static void bubbleSort(List list, Comparator c) {
		if (list == null || c == null) {
			return;
		}
		int n = list.size();
		// Each later element that compares smaller than position i is swapped into i, so after
		// pass i the smallest remaining element sits there. Because swaps span a distance, equal
		// elements may change their relative order.
		for (int i = 0; i < n - 1; i++) {
			for (int j = i + 1; j < n; j++) {
				if (c.compare(list.get(i), list.get(j)) > 0) {
					swap(list, i, j);
				}
			}
		}
	}

	/**
	 * 对数组排序（交换排序）：依次用cs中的比较器比较，前一个比较器相等时才用后一个
	 */
	public static void bubbleSort(Object[] a, Comparator[] cs) {
		if (a == null || cs == null) {
			return;
		}
		for (int i = 0; i < a.length - 1; i++) {
			for (int j = i + 1; j < a.length; j++) {
				int r = 0;
				// Later comparators are consulted only while earlier ones return 0, and a null
				// comparator counts as equal.
				for (int k = 0; k < cs.length && r == 0; k++) {
					r = cs[k] == null ? 0 : cs[k].compare(a[i], a[j]);
				}
				if (r > 0) {
					swap(a, i, j);
				}
			}
		}
	}

	/**
	 * 交换list的i、j两个位置的元素
	 */
	public static void swap(List list, int i, int j) {
		if (list == null || i == j) {
			return;
		}
		// set returns the old value at j, so this one statement stores the old element i at j and
		// the former element j at i.
		list.set(i, list.set(j, list.get(i)));
	}

	/**
	 * 交换数组的i、j两个位置的元素
	 */
	public static void swap(Object[] a, int i, int j) {
		if (a == null || i == j) {
			return;
		}
		Object o = a[i];
		a[i] = a[j];
		a[j] = o;
	}

	public static void reverse(Object[] a) {
		reverse((Object) a);
	}

	public static void reverse(int[] a) {
		reverse((Object) a);
	}

	public static void reverse(long[] a) {
		reverse((Object) a);
	}

	public static void reverse(double[] a) {
		reverse((Object) a);
	}

	public static void reverse(List list) {
		if (list != null) {
			java.util.Collections.reverse(list);
		}
	}

	/**
	 * 反转任意类型的数组或List中元素的顺序，其它对象不处理
	 */
	public static void reverse(Object a) {
		if (a instanceof List) {
			reverse((List) a);
			return;
		}
		if (a == null || !a.getClass().isArray()) {
			return;
		}
		// Two indices walk inward until they meet, so the middle element of an odd-length array
		// stays put. Primitive elements are boxed and unboxed by Array.get and Array.set.
		for (int i = 0, j = Array.getLength(a) - 1; i < j; i++, j--) {
			Object o = Array.get(a, i);
			Array.set(a, i, Array.get(a, j));
			Array.set(a, j, o);
		}
	}

	/*------------------------------ 转换 ------------------------------*/

	/**
	 * 字符串数组转换成int数组（Integer.parseInt，不能转换时抛出NumberFormatException），null返回null
	 */
	public static int[] str2int(String[] ss) {
		if (ss == null) {
			return null;
		}
		int[] r = new int[ss.length];
		for (int i = 0; i < ss.length; i++) {
			// A single unparsable or null entry throws NumberFormatException, and no array is
			// returned.
			r[i] = Integer.parseInt(ss[i]);
		}
		return r;
	}

	/**
	 * 字符串数组转换成int数组（同StrFunc.str2int，小数部分舍去），不能转换的为def
	 */
	public static int[] str2int(String[] ss, int def) {
		if (ss == null) {
			return null;
		}
		int[] r = new int[ss.length];
		for (int i = 0; i < ss.length; i++) {
			r[i] = StrFunc.str2int(ss[i], def);
		}
		return r;
	}

	/**
	 * int数组转换成Integer数组，null返回null
	 */
	public static Integer[] int2Objs(int[] a) {
		if (a == null) {
			return null;
		}
		Integer[] r = new Integer[a.length];
		for (int i = 0; i < a.length; i++) {
			r[i] = Integer.valueOf(a[i]);
		}
		return r;
	}

	/**
	 * Integer数组转换成int数组（null元素为0），null返回null
	 */
	public static int[] obj2int(Integer[] a) {
		if (a == null) {
			return null;
		}
		int[] r = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			r[i] = a[i] == null ? 0 : a[i].intValue();
		}
		return r;
	}

	/**
	 * 任意类型的数组转换成double数组：数值取其值，其它按文本解析（不能解析为NaN），null返回null
	 */
	public static double[] array2doubleArray(Object a) {
		if (a == null) {
			return null;
		}
		if (a instanceof double[]) {
			// A double array is cloned rather than returned. Other element types go through
			// StrFunc.parseDouble with NaN as the fallback.
			return ((double[]) a).clone();
		}
		int n = Array.getLength(a);
		double[] r = new double[n];
		for (int i = 0; i < n; i++) {
			r[i] = StrFunc.parseDouble(Array.get(a, i), Double.NaN);
		}
		return r;
	}

	/**
	 * 任意类型的数组转换成int数组：超出int范围的取最大/最小值，NaN为0；null返回null
	 */
	public static int[] array2intArray(Object a) {
		if (a == null) {
			return null;
		}
		double[] d = array2doubleArray(a);
		int[] r = new int[d.length];
		for (int i = 0; i < d.length; i++) {
			// The cast follows Java narrowing rules: fractions truncate toward zero, NaN becomes 0
			// and out-of-range values clamp. So 3.9 gives 3 and 1e20 gives Integer.MAX_VALUE.
			r[i] = (int) d[i];
		}
		return r;
	}

	/**
	 * 任意类型的数组转换成Object数组，基本类型装箱；null返回null
	 */
	public static Object[] array2ObjArray(Object a) {
		if (a == null) {
			return null;
		}
		if (a instanceof Object[]) {
			// Object arrays are cloned, which keeps their runtime component type, so a non-null
			// result is always a new array.
			return ((Object[]) a).clone();
		}
		if (!a.getClass().isArray()) {
			throw new IllegalArgumentException(a.getClass().getName());
		}
		int n = Array.getLength(a);
		Object[] r = new Object[n];
		for (int i = 0; i < n; i++) {
			r[i] = Array.get(a, i);
		}
		return r;
	}

	/**
	 * 任意类型的数组转换成字符串数组（String.valueOf），null元素仍为null；null返回null
	 */
	public static String[] array2stringArray(Object a) {
		if (a == null) {
			return null;
		}
		// Array.getLength throws IllegalArgumentException when a is not an array.
		int n = Array.getLength(a);
		String[] r = new String[n];
		for (int i = 0; i < n; i++) {
			Object o = Array.get(a, i);
			r[i] = o == null ? null : String.valueOf(o);
		}
		return r;
	}

	/**
	 * 把数组的元素依次加到list中（list为null时新建），返回list；a和list都为null时返回null
	 */
	public static List array2list(Object a, List list) {
		if (a == null) {
			return list;
		}
		int n = Array.getLength(a);
		if (list == null) {
			list = new ArrayList(n);
		}
		for (int i = 0; i < n; i++) {
			list.add(Array.get(a, i));
		}
		return list;
	}

	/**
	 * 把数组的元素依次加到list中，a为null时不处理
	 */
	public static void array2List(Object[] a, List list) {
		if (a != null) {
			for (int i = 0; i < a.length; i++) {
				// Unlike array2list, list must not be null here when a has elements.
				list.add(a[i]);
			}
		}
	}

	/**
	 * 集合转换成数组，数组的元素类型是所有非null元素的共同父类（都为null时为Object）；null和空集合返回null
	 */
	public static Object[] list2array(Collection c) {
		if (c == null || c.isEmpty()) {
			return null;
		}
		Class cls = null;
		for (Iterator it = c.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o != null) {
				// Each non-null element narrows cls to the nearest superclass shared with it, so
				// Integer and Double elements give Number.
				cls = cls == null ? o.getClass() : commonClass(cls, o.getClass());
			}
		}
		return list2array(c, cls);
	}

	/**
	 * 集合转换成元素类型为cls的数组（cls为null时为Object[]）；null和空集合返回null
	 * @throws ArrayStoreException 有元素不是cls的实例
	 */
	public static <T> T[] list2array(Collection c, Class<T> cls) {
		if (c == null || c.isEmpty()) {
			return null;
		}
		Object[] r = (Object[]) Array.newInstance(cls == null ? Object.class : cls, c.size());
		int i = 0;
		for (Iterator it = c.iterator(); it.hasNext(); i++) {
			Object o = it.next();
			// Nulls are stored as they are. A mismatched element raises ArrayStoreException before
			// it is stored.
			if (o != null && cls != null && !cls.isInstance(o)) {
				throw new ArrayStoreException();
			}
			r[i] = o;
		}
		return (T[]) r;
	}

	private static Class commonClass(Class c1, Class c2) {
		// Walks up the superclass chain of c1 until c2 fits. For the concrete classes passed by
		// list2array, Object ends the walk at the latest.
		while (!c1.isAssignableFrom(c2)) {
			c1 = c1.getSuperclass();
		}
		return c1;
	}

	/**
	 * 新建有size个null元素的List，size小于0时为空
	 */
	public static List createNullElementList(int size) {
		List list = new ArrayList(Math.max(size, 0));
		fillNull(list, size);
		return list;
	}

	/**
	 * 在list末尾加null直到长度为size（不会缩短），list为null时不处理
	 */
	public static void fillNull(List list, int size) {
		if (list != null) {
			// Only grows the list, so a size at or below the current size leaves it untouched.
			while (list.size() < size) {
				list.add(null);
			}
		}
	}

	/*------------------------------ 转换成字符串 ------------------------------*/

	/**
	 * 用分隔符连接数组元素，null元素为空串；数组为null或元素都为null时返回null
	 */
	public static String array2Str(String[] a, String sep) {
		return array2Str((Object[]) a, sep);
	}

	/**
	 * 用分隔符连接数组元素，null元素为空串；数组为null或元素都为null时返回null
	 */
	public static String array2Str(String[] a, char sep) {
		return array2Str((Object[]) a, String.valueOf(sep));
	}

	/**
	 * 用分隔符连接数组元素（String.valueOf），null元素为空串，sep为null时用"null"；
	 * 数组为null或元素都为null时返回null
	 */
	public static String array2Str(Object[] a, String sep) {
		// Counting non-null elements first makes an all-null array return null instead of a string
		// of bare separators.
		if (a == null || count(a) == 0) {
			return null;
		}
		return join(a, sep);
	}

	/**
	 * 用分隔符连接任意类型数组的元素，null元素为空串；a为null时返回null
	 */
	public static String array2Str(Object a, char sep) {
		if (a == null) {
			return null;
		}
		// Unlike the Object[] overload, an all-null array here gives only separators, so two nulls
		// with ',' give ",".
		return join(array2ObjArray(a), String.valueOf(sep));
	}

	/**
	 * 连接非null元素（空串保留）；数组为null或空时返回null
	 */
	public static String arrayExcludeNull2Str(Object[] a, char sep) {
		if (a == null || a.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (int i = 0; i < a.length; i++) {
			if (a[i] != null) {
				if (!first) {
					sb.append(sep);
				}
				sb.append(a[i]);
				first = false;
			}
		}
		return sb.toString();
	}

	/**
	 * 显示用的文本"[a,b]"，null元素为"null"；null和空数组为"[]"
	 */
	public static String array2displaystr(Object[] a) {
		// Example: {"a", null} gives "[a,null]".
		return "[" + (a == null ? "" : join(a, ",", "null")) + "]";
	}

	/**
	 * 用分隔符连接字符串，null元素为空串，sep为null时用"null"；null返回null，空数组返回空串
	 */
	public static String join(String[] a, String sep) {
		return a == null ? null : join((Object[]) a, sep, "");
	}

	/**
	 * 用分隔符连接List的元素，null元素为空串；list为null或空时返回null
	 */
	public static String list2Str(List list, String sep) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		return join(list.toArray(), sep);
	}

	public static String list2Str(List list, char sep) {
		return list2Str(list, String.valueOf(sep));
	}

	/**
	 * 连接double值：整数不带小数，最多3位小数，不用科学计数法（超过100位整数的除外），NaN为空串，无穷为"∞"；null返回null
	 */
	public static String doublearray2Str(double[] a, char sep) {
		if (a == null) {
			return null;
		}
		// Locale.ROOT fixes '.' as the decimal separator whatever the default locale. "0.###"
		// formats 2.0 as "2" and 1.5 as "1.5".
		DecimalFormat df = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
		df.setRoundingMode(RoundingMode.HALF_UP);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length; i++) {
			if (i > 0) {
				sb.append(sep);
			}
			double d = a[i];
			if (Double.isNaN(d)) {
				// The separator has already been written, so NaN leaves an empty slot: {1, NaN, 2}
				// with ',' gives "1,,2".
				continue;
			}
			if (Double.isInfinite(d)) {
				sb.append(d > 0 ? "\u221e" : "-\u221e");
				continue;
			}
			//超过100位整数的值用科学计数法
			sb.append(Math.abs(d) >= 1e100 ? Double.toString(d) : df.format(d));
		}
		return sb.toString();
	}

	/**
	 * 数组转换成表达式中的数组常量文本，如[1,2]、["a","b"]：
	 * 字符串数组（或第一个元素是字符串的Object数组）的元素加引号，null元素为null；
	 * 数值数组中整数不带小数，NaN为null，null元素为NaN。a为null时返回null。
	 */
	public static String array2ExpStr(Object a, String sep) {
		if (a == null) {
			return null;
		}
		int n = Array.getLength(a);
		// Text mode is chosen from the array type or the first element only, so any later
		// non-string elements are still quoted through StrFunc.object2str.
		boolean strs = a instanceof String[] || n > 0 && Array.get(a, 0) instanceof String;
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				sb.append(sep);
			}
			Object o = Array.get(a, i);
			if (strs) {
				// Backslashes are escaped before quotes, so the backslashes added in front of
				// quotes are not doubled again.
				sb.append(o == null ? "null" : "\"" + String.valueOf(StrFunc.object2str(o)).replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
			}
			else if (o == null) {
				sb.append("NaN");
			}
			else if (o instanceof Number) {
				sb.append(String.valueOf(StrFunc.object2str(o)));
			}
			else {
				sb.append(o);
			}
		}
		return sb.append(']').toString();
	}

	/*------------------------------ 内部方法 ------------------------------*/

	private static boolean equals(Object o1, Object o2) {
		// Null-safe equality shared by the Object searches and array comparisons above.
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	private static int count(Object[] a) {
		int c = 0;
		for (int i = 0; i < a.length; i++) {
			if (a[i] != null) {
				c++;
			}
		}
		return c;
	}

	private static String join(Object[] a, String sep) {
		return join(a, sep, "");
	}

	private static String join(Object[] a, String sep, String nullStr) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length; i++) {
			if (i > 0) {
				sb.append(sep);
			}
			// nullStr is "" for every caller except array2displaystr, which passes "null".
			sb.append(a[i] == null ? nullStr : String.valueOf(a[i]));
		}
		return sb.toString();
	}
}
