/*
 * Builds one shared instance for each entry of FUNCLIST when the class loads. Each instance is
 * stored by its position and also under every upper-cased name and alias, and lookups go through
 * those tables. Evaluation goes through calc, a switch on the instance's index. It reads arguments
 * with obj, num, lng and str, or flattens arrays with flatten and numbers, and returns a boxed
 * Long, Double, String, Boolean, Calendar, array or analysis object, which the typed evaluateX
 * methods then convert. Dates are read and written through toDate, parseDate and toJavaPattern.
 * find, contain and calcOp_regExp are also exposed for operators, and readResolve keeps
 * deserialized instances identical to the registered ones.
 */
package com.mellavex.util.exp.impl.funcs;

import com.mellavex.util.StrFunc;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.analysis.ANOVAObj;
import com.mellavex.util.exp.impl.analysis.ClassifyObj;
import com.mellavex.util.exp.impl.analysis.ClusterObj;
import com.mellavex.util.exp.impl.analysis.DTTestObj;
import com.mellavex.util.exp.impl.analysis.OutlierObj;
import com.mellavex.util.exp.impl.analysis.PCAObj;
import com.mellavex.util.exp.impl.analysis.PredictObj;
import com.mellavex.util.exp.impl.analysis.RegressObj;
import com.mellavex.util.exp.impl.analysis.RuleObj;
import com.mellavex.util.exp.impl.array.VarArrayListImpl;
import com.mellavex.util.exp.impl.objs.ObjectMethod_Array;
import com.mellavex.util.exp.util.ExpVarObject;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.text.HanziFormat;

import java.io.ObjectStreamException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统内置函数。
 * 每个函数是ExpFuncOp.FUNCLIST中的一项，索引即其在FUNCLIST中的位置（ExpFuncOp.FUNCINDEX_*），
 * 参数定义和返回类型由ExpFuncDefine解析。函数的值先按calc计算为对象，各evaluateX再按需要的类型转换。
 */
public final class ExpFuncsSys extends ExpFuncAbstract implements ExpFuncOp {
	private static final long serialVersionUID = -1385425640812301297L;

	/**
	 * 函数列表，下标即函数索引
	 */
	private static final ExpFuncsSys[] FUNCOBJLIST = new ExpFuncsSys[FUNCLIST.length];

	/**
	 * 大写的函数名和别名 --> 函数对象
	 */
	private static final Map FUNCOBJMAP = new HashMap(FUNCLIST.length * 2);

	static {
		// Each definition string becomes one instance whose index is its position; every name and
		// alias is stored upper-cased, so when two definitions share an alias the later one
		// overwrites the earlier in FUNCOBJMAP.
		for (int i = 0; i < FUNCLIST.length; i++) {
			ExpFuncsSys f = new ExpFuncsSys(i, new ExpFuncDefine(FUNCLIST[i]));
			FUNCOBJLIST[i] = f;
			for (int j = 0; j < f.def.getNameCount(); j++) {
				FUNCOBJMAP.put(f.def.getName(j).toUpperCase(), f);
			}
		}
	}

	private final int index;

	private final ExpFuncDefine def;

	private ExpFuncsSys(int index, ExpFuncDefine def) {
		this.index = index;
		this.def = def;
	}

	/**
	 * 反序列化后仍使用同一个函数对象
	 */
	private Object readResolve() throws ObjectStreamException {
		// Returns the registered instance at the same index, so identity comparisons between
		// function objects keep working after deserialization as long as FUNCLIST has the same
		// order on both sides.
		return FUNCOBJLIST[index];
	}

	/**
	 * 按函数名或别名查找函数，忽略大小写，不存在返回null
	 */
	public static final ExpFuncOp getFuncInfo(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		// The exact lookup only hits when the caller already passes upper case; otherwise the
		// second lookup upper-cases the name, e.g. "sum" misses first and then finds "SUM".
		Object f = FUNCOBJMAP.get(name);
		return (ExpFuncOp) (f != null ? f : FUNCOBJMAP.get(name.toUpperCase()));
	}

	/**
	 * 按索引取函数
	 */
	public static final ExpFuncOp getFuncInfo(int index) {
		return FUNCOBJLIST[index];
	}

	/**
	 * 逐个比较函数名的查找方式，结果与getFuncInfo(String)相同
	 */
	public static final ExpFuncOp getFuncInfo_old(String name) {
		if (name == null) {
			return null;
		}
		// Scans every name and alias of every function with equalsIgnoreCase and returns the first
		// match in FUNCLIST order.
		for (int i = 0; i < FUNCOBJLIST.length; i++) {
			ExpFuncDefine d = FUNCOBJLIST[i].def;
			for (int j = 0; j < d.getNameCount(); j++) {
				if (d.getName(j).equalsIgnoreCase(name)) {
					return FUNCOBJLIST[i];
				}
			}
		}
		return null;
	}

	/**
	 * 系统函数的参数都是常量时，函数结果可以视为常量；其它函数（自定义函数等）不是
	 */
	public static final boolean isConstFunc(ExpFuncOp f) {
		// The test is purely by type and never looks at the arguments; the callers check that the
		// arguments are constant.
		return f instanceof ExpFuncsSys;
	}

	public static final boolean isEven2(long v) {
		// Tests the lowest bit, which also works for negatives in two's complement: -3 & 1 is 1
		// (odd), -4 & 1 is 0 (even).
		return (v & 1) == 0;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return def.getName();
	}

	public boolean isFunc() {
		return true;
	}

	public int getParamCount() {
		return def.getParamCount();
	}

	public char getReturnType() {
		return def.getReturnType();
	}

	public char checkParams(ExpressionNode[] nodes, int paramCount) {
		// Applies only to empty parentheses on a function that declares parameters and whose
		// definition text contains neither " |" nor "||"; then a ". " in the definition raises the
		// not-enough-parameters error, otherwise the check runs with -1 instead of 0.
		if (paramCount == 0 && def.getParamCount() != 0 && FUNCLIST[index].indexOf(" |") < 0
				&& FUNCLIST[index].indexOf("||") < 0) {
			// 空括号：可变参数的函数报参数不够，多种参数列表的函数报给定的参数与参数列表不匹配
			if (FUNCLIST[index].indexOf(". ") > 0) {
				throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expfuncparamdefine.exp2",
						"函数{0}没有足够的参数！", getName()));
			}
			return def.checkFuncParams(this, nodes, -1);
		}
		return def.checkFuncParams(this, nodes, paramCount);
	}

	public String toString() {
		return getName();
	}

	/*---------------------------- 各类型的计算 ----------------------------*/

	public Object evaluateObject(ExpressionNode node, ExpEvaluateHelper h) {
		return calc(node, h);
	}

	public long evaluateInt(ExpressionNode node, ExpEvaluateHelper h) {
		// Floating results go through ExpUtil.double2long, other Number types use longValue, and
		// anything else (text, boolean, null) is left to ExpUtil.obj2long.
		Object o = calc(node, h);
		if (o instanceof Number) {
			double d = ((Number) o).doubleValue();
			return (o instanceof Double || o instanceof Float) ? ExpUtil.double2long(d) : ((Number) o).longValue();
		}
		return ExpUtil.obj2long(o);
	}

	public double evaluateDouble(ExpressionNode node, ExpEvaluateHelper h) {
		return ExpUtil.obj2double(calc(node, h));
	}

	public boolean evaluateBool(ExpressionNode node, ExpEvaluateHelper h) {
		return ExpUtil.obj2bool(calc(node, h));
	}

	public String evaluateStr(ExpressionNode node, ExpEvaluateHelper h) {
		Object o = calc(node, h);
		// A null result stays null instead of being passed to obj2str.
		return o == null ? null : ExpUtil.obj2str(o, h);
	}

	public Calendar evaluateDate(ExpressionNode node, ExpEvaluateHelper h) {
		return toDate(calc(node, h));
	}

	public ExpVarArray evaluateArray(ExpressionNode node, ExpEvaluateHelper h) {
		Object o = calc(node, h);
		return o == null ? null : ExpUtil.makeArray(o);
	}

	/**
	 * 计算函数值。数字以Long/Double返回，日期以Calendar，数组以ExpVarArray。
	 */
	private Object calc(ExpressionNode node, ExpEvaluateHelper h) {
		// n is the number of arguments actually written in the call; optional arguments are
		// detected by comparing it with their position.
		int n = node.getNodeCount();
		switch (index) {
		case FUNCINDEX_SUM:
		case FUNCINDEX__S: {
			// 整数型的函数结点对整数求和得到整数，其它情况为浮点数
			double s = sum(numbers(node, 0, h));
			// A Long is returned only when the node's return type is 'I' and every flattened item
			// is null or an integer; allIntegers evaluates all arguments a second time to decide.
			// Example: SUM(1,2) on an 'I' node gives Long 3, SUM(1,2.5) gives Double 3.5.
			if (node.getReturnType() == 'I' && allIntegers(node, h)) {
				return new Long(ExpUtil.double2long(s));
			}
			return new Double(s);
		}
		case FUNCINDEX_AVE:
		case FUNCINDEX__A: {
			double[] ds = numbers(node, 0, h);
			// numbers drops nulls, dates and non-numeric items, so the divisor is the count of
			// usable values only; with none left the result is NaN rather than a division by zero.
			return new Double(ds.length == 0 ? Double.NaN : sum(ds) / ds.length);
		}
		case FUNCINDEX_MAX:
		case FUNCINDEX_MIN:
			// Both MAX/MIN pairs share maxmin and differ only in the max flag.
			return maxmin(node, h, index == FUNCINDEX_MAX);
		case FUNCINDEX__MAX:
		case FUNCINDEX__MIN:
			return maxmin(node, h, index == FUNCINDEX__MAX);
		case FUNCINDEX_POWER:
			return new Double(Math.pow(num(node, 0, h), num(node, 1, h)));
		case FUNCINDEX_SQRT:
			return new Double(Math.sqrt(num(node, 0, h)));
		case FUNCINDEX_LOG: {
			// The first argument is the base: log(v)/log(b), so base 2 of 8 gives 3; base 1 makes
			// the denominator 0 and the infinite quotient becomes NaN.
			double b = num(node, 0, h), v = num(node, 1, h);
			double r = Math.log(v) / Math.log(b);
			return new Double(Double.isInfinite(r) ? Double.NaN : r);
		}
		case FUNCINDEX_LN:
			return new Double(Math.log(num(node, 0, h)));
		case FUNCINDEX_LEFT:
		case FUNCINDEX_RIGHT: {
			String s = str(node, 0, h);
			if (s == null) {
				return null;
			}
			double d = num(node, 1, h);
			if (Double.isNaN(d)) {
				return "";
			}
			// The count is clamped to [0, length]: LEFT("abc",10) takes 3 characters, a negative
			// count takes 0, and RIGHT("abcdef",2) gives "ef".
			int len = (int) Math.max(0, Math.min(s.length(), d));
			return index == FUNCINDEX_LEFT ? s.substring(0, len) : s.substring(s.length() - len);
		}
		case FUNCINDEX_MID: {
			Object o = obj(node, 0, h);
			// Array arguments go to the array implementation together with the whole node, which
			// reads the remaining arguments itself.
			if (ExpUtil.isArray(o)) {
				return ObjectMethod_Array._exp_mid(o, node, h);
			}
			String s = o == null ? null : ExpUtil.obj2str(o, h);
			if (s == null) {
				return null;
			}
			// The start is zero-based and clamped below at 0. Example: "abcdef" with start 2 and
			// length 3 gives end 5 and "cde"; a missing length runs to the end, and a length that
			// is NaN or not positive gives an empty string.
			int st = (int) Math.max(0, num(node, 1, h));
			if (st >= s.length()) {
				return "";
			}
			int end = s.length();
			if (n > 2) {
				double l = num(node, 2, h);
				end = Double.isNaN(l) || l <= 0 ? st : (int) Math.min(s.length(), st + l);
			}
			return s.substring(st, end);
		}
		case FUNCINDEX_FIND:
		case FUNCINDEX_SEARCH:
			// SEARCH passes ignoreCase true and FIND passes false; find decides between a
			// substring position and a list position.
			return new Long(find(h, node, index == FUNCINDEX_SEARCH));
		case FUNCINDEX_TODAY:
		case FUNCINDEX_NOW:
			return Calendar.getInstance();
		case FUNCINDEX_BLANK: {
			// With no argument the result is true; otherwise null, whitespace-only text or
			// anything ExpUtil.isNull accepts counts as blank.
			if (n == 0) {
				return Boolean.TRUE;
			}
			Object o = obj(node, 0, h);
			return Boolean.valueOf(o == null || o.toString().trim().length() == 0 || ExpUtil.isNull(o));
		}
		case FUNCINDEX_IF: {
			// Only the chosen branch is evaluated, so the other branch's side effects and errors
			// never happen; a false condition without a third argument gives null.
			if (node.getNode(0).evaluateBoolean(h)) {
				return node.getNode(1).evaluateObject(h);
			}
			return n > 2 ? node.getNode(2).evaluateObject(h) : null;
		}
		case FUNCINDEX_IFNULL: {
			Object o = node.getNode(0).evaluateObject(h);
			// The null test uses the primitive value, but when it is not null the original object
			// of the first argument is returned.
			return ExpUtil.isNull(ExpUtil.obj2PrimitValue(o)) ? node.getNode(1).evaluateObject(h) : o;
		}
		case FUNCINDEX_SIN:
			return new Double(Math.sin(num(node, 0, h)));
		case FUNCINDEX_COS:
			return new Double(Math.cos(num(node, 0, h)));
		case FUNCINDEX_TAN:
			return new Double(Math.tan(num(node, 0, h)));
		case FUNCINDEX_ASIN:
			return new Double(Math.asin(num(node, 0, h)));
		case FUNCINDEX_SINH:
			return new Double(Math.sinh(num(node, 0, h)));
		case FUNCINDEX_ASINH: {
			double x = num(node, 0, h);
			// Uses asinh(x) = ln(x + sqrt(x*x + 1)).
			return new Double(Math.log(x + Math.sqrt(x * x + 1)));
		}
		case FUNCINDEX_DEGREES:
			return new Double(Math.toDegrees(num(node, 0, h)));
		case FUNCINDEX_RADIANS:
			return new Double(Math.toRadians(num(node, 0, h)));
		case FUNCINDEX_EXP:
			return new Double(Math.exp(num(node, 0, h)));
		case FUNCINDEX_C: {
			// Builds the binomial coefficient step by step; after step i the value is C(a, i+1),
			// so each BigInteger division is exact. Example a=5, b=2: 1*5/1 = 5, then 5*4/2 = 10.
			// A negative b or b larger than a gives 0.
			long a = lng(node, 0, h), b = lng(node, 1, h);
			if (b < 0 || a < b) {
				return new Long(0);
			}
			BigInteger r = BigInteger.ONE;
			for (long i = 0; i < b; i++) {
				r = r.multiply(BigInteger.valueOf(a - i)).divide(BigInteger.valueOf(i + 1));
			}
			return new Long(r.longValue());
		}
		case FUNCINDEX_FACT: {
			long a = lng(node, 0, h);
			// Multiplies a, a-1, ... down to but excluding stop, never going below 2. With one
			// argument stop is 0, so 5 gives 120; with a second argument k stop is a-k, so (5,2)
			// gives 5*4 = 20. An a of 1 or less gives 1.
			long stop = n > 1 ? a - lng(node, 1, h) : 0;
			long r = 1;
			for (long i = a; i > stop && i > 1; i--) {
				r *= i;
			}
			return new Long(r);
		}
		case FUNCINDEX_INT: {
			double d = num(node, 0, h);
			// The 1e-12 nudge keeps values a hair below an integer from losing a whole unit:
			// 2.9999999999999996 floors to 3. Negative values still floor downward, so -1.5 gives
			// -2. NaN is returned unchanged as a Double.
			return Double.isNaN(d) ? (Object) new Double(d) : new Long((long) Math.floor(d + 1e-12));
		}
		case FUNCINDEX_EVEN: {
			// Integer arguments move away from zero to the next even number: 3 gives 4, -3 gives
			// -4, 4 stays 4.
			if (node.getNode(0).isReturnInt()) {
				long v = node.getNode(0).evaluateInt(h);
				return new Long(isEven2(v) ? v : (v < 0 ? v - 1 : v + 1));
			}
			// Non-integer arguments are first truncated toward zero, so 3.2 becomes 3 and then 4,
			// while 2.9 becomes 2 and stays 2.
			double d = num(node, 0, h);
			long v = (long) d;
			if (!isEven2(v)) {
				v += v < 0 ? -1 : 1;
			}
			return new Long(v);
		}
		case FUNCINDEX_ODD: {
			if (node.getNode(0).isReturnInt()) {
				long v = node.getNode(0).evaluateInt(h);
				return new Long(!isEven2(v) ? v : (v < 0 ? v - 1 : v + 1));
			}
			double d = num(node, 0, h);
			// Here the fraction is rounded half away from zero first: 2.4 rounds to 2 and becomes
			// 3, 2.6 rounds to 3 and stays 3, and -2.4 becomes -3.
			long v = d < 0 ? -Math.round(-d) : Math.round(d);
			if (isEven2(v)) {
				v += d < 0 ? -1 : 1;
			}
			return new Long(v);
		}
		case FUNCINDEX_MOD: {
			long b = lng(node, 1, h);
			if (b == 0) {
				// 除数为0（或空）时结果为最大的整数
				return new Long(Long.MAX_VALUE);
			}
			// Java's % keeps the sign of the dividend, so MOD(-7,3) gives -1 and MOD(7,-3) gives
			// 1.
			return new Long(lng(node, 0, h) % b);
		}
		case FUNCINDEX_PI:
			return new Double(Math.PI);
		case FUNCINDEX_PRODUCT: {
			List items = new ArrayList();
			for (int i = 0; i < n; i++) {
				flatten(node.getNode(i).evaluateObject(h), items, h);
			}
			double r = 1;
			int cnt = 0;
			for (int i = 0; i < items.size(); i++) {
				// 空值和不能转为数字的字符串使结果为NaN
				r *= ExpUtil.obj2double(items.get(i));
				cnt++;
			}
			// Items are not skipped as they are in SUM, and an empty flattened list gives 0 rather
			// than 1.
			return new Double(cnt == 0 ? 0 : r);
		}
		case FUNCINDEX_RAND:
			return new Double(Math.random());
		case FUNCINDEX_SIGN: {
			double d = num(node, 0, h);
			return new Long(d > 0 ? 1 : (d < 0 ? -1 : 0));
		}
		case FUNCINDEX_ROUND:
		case FUNCINDEX_TRUNC: {
			double d = num(node, 0, h);
			int scale = 0;
			if (n > 1) {
				double s = num(node, 1, h);
				// A NaN scale falls back to 0. The scale may be negative: ROUND(1234.5,-2) gives
				// 1200.
				scale = Double.isNaN(s) ? 0 : (int) s;
			}
			// NaN and infinities are returned as they are because BigDecimal cannot represent
			// them.
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return new Double(d);
			}
			// 先取15位有效数字，消除二进制浮点的误差（如42.37499999999999按42.375处理）
			BigDecimal bd = new BigDecimal(d).round(new java.math.MathContext(15)).setScale(scale,
					index == FUNCINDEX_ROUND ? RoundingMode.HALF_UP : RoundingMode.DOWN);
			// ROUND uses HALF_UP, so 2.5 gives 3 and -2.5 gives -3; TRUNC uses DOWN, which cuts
			// toward zero, so TRUNC(-1.27,1) gives -1.2.
			return new Double(bd.doubleValue());
		}
		case FUNCINDEX_ABS:
			return new Double(Math.abs(num(node, 0, h)));
		case FUNCINDEX_BILV: {
			double r = num(node, 0, h) / num(node, 1, h);
			if (n > 2 && !Double.isNaN(r) && !Double.isInfinite(r)) {
				// Rounding goes through Double.toString so HALF_UP acts on the shortest decimal
				// form: 1/8 with 2 digits gives 0.13. A zero divisor leaves Infinity or NaN
				// unrounded.
				r = new BigDecimal(Double.toString(r)).setScale((int) num(node, 2, h), RoundingMode.HALF_UP).doubleValue();
			}
			return new Double(r);
		}
		/*---------------- 日期 ----------------*/
		case FUNCINDEX_DATE: {
			// NaN parts become 0; clear() zeroes the time fields, and the lenient calendar rolls
			// over parts that are out of range, so month 13 becomes the first month of the next
			// year and month 0 the last month of the previous year.
			double y = ExpUtil.Nan2Zero(num(node, 0, h)), m = ExpUtil.Nan2Zero(num(node, 1, h)), d = ExpUtil.Nan2Zero(num(node, 2, h));
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set((int) y, (int) m - 1, (int) d);
			c.getTimeInMillis();
			return c;
		}
		case FUNCINDEX_STRTODATE: {
			Object o = obj(node, 0, h);
			// An existing Calendar, or a call without a format, goes through toDate, which also
			// accepts numbers; only a two-argument call on a non-date value parses the text with
			// the given format.
			if (o instanceof Calendar || n < 2) {
				return toDate(o);
			}
			return parseDate(o == null ? null : o.toString(), str(node, 1, h));
		}
		case FUNCINDEX_DATETOSTR: {
			Calendar c = toDate(obj(node, 0, h));
			if (c == null) {
				return null;
			}
			String fmt = n > 1 ? str(node, 1, h) : null;
			// An empty or missing format falls back to "yyyy-mm-dd", which toJavaPattern turns
			// into "yyyy-MM-dd"; the Calendar is passed so that upper-case Y, M and D, q and Q
			// become literal text.
			return new SimpleDateFormat(toJavaPattern(fmt == null || fmt.length() == 0 ? "yyyy-mm-dd" : fmt, c)).format(c.getTime());
		}
		case FUNCINDEX_DAYS: {
			Calendar a = toDate(obj(node, 0, h)), b = toDate(obj(node, 1, h));
			if (a == null || b == null) {
				return new Long(-1);
			}
			// Days are counted inclusively: two equal dates give 1 and consecutive days give 2.
			// localMillis adds the zone and daylight-saving offsets so a 23-hour local day still
			// spans a full 86400000 ms. A missing date gives -1.
			long ms = Math.abs(localMillis(a) - localMillis(b));
			return new Long(ms / 86400000L + 1);
		}
		case FUNCINDEX_SECONDS: {
			Calendar a = toDate(obj(node, 0, h)), b = toDate(obj(node, 1, h));
			if (a == null || b == null) {
				return new Long(-1);
			}
			// This uses raw epoch milliseconds, truncates to whole seconds and is not inclusive.
			return new Long(Math.abs(a.getTimeInMillis() - b.getTimeInMillis()) / 1000);
		}
		case FUNCINDEX_YEAR:
			return datePart(node, h, Calendar.YEAR, 0);
		case FUNCINDEX_MONTH:
			// Calendar.MONTH is zero-based, hence the +1; DAY_OF_WEEK is returned as Calendar
			// numbers it, Sunday 1 to Saturday 7. A missing date gives 0.
			return datePart(node, h, Calendar.MONTH, 1);
		case FUNCINDEX_DAY:
			return datePart(node, h, Calendar.DAY_OF_MONTH, 0);
		case FUNCINDEX_WEEKDAY:
		case FUNCINDEX_DAYOFWEEK:
			return datePart(node, h, Calendar.DAY_OF_WEEK, 0);
		case FUNCINDEX_JIDU: {
			Calendar c = toDate(obj(node, 0, h));
			// Month index divided by 3 plus 1: the fifth month (index 4) gives 2. A missing date
			// gives 0.
			return new Long(c == null ? 0 : c.get(Calendar.MONTH) / 3 + 1);
		}
		case FUNCINDEX_DXDATE:
			return dxdate(toDate(obj(node, 0, h)));
		case FUNCINDEX_WOFM: {
			Calendar c = toDate(obj(node, 0, h));
			if (c == null) {
				return new Long(0);
			}
			// 每周从星期日开始，本周的星期四所在的月份即本周所属的月份
			Calendar w = (Calendar) c.clone();
			// Moves the clone to the Thursday of its Sunday-started week. A Saturday on the 1st
			// (DAY_OF_WEEK 7) goes back 2 days into the previous month; if that month has 31 days
			// this is day 30, giving (30-1)/7+1 = 5.
			w.add(Calendar.DAY_OF_MONTH, Calendar.THURSDAY - w.get(Calendar.DAY_OF_WEEK));
			return new Long((w.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1);
		}
		case FUNCINDEX_WOFY: {
			Calendar c = toDate(obj(node, 0, h));
			if (c == null) {
				return new Long(0);
			}
			// Minimal days in the first week default to 4 and the first weekday to Sunday; values
			// outside 1..7 fall back to those defaults.
			int minDays = n > 1 ? (int) lng(node, 1, h) : 4;
			if (minDays < 1 || minDays > 7) {
				minDays = 4;
			}
			int first = n > 2 ? (int) lng(node, 2, h) : Calendar.SUNDAY;
			if (first < 1 || first > 7) {
				first = Calendar.SUNDAY;
			}
			Calendar w = (Calendar) c.clone();
			w.setFirstDayOfWeek(first);
			w.setMinimalDaysInFirstWeek(minDays);
			// Setting the time again after changing the week rules makes the clone recompute
			// WEEK_OF_YEAR under the new rules.
			w.setTimeInMillis(c.getTimeInMillis());
			return new Long(w.get(Calendar.WEEK_OF_YEAR));
		}
		case FUNCINDEX_OFFSETDATE: {
			Calendar c = toDate(obj(node, 0, h));
			if (c == null) {
				return null;
			}
			// Cloned because toDate can return the argument's own Calendar. Years are added before
			// months and months before days, so from the 31st one month lands on the last day of a
			// shorter month before any day offset is applied.
			c = (Calendar) c.clone();
			c.add(Calendar.YEAR, (int) lng(node, 1, h));
			if (n > 2) {
				c.add(Calendar.MONTH, (int) lng(node, 2, h));
			}
			if (n > 3) {
				c.add(Calendar.DAY_OF_MONTH, (int) lng(node, 3, h));
			}
			return c;
		}
		case FUNCINDEX_LISTMONTHS: {
			// 日期字符串不合法时：开始日期不合法返回null，结束日期不合法只列开始日期所在的月
			Calendar a = toDate(strictDate(obj(node, 0, h))), b = toDate(strictDate(obj(node, 1, h)));
			// A valid start with an unusable end lists only the start's month, because a is passed
			// as both ends.
			return listMonths(a, b != null ? b : a);
		}
		case FUNCINDEX_OD: {
			Object o = obj(node, 0, h);
			String opt = str(node, 1, h);
			if (o instanceof Calendar) {
				// Calendars and other values go to different ExpFuncImpl_OD.od overloads; other
				// values are converted to text first.
				return ExpFuncImpl_OD.od((Calendar) o, opt);
			}
			return ExpFuncImpl_OD.od(o == null ? null : ExpUtil.obj2str(o, h), opt);
		}
		/*---------------- 统计 ----------------*/
		case FUNCINDEX_STDEV:
		case FUNCINDEX_VAR: {
			double[] ds = numbers(node, 0, h);
			// Sample statistics divide by n-1, so fewer than two usable numbers give NaN. Example
			// [2,4]: mean 3, squared deviations 1+1 = 2, VAR 2, STDEV about 1.414.
			if (ds.length < 2) {
				return new Double(Double.NaN);
			}
			double avg = sum(ds) / ds.length, s = 0;
			for (int i = 0; i < ds.length; i++) {
				s += (ds[i] - avg) * (ds[i] - avg);
			}
			double var = s / (ds.length - 1);
			return new Double(index == FUNCINDEX_VAR ? var : Math.sqrt(var));
		}
		case FUNCINDEX_AVEDEV: {
			double[] ds = numbers(node, 0, h);
			if (ds.length == 0) {
				return new Double(Double.NaN);
			}
			double avg = sum(ds) / ds.length, s = 0;
			for (int i = 0; i < ds.length; i++) {
				// Mean absolute deviation: [1,2,6] has mean 3 and deviations 2, 1 and 3, which
				// gives 2.
				s += Math.abs(ds[i] - avg);
			}
			return new Double(s / ds.length);
		}
		case FUNCINDEX_CORREL:
			return new Double(correl(node, h));
		case FUNCINDEX__N: {
			if (n == 0) {
				return new Long(0);
			}
			// The optional second argument counts distinct values only; a value counts as a
			// duplicate when ExpUtil.compareObject returns 0 against any value already counted.
			boolean distinct = n > 1 && node.getNode(1).evaluateBoolean(h);
			List items = new ArrayList();
			flatten(node.getNode(0).evaluateObject(h), items, h);
			List seen = new ArrayList();
			long cnt = 0;
			for (int i = 0; i < items.size(); i++) {
				Object o = items.get(i);
				// Nulls and empty strings are never counted here.
				if (ExpUtil.isNull(o) || "".equals(o)) {
					continue;
				}
				if (distinct) {
					boolean dup = false;
					for (int j = 0; j < seen.size() && !dup; j++) {
						dup = ExpUtil.compareObject(seen.get(j), o) == 0;
					}
					if (dup) {
						continue;
					}
					seen.add(o);
				}
				cnt++;
			}
			// This pass runs only when nothing else was counted, and it ignores the distinct
			// option, so an array of two empty strings counts 2.
			if (cnt == 0 && items.size() > 0 && node.getNode(0).isReturnArray()) {
				// 数组中的空串也算一项
				for (int i = 0; i < items.size(); i++) {
					if ("".equals(items.get(i))) {
						cnt++;
					}
				}
			}
			return new Long(cnt);
		}
		/*---------------- 字符 ----------------*/
		case FUNCINDEX_CHAR: {
			double d = num(node, 0, h);
			// Casts the number to a UTF-16 code unit, so 65 gives "A"; NaN gives null.
			return Double.isNaN(d) ? null : String.valueOf((char) d);
		}
		case FUNCINDEX_CODE: {
			String s = str(node, 0, h);
			// Gives the code of the first character; null or empty text gives 0.
			return new Long(s == null || s.length() == 0 ? 0 : s.charAt(0));
		}
		case FUNCINDEX_CLEAN: {
			String s = str(node, 0, h);
			if (s == null) {
				return null;
			}
			StringBuffer sb = new StringBuffer(s.length());
			for (int i = 0; i < s.length(); i++) {
				// Drops every character below 32, the ASCII control characters, tab and newline
				// included.
				if (s.charAt(i) >= 32) {
					sb.append(s.charAt(i));
				}
			}
			return sb.toString();
		}
		case FUNCINDEX_TRIM: {
			String s = str(node, 0, h);
			return s == null ? null : s.trim();
		}
		case FUNCINDEX_STRCAT: {
			StringBuffer sb = new StringBuffer();
			// Missing or null arguments add nothing.
			for (int i = 0; i < n; i++) {
				String s = str(node, i, h);
				if (s != null) {
					sb.append(s);
				}
			}
			return sb.toString();
		}
		case FUNCINDEX_LEN: {
			Object o = obj(node, 0, h);
			if (o == null) {
				return new Long(0);
			}
			// For arrays the length is the item count, not a text length; null gives 0.
			if (ExpUtil.isArray(o)) {
				return new Long(arrayLength(o));
			}
			return new Long(ExpUtil.obj2str(o, h).length());
		}
		case FUNCINDEX_ARLEN: {
			Object o = obj(node, 0, h);
			return new Long(ExpUtil.isArray(o) ? arrayLength(o) : 0);
		}
		case FUNCINDEX_LOWER: {
			String s = str(node, 0, h);
			return s == null ? null : s.toLowerCase();
		}
		case FUNCINDEX_UPPER: {
			String s = str(node, 0, h);
			return s == null ? null : s.toUpperCase();
		}
		case FUNCINDEX_REPLACE: {
			String s = str(node, 0, h);
			if (s == null) {
				return null;
			}
			// The start is zero-based and both ends are clamped into the string: "abcdef" with
			// start 1, count 2 and "XY" gives st 1, end 3 and "aXYdef"; a negative count replaces
			// nothing and only inserts.
			int st = (int) Math.max(0, Math.min(s.length(), lng(node, 1, h)));
			int end = (int) Math.max(st, Math.min(s.length(), st + lng(node, 2, h)));
			String r = str(node, 3, h);
			return s.substring(0, st) + (r == null ? "" : r) + s.substring(end);
		}
		case FUNCINDEX_SUBSTITUTE: {
			String s = str(node, 0, h), o = str(node, 1, h), r = str(node, 2, h);
			if (s == null || o == null || o.length() == 0) {
				return s;
			}
			// Every literal occurrence is replaced (String.replace, no regex); an empty search
			// text returns the source unchanged.
			return s.replace(o, r == null ? "" : r);
		}
		case FUNCINDEX_REPT: {
			String s = str(node, 0, h);
			long c = lng(node, 1, h);
			if (s == null) {
				return null;
			}
			StringBuffer sb = new StringBuffer();
			// A count of zero or less gives an empty string.
			for (long i = 0; i < c; i++) {
				sb.append(s);
			}
			return sb.toString();
		}
		case FUNCINDEX_FORMAT:
			return format(node, h);
		case FUNCINDEX_VALUE:
		case FUNCINDEX_ASNUM: {
			Object o = obj(node, 0, h);
			// A date becomes its epoch milliseconds; a non-numeric value yields the optional
			// second argument instead of NaN.
			double d = o instanceof Calendar ? ((Calendar) o).getTimeInMillis() : ExpUtil.obj2double(o);
			if (Double.isNaN(d) && n > 1) {
				return new Double(num(node, 1, h));
			}
			return new Double(d);
		}
		case FUNCINDEX_SAME: {
			String a = str(node, 0, h), b = str(node, 1, h);
			// Case-sensitive comparison; two nulls count as equal.
			return Boolean.valueOf(a == null ? b == null : a.equals(b));
		}
		case FUNCINDEX_RMBDX:
			return rmbdx(num(node, 0, h));
		case FUNCINDEX_NUMUPPER:
			return numupper(num(node, 0, h));
		case FUNCINDEX_WILDMATCH: {
			String s = str(node, 0, h), p = str(node, 1, h);
			return Boolean.valueOf(s != null && p != null && wildmatch(s, p));
		}
		case FUNCINDEX_MT: {
			String s = str(node, 0, h), p = str(node, 1, h);
			if (s == null || p == null) {
				return Boolean.FALSE;
			}
			// Patterns are separated by commas only, so spaces next to a comma stay part of the
			// pattern.
			String[] ps = p.split(",");
			for (int i = 0; i < ps.length; i++) {
				if (wildmatch(s, ps[i])) {
					return Boolean.TRUE;
				}
			}
			return Boolean.FALSE;
		}
		case FUNCINDEX_JSY:
		case FUNCINDEX_JDY: {
			double d = num(node, 0, h);
			if (Double.isNaN(d)) {
				return index == FUNCINDEX_JSY ? Boolean.FALSE : "";
			}
			// Maps any number to 1..12 with a positive modulo: 14 gives 2, -1 gives 11, and 0 and
			// 12 give 12.
			int m = ((int) d % 12 + 12) % 12;
			if (m == 0) {
				m = 12;
			}
			if (index == FUNCINDEX_JSY) {
				// JSY is true for months 1, 4, 7 and 10; JDY gives "1" to "4" for each run of
				// three months.
				return Boolean.valueOf((m - 1) % 3 == 0);
			}
			return String.valueOf((m - 1) / 3 + 1);
		}
		case FUNCINDEX_IN: {
			String s = str(node, 0, h), list = str(node, 1, h);
			if (s == null || list == null) {
				return Boolean.FALSE;
			}
			// Empty search text matches any non-empty list.
			if (s.length() == 0) {
				return Boolean.valueOf(list.length() > 0);
			}
			// The list is split on runs of commas and whitespace, so "a, b c" gives a, b and c;
			// matching is exact and case-sensitive.
			String[] items = list.split("[,\\s]+");
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(s)) {
					return Boolean.TRUE;
				}
			}
			return Boolean.FALSE;
		}
		case FUNCINDEX_REPLACEREGEX: {
			String s = str(node, 0, h), re = str(node, 1, h);
			if (s == null || re == null || re.length() == 0) {
				return s;
			}
			// The replacement defaults to "" and follows Matcher rules, so $1 refers to a capture
			// group; a fourth argument of false replaces only the first match.
			String r = n > 2 ? str(node, 2, h) : "";
			if (r == null) {
				r = "";
			}
			boolean all = n > 3 ? node.getNode(3).evaluateBoolean(h) : true;
			Matcher m = Pattern.compile(re).matcher(s);
			return all ? m.replaceAll(r) : m.replaceFirst(r);
		}
		case FUNCINDEX_STRHASH: {
			String s = str(node, 0, h), alg = str(node, 1, h);
			// A null text is hashed as the empty string.
			return strhash(s == null ? "" : s, alg);
		}
		/*---------------- 逻辑 ----------------*/
		case FUNCINDEX_AND:
			// Stops at the first false argument; with no arguments AND is true and OR is false.
			for (int i = 0; i < n; i++) {
				if (!node.getNode(i).evaluateBoolean(h)) {
					return Boolean.FALSE;
				}
			}
			return Boolean.TRUE;
		case FUNCINDEX_OR:
			for (int i = 0; i < n; i++) {
				if (node.getNode(i).evaluateBoolean(h)) {
					return Boolean.TRUE;
				}
			}
			return Boolean.FALSE;
		case FUNCINDEX_DECODE: {
			Object x = obj(node, 0, h);
			int i = 1;
			// After the first argument come key/result pairs, and a leftover last argument is the
			// default. Example DECODE(x,1,"a",2,"b","z") has n=6: the keys sit at 1 and 3, and
			// when neither matches i ends at 5 and "z" is returned; without a default the result
			// is null. Null matches only null.
			for (; i + 1 < n; i += 2) {
				Object k = obj(node, i, h);
				if ((x == null && k == null) || (x != null && k != null && ExpUtil.compareObject(x, k) == 0)) {
					return node.getNode(i + 1).evaluateObject(h);
				}
			}
			return i < n ? node.getNode(i).evaluateObject(h) : null;
		}
		/*---------------- 类型转换 ----------------*/
		case FUNCINDEX_ASDATE:
			return toDate(obj(node, 0, h));
		case FUNCINDEX_ASBOOL:
			return Boolean.valueOf(ExpUtil.obj2bool(obj(node, 0, h)));
		case FUNCINDEX_ASINT: {
			double d = num(node, 0, h);
			// Truncates toward zero (2.9 gives 2, -2.9 gives -2); NaN gives 0.
			return new Long(Double.isNaN(d) ? 0 : (long) d);
		}
		case FUNCINDEX_STR:
		case FUNCINDEX_ASSTR: {
			if (node.getNode(0).isReturnDate()) {
				// 日期按结点的字符串形式：yyyyMMdd，NOW()为HH:mm:ss
				return node.getNode(0).evaluateString(h);
			}
			Object o = obj(node, 0, h);
			if (o == null) {
				return null;
			}
			// Whole doubles of magnitude 1e15 or more are written with all their digits, so 1e16
			// gives "10000000000000000".
			if (o instanceof Double && !((Double) o).isNaN() && !((Double) o).isInfinite()
					&& Math.abs(((Double) o).doubleValue()) >= 1e15 && ((Double) o).doubleValue() == Math.rint(((Double) o).doubleValue())) {
				return new BigDecimal(((Double) o).doubleValue()).toBigInteger().toString();
			}
			return ExpUtil.obj2str(o, h);
		}
		case FUNCINDEX_ASARRAY: {
			Object o = node.getNode(0).evaluateObject(h);
			// Non-array values give null.
			return ExpUtil.isArray(o) ? ExpUtil.makeArray(o) : null;
		}
		/*---------------- 数组 ----------------*/
		case FUNCINDEX_ARSEL:
			// Each call hands the whole node to the array implementation, which reads its own
			// further arguments.
			return ObjectMethod_Array._exp_select(obj(node, 0, h), node, h);
		case FUNCINDEX_ARSORT:
			return ObjectMethod_Array._exp_sort(obj(node, 0, h), node, h);
		case FUNCINDEX_ARGET:
			return ObjectMethod_Array._exp_get(obj(node, 0, h), node, h);
		case FUNCINDEX_ARJOIN:
			return ObjectMethod_Array._exp_join(obj(node, 0, h), node, h);
		/*---------------- 分析对象 ----------------*/
		case FUNCINDEX_PREDICT:
		case FUNCINDEX_TS:
		case FUNCINDEX_ARIMA:
			// PREDICT, TS and ARIMA build the same object; each constructor receives the node and
			// reads its arguments itself.
			return new PredictObj(node, h);
		case FUNCINDEX_DTTEST:
			return new DTTestObj(node, h);
		case FUNCINDEX_CLUSTER:
			return new ClusterObj(node, h);
		case FUNCINDEX_REGRESS:
			return new RegressObj(node, h);
		case FUNCINDEX_CLASSIFY:
			return new ClassifyObj(node, h);
		case FUNCINDEX_RULE:
			return new RuleObj(node, h);
		case FUNCINDEX_OUTLIER:
			return new OutlierObj(node, h);
		case FUNCINDEX_PCA:
			return new PCAObj(node, h);
		case FUNCINDEX_ANOVA:
			return new ANOVAObj(node, h);
		case FUNCINDEX_NEW:
			return newObject(node, h);
		}
		// Reached by any FUNCLIST index that no case above handles.
		throw new ExpException("不支持函数:" + getName());
	}

	/*---------------------------- 参数 ----------------------------*/

	private static Object obj(ExpressionNode node, int i, ExpEvaluateHelper h) {
		// Arrays pass through untouched; every other value is reduced to its primitive value.
		Object o = node.getNode(i).evaluateObject(h);
		if (o instanceof ExpVarArray) {
			return o;
		}
		return ExpUtil.obj2PrimitValue(o, h);
	}

	private static double num(ExpressionNode node, int i, ExpEvaluateHelper h) {
		if (i >= node.getNodeCount()) {
			return Double.NaN;
		}
		ExpressionNode p = node.getNode(i);
		// Numeric nodes that are not variables are evaluated as a double directly; all other nodes
		// go through obj, so arrays use their first item and dates give NaN. A missing argument
		// gives NaN.
		if (p.isReturnDigit() && !p.isReturnVar()) {
			return p.evaluateDouble(h);
		}
		Object o = obj(node, i, h);
		if (o instanceof ExpVarArray) {
			// 数组取第一项
			ExpVarArray ar = (ExpVarArray) o;
			o = ar.size() > 0 && ar.getItem(0) != null ? ar.getItem(0).toObject_primitValue(h) : null;
		}
		return o instanceof Calendar ? Double.NaN : ExpUtil.obj2double(o);
	}

	private static long lng(ExpressionNode node, int i, ExpEvaluateHelper h) {
		// A missing argument reaches ExpUtil.double2long as NaN.
		return ExpUtil.double2long(num(node, i, h));
	}

	private static String str(ExpressionNode node, int i, ExpEvaluateHelper h) {
		if (i >= node.getNodeCount()) {
			return null;
		}
		Object o = obj(node, i, h);
		return o == null ? null : ExpUtil.obj2str(o, h);
	}

	/**
	 * 把参数值展开到列表中：数组按项展开（嵌套数组也展开）
	 */
	private static void flatten(Object o, List r, ExpEvaluateHelper h) {
		// ExpVarArray items and Java arrays (through reflection) are walked recursively, so a
		// nested array yields its leaf values in order; null items are added as null.
		o = o instanceof ExpVarArray ? o : ExpUtil.obj2PrimitValue(o, h);
		if (o instanceof ExpVarArray) {
			ExpVarArray ar = (ExpVarArray) o;
			for (int i = 0; i < ar.size(); i++) {
				ExpVar v = ar.getItem(i);
				flatten(v == null ? null : v.toObject(h), r, h);
			}
		} else if (o != null && o.getClass().isArray()) {
			int len = Array.getLength(o);
			for (int i = 0; i < len; i++) {
				flatten(Array.get(o, i), r, h);
			}
		} else {
			r.add(o);
		}
	}

	/**
	 * 从第from个参数起所有数值（数组展开），空值、NaN和非数字字符串不计
	 */
	private static double[] numbers(ExpressionNode node, int from, ExpEvaluateHelper h) {
		List items = new ArrayList();
		for (int i = from; i < node.getNodeCount(); i++) {
			flatten(node.getNode(i).evaluateObject(h), items, h);
		}
		// Fills a full-size buffer, then copies the first k slots, so the result holds only the
		// usable values in their original order.
		double[] r = new double[items.size()];
		int k = 0;
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			if (o == null || o instanceof Calendar) {
				continue;
			}
			double d = ExpUtil.obj2double(o);
			if (!Double.isNaN(d)) {
				r[k++] = d;
			}
		}
		double[] rr = new double[k];
		System.arraycopy(r, 0, rr, 0, k);
		return rr;
	}

	private static boolean allIntegers(ExpressionNode node, ExpEvaluateHelper h) {
		List items = new ArrayList();
		for (int i = 0; i < node.getNodeCount(); i++) {
			flatten(node.getNode(i).evaluateObject(h), items, h);
		}
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			// Null items do not rule out an integer result; any other non-integer item does.
			if (o != null && !ExpUtil.isInt(o)) {
				return false;
			}
		}
		return true;
	}

	private static double sum(double[] ds) {
		double s = 0;
		for (int i = 0; i < ds.length; i++) {
			s += ds[i];
		}
		return s;
	}

	private static int arrayLength(Object o) {
		if (o instanceof ExpVarArray) {
			return ((ExpVarArray) o).size();
		}
		// A value that is not an ExpVarArray counts only if its primitive value is a Java array.
		o = ExpUtil.obj2PrimitValue(o);
		return o != null && o.getClass().isArray() ? Array.getLength(o) : 0;
	}

	/**
	 * 参数（数组展开）中最大或最小的一项，空值和NaN不计；比较基本值，返回原来的对象。
	 * 数字按大小比较，字符串按文本比较。
	 */
	private Object maxmin(ExpressionNode node, ExpEvaluateHelper h, boolean max) {
		List items = new ArrayList();
		for (int i = 0; i < node.getNodeCount(); i++) {
			// flattenObjects keeps each item's original object, so that object, not its primitive
			// value, is what gets returned.
			flattenObjects(node.getNode(i).evaluateObject(h), items, h);
		}
		Object r = null, rv = null;
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			Object v = ExpUtil.obj2PrimitValue(o, h);
			if (ExpUtil.isNull(v)) {
				continue;
			}
			if (rv == null) {
				r = o;
				rv = v;
			} else {
				// Two numbers compare by double value; any other pair uses ExpUtil.compareObject.
				// A later item replaces the current one only when strictly greater (or smaller),
				// so on ties the first one wins.
				int c = (rv instanceof Number && v instanceof Number)
						? Double.compare(((Number) v).doubleValue(), ((Number) rv).doubleValue())
						: ExpUtil.compareObject(v, rv);
				if (max ? c > 0 : c < 0) {
					r = o;
					rv = v;
				}
			}
		}
		return r;
	}

	/**
	 * 同flatten，但数组项保留原来的对象（不取基本值）
	 */
	private static void flattenObjects(Object o, List r, ExpEvaluateHelper h) {
		if (o instanceof ExpVarArray) {
			ExpVarArray ar = (ExpVarArray) o;
			for (int i = 0; i < ar.size(); i++) {
				ExpVar v = ar.getItem(i);
				flattenObjects(v == null ? null : v.toObject(h), r, h);
			}
		} else if (o != null && o.getClass().isArray()) {
			int len = Array.getLength(o);
			for (int i = 0; i < len; i++) {
				flattenObjects(Array.get(o, i), r, h);
			}
		} else {
			r.add(o);
		}
	}

	private static double correl(ExpressionNode node, ExpEvaluateHelper h) {
		List a = new ArrayList(), b = new ArrayList();
		flatten(node.getNode(0).evaluateObject(h), a, h);
		flatten(node.getNode(1).evaluateObject(h), b, h);
		// Both arguments must flatten to the same number of items; a pair is skipped whole when
		// either side is not numeric.
		if (a.size() != b.size()) {
			return Double.NaN;
		}
		int len = a.size();
		double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
		int cnt = 0;
		for (int i = 0; i < len; i++) {
			double x = ExpUtil.obj2double(a.get(i)), y = ExpUtil.obj2double(b.get(i));
			if (Double.isNaN(x) || Double.isNaN(y)) {
				continue;
			}
			cnt++;
			sx += x;
			sy += y;
			sxx += x * x;
			syy += y * y;
			sxy += x * y;
		}
		if (cnt < 2) {
			return Double.NaN;
		}
		// One-pass sums: x=[1,2,3] and y=[2,4,6] give sx 6, sy 12, sxx 14, syy 56, sxy 28, so cov
		// 4, vx 2, vy 8 and 4/sqrt(16) = 1. Fewer than two usable pairs give NaN.
		double cov = sxy - sx * sy / cnt;
		double vx = sxx - sx * sx / cnt, vy = syy - sy * sy / cnt;
		return cov / Math.sqrt(vx * vy);
	}

	/*---------------------------- 查找 ----------------------------*/

	/**
	 * IN运算和FIND/SEARCH函数：node的第一个子结点的值在其余子结点的值（数组按项展开）中的位置，没有返回-1。
	 * 对FIND/SEARCH函数，两个参数都是字符串时返回子串的位置。
	 */
	public static final int find(ExpEvaluateHelper h, ExpressionNode node, boolean ignoreCase) {
		int n = node.getNodeCount();
		if (n < 2) {
			return -1;
		}
		Object v = node.getNode(0).evaluateObject_primiteValue(h);
		boolean isfunc = node.isFunc();
		// Only the function form with exactly two arguments, the second not an array, searches for
		// a substring: FIND("b","abc") gives 1, and a missing text or a null side gives -1; SEARCH
		// upper-cases both sides first.
		if (n == 2 && isfunc) {
			Object t = node.getNode(1).evaluateObject(h);
			if (!ExpUtil.isArray(t)) {
				String s = v == null ? null : ExpUtil.obj2str(v, h);
				String ss = t == null ? null : ExpUtil.obj2str(ExpUtil.obj2PrimitValue(t), h);
				if (s == null || ss == null) {
					return -1;
				}
				// find(子串, 字符串)
				return ignoreCase ? ss.toUpperCase().indexOf(s.toUpperCase()) : ss.indexOf(s);
			}
		}
		List items = new ArrayList();
		// Otherwise the result is the zero-based position among the items flattened from the
		// second argument on; a null value matches only a null item.
		for (int i = 1; i < n; i++) {
			flatten(node.getNode(i).evaluateObject(h), items, h);
		}
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			if (v == null ? o == null : (o != null && ExpUtil.compareObject(v, o, ignoreCase) == 0)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * NI运算：右边的值在左边的值（数组按项，字符串按逗号或空格分隔的项）中的位置，没有返回-1
	 */
	public static final int contain(ExpEvaluateHelper h, ExpressionNode node, boolean ignoreCase) {
		if (node.getNodeCount() < 2) {
			return -1;
		}
		Object left = node.getNode(0).evaluateObject(h);
		Object v = node.getNode(1).evaluateObject_primiteValue(h);
		List items = new ArrayList();
		// An array on the left is flattened; any other left value is split as text, and the right
		// value is then also turned into text. Example: "a,b c" NI "c" gives 2.
		if (ExpUtil.isArray(left)) {
			flatten(left, items, h);
		} else {
			left = ExpUtil.obj2PrimitValue(left);
			if (left == null) {
				return -1;
			}
			String[] ss = ExpUtil.obj2str(left, h).split("[,\\s]+");
			for (int i = 0; i < ss.length; i++) {
				items.add(ss[i]);
			}
			if (v != null) {
				v = ExpUtil.obj2str(v, h);
			}
		}
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			if (v == null ? o == null : (o != null && ExpUtil.compareObject(v, o, ignoreCase) == 0)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * REGEXP运算：左边的值是否与右边的正则表达式匹配
	 */
	public static final boolean calcOp_regExp(ExpressionNode[] nodes, ExpEvaluateHelper h) {
		// Only nodes[0] is read: its first child is the text and its second the pattern. find()
		// succeeds on a match anywhere in the text, unlike wildmatch, which needs the whole text;
		// a null side gives false.
		ExpressionNode node = nodes[0];
		String s = node.getNode(0).evaluateString(h);
		String re = node.getNode(1).evaluateString(h);
		if (s == null || re == null) {
			return false;
		}
		return Pattern.compile(re).matcher(s).find();
	}

	private static boolean wildmatch(String s, String p) {
		StringBuffer re = new StringBuffer(p.length() + 8);
		// '*' becomes ".*" and '?' becomes '.', and every other character is quoted so regex
		// metacharacters stay literal. DOTALL lets the wildcards cover line breaks, and matches()
		// needs the whole text: "a*c" matches "abbc" but not "abcd".
		for (int i = 0; i < p.length(); i++) {
			char c = p.charAt(i);
			if (c == '*') {
				re.append(".*");
			} else if (c == '?') {
				re.append('.');
			} else {
				re.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(s).matches();
	}

	/*---------------------------- 日期 ----------------------------*/

	private Object datePart(ExpressionNode node, ExpEvaluateHelper h, int field, int add) {
		// add is 1 only for MONTH, turning Calendar's zero-based month into 1..12.
		Calendar c = toDate(obj(node, 0, h));
		return new Long(c == null ? 0 : c.get(field) + add);
	}

	/**
	 * 两个日期之间的各月：从较早的日期起逐月（日与起始日期相同，月末不足时取月末），
	 * 第一个日期晚于第二个时倒序；有一个为空时返回null
	 */
	public static ExpVarArray listMonths(Calendar a, Calendar b) {
		if (a == null || b == null) {
			return null;
		}
		// The ends are swapped so the loop always runs forward; desc reverses the output at the
		// end.
		boolean desc = a.after(b);
		if (desc) {
			Calendar t = a;
			a = b;
			b = t;
		}
		List months = new ArrayList();
		int last = b.get(Calendar.YEAR) * 12 + b.get(Calendar.MONTH);
		for (int i = 0;; i++) {
			// Each month is a fresh clone of the start plus i months, not a running sum, so a
			// start day of 31 clamps only within short months and returns to 31 afterwards.
			Calendar c = (Calendar) a.clone();
			c.add(Calendar.MONTH, i);
			// Months are compared as year*12+month, so the day of the end date does not matter: an
			// end day earlier than the start day still gets its month listed.
			if (c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) > last) {
				break;
			}
			months.add(c);
		}
		VarArrayListImpl r = new VarArrayListImpl(months.size());
		for (int i = 0; i < months.size(); i++) {
			// Each item is wrapped with type code 'D' and no name.
			r.addItem(new ExpVarObject(null, 'D', months.get(desc ? months.size() - 1 - i : i)));
		}
		return r;
	}

	/**
	 * 字符串形式的日期中月、日超出范围时返回null，其它值原样返回
	 */
	private static Object strictDate(Object o) {
		if (o instanceof String) {
			// The '#' characters are removed before matching. A rollover shows up as a mismatch
			// between the month and day the text states and the fields parseDate produced: day 31
			// in a 30-day month becomes the 1st of the next month.
			Matcher m = DATE_PATTERN.matcher(((String) o).replace("#", ""));
			if (m.matches()) {
				int mo = Integer.parseInt(m.group(2) != null ? m.group(2) : m.group(4));
				int d = Integer.parseInt(m.group(3) != null ? m.group(3) : m.group(5));
				Calendar c = parseDate((String) o, null);
				if (c.get(Calendar.MONTH) != mo - 1 || c.get(Calendar.DAY_OF_MONTH) != d) {
					return null;
				}
			}
		}
		return o;
	}

	/**
	 * 当地时间的毫秒数（消除夏令时的影响）
	 */
	private static long localMillis(Calendar c) {
		// Adding the zone and DST offsets turns the instant into local wall-clock milliseconds, so
		// two local midnights differ by whole days.
		return c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
	}

	/**
	 * 转换为日期：日期、java.util.Date、毫秒数、yyyymmdd形式的整数、日期字符串
	 */
	static Calendar toDate(Object o) {
		// An existing Calendar is returned as it is, not cloned; callers that change it clone it
		// first.
		o = ExpUtil.obj2PrimitValue(o);
		if (o == null) {
			return null;
		}
		if (o instanceof Calendar) {
			return (Calendar) o;
		}
		Calendar c;
		if (o instanceof Date) {
			c = Calendar.getInstance();
			c.setTime((Date) o);
			return c;
		}
		if (o instanceof Number) {
			double d = ((Number) o).doubleValue();
			if (Double.isNaN(d)) {
				return null;
			}
			// Any fraction is dropped first. Values from 10000101 to 99991231 are read as yyyymmdd
			// text, and other numbers are epoch milliseconds.
			long v = (long) d;
			if (v >= 10000101L && v <= 99991231L) {
				return parseDate(String.valueOf(v), null);
			}
			c = Calendar.getInstance();
			c.setTimeInMillis(v);
			return c;
		}
		return parseDate(o.toString(), null);
	}

	/**
	 * Group 1 is the year. Groups 2 and 3 are a month and day after separators, or groups 4 and 5
	 * are the two-digit month and day of the compact form. Groups 6, 7 and 8 are an optional hour,
	 * minute and second.
	 */
	private static final Pattern DATE_PATTERN = Pattern.compile(
			"^\\s*(\\d{4})(?:[-/.年](\\d{1,2})[-/.月](\\d{1,2})[日号]?|(\\d{2})(\\d{2}))(?:[\\sT]+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?\\s*$");

	/**
	 * 按格式（yyyy-mm-dd形式）解析日期，没有格式时识别yyyymmdd、yyyy-m-d、yyyy/m/d、yyyy年m月d日，可带时间；
	 * 日超出月份天数时顺延；不能识别返回null
	 */
	static Calendar parseDate(String s, String fmt) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		s = s.trim();
		// A value with a '#' at both ends is unwrapped before either parse.
		if (s.length() > 2 && s.charAt(0) == '#' && s.charAt(s.length() - 1) == '#') {
			s = s.substring(1, s.length() - 1);
		}
		if (fmt != null && fmt.length() > 0) {
			// With a format the whole text must be consumed; a partial or failed parse falls
			// through to DATE_PATTERN instead of returning null.
			SimpleDateFormat df = new SimpleDateFormat(toJavaPattern(fmt, null));
			df.setLenient(true);
			ParsePosition pos = new ParsePosition(0);
			Date d = df.parse(s.trim(), pos);
			if (d != null && pos.getIndex() == s.trim().length()) {
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				return c;
			}
		}
		Matcher m = DATE_PATTERN.matcher(s);
		if (!m.matches()) {
			return null;
		}
		int y = Integer.parseInt(m.group(1));
		int mo = Integer.parseInt(m.group(2) != null ? m.group(2) : m.group(4));
		int d = Integer.parseInt(m.group(3) != null ? m.group(3) : m.group(5));
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() leaves the time fields at zero unless the text sets them; the lenient Calendar
		// rolls an out-of-range day or month forward, and getTimeInMillis below forces that
		// normalization.
		c.set(y, mo - 1, d);
		if (m.group(6) != null) {
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(6)));
			c.set(Calendar.MINUTE, Integer.parseInt(m.group(7)));
			if (m.group(8) != null) {
				c.set(Calendar.SECOND, Integer.parseInt(m.group(8)));
			}
		}
		c.getTimeInMillis();
		return c;
	}

	/**
	 * 把表达式中的日期格式转为SimpleDateFormat的格式：yyyy、mm（mmm为月份英文缩写）、dd、hh、nn或mi、ss；
	 * 大写的YYYY、MM、DD为中文数字的年月日，q为季度（qq补足两位），Q为中文数字的季度。
	 * date为null时（解析日期）不处理中文和季度。
	 */
	static String toJavaPattern(String fmt, Calendar date) {
		StringBuffer sb = new StringBuffer(fmt.length() + 4);
		boolean afterHour = false;
		int i = 0;
		// Reads the format in runs of one repeated character: "yyyy-mm-dd hh:mm:ss" becomes
		// "yyyy-MM-dd HH:mm:ss", because an m run means month before any h run and minutes after
		// it.
		while (i < fmt.length()) {
			char c = fmt.charAt(i);
			int k = i;
			while (k < fmt.length() && fmt.charAt(k) == c) {
				k++;
			}
			int run = k - i;
			String lit = null;
			// With a date, Y, D, q, Q and any M before an hour run are replaced by quoted literal
			// text computed from that date instead of pattern letters.
			if (date != null && (c == 'Y' || c == 'M' && !afterHour || c == 'D' || c == 'q' || c == 'Q')) {
				switch (c) {
				case 'Y': {
					String y = String.valueOf(date.get(Calendar.YEAR));
					// A run shorter than the year keeps only the last digits, so "YY" uses the
					// year's last two; each digit then picks the CN_DIGITS character at its value.
					y = run < y.length() ? y.substring(y.length() - run) : y;
					StringBuffer cy = new StringBuffer();
					for (int j = 0; j < y.length(); j++) {
						cy.append(CN_DIGITS.charAt(y.charAt(j) - '0'));
					}
					lit = cy.toString();
					break;
				}
				case 'M':
					lit = StrFunc.int2dx(date.get(Calendar.MONTH) + 1);
					break;
				case 'D':
					lit = StrFunc.int2dx(date.get(Calendar.DAY_OF_MONTH));
					break;
				default: {
					int quarter = date.get(Calendar.MONTH) / 3 + 1;
					if (c == 'Q') {
						lit = String.valueOf(CN_DIGITS.charAt(quarter));
					} else {
						lit = String.valueOf(quarter);
						// q pads the quarter with zeros to the run length, so "qq" in the third
						// quarter gives "03"; Q gives one CN_DIGITS character.
						while (lit.length() < run) {
							lit = '0' + lit;
						}
					}
				}
				}
				sb.append('\'').append(lit).append('\'');
				i = k;
				continue;
			}
			char lc = Character.toLowerCase(c);
			// "mi" in any case always means minutes, whatever comes before it.
			if (lc == 'm' && k < fmt.length() && Character.toLowerCase(fmt.charAt(k)) == 'i') {
				sb.append("mm");
				i = k + 1;
				continue;
			}
			for (int j = 0; j < run; j++) {
				switch (lc) {
				case 'y':
					sb.append('y');
					break;
				case 'm':
					sb.append(afterHour ? 'm' : 'M');
					break;
				case 'd':
					sb.append('d');
					break;
				case 'h':
					sb.append('H');
					break;
				case 'n':
					sb.append('m');
					break;
				case 's':
					sb.append('s');
					break;
				default:
					// A single quote is doubled to stay literal, and other ASCII letters are
					// quoted so SimpleDateFormat does not read them as pattern letters; separators
					// and non-ASCII text are copied as they are.
					if (c == '\'') {
						sb.append("''");
					} else if (c < 128 && Character.isLetter(c)) {
						sb.append('\'').append(c).append('\'');
					} else {
						sb.append(c);
					}
				}
			}
			// Once an hour run has been seen, every later m means minutes.
			if (lc == 'h') {
				afterHour = true;
			}
			i = k;
		}
		return sb.toString();
	}

	private static final String CN_DIGITS = "零一二三四五六七八九";

	private static final String CN_DATE_DIGITS = "○一二三四五六七八九";

	private static String dxdate(Calendar c) {
		if (c == null) {
			return null;
		}
		// Each year digit picks the CN_DATE_DIGITS character at its value; month and day go
		// through StrFunc.int2dx.
		String y = String.valueOf(c.get(Calendar.YEAR));
		StringBuffer sb = new StringBuffer(12);
		for (int i = 0; i < y.length(); i++) {
			sb.append(CN_DATE_DIGITS.charAt(y.charAt(i) - '0'));
		}
		sb.append('年').append(StrFunc.int2dx(c.get(Calendar.MONTH) + 1)).append('月');
		sb.append(StrFunc.int2dx(c.get(Calendar.DAY_OF_MONTH))).append('日');
		return sb.toString();
	}

	/*---------------------------- 数字和字符 ----------------------------*/

	private static final String CN_UPPER_DIGITS = "零壹贰叁肆伍陆柒捌玖";

	private static String rmbdx(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return null;
		}
		// Rounds the absolute value to two decimals with HALF_UP, starting from its
		// Double.toString form, then splits it into an integer part and a two-digit fraction:
		// 12.05 gives 12 and 5.
		BigDecimal bd = new BigDecimal(Double.toString(Math.abs(d))).setScale(2, RoundingMode.HALF_UP);
		long yuan = bd.longValue();
		int fen = bd.subtract(new BigDecimal(yuan)).movePointRight(2).intValue();
		StringBuffer r = new StringBuffer(d < 0 ? "负" : "");
		// After the optional sign prefix: the integer part with its unit when it is non-zero; then
		// the first fraction digit with its unit, or a zero marker when it is 0 and an integer
		// part precedes; then the second digit with its unit, or the closing marker when it is 0.
		// A zero amount gets the zero-amount text.
		if (yuan > 0) {
			r.append(HanziFormat.toHanZiTr(yuan)).append('元');
		}
		if (fen == 0) {
			r.append(yuan > 0 ? "整" : "零元整");
		} else {
			if (fen / 10 > 0) {
				r.append(CN_UPPER_DIGITS.charAt(fen / 10)).append('角');
			} else if (yuan > 0) {
				r.append('零');
			}
			if (fen % 10 > 0) {
				r.append(CN_UPPER_DIGITS.charAt(fen % 10)).append('分');
			} else {
				r.append('整');
			}
		}
		return r.toString();
	}

	private static String numupper(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return null;
		}
		// stripTrailingZeros and toPlainString give the shortest plain decimal, so 1.50 becomes
		// "1.5" and 100.0 becomes "100" with no exponent. The integer part goes through
		// HanziFormat.toHanZiTr, and each fraction digit after the point marker picks the
		// CN_UPPER_DIGITS character at its value.
		String s = new BigDecimal(Double.toString(Math.abs(d))).stripTrailingZeros().toPlainString();
		int p = s.indexOf('.');
		long iv = Long.parseLong(p < 0 ? s : s.substring(0, p));
		StringBuffer r = new StringBuffer(d < 0 ? "负" : "");
		r.append(HanziFormat.toHanZiTr(iv));
		if (p >= 0) {
			r.append('点');
			for (int i = p + 1; i < s.length(); i++) {
				r.append(CN_UPPER_DIGITS.charAt(s.charAt(i) - '0'));
			}
		}
		return r.toString();
	}

	private static String strhash(String s, String alg) {
		// Names are normalized for MessageDigest: null means MD5, "sha1" becomes "SHA-1", "SHA256"
		// becomes "SHA-256", and names that already have the hyphen stay as they are; an unknown
		// algorithm gives null.
		String a = alg == null ? "MD5" : alg.toUpperCase();
		if (a.equals("SHA1")) {
			a = "SHA-1";
		} else if (a.startsWith("SHA") && a.length() > 3 && a.charAt(3) != '-') {
			a = "SHA-" + a.substring(3);
		}
		try {
			byte[] b = MessageDigest.getInstance(a).digest(s.getBytes("UTF-8"));
			StringBuffer r = new StringBuffer(b.length * 2);
			for (int i = 0; i < b.length; i++) {
				// Each byte becomes two lowercase hex digits, high nibble first; masking with 0xF
				// removes the sign extension of negative bytes.
				r.append(Character.forDigit((b[i] >> 4) & 0xF, 16)).append(Character.forDigit(b[i] & 0xF, 16));
			}
			return r.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			throw new ExpException(e);
		}
	}

	/**
	 * Group 1 is an optional argument number before ':', group 2 the grouping comma, group 3 the
	 * width, group 4 the precision after '.', and group 5 the type letter.
	 */
	private static final Pattern FORMAT_ITEM = Pattern.compile("%(?:(\\d+):)?(,)?(\\d+)?(?:\\.(\\d+))?([dfst])");

	/**
	 * format(格式, 参数...)：%d 整数（四舍五入），%f 小数，%s 字符串，%t 秒数表示的时长；
	 * 宽度表示整数和小数的总位数，不足补0；“,”表示千分位；“n:”指定第n个参数（从0开始）；%%输出%
	 */
	private String format(ExpressionNode node, ExpEvaluateHelper h) {
		String fmt = str(node, 0, h);
		if (fmt == null) {
			return null;
		}
		StringBuffer r = new StringBuffer(fmt.length() + 16);
		int argi = 1;
		int i = 0;
		while (i < fmt.length()) {
			char c = fmt.charAt(i);
			if (c != '%') {
				r.append(c);
				i++;
				continue;
			}
			// "%%" writes one '%'; a '%' that does not start a valid item is copied as it is.
			if (i + 1 < fmt.length() && fmt.charAt(i + 1) == '%') {
				r.append('%');
				i += 2;
				continue;
			}
			Matcher m = FORMAT_ITEM.matcher(fmt);
			m.region(i, fmt.length());
			if (!m.lookingAt()) {
				r.append(c);
				i++;
				continue;
			}
			// An explicit number is zero-based over the values after the format, so "%0:s" reads
			// argument node 1. Items without a number take the next argument in order, and
			// explicit items do not advance that counter; a missing argument writes nothing.
			int ai = m.group(1) != null ? Integer.parseInt(m.group(1)) + 1 : argi++;
			Object v = ai < node.getNodeCount() ? obj(node, ai, h) : null;
			r.append(formatItem(v, m.group(2) != null, m.group(3), m.group(4), m.group(5).charAt(0), h));
			i = m.end();
		}
		return r.toString();
	}

	private static String formatItem(Object v, boolean group, String width, String prec, char type, ExpEvaluateHelper h) {
		if (v == null) {
			return "";
		}
		if (type == 's') {
			return ExpUtil.obj2str(v, h);
		}
		// An empty string is formatted as 0, while other non-numeric values are written as text.
		double d = "".equals(v) ? 0 : ExpUtil.obj2double(v);
		if (Double.isNaN(d)) {
			return ExpUtil.obj2str(v, h);
		}
		if (type == 't') {
			// Rounded to whole seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, 3600 gives
			// hours only, and 0 gives 0 seconds. Zero parts between others are left out.
			long sec = Math.round(d);
			StringBuffer sb = new StringBuffer();
			if (sec >= 3600) {
				sb.append(sec / 3600).append("小时");
			}
			if (sec % 3600 >= 60) {
				sb.append(sec % 3600 / 60).append('分');
			}
			if (sec % 60 > 0 || sec == 0) {
				sb.append(sec % 60).append('秒');
			}
			return sb.toString();
		}
		// %d has no decimals and %f defaults to 3. The width counts integer and decimal digits
		// together, so "%05.2f" of 3.14159 has width 5 and 3 integer digits and gives "003.14".
		int decimals = type == 'd' ? 0 : (prec != null ? Integer.parseInt(prec) : 3);
		int w = width != null ? Integer.parseInt(width) : 0;
		int intDigits = Math.max(1, decimals > 0 ? w - decimals : w);
		StringBuffer p = new StringBuffer();
		for (int k = 0; k < intDigits; k++) {
			// With grouping, the leading positions are '#' and a comma comes every three positions
			// from the right; short patterns get a "#,###" prefix so grouping still applies: "%,d"
			// of 1234567 builds "#,##0" and gives "1,234,567".
			if (group && k > 0 && (intDigits - k) % 3 == 0) {
				p.append(',');
			}
			p.append(k == intDigits - 1 ? '0' : (group ? '#' : '0'));
		}
		if (group && intDigits < 4) {
			p.insert(0, "#,###".substring(0, 5 - intDigits));
		}
		if (decimals > 0) {
			p.append('.');
			for (int k = 0; k < decimals; k++) {
				p.append('0');
			}
		}
		// English symbols fix '.' and ',' whatever the default locale. %f rounds half-even and %d
		// half-up, both on the exact binary value that new BigDecimal(d) holds.
		DecimalFormat df = new DecimalFormat(p.toString(), new java.text.DecimalFormatSymbols(java.util.Locale.ENGLISH));
		df.setRoundingMode(RoundingMode.HALF_EVEN);
		if (type == 'd') {
			df.setRoundingMode(RoundingMode.HALF_UP);
		}
		return df.format(new BigDecimal(d));
	}

	/*---------------------------- NEW ----------------------------*/

	/**
	 * NEW(类名[,参数...])：按类名创建对象，有参数时调用其_init_(Object[])方法
	 */
	private static Object newObject(ExpressionNode node, ExpEvaluateHelper h) {
		// Loads the class by name and calls its no-argument constructor. With more arguments, the
		// first public method named _init_ with one parameter gets all remaining values as one
		// Object[], and without such a method they are ignored. Exceptions thrown inside that
		// method are unwrapped; other failures are wrapped in ExpException.
		String cls = str(node, 0, h);
		try {
			Class c = Class.forName(cls);
			Object o = c.getDeclaredConstructor().newInstance();
			int n = node.getNodeCount();
			if (n > 1) {
				Object[] args = new Object[n - 1];
				for (int i = 1; i < n; i++) {
					args[i - 1] = node.getNode(i).evaluateObject(h);
				}
				java.lang.reflect.Method m = null;
				java.lang.reflect.Method[] ms = c.getMethods();
				for (int i = 0; i < ms.length && m == null; i++) {
					if (ms[i].getName().equals("_init_") && ms[i].getParameterTypes().length == 1) {
						m = ms[i];
					}
				}
				if (m != null) {
					m.invoke(o, new Object[] { args });
				}
			}
			return o;
		} catch (ExpException e) {
			throw e;
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new ExpException(e.getTargetException());
		} catch (Exception e) {
			throw new ExpException(e);
		}
	}
}
