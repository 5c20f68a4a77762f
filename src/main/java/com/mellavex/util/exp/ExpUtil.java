/*
 * Shared helpers of the expression system: one-character type codes (TOINT, TOSTR, TOFLT and the
 * rest), literal and keyword strings, and conversions among Java objects, numbers, booleans,
 * dates, strings and arrays. The converters obj2long, obj2double, obj2date, obj2bool and the
 * compareObject overloads first unwrap ExpressionAccessable values to their primitive value, so
 * wrapped and plain values convert alike. obj2str, array2Str and arrayItem2Str call one another,
 * so nested arrays are rendered recursively. The compareObject and obj2PrimitValue overloads that
 * take an ExpEvaluateHelper ignore it and funnel into the helper-free versions. No state is kept.
 */
package com.mellavex.util.exp;

import com.mellavex.util.StrFunc;
import com.mellavex.util.exp.impl.array.VarArrayArrayImpl;
import com.mellavex.util.i18n.I18N;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

/**
 * 表达式系统的公用函数
 */
public final class ExpUtil {

	public static final char TONON = '~';//空值型
	public static final char TOEOF = 0;//表达式结束
	public static final char TOINT = 'I';//整型
	public static final char TOSTR = 'C';//字符型
	public static final char TOFLT = 'N';//浮点型
	public static final char TOLGC = 'L';//逻辑型
	public static final char TODAT = 'D';//日期型
	public static final char TOVAR = '*';//变体型
	public static final char TODGT = 7;//数值型
	/**
	 * TOOBJ and TOVAR share the character '*', so any test against one also matches the other.
	 */
	public static final char TOOBJ = '*';//对象型
	public static final char TOARRAY = 'R';//数组型
	public static final char TOFUNC = 4;//自定义函数型
	public static final char TOSBL = 3;//字符较早的一种状态
	public static final char TOOPT = 2;//运算符状态
	public static final char TONUL = 1;//定界符状态
	public static final char TOBLOB = 'X';//blob型
	public static final char TOCLOB = 'M';//clob型
	public static final char TOBBQ = ' ';//临时避免预编译定义赋值时出现类型转换错误而新增加的类型;正常情况下不能存在此类型

	// 值常量
	public static final String VALUE_TRUE_LOWER = "true";
	public static final String VALUE_TRUE = "TRUE";
	public static final String VALUE_FALSE_LOWER = "false";
	public static final String VALUE_FALSE = "FALSE";
	public static final String VALUE_NULL_LOWER = "null";
	public static final String VALUE_NULL = "NULL";
	public static final String VALUE_NAN = "NaN";
	public static final String VALUE_NAN_UPPER = "NAN";
	public static final String VALUE_INFINITY = "INFINITY";

	//关键词
	public static final String SYMBOL_AND = "AND";//逻辑"且"
	public static final String SYMBOL_OR = "OR";//逻辑"或"
	public static final String SYMBOL_IS = "IS";//"是"，与null搭配使用，如A IS NULL
	public static final String SYMBOL_NOT = "NOT";//逻辑"非"
	public static final String SYMBOL_NOTIN = "NOT IN";//"不包含于"
	public static final String SYMBOL_LIKE = "LIKE";
	public static final String SYMBOL_BETWEEN = "BETWEEN";//"介于"
	public static final String SYMBOL_IN = "IN";//"包含于"
	public static final String SYMBOL_WHEN = "WHEN";
	public static final String SYMBOL_ELSE = "ELSE";
	public static final String SYMBOL_THEN = "THEN";
	public static final String SYMBOL_DOTDOT = "..";
	public static final String SYMBOL_DOT = ".";
	public static final String SYMBOL_CASE = "CASE";
	public static final String SYMBOL_END = "END";

	//认为不可能作为字段名字出现的特殊标记(由于特殊需求，标记允许在运算式中出现)
	public static final String SYMBOL_NULLDOT = "?.";//空安全取子运算符

	//括号、方括号
	public static final String SYMBOL_LEFT_BRACKET = "(";//表达式括号
	public static final String SYMBOL_RIGHT_BRACKET = ")";
	public static final String SYMBOL_LEFT_SQUAREBRACKET = "[";//数组取用或区域取用
	public static final String SYMBOL_RIGHT_SQUAREBRACKET = "]";
	//其他符号
	public static final String SYMBOL_PERCENT = "%";//取模
	public static final String SYMBOL_COMMA = ",";//表达式之间的分隔符
	public static final String SYMBOL_SUB = "-";//负号

	

	public static final boolean isSymbol(String tk) {
		// The first character must be a letter, underscore or '@', and the rest word characters:
		// "_a1" and "@x" pass, while "1a" and "a.b" fail.
		if (tk == null || tk.length() == 0 || !tk.matches("^[a-zA-Z_@]\\w*$")) {
			return false;
		}
		return true;
	}



	public static final boolean isValidType(char tp) {
		// TOOBJ passes because it is the same character as TOVAR; TODGT, TONON and the
		// parser-state codes are rejected.
		if (tp != ExpUtil.TOFLT && tp != ExpUtil.TOINT
				&& tp != ExpUtil.TOSTR && tp != ExpUtil.TOLGC
				&& tp != ExpUtil.TODAT && tp != ExpUtil.TOVAR
				&& tp != ExpUtil.TOARRAY && tp != ExpUtil.TOCLOB
				&& tp != ExpUtil.TOBLOB) {
			//不支持的值
			return false;
		}
		return true;
	}

	public static final String typeStr(char type) {
		// TOOBJ prints as the variant name because it shares TOVAR's character; TOBLOB, TOCLOB and
		// the state codes fall to the "unknown" text.
		switch (type) {
		case ExpUtil.TOFLT:return I18N.getString("com.mellavex.util.exp.exputil.str4","浮点型");//浮点型
		case ExpUtil.TOINT:return I18N.getString("com.mellavex.util.exp.exputil.str3","整型");//整型
		case ExpUtil.TOSTR:return I18N.getString("com.mellavex.util.exp.exputil.str2","字符型");//字符型
		case ExpUtil.TOLGC:return I18N.getString("com.mellavex.util.exp.exputil.str1","逻辑型");//逻辑型
		case ExpUtil.TODAT:return I18N.getString("com.mellavex.util.exp.exputil.str6","日期型");//日期型
		case ExpUtil.TOVAR:return I18N.getString("com.mellavex.util.exp.exputil.str7","变体型");//未确定的类型
		case ExpUtil.TOARRAY:return I18N.getString("com.mellavex.util.exp.exputil.str8","数组型");//数组类型
		case ExpUtil.TODGT:return I18N.getString("com.mellavex.util.exp.exputil.str5","数值型");//数值型
			default:return I18N.getString("com.mellavex.util.exp.exputil.str9","未知");
		}
	}

	
	/**
	 * 取对象的表达式类型
	 *
	 * @参数: @param cls
	 * @参数: @return
	 */
	public static final char getClassExpType(Object cls) {
		// Compared by identity with the primitive class objects only, so Integer.class,
		// Long.class, Double.class, Boolean.class and float.class all fall through to TOOBJ.
		if (cls == int.class) {
			return TOINT;
		}
		if (cls == long.class) {
			return TOINT;
		}
		if (cls == double.class) {
			return TOFLT;
		}
		if (cls == boolean.class) {
			return TOLGC;
		}
		if (cls == Date.class || cls == Calendar.class) {
			return TODAT;
		}
		if (cls == String.class) {
			return TOSTR;
		}
		// Because TOOBJ equals TOVAR, checkTypeMatch accepts this result for any required type.
		return TOOBJ;
	}

	public static final boolean checkTypeMatch(char need, char give) {
		if (need == give) {
			return true;
		}
		// A variant on either side matches anything.
		if (need == TOVAR || give == TOVAR) {
			return true;
		}
		// Only widening is accepted: need TOFLT with give TOINT is true, but need TOINT with give
		// TOFLT is false.
		if (need == TOFLT && give == TOINT) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @描述：将Object转化为字符串.
	 */
	public static final String obj2str(Object o, ExpEvaluateHelper h) {
		if (o == null) {
			return ExpUtil.VALUE_NULL_LOWER;
		}
		// Strings come back unchanged, and a NaN Double prints as "NaN" before the generic number
		// branch can format it.
		if (o instanceof String) {
			return (String) o;
		}
		if (o instanceof java.lang.Double && ((Double) o).isNaN()) {
			return ExpUtil.VALUE_NAN;
		}
		if (o instanceof java.lang.Boolean) {
			return ((Boolean) o).booleanValue() ? VALUE_TRUE_LOWER : VALUE_FALSE_LOWER;
		}
		if (o instanceof Calendar) {
			return date2str((Calendar) o);
		}
		if (o instanceof ExpVarArray) {
			return ((ExpVarArray) o).toStr(h);
		}
		// A plain Java array is rendered as a bracketed, comma-separated list via array2Str.
		if (o.getClass().isArray()) {
			return array2Str(o, ',');
		}
		if (o instanceof Number) {
			// Long, Integer and BigInteger keep their exact digits; Short, Byte, Float and
			// BigDecimal go through doubleValue and double2str.
			if (o instanceof Long || o instanceof Integer
					|| o instanceof BigInteger) {
				return o.toString();
			}
			return double2str(((Number) o).doubleValue());
		}
		if (o instanceof ExpressionAccessable) {
			// The unwrapped value is rendered by a recursive call, so it follows the same rules as
			// a plain value.
			return obj2str(((ExpressionAccessable) o)._e_x_p_getPrimitValue(o
					.toString()), h);
		}
		return o.toString();
	}

	/**
	 * @描述：double转字符串
	 */
	public static String double2str(double d) {
		return StrFunc.double2str(d, 0, 7, false);
	}

	
	
	/**
	 * 
	 * @描述：将一个array转成字符串.
	 */
	public static String array2Str(Object items, char sept) {
		if (items == null) {
			return null;
		}
		int len = Array.getLength(items);
		// The capacity of 11 characters per item is only a sizing guess.
		StringBuffer sb = new StringBuffer(len * 11);
		sb.append('[');
		for (int i = 0; i < len; i++) {
			Object o = Array.get(items, i);
			// A null element leaves an empty slot between separators: {"a", null, 5} renders as
			// ["a",,5].
			if (o != null) {
				sb.append(arrayItem2Str(o));
			}
			if (i < len - 1) {
				sb.append(sept);
			}
		}
		sb.append(']');
		return sb.toString();
	}

	/**
	 * @描述：将一个array的数据项转成字符串.
	 */

	public static String arrayItem2Str(Object o) {
		// Strings are wrapped in double quotes and calendars in '#' so literals can be told apart
		// from numbers; the contents are not escaped.
		String r = obj2str(o, null);
		if (o instanceof String) {
			return new StringBuilder(String.valueOf('"')).append(r).append('"')
					.toString();
		}
		if (o instanceof Calendar) {
			return new StringBuilder(String.valueOf('#')).append(r).append('#')
					.toString();//#date#
		}
		return r;
	}

	
	/**
	 * @描述：double转为long，加上微小偏移以避免精度误差
	 */
	public static long double2long(double d) {
		// The value is nudged 1e-15 away from zero before truncation, so 2.9999999999999996
		// becomes 3 rather than 2 and -2.9999999999999996 becomes -3; NaN maps to 0.
		return Double.isNaN(d) ? 0
				: (long) (d > 0 ? d + 1e-15
						: d - 1e-15);
	}

	/**
	 * Object --> long
	 */
	public static long obj2long(Object o) {
		if (o instanceof ExpressionAccessable) {
			o = ((ExpressionAccessable) o)._e_x_p_getPrimitValue(o);
		}
		// Numbers truncate through longValue without the nudge; only non-numbers go through
		// obj2double and double2long, so true becomes 1 and null becomes 0 via NaN.
		if (o instanceof java.lang.Number) {
			return ((Number) o).longValue();
		}
		double d = obj2double(o);
		return double2long(d);
	}

	public static double obj2double(Object o) {
		// The default of NaN means a null argument yields NaN.
		return obj2double(o, Double.NaN);
	}

	public static double obj2double(Object o, double def) {
		if (o instanceof ExpressionAccessable) {
			o = ((ExpressionAccessable) o)._e_x_p_getPrimitValue(o);
		}
		if (o == null) {
			return def;
		}

		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}

		if (o instanceof Boolean) {
			// Booleans map to 1 or 0; Date and Calendar map to epoch milliseconds.
			return ((Boolean) o).booleanValue() ? 1 : 0;
		}

		if (o instanceof Date) {
			return ((Date) o).getTime();
		}
		if (o instanceof Calendar) {
			return ((Calendar) o).getTimeInMillis();
		}

		return StrFunc.str2double(o.toString(), def);
	}

	public static double str2double(String str) {
		// "nan" and "infinity" are matched in any case; other text goes to Double.parseDouble,
		// which throws NumberFormatException on bad text and NullPointerException on null.
		if (ExpUtil.VALUE_NAN_UPPER.equalsIgnoreCase(str)) {
			return Double.NaN;
		} else if (ExpUtil.VALUE_INFINITY.equalsIgnoreCase(str)) {
			return Double.POSITIVE_INFINITY;
		}
		return Double.parseDouble(str);
	}

	/**
	 * 将一个字符串或对象，转化成 java.util.Calendar 对象，obj 为 null 时返回 null
	 * 
	 * @param obj
	 *            字符串或数字
	 * @return 日期对象
	 */
	public static Calendar obj2date(Object obj) {

		if (obj instanceof ExpressionAccessable) {
			obj = ((ExpressionAccessable) obj)._e_x_p_getPrimitValue(obj);
		}
		if (obj == null) {
			return null;
		}
		return StrFunc.parseCalendar(obj, null);
	}

	public static String date2str(Calendar c) {
		if (c == null) {
			return null;
		}
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1; month and day are padded to two digits while
		// the year is not, giving yyyyMMdd for four-digit years.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		StringBuffer sb = new StringBuffer(8).append(year);
		if (month < 10) {
			sb.append('0');
		}
		sb.append(month);
		if (day < 10) {
			sb.append('0');
		}
		sb.append(day);
		return sb.toString();
	}

	public static boolean obj2bool(Object o) {
		if (o instanceof ExpressionAccessable) {
			o = ((ExpressionAccessable) o)._e_x_p_getPrimitValue(o);
		}
		if (o == null) {
			return false;
		}
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		}
		if (o instanceof Number) {
			double d = ((Number) o).doubleValue();
			return double2bool(d);
		}
		// A string is false when empty, exactly "NULL", "null" or "NaN", "false" in any case, or
		// exactly "0"; other text such as "0.0" or "nan" is true, as is any non-null object of
		// another type.
		if (o instanceof String) {
			if (o.toString().length() <= 0) {
				return false;
			}
			if (ExpUtil.VALUE_NULL.equals(o) || ExpUtil.VALUE_NULL_LOWER.equals(o)
					|| ExpUtil.VALUE_NAN.equals(o)) {
				return false;
			}
			if (((String) o).equalsIgnoreCase(VALUE_FALSE_LOWER)
					|| o.equals("0")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 将double值转换为boolean值
	 */
	public static boolean double2bool(double d) {
		// With the 1e-11 tolerance, 1e-12 is false and 1e-10 is true.
		if (Double.isNaN(d) || Math.abs(d - 0.0) <= 1e-11) {
			return false;
		}
		return true;
	}

	/**
	 * 比较double值相等的情况. accuracy取1e-10
	 */
	public static boolean doubleEquals(double a, double b) {
		// The difference must be strictly below 1e-10, and two NaNs count as equal, unlike with
		// ==.
		if ((Double.isNaN(a) && Double.isNaN(b))
				|| Math.abs(a - b) < 1e-10) {
			return true;
		}
		return false;
	}

	/**
	 * 将对象转成可以进行比较的基本对象，ExpressionAccessable 对象取其基本值
	 *
	 * @param obj
	 * @return
	 */
	public static final Object obj2PrimitValue(Object obj) {
		if (obj instanceof ExpressionAccessable) {
			obj = ((ExpressionAccessable) obj)._e_x_p_getPrimitValue(obj);
		}
		return obj;
	}

	public static final Object obj2PrimitValue(Object o, ExpEvaluateHelper h) {
		return obj2PrimitValue(o);
	}

	/**
	 * 比较两个基本对象的大小
	 */
	public static final int compareObject(Object o1, Object o2,
			boolean ignoreCase) {
		o1 = obj2PrimitValue(o1);
		o2 = obj2PrimitValue(o2);
		// Case is ignored only when both unwrapped values are strings; every other pair goes to
		// StrFunc.compareObject.
		if (ignoreCase && o1 instanceof String && o2 instanceof String) {
			return o1.toString().compareToIgnoreCase(o2.toString());
		}
		return StrFunc.compareObject(o1, o2);
	}

	public static final int compareObject(Object o1, Object o2) {
		o1 = obj2PrimitValue(o1);
		o2 = obj2PrimitValue(o2);
		return StrFunc.compareObject(o1, o2);
	}

	public static boolean isNull(Object o) {
		if (o == null || (o instanceof Double && ((Double) o).isNaN())) {
			return true;
		}
		return false;
	}

	public static boolean isInt(Object o) {
		o = obj2PrimitValue(o);
		// Double, Float and BigDecimal are not integers here.
		if (!(o instanceof Double) && o instanceof Number) {
			if (o instanceof Long || o instanceof Integer || o instanceof Short
					|| o instanceof Byte || o instanceof BigInteger) {
				return true;
			}
		}
		return false;
	}

	public static boolean isArray(Object o) {
		o = obj2PrimitValue(o);
		// True for an ExpVarArray or a Java array, checked after unwrapping.
		if (o instanceof ExpVarArray || (o != null && o.getClass().isArray())) {
			return true;
		}
		return false;
	}

	public static final ExpVarArray makeArray(Object o) {
		if (o instanceof ExpVarArray) {
			return (ExpVarArray) o;
		}
		Object po = obj2PrimitValue(o);
		if (po != null && po.getClass().isArray()) {
			// The wrapper receives the original argument, not the unwrapped value; non-array input
			// yields null.
			return new VarArrayArrayImpl(o);
		}
		return null;
	}

	/**
	 * 返回大于0，等于0，小于0时分别表示node>,=,<var
	 */
	public static final int compareExpressionNodeWithVar(ExpressionNode node,
			ExpVar var, ExpEvaluateHelper h, boolean ignoreCase)
			throws ExpException {
		// Both sides are reduced to primitive values first; the sign of the result tells whether
		// the node is above, equal to or below the variable.
		return compareObject(node.evaluateObject_primiteValue(h), var
				.toObject_primitValue(h), h, ignoreCase);
	}

	public static final int compareObject(Object o1, Object o2,
			ExpEvaluateHelper h) {
		return compareObject(o1, o2, h, false);
	}

	public static final int compareObject(Object o1, Object o2,
			ExpEvaluateHelper h, boolean ignoreCase) {
		return compareObject(o1, o2, ignoreCase);
	}

	public static double Nan2Zero(double d) {
		return Double.isNaN(d) ? 0.0d : d;
	}

}
