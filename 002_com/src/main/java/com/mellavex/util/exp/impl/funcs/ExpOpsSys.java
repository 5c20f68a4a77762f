/*
 * Holds the fixed table of built-in expression operators and evaluates operator nodes for each
 * result type. The operators cover arithmetic, comparison, logic, CASE, member access, ranges,
 * array literals and modulo. A static initializer fills a 41-slot array indexed by operator number
 * and a name map. Name lookups switch on common one- and two-character spellings first and fall
 * back to the upper-cased map. Each evaluateX method dispatches on the operator's index and
 * recursively evaluates the node's children, sharing helpers for NaN-tolerant arithmetic, CASE
 * branches, dot access and list building. The checkOpParams and checkParams methods fix a node's
 * result type at parse time, and evaluateObject later uses that type to pick a typed evaluation
 * path.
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
import com.mellavex.util.exp.impl.array.VarArrayArrayImpl;
import com.mellavex.util.exp.impl.array.VarArrayListImpl;
import com.mellavex.util.exp.impl.objs.ObjectMethod_Object;
import com.mellavex.util.exp.util.ExpVarExpNode;
import com.mellavex.util.exp.util.ExpVarObject;
import com.mellavex.util.i18n.I18N;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 表达式的系统运算符，按索引或名称查找，并负责运算符的求值和参数类型检查。
 */
public final class ExpOpsSys extends ExpFuncAbstract implements ExpFuncOp {
	/**
	 * Operator objects indexed by number: slot i holds the operator whose index field is i, so
	 * getOpInfo(int) is a plain array read and an out-of-range number throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final ExpOpsSys[] OPOBJLIST = new ExpOpsSys[41];

	/**
	 * Keys are the names exactly as written in init: upper-case words, symbols, the single space
	 * and "NOT IN". Queries must therefore be upper-cased before lookup.
	 */
	private static final Map OPOBJMAP = new HashMap(41); // 根据名称来查找符号

	/**
	 * Position in OPOBJLIST; every evaluation switch in this class dispatches on this number, not
	 * on the name.
	 */
	private int index;

	private String name;

	/**
	 * Declared result type; the one-argument checkOpParams returns it for '!' and NOT.
	 */
	private char returnType;

	/**
	 * Binding strength narrowed to a byte; in the table '*' and '/' have 6, '+' and '-' have 5,
	 * and OR and '|' have 1.
	 */
	private byte priority;

	/**
	 * Operand count from init; isAcceptArrayParam treats -1 as "any number of operands".
	 */
	private int paramCount;

	static {
		// Runs once at class load, so both lookup structures are filled before any getOpInfo call.
		init();
	}

	/**
	 * 根据索引取函数对象
	 */
	public static final ExpOpsSys getOpInfo(int index) {
		return OPOBJLIST[index];
	}

	/**
	 * 根据名称来取函数对象
	 */
	public static final ExpOpsSys getOpInfo_old(String name) {
		// Same lookup as getOpInfo(String): resolves the index and returns null when the name is
		// not an operator.
		int index = getOptIndex(name);
		return index > -1 ? OPOBJLIST[index] : null;
	}

	
	/**
	 * Returns the operator for a spelling, ignoring case for word operators; null, empty and
	 * unknown names give null.
	 */
	public static final ExpOpsSys getOpInfo(String name) {
		int index = getOptIndex(name);
		return index > -1 ? OPOBJLIST[index] : null;
	}

	/**
	 * Maps a spelling to its operator index, or -1. Symbols and the words OR, IS, IN, AND, NOT and
	 * LIKE are resolved by switches; longer or rarer names such as "case" or "between" go through
	 * the upper-casing map lookup.
	 */
	private final static int getOptIndex(String name) {

		if (name == null) {
			return -1;
		}

		// 常用的一、二字符运算符直接判断，其余按名称查表
		int length = name.length();
		// Single character: '+' gives 0 and '%' gives 40. Any other character falls back to the
		// map, where a single space resolves to 38.
		if (length == 1) {
			char c1 = name.charAt(0);
			switch (c1) {
			case '+':
				return 0;
			case '-':
				return 1;
			case '*':
				return 2;
			case '/':
				return 3;
			case '(':
				return 4;
			case ')':
				return 5;
			case '=':
				return 6;
			case '>':
				return 7;
			case '<':
				return 8;
			case ',':
				return 17;
			case '[':
				return 30;
			case ']':
				return 31;
			case ':':
				return 18;
			case '&':
				return 12;
			case '|':
				return 13;
			case '~':
				return 16;
			case '^':
				return 14;
			case '!':
				return 15;
			case '.':
				return 35;
			case '?':
				return 39;
			case '%':
				return 40;
			default:
				return getOptIndexInMap(name);
			}
		} else if (length == 2) {
			// Two characters: once the first character matches a case, an unmatched second
			// character returns -1 without consulting the map, so "<x" and "IF" both give -1.
			char c1 = name.charAt(0);
			char c2 = name.charAt(1);
			switch (c1) {
			case '.':
				return c2 == '.' ? 36 : -1;
			case '<':
				if (c2 == '>') {
					return 11;
				} else if (c2 == '=') {
					return 9;
				} else {
					return -1;
				}
			case '>':
				return c2 == '=' ? 10 : -1;
			case '!':
				return c2 == '=' ? 21 : -1;
			case '?':
				return c2 == '.' ? 37 : -1;
			case 'o':
			case 'O':
				return (c2 == 'r' || c2 == 'R') ? 19 : -1;
			case 'I':
			case 'i':
				return (c2 == 's' || c2 == 'S') ? 23 : (c2 == 'n' || c2 == 'N') ? 32 : -1;
			default:
				return getOptIndexInMap(name);
			}
		} else if (length == 0) {
			return -1;

		} else if (length == 3) {
			if (name.equalsIgnoreCase("AND")) {
				return 20;
			}
			if (name.equalsIgnoreCase("NOT")) {
				return 22;
			}
		} else if (length == 4) {
			if (name.equalsIgnoreCase("LIKE")) {
				return 24;
			}
		}
		// Names not caught above, such as "BETWEEN", "NOT IN" or "then", are found through the
		// map.
		return getOptIndexInMap(name);

	}

	private final static int getOptIndexInMap(String name) {
		// Upper-casing lets "between" and "Between" find the "BETWEEN" entry; symbol names are
		// unchanged by it.
		ExpOpsSys opt = (ExpOpsSys) ExpOpsSys.OPOBJMAP.get(name.toUpperCase());
		return opt != null ? opt.index : -1;
	}

	/**
	 * Fills slots 0 through 40 in order, each entry's first argument equal to its slot, then
	 * registers every entry in OPOBJMAP under its name.
	 */
	private static final void init() {

		// 参数个数设置为-1，表示任意参数个数
		OPOBJLIST[0] = new ExpOpsSys(0, "+", 'N', 5, 2);
		OPOBJLIST[1] = new ExpOpsSys(1, "-", 'N', 5, 2);
		OPOBJLIST[2] = new ExpOpsSys(2, "*", 'N', 6, 2);
		OPOBJLIST[3] = new ExpOpsSys(3, "/", 'N', 6, 2);
		// Grouping and separator tokens take no operands and carry the type '~'.
		OPOBJLIST[4] = new ExpOpsSys(4, "(", '~', 1, 0);
		OPOBJLIST[5] = new ExpOpsSys(5, ")", '~', 1, 0);
		OPOBJLIST[6] = new ExpOpsSys(6, "=", 'L', 3, 2);
		OPOBJLIST[7] = new ExpOpsSys(7, ">", 'L', 3, 2);
		OPOBJLIST[8] = new ExpOpsSys(8, "<", 'L', 3, 2);
		OPOBJLIST[9] = new ExpOpsSys(9, "<=", 'L', 3, 2);
		OPOBJLIST[10] = new ExpOpsSys(10, ">=", 'L', 3, 2);
		OPOBJLIST[11] = new ExpOpsSys(11, "<>", 'L', 3, 2);
		OPOBJLIST[12] = new ExpOpsSys(12, "&", 'L', 2, 2);
		OPOBJLIST[13] = new ExpOpsSys(13, "|", 'L', 1, 2);
		OPOBJLIST[14] = new ExpOpsSys(14, "^", 'C', 7, 2);
		OPOBJLIST[15] = new ExpOpsSys(15, "!", 'L', 4, 1);
		OPOBJLIST[16] = new ExpOpsSys(16, "~", 'N', 7, 1);
		OPOBJLIST[17] = new ExpOpsSys(17, ",", '~', 1, 0);
		OPOBJLIST[18] = new ExpOpsSys(18, ":", '~', 1, 0);
		OPOBJLIST[19] = new ExpOpsSys(19, "OR", 'L', 1, 2);
		OPOBJLIST[20] = new ExpOpsSys(20, "AND", 'L', 2, 2);
		OPOBJLIST[21] = new ExpOpsSys(21, "!=", 'L', 3, 2);
		OPOBJLIST[22] = new ExpOpsSys(22, "NOT", 'L', 5, 1);
		OPOBJLIST[23] = new ExpOpsSys(23, "IS", 'L', 3, 2);
		OPOBJLIST[24] = new ExpOpsSys(24, "LIKE", 'L', 3, 2);
		// CASE, '[' and BETWEEN declare 0 operands and are typed by checkParams instead of the
		// two-operand checkOpParams.
		OPOBJLIST[25] = new ExpOpsSys(25, "CASE", '*', 6, 0);
		OPOBJLIST[26] = new ExpOpsSys(26, "WHEN", '~', 1, 0);

		OPOBJLIST[27] = new ExpOpsSys(27, "THEN", '~', 1, 0);
		OPOBJLIST[28] = new ExpOpsSys(28, "ELSE", '~', 1, 0);
		OPOBJLIST[29] = new ExpOpsSys(29, "END", '~', 1, 0);
		OPOBJLIST[30] = new ExpOpsSys(30, "[", 'R', 6, 0);

		OPOBJLIST[31] = new ExpOpsSys(31, "]", '~', 1, 0);

		OPOBJLIST[32] = new ExpOpsSys(32, "IN", 'L', 3, 2);

		OPOBJLIST[33] = new ExpOpsSys(33, "BETWEEN", 'L', 3, 0);

		OPOBJLIST[34] = new ExpOpsSys(34, "NOT IN", 'L', 3, 2);

		// '.' and '?.' both evaluate through evaluateObject_Dot and differ only in how a null
		// target is handled.
		OPOBJLIST[35] = new ExpOpsSys(35, ".", '*', 7, 2);
		OPOBJLIST[36] = new ExpOpsSys(36, "..", 'R', 6, 2);
		OPOBJLIST[37] = new ExpOpsSys(37, "?.", '*', 7, 2);
		// The single-space operator applies the left value's default property to the right node,
		// as in evaluateObject_GETARRAYITEM.
		OPOBJLIST[38] = new ExpOpsSys(38, " ", '*', 7, 2);
		OPOBJLIST[39] = new ExpOpsSys(39, "?", '*', 2, 3);
		//% modulo
		OPOBJLIST[40] = new ExpOpsSys(40, "%", 'I', 6, 2);

		// Every slot must be filled above; an empty slot would make getName throw
		// NullPointerException here.
		for (int i = 0; i < ExpOpsSys.OPOBJLIST.length; i++) {
			ExpOpsSys.OPOBJMAP.put(ExpOpsSys.OPOBJLIST[i].getName(), ExpOpsSys.OPOBJLIST[i]);
		}
	}

	/**
	 * Private, so the 41 instances built in init are the only ones; the byte cast holds the
	 * table's priorities, which lie between 1 and 7.
	 */
	private ExpOpsSys(int index, String name, char returnType, int priority, int paramCount) {
		this.index = index;
		this.name = name;
		this.returnType = returnType;
		this.priority = (byte) priority;
		this.paramCount = paramCount;
	}

	@Override
	public final int getPriority() {
		return priority;
	}

	@Override
	public final char getReturnType() {
		return returnType;
	}

	@Override
	public final int getIndex() {
		return index;
	}

	public final String getName() {
		return name;
	}

	@Override
	public final boolean isFunc() {
		return false;
	}

	public final int getParamCount() {
		return paramCount;
	}

	public final boolean isAcceptArrayParam() {
		if (paramCount == -1) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * Returns a boxed value. '+' goes through objectPlus and CASE walks its branches. The dot
	 * operators and the space operator do member access. Other operators pick the typed evaluator
	 * from the node's parse-time return type, mapping 'D', 'I', 'L', 'N' and 'R' to Calendar,
	 * Long, Boolean, Double and array; 'C', '*' and unknown types go to evaluateStr.
	 */
	@Override
	public Object evaluateObject(ExpressionNode node, ExpEvaluateHelper h) {
		switch (index) {
		case 0:
			return objectPlus(node, h);

		case 13:
			switch (node.getReturnType()) {
			case 'I':
				return new Long(evaluateInt(node, h));
			case 'L':
				return new Boolean(evaluateBool(node, h));
			case 'N':
				return new Double(evaluateDouble(node, h));
			}

			// Untyped '|' acts as a coalesce: the left value is returned when obj2bool judges it
			// true, and only otherwise is the right side evaluated and returned.
			Object o1 = node.getNode(0).evaluateObject(h);
			if (ExpUtil.obj2bool(o1)) {
				return o1;
			} else {
				return node.getNode(1).evaluateObject(h);
			}
		case 25:
			// Children are laid out as cond1, value1, cond2, value2, ..., then an optional else; i
			// advances twice per pair. With five nodes, conditions 0 and 2 are tested and node 4
			// is the else. With an even count and no true condition the result is null.
			ExpressionNode nodes[] = node.getNodes();
			int len = nodes.length;
			for (int i = 0; i < len; i++) {
				if ((i + 1) == len) {// 作为else
					return nodes[i].evaluateObject(h);
				}

				if (nodes[i++].evaluateBoolean(h)) {
					return nodes[i++].evaluateObject(h);
				}
			}
			return null;

		case 35:
		case 37:
			return evaluateObject_Dot(node, h);
		case 38:
			return evaluateObject_GETARRAYITEM(node, h);
		default:
			switch (node.getReturnType()) {
			case 'D':
				return evaluateDate(node, h);
			case 'I':
				return new Long(evaluateInt(node, h));
			case 'L':
				return new Boolean(evaluateBool(node, h));
			case 'N':
				return new Double(evaluateDouble(node, h));
			case 'R':
				return evaluateArray(node, h);

			case 'C':
			case '*':
			default: {
				return this.evaluateStr(node, h);
			}
			}
		}
	}

	/**
	 * Dynamic '+'. A concrete parse-time type selects that typed evaluator directly. Otherwise
	 * both children are evaluated once and combined by the Object overload, except that a numeric
	 * side plus an untyped side that converts to a number is added as a double.
	 */
	private Object objectPlus(ExpressionNode node, ExpEvaluateHelper h) {

		// 返回类型已确定时直接按该类型求值
		switch (node.getReturnType()) {
		case 'D':
			return evaluateDate(node, h);
		case 'I':
			return new Long(evaluateInt(node, h));
		case 'L':
			return new Boolean(evaluateBool(node, h));
		case 'N':
			return new Double(evaluateDouble(node, h));
		case 'C':
			return this.evaluateStr(node, h);
		}

		ExpressionNode n1 = node.getNode(0);
		ExpressionNode n2 = node.getNode(1);
		char r1 = n1.getReturnType();
		char r2 = n2.getReturnType();
		Object o1 = n1.evaluateObject(h);
		Object o2 = n2.evaluateObject(h);
		// 一边是数值、另一边类型未知时，先尝试按数值相加
		if (((r1 == 'N') || (r1 == 'I')) && (r2 == '*')) {
			Object po = ExpUtil.obj2PrimitValue(o2);
			if ((po instanceof String && r2 == '*') || po instanceof Number) {

				double d = ExpUtil.obj2double(po, Double.MAX_VALUE);
				if (d != Double.MAX_VALUE) {
					return new Double(doublePlus(((Number) ExpUtil.obj2PrimitValue(o1)).doubleValue(), d));
				}
			}
		}

		// 此代码是上面的镜像方法
		if (((r2 == 'N') || (r2 == 'I')) && (r1 == '*')) {
			Object po = ExpUtil.obj2PrimitValue(o1);
			if ((po instanceof String && r1 == '*') || po instanceof Number) {

				double d = ExpUtil.obj2double(po, Double.MAX_VALUE);
				if (d != Double.MAX_VALUE) {
					return new Double(doublePlus(((Number) ExpUtil.obj2PrimitValue(o2)).doubleValue(), d));
				}
			}

		}

		return objectPlus(o1, o2, h);

	}

	/**
	 * Combines values that are already evaluated. Scalars: when either is a Number, a null side
	 * yields the other side unchanged, two integer-like numbers add as Long (2 + 3 = 5) and other
	 * numeric pairs add as Double. Any other pair, including a Number with a non-number, is joined
	 * as strings through strPlus. Two arrays are concatenated, and a null or empty side yields the
	 * other array itself. An array and a scalar produce a new list with the scalar wrapped in
	 * operand order.
	 */
	private Object objectPlus(Object o1, Object o2, ExpEvaluateHelper h) {
		boolean b1 = ExpUtil.isArray(o1);
		boolean b2 = ExpUtil.isArray(o2);
		if (!b1 && !b2) {
			o1 = ExpUtil.obj2PrimitValue(o1);
			o2 = ExpUtil.obj2PrimitValue(o2);
			if (o1 instanceof Number || o2 instanceof Number) {
				if (o1 == null) {
					return o2;
				}
				if (o2 == null) {
					return o1;
				}
				if (o1 instanceof Number && o2 instanceof Number) {
					if (ExpUtil.isInt(o1) && ExpUtil.isInt(o2)) {
						return new Long(((Number) o1).longValue() + ((Number) o2).longValue());
					} else {
						return new Double(doublePlus(((Number) o1).doubleValue(), ((Number) o2).doubleValue()));
					}
				}
			}

			// Two nulls reach strPlus as nulls and give null.
			String s1 = o1 == null ? null : ExpUtil.obj2str(o1, h);
			String s2 = o2 == null ? null : ExpUtil.obj2str(o2, h);
			return strPlus(s1, s2);
		} else if (b1 && b2) {
			ExpVarArray a = ExpUtil.makeArray(o1);
			ExpVarArray b = ExpUtil.makeArray(o2);
			if (a == null || a.size() == 0) {
				return b;
			} else if (b == null || b.size() == 0) {
				return a;
			} else {
				VarArrayListImpl r = new VarArrayListImpl(a.size() + b.size());
				r.addAll(a);
				r.addAll(b);
				return r;
			}
		} else {
			VarArrayListImpl r = new VarArrayListImpl();
			if (b1) {
				r.addAll(ExpUtil.makeArray(o1));
			} else {
				r.addItem(ExpVarObject.createVarObject(o1));
			}
			if (b2) {
				r.addAll(ExpUtil.makeArray(o2));
			} else {
				r.addItem(ExpVarObject.createVarObject(o2));
			}
			return r;
		}
	}

	/**
	 * 对第一个节点的值取第二个节点指定的默认属性（如数组元素）
	 */
	private Object evaluateObject_GETARRAYITEM(ExpressionNode node, ExpEvaluateHelper h) {
		// The second node is passed unevaluated, so invokeDefaultProperty decides how to read it
		// against the value.
		Object o = node.getNode(0).evaluateObject(h);
		return ObjectMethod_Object.invokeDefaultProperty(o, node.getNode(1), h);
	}

	/**
	 * Unwraps the accessed value to a primitive-like value for the typed evaluators.
	 */
	private Object evaluateObject_GETARRAYITEM_primitValue(ExpressionNode node, ExpEvaluateHelper h) {
		return ExpUtil.obj2PrimitValue(evaluateObject_GETARRAYITEM(node, h));
	}

	/**
	 * Shared by '.' (35) and '?.' (37). A null target yields null for '.', while '?.' throws a
	 * NullPointerException whose message shows both sides formatted. Otherwise the member
	 * described by the right node is invoked on the target, and any exception from that call is
	 * rethrown wrapped in ExpException.
	 */
	private Object evaluateObject_Dot(ExpressionNode node, ExpEvaluateHelper h) {
		ExpressionNode n1 = node.getNode(0);
		ExpressionNode n2 = node.getNode(1);
		Object o = n1.evaluateObject(h);
		if (o == null) {
			if (index == 37) {
				throw new NullPointerException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp1", "对象【{0}】为空，无法求它的属性【{1}】。请确认对象是否存在。",
						n1.formatZz(null,false), n2.formatZz(null,false)));
			} else {
				return null;
			}
		}

		try {
			return ObjectMethod_Object.invokeMethod(o, n2, h);
		} catch (Exception ex) {

			throw new ExpException(ex);
		}
	}

	private Object evaluateObject_Dot_primitValue(ExpressionNode node, ExpEvaluateHelper h) {
		return ExpUtil.obj2PrimitValue(evaluateObject_Dot(node, h));
	}

	// 返回整形结果
	@Override
	public final long evaluateInt(final ExpressionNode node, ExpEvaluateHelper h) {
		// Integer result as long. '/' divides as doubles and converts with ExpUtil.double2long
		// instead of integer division. '%' is Java's remainder, so a zero divisor throws
		// ArithmeticException and the sign follows the left side (-7 % 3 = -1). '|' is bitwise (5
		// | 2 = 7), '~' negates, and sums and products wrap silently on long overflow.
		ExpressionNode nodes[] = node.getNodes();
		switch (index) {
		case 0:
			return nodes[0].evaluateInt(h) + nodes[1].evaluateInt(h);
		case 1:
			return nodes[0].evaluateInt(h) - nodes[1].evaluateInt(h);
		case 2:
			return nodes[0].evaluateInt(h) * nodes[1].evaluateInt(h);
		case 3:
			return ExpUtil.double2long(nodes[0].evaluateDouble(h) / nodes[1].evaluateDouble(h));
		case 40:
			return nodes[0].evaluateInt(h) % nodes[1].evaluateInt(h);
		case 13:
			return (nodes[0].evaluateInt(h)) | (nodes[1].evaluateInt(h));
		case 16:
			return -nodes[0].evaluateInt(h);
		case 25:
			// Same branch walk as evaluateObject; with no true condition and no else the result is
			// 0.
			int len = nodes.length;
			for (int i = 0; i < len; i++) {
				if ((i + 1) == len) { // 作为else
					return nodes[i].evaluateInt(h);
				}

				boolean b = nodes[i++].evaluateBoolean(h);
				if (b) {
					return nodes[i++].evaluateInt(h);
				}
			}
			return 0;

		case 35:
		case 37:
			return ExpUtil.obj2long(evaluateObject_Dot_primitValue(node, h));

		case 38:
			return ExpUtil.obj2long(evaluateObject_GETARRAYITEM_primitValue(node, h));
		}
		// Operators with no integer meaning, such as comparisons, end here.
		throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp2", "操作符:{0}不能算出整形结果", this));

	}

	@Override
	public String evaluateStr(ExpressionNode node, ExpEvaluateHelper h) {
		// '+' and '^' concatenate through strPlus. '|' returns the left string unless it is null
		// or empty, and only then evaluates the right one.
		ExpressionNode nodes[] = node.getNodes();
		switch (index) {
		// 字符串连接
		case 0:
		case 14:
			String s1 = nodes[0].evaluateString(h);
			String s2 = nodes[1].evaluateString(h);
			return strPlus(s1, s2);
		case 13:
			String s3 = nodes[0].evaluateString(h);
			if (s3!= null && s3.length() > 0) {
				return s3;
			}
			return nodes[1].evaluateString(h);
		case 25:
			// With no true condition and no else the CASE string is null.
			int len = nodes.length;
			for (int i = 0; i < len; i++) {
				if ((i + 1) == len) { // 作为else
					return nodes[i].evaluateString(h);
				}

				boolean b = nodes[i++].evaluateBoolean(h);
				if (b) {
					return nodes[i++].evaluateString(h);
				}
			}
			return null;

		case 35:
		case 37:
			Object obj = evaluateObject_Dot_primitValue(node, h);
			return ExpUtil.obj2str(obj, h);

		case 38:
			return ExpUtil.obj2str(evaluateObject_GETARRAYITEM_primitValue(node, h) ,h);
		}
		throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp3", "操作符:{0}不能算出结果", this));

	}

	/**
	 * Concatenation in which a null or empty side yields the other side unchanged: ("ab", "")
	 * gives "ab" and (null, null) gives null.
	 */
	private String strPlus(String s1, String s2) {
		if (s1 == null || s1.length() == 0 || s1 == "null" || s1 == "NULL") {
			return s2;
		}
		if (s2 == null || s2.length() == 0 || s2 == "null" || s2 == "NULL") {
			return s1;
		}
		return s1 + s2;
	}

	// 返回浮点结果
	@Override
	public final double evaluateDouble(final ExpressionNode node, ExpEvaluateHelper h) {

		// Double result; '+', '-', '*' and '/' go through the NaN-aware helpers below.
		ExpressionNode nodes[] = node.getNodes();

		switch (index) {
		case 0:
			return doublePlus(nodes[0].evaluateDouble(h), nodes[1].evaluateDouble(h));
		case 1:
			return doubleSub(nodes[0].evaluateDouble(h), nodes[1].evaluateDouble(h));
		case 2:
			return doubleMulti(nodes[0].evaluateDouble(h), nodes[1].evaluateDouble(h));
		case 3:
			return doubleDiv(nodes[0].evaluateDouble(h), nodes[1].evaluateDouble(h));
		case 40:
			// The remainder is taken on the children's integer evaluations, not as a floating
			// remainder.
			return nodes[0].evaluateInt(h) % nodes[1].evaluateInt(h);
		case 13:
			// When both children report getType() 3, '|' is an integer bitwise OR. Otherwise it
			// returns the left value unless that value is NaN, in which case it returns the right
			// value.
			if ((nodes[0].getType() == 3) && (nodes[1].getType() == 3)) {
				return (nodes[0].evaluateInt(h)) | (nodes[1].evaluateInt(h));
			}

			double d = nodes[0].evaluateDouble(h);
			if (Double.isNaN(d)) {
				d = nodes[1].evaluateDouble(h);
			}
			return d;

		case 16:
			return -nodes[0].evaluateDouble(h);
		case 25:
			// With no true condition and no else the CASE result is 0.0.
			int len = nodes.length;
			for (int i = 0; i < len; i++) {
				if ((i + 1) == len) { // 作为else
					return nodes[i].evaluateDouble(h);
				}

				boolean b = nodes[i++].evaluateBoolean(h);
				if (b) {
					return nodes[i++].evaluateDouble(h);
				}
			}
			return 0.0d;

		case 35:
		case 37:
			return ExpUtil.obj2double(evaluateObject_Dot_primitValue(node, h));
		case 38:
			return ExpUtil.obj2double(evaluateObject_GETARRAYITEM_primitValue(node, h));

		}
		throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp4", "操作符:{0}不能算出浮点结果", this));

	}

	/**
	 * NaN counts as 0 unless both sides are NaN: (NaN, 2) gives 2 and (NaN, NaN) gives NaN.
	 * doubleSub and doubleMulti follow the same rule, so NaN times 5 gives 0.
	 */
	private double doublePlus(double d, double e) {
		if (Double.isNaN(d) && Double.isNaN(e)) {
			return Double.NaN;
		}

		if (Double.isNaN(d)) {
			d = 0;
		}
		if (Double.isNaN(e)) {
			e = 0;
		}
		return d + e;
	}

	private double doubleSub(double d, double e) {
		if (Double.isNaN(d) && Double.isNaN(e)) {
			return Double.NaN;
		}

		if (Double.isNaN(d)) {
			d = 0;
		}
		if (Double.isNaN(e)) {
			e = 0;
		}
		return d - e;
	}

	/**
	 * Unlike the other helpers, a NaN on either side gives NaN. A zero divisor gives negative
	 * infinity for a negative dividend and positive infinity otherwise, including 0/0, which plain
	 * Java would make NaN.
	 */
	private double doubleDiv(double d, double e) {
		if (Double.isNaN(d) || Double.isNaN(e)) {
			return Double.NaN;
		}
		if (e == 0) {
			return d < 0 ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
		}
		return d / e;
	}

	private double doubleMulti(double d, double e) {
		if (Double.isNaN(d) && Double.isNaN(e)) {
			return Double.NaN;
		}

		if (Double.isNaN(d)) {
			d = 0;
		}
		if (Double.isNaN(e)) {
			e = 0;
		}
		return d * e;
	}

	// 返回逻辑的结果
	@Override
	public final boolean evaluateBool(final ExpressionNode node, ExpEvaluateHelper h) {

		// Comparisons go through compareExpressionNode and test only the sign of its result; '<>'
		// and '!=' share one case. '&'/AND and '|'/OR use Java's && and ||, so the right node is
		// not evaluated when the left one decides.
		final ExpressionNode nodes[] = node.getNodes();
		final int op = getIndex();

		switch (op) {
		case 6: {
			if ((compareExpressionNode(nodes[0], nodes[1], h) == 0)) {
				return true;
			}
			return false;
		}
		case 7: {
			if ((compareExpressionNode(nodes[0], nodes[1], h) > 0)) {
				return true;
			}
			return false;
		}
		case 8: {
			if ((compareExpressionNode(nodes[0], nodes[1], h) < 0)) {
				return true;
			}
			return false;
		}
		case 9: {
			if ((compareExpressionNode(nodes[0], nodes[1], h) <= 0)) {
				return true;
			}
			return false;
		}
		case 10: {
			if ((compareExpressionNode(nodes[0], nodes[1], h) >= 0)) {
				return true;
			}
			return false;
		}
		case 11:
		case 21: {
			if ((compareExpressionNode(nodes[0], nodes[1], h)) != 0) {
				return true;
			}
			return false;
		}
		case 12:
		case 20:
			if (nodes[0].evaluateBoolean(h) && nodes[1].evaluateBoolean(h)) {
				return true;
			} else {
				return false;
			}

		case 13:
		case 19:
			if (nodes[0].evaluateBoolean(h) || nodes[1].evaluateBoolean(h)) {
				return true;
			} else {
				return false;
			}
		case 15:
		case 22:
			return !nodes[0].evaluateBoolean(h);
		// IS NOT NULL is recognised by shape: when the right side is a NOT node over a constant
		// null, the result is whether the left value is non-null. Any other IS compares like '='.
		case 23: {
			ExpressionNode n1 = nodes[0];
			ExpressionNode n2 = nodes[1];
			// IS NOT NULL
			if (n2.isOperator() && n2.getOp().getIndex() == 22) {
				if (n2.getNode(0).isConstNull()) {
					Object o = n1.evaluateObject(h);
					if (o != null) {
						return true;
					} else {
						return false;
					}
				}
			}
			if ((compareExpressionNode(n1, n2, h) == 0)) {
				return true;
			}
			return false;
		}
		case 24: {
			return expressionNodeLike(nodes[0], nodes[1], h);
		}

		case 25:
			// With no true condition and no else the CASE result is false.
			int len = nodes.length;
			for (int i = 0; i < len; i++) {
				if ((i + 1) == len) { // 作为else
					return nodes[i].evaluateBoolean(h);
				}

				boolean b = nodes[i++].evaluateBoolean(h);
				if (b) {
					return nodes[i++].evaluateBoolean(h);
				}
			}
			return false;

		// IN asks ExpFuncsSys.find whether the left value occurs among the node's operands, -1
		// meaning not found; NOT IN negates the same search.
		case 32: {
			return calcOp_In(node, h);
		}
		case 34: {
			return !calcOp_In(node, h);
		}
		case 33: {
			return calcOp_between(node, h);
		}

		case 35:
		case 37:
			Object obj = evaluateObject_Dot_primitValue(node, h);
			return ExpUtil.obj2bool(obj);

		case 38:
			return ExpUtil.obj2bool(evaluateObject_GETARRAYITEM_primitValue(node, h));
		}
		throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp5",
				"操作符：{0}不支持返回布尔型的运算!", this.getName()));
	}

	// 返回比较的结果(字符型和其它类型等)
	public final int compareExpressionNode(ExpressionNode n1, ExpressionNode n2, ExpEvaluateHelper h) throws ExpException {
		// Both sides are reduced to primitive values and ordered by ExpUtil.compareObject; callers
		// only test the sign.
		return ExpUtil.compareObject(n1.evaluateObject_primiteValue(h), n2.evaluateObject_primiteValue(h), h);
	}

	/**
	 * Pattern matching applies only when the left node is typed string or untyped; other types
	 * fall back to equality. SQL '%' and '_' become '*' and '?' before StrFunc.wildcard2Regex, and
	 * String.matches requires the whole left string to match. A null or empty pattern matches only
	 * a null or empty left value. A null left value is tested against other patterns as "".
	 */
	private boolean expressionNodeLike(ExpressionNode n1, ExpressionNode n2, ExpEvaluateHelper h) {
		if (n1.isReturnString() || n1.isReturnVar()) {
			String s1 = n1.evaluateString(h);
			String s2 = n2.evaluateString(h);
			if (s1 == s2) {
				return true;
			}

			//eg. '' like null，和空相同，返回true
			if (s2 == null || s2.length() == 0) {
				if (s1 == null || s1.length() == 0) {
					return true;
				}	
				return false;
			}
			if (s1 == null) {
				s1 = "";
			}

			s2 = s2.replace('%', '*').replace('_', '?');
			s2 = StrFunc.wildcard2Regex(s2);
			return s1.matches(s2);

		}
		if ((compareExpressionNode(n1, n2, h)) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Inclusive at both ends: value >= start and end >= value, so 5 BETWEEN 1 AND 5 is true. The
	 * value node is evaluated once per comparison, so up to twice.
	 */
	private boolean calcOp_between(ExpressionNode node, ExpEvaluateHelper h) {
		// nodes[0] 变量
		// nodes[1] 开始
		// nodes[2] 结束
		ExpressionNode n1 = node.getNode(0);
		ExpressionNode n2 = node.getNode(1);
		ExpressionNode n3 = node.getNode(2);

		if (compareExpressionNode(n1, n2, h) >= 0 && compareExpressionNode(n3, n1, h) >= 0) {
			return true;
		}
		return false;
	}

	// 返回日期的结果
	@Override
	public final Calendar evaluateDate(final ExpressionNode node, ExpEvaluateHelper h) {
		// Date plus or minus an integer shifts a clone of the left Calendar by that many
		// milliseconds, so the left operand's own Calendar is not modified; a null date yields
		// null. Example: a date minus 1000 is one second earlier.
		final ExpressionNode nodes[] = node.getNodes();
		final int op = getIndex();

		switch (op) {

			case 0:
			case 1: {
				Calendar c = nodes[0].evaluateDate(h);
				if (c == null) {
					return null;
				}
				c = (Calendar) c.clone();
				long n = nodes[1].evaluateInt(h);
				c.setTimeInMillis(c.getTimeInMillis() + (op == 0 ? n : -n));
				return c;
			}

			case 25:
				// With no true condition and no else the CASE date is null.
				int len = nodes.length;
				for (int i = 0; i < len; i++) {
					if ((i + 1) == len) { // 作为else
						return nodes[i].evaluateDate(h);
					}
	
					boolean b = nodes[i++].evaluateBoolean(h);
					if (b) {
						return nodes[i++].evaluateDate(h);
					}
				}
				return null; 
				
				case 35:
				case 37:
					Object obj = evaluateObject_Dot_primitValue(node, h);
					return ExpUtil.obj2date(obj);
		
				case 38:
					return ExpUtil.obj2date(evaluateObject_GETARRAYITEM_primitValue(node, h));
			}
		throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp6", "操作符:{0}不能返回日期型结果", this));
	}

	// 返回数组的结果
	@Override
	public final ExpVarArray evaluateArray(final ExpressionNode node, ExpEvaluateHelper h) {

		// '+' reuses objectPlus and '-' uses arrayMinus, both converted with makeArray. '|'
		// returns the left array unless it is null. Dot and space access wrap non-array values
		// with newArray, '..' builds ranges and '[' builds literals. Any other operator throws
		// through evaluateArray_exception.
		final int op = getIndex();

		switch (op) {

		case 0:
			return ExpUtil.makeArray(objectPlus(node, h));
		case 1:
			return ExpUtil.makeArray(arrayMinus(node, h));
		case 35:
		case 37:
			Object obj = evaluateObject_Dot(node, h);
			if (obj == null) {
				return null;
			}
			return newArray(obj);

		case 38:
			return newArray(evaluateObject_GETARRAYITEM(node, h));
		case 36:
			return newArrayDotDot(node, h);
		case 13:
			ExpVarArray s1 = node.getNode(0).evaluateArray(h);
			if (s1 != null) {
				return s1;
			}
			return node.getNode(1).evaluateArray(h);

		case 25:
			ExpressionNode nodes[] = node.getNodes();
			int len = nodes.length;
			for (int i = 0; i < len; i++) {
				if ((i + 1) == len) {// 作为else
					return nodes[i].evaluateArray(h);
				}
				if (nodes[i++].evaluateBoolean(h)) {
					return nodes[i++].evaluateArray(h);
				}
			}
			return null;
		
		case 30:
			return evaluateArray_squarebracket(node, h);
		default:
		}
		return evaluateArray_exception();
	}

	/**
	 * A single array-typed argument that is not itself a '[' node is returned as is, so [[1,2]]
	 * keeps its nesting. If any argument is not array-typed, the elements are flattened: [1,[2,3]]
	 * gives 1, 2, 3. If all arguments are arrays, each becomes one item, so [[1,2],[3]] holds two
	 * sub-arrays.
	 */
	private ExpVarArray evaluateArray_squarebracket(ExpressionNode node, ExpEvaluateHelper h) {
		int nodeCount = node.getNodeCount();
		//[ 的参数是数组,返回这个数组
		if(nodeCount==1) {
			ExpressionNode node0 = node.getNode(0);
			if(node0.getReturnType()=='R') {
				boolean isSquareBracketOp=false; 
				if(node0.isOperator() && node0.getOp().getIndex() == 30) {
					// 参数本身是[]运算时不直接返回
					isSquareBracketOp=true;
				}
				if(!isSquareBracketOp) {
					return node0.evaluateArray(h);
				}
			}
		}
	
		for(int i=0;i<nodeCount;i++) {
			//只要有一个不是数组,就按一维数组处理
			//全部是数组时,按多维数组处理
			if(node.getNode(i).getReturnType()!='R') {
				return newArray_one_dim(node.getNodes(),h);
			}
		}
		
		return newArray_multli_dim(node.getNodes());
	}

	/**
	 * Each node is wrapped in an ExpVarExpNode without being evaluated here, one item per node.
	 */
	private ExpVarArray newArray_multli_dim(ExpressionNode nodes2[]) {
		int len = nodes2.length;
		VarArrayListImpl r = new VarArrayListImpl(len);
		for(int i=0;i<len;i++) {
			ExpVar cur = new ExpVarExpNode(nodes2[i]);
			r.addItem(cur);
		}
		return r;
	}

	/**
	 * Array-typed nodes are evaluated and their items spliced in. Untyped, function and operator
	 * nodes are evaluated here and spliced when the value is an array, otherwise added as one
	 * wrapped object. All remaining nodes are wrapped unevaluated.
	 */
	private VarArrayListImpl newArray_one_dim(ExpressionNode nodes2[],ExpEvaluateHelper h) {
		int len = nodes2.length;
		VarArrayListImpl r = new VarArrayListImpl(len);
		
		for(int i=0;i<len;i++) {
			ExpressionNode node = nodes2[i];
			
			if(node.getReturnType() == 'R') {
				r.addAll(node.evaluateArray(h));
			}else {
				//类型未知、函数或运算符节点先求值，数组值展开加入；其余节点直接包装
				if((node.getReturnType() == '*')
						|| node.isFunc()
						|| node.isOperator()
						)
				{
					Object o = node.evaluateObject(h);
					
					if(ExpUtil.isArray(o)) {
						r.addAll(ExpUtil.makeArray(o));
					}else {
						r.addItem(ExpVarObject.createVarObject(o));
					}
				}else {
					ExpVar cur = new ExpVarExpNode(node);
					r.addItem(cur);
				}
				
			}
			
			
		}
		return r;
	}

	/**
	 * An ExpVarArray value is returned unchanged, anything else is wrapped in VarArrayArrayImpl,
	 * and null stays null.
	 */
	private ExpVarArray newArray(Object obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof ExpVarArray) {
			return (ExpVarArray) obj;
		} else {
			return new VarArrayArrayImpl(obj);
		}
	}

	/**
	 * Array minus array copies the left items and removes those found in the right, passing h for
	 * the comparison. Array minus scalar removes the scalar through remove(o2). A null or empty
	 * left array is returned as is, and an empty right array returns the left array itself rather
	 * than a copy. A scalar left side throws.
	 */
	private Object arrayMinus(ExpressionNode node, ExpEvaluateHelper h) {
		Object o1 = node.getNode(0).evaluateObject_primiteValue(h);
		Object o2 = node.getNode(1).evaluateObject_primiteValue(h);
		boolean b1 = ExpUtil.isArray(o1);
		boolean b2 = ExpUtil.isArray(o2);
		if (b1 && b2) {
			ExpVarArray a = ExpUtil.makeArray(o1);
			if (a == null || a.size() == 0) {
				return a;
			}
			ExpVarArray b = ExpUtil.makeArray(o2);
			if (b == null || b.size() == 0) {
				return a;
			}
			VarArrayListImpl r = new VarArrayListImpl(a.size());
			r.addAll(a);
			r.removeAll(b, h);
			return r;
		} else if (b1 && !b2) {
			ExpVarArray a = ExpUtil.makeArray(o1);
			if (a == null || a.size() == 0) {
				return a;
			}
			VarArrayListImpl r = new VarArrayListImpl(a.size());
			r.addAll(a);
			r.remove(o2);
			return r;
		} else {
			return evaluateArray_exception();
		}
	}

	private ExpVarArray evaluateArray_exception() {
		throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp7", "操作符:{0}不能返回数组型结果", this));
	}

	/**
	 * Picks the range kind from parse-time types: int..int with either side allowed to be untyped,
	 * and likewise for dates. Two untyped sides or any other mix throw
	 * UnsupportedOperationException. Int bounds are cast from long to int.
	 */
	private ExpVarArray newArrayDotDot(ExpressionNode node, ExpEvaluateHelper h) {
		ExpressionNode n1 = node.getNode(0);
		ExpressionNode n2 = node.getNode(1);
		if ((n1.isReturnInt() && n2.isReturnInt()) || (n1.isReturnInt() && n2.isReturnVar())
				|| (n1.isReturnVar() && n2.isReturnInt())) {
			return newArrayDotDot_fromIntToInt((int) n1.evaluateInt(h), (int) n2.evaluateInt(h));
		} else if ((n1.isReturnDate() && n2.isReturnDate()) || (n1.isReturnDate() && n2.isReturnVar())
				|| (n1.isReturnVar() && n2.isReturnDate())) {
			return newArrayDotDot_fromDateToDate(n1.evaluateDate(h), n2.evaluateDate(h));

		} else {
			throw new UnsupportedOperationException("newArrayDotDot");
		}
	}

	/**
	 * Builds a day-by-day list that includes both ends, stepping forward or backward from d1. A
	 * null start yields null and a null end means the current time. Each element is d1 plus i days
	 * in its own Calendar. Example: Jan 1 to Jan 3 at the same time gives Jan 1, 2 and 3, and
	 * equal dates give one item.
	 */
	private ExpVarArray newArrayDotDot_fromDateToDate(Calendar d1, Calendar d2) {
		if (d1 == null) {
			return null;
		}
		if (d2 == null) {
			d2 = Calendar.getInstance();
		}
		// Initial capacity is the whole-day distance plus 2, enough for both ends.
		int months = (int)(Math.abs(d2.getTimeInMillis()-d1.getTimeInMillis())/(24*60*60*1000))+2;
		VarArrayListImpl r = new VarArrayListImpl(months);
		int i = 1;
		if (d1.before(d2)) {
			Calendar d = (Calendar) d1.clone();
			while (d.before(d2) || d.equals(d2)) {
				r.addItem(new ExpVarObject(null, 'D', d));
				d = (Calendar) d1.clone();
				d.add(Calendar.DATE, i++);
			}
		} else {
			Calendar d = (Calendar) d1.clone();
			while (d.after(d2) || d.equals(d2)) {
				r.addItem(new ExpVarObject(null, 'D', d));
				d = (Calendar) d1.clone();
				d.add(Calendar.DATE, -(i++));
			}
		}
		return r;
	}

	/**
	 * Inclusive integer range in either direction: 3..1 gives 3, 2, 1 and 2..2 gives 2. Spans over
	 * 100000 are rejected before allocation. The list ends with len + 1 items, one more than the
	 * capacity passed in.
	 */
	private ExpVarArray newArrayDotDot_fromIntToInt(int f, int t) {
		int len = Math.abs(f - t);
		if (len > 100000) {
			throw new UnsupportedOperationException("newArrayDotDot_fromIntToInt");
		}
		VarArrayListImpl r = new VarArrayListImpl(len);
		if (f > t) {
			for (int i = 0; i <= len; i++) {
				ExpVar cur = new ExpVarObject(null, 'I', new Integer(f - i));
				r.addItem(cur);
			}
		} else {
			for (int i = 0; i <= len; i++) {
				ExpVar cur = new ExpVarObject(null, 'I', new Integer(f + i));
				r.addItem(cur);
			}
		}
		return r;
	}

	private final boolean calcOp_In(ExpressionNode node, ExpEvaluateHelper h) {
		if (ExpFuncsSys.find(h, node, false) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Types a unary operator node. For '~' the operand must be numeric, and the result is 'I' for
	 * an integer operand and 'N' otherwise. '!' and NOT keep their declared 'L', and any other
	 * operator throws.
	 */
	@Override
	public char checkOpParams(ExpressionNode v) {
		int op = getName().charAt(0);
		if (op == '~') {
			if (!v.isReturnDigit()) {
				throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp8", "负号后面应该是数值型"));
			}
			char r = v.getReturnType();
			return r == 'I' ? 'I' : 'N';
		}
		else if (op != '!' && index != 22) {
			throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp9", "操作符{0}参数验证失败！", this));
		}
		return returnType;
	}

	/**
	 * Binary result type, relying on case fall-through. '+' and '^' yield '*' if either side is
	 * untyped, then 'R' for arrays, 'C' for strings and 'D' for date plus int, and otherwise
	 * continue into the '-' checks and then the '*' and '/' checks. Those give 'I' when both sides
	 * are int, except '/', which gives 'N'; int + double gives 'N'.
	 */
	@Override
	public char checkOpParams(ExpressionNode v1, ExpressionNode v2) {
		int op = getIndex();
		switch (op) {
		case 0:
		case 14:

			if (v1.isReturnVar() || v2.isReturnVar()) {
				return '*';
			}
			if (v1.isReturnArray() || v2.isReturnArray()) {
				return 'R';
			}
			if (v1.isReturnString() || v2.isReturnString()) {
				return 'C';
			}

			if (v1.isReturnDate() && v2.isReturnInt()) {
				return 'D';
			}
			// 其余情况按数值类型判断

		case 1:
			if (v1.isReturnArray() || v2.isReturnArray()) {
				return 'R';
			}

			if (v1.isReturnDate() && v2.isReturnInt()) {
				return 'D';
			}
		case 3:
		case 2:
			if (op != 3) {
				if (v1.isReturnInt() && v2.isReturnInt()) {
					return 'I';
				}
			}
			return 'N';

		// Keeps the shared type when both sides agree, else '*', which evaluateObject resolves at
		// run time.
		case 13:
			// 两边类型不一致时返回未知类型
			return v1.getReturnType() == v2.getReturnType() ? v1.getReturnType() : '*';

		case 38:
			return '*';

		case 36:
			return 'R';
		case 40:
			return 'I';

		// Member access takes the type of the member node on its right.
		case 35:
		case 37:
			return v2.getReturnType();
		}
		// Unlisted binary operators, such as comparisons, AND, IN and LIKE, are boolean.
		return 'L';
	}

	private char checkOpParams_SquareBracket(ExpressionNode nodes[], int len) {
		// []运算的结果总是数组
		return 'R';
	}

	/**
	 * Types the operators with operand lists: CASE through checkOpParams_Case, '[' as an array and
	 * BETWEEN as boolean; any other operator throws RuntimeException.
	 */
	public char checkParams(ExpressionNode nodes[], int len) {
		if(this.index==25) {
			return checkOpParams_Case(nodes, len);
		}else if(this.index==30) {
			return checkOpParams_SquareBracket(nodes, len);
		}else if(this.index==33) {
			return 'L';
		}else {
			throw new RuntimeException("impossible!");
		}
		
	}

	/**
	 * Nodes alternate WHEN and THEN with an optional trailing else. The type comes from the first
	 * THEN, nodes[1], and every later value must match it: 'I' and 'N' combine to 'N', and '*'
	 * matches anything. Example: THEN 1 then THEN 2.5 gives 'N', while THEN 'a' with ELSE 3
	 * throws.
	 */
	private char checkOpParams_Case(ExpressionNode nodes[], int len) {

		if (len < 2) {
			throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp10", "case语句的参数不够！"));
		}
		ExpressionNode othen = nodes[1];
		char type = othen.getReturnType();
		char tt;
		for (int i = 0; i < len;) {
			// 最后一个单独的节点为else分支
			if (i + 1 == len) {
				tt = nodes[i++].getReturnType();
				if (tt == 'N' && type == 'I') {
					type = 'N';
				}
				if (tt == 'I' && type == 'N') {
					tt = 'N';
				}
				if (tt != type && tt != '*' && type != '*') {
					throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp11", "case语句的else后面的表达式返回的类型必须与其他返回值类型一致"));
				}
				break;
			}

			// The WHEN condition is skipped: its type is read but not checked.
			nodes[i++].getReturnType();
			tt = nodes[i++].getReturnType();
			if (tt == 'N' && type == 'I') {
				type = 'N';
			}
			if (tt == 'I' && type == 'N') {
				tt = 'N';
			}
			if (tt != type && tt != '*' && type != '*') {
				throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp12", "case语句的每个when后面的表达式返回的类型必须一致"));
			}

		}
		return type;
	}

}
