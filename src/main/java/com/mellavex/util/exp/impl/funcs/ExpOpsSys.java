/*
 * Holds the fixed table of 43 built-in operators for the expression engine, and computes their
 * results. The table is built once by a static initializer, stored by index in an array, and also
 * stored in a map keyed by upper-case symbol. Symbol lookup first tries a hand-written switch on
 * length and characters, and falls back to that map. At parse time, checkOpParams and checkParams
 * derive a result type code from the child nodes' types. At run time, the evaluate* methods
 * dispatch on the operator index to produce a value of that type from the child nodes.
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
 * 系统内部支持的运算符
 *
 */
public final class ExpOpsSys extends ExpFuncAbstract implements ExpFuncOp {
	
	/**
	 * The size must be the highest index used in init (42) plus one, because every slot is filled
	 * there and getOpInfo(int) reads slots directly.
	 */
	private static final ExpOpsSys[] OPOBJLIST = new ExpOpsSys[43];//运算符的列表
	/**
	 为了快速定位运算符,用运算符名称作key保存运算符对象
	 */
	private static final Map OPOBJMAP = new HashMap(43);
	
	/**
	 * 根据运算符的索引,返回运算符的信息对象
	 * @param index
	 * @return
	 */
	public static final ExpOpsSys getOpInfo(int index) {
		// There is no range check, so an index outside 0..42 throws
		// ArrayIndexOutOfBoundsException.
		return OPOBJLIST[index];
	}
	/**
	 * 根据运算符符号,返回运算符的信息对象
	 * 已经迁移到getOptIndex(String opt)中
	 * @param op
	 * @return 如果没有对应的运算符返回null,否则,返回运算符对象
	 */
	public static final ExpOpsSys getOpInfo_old(String op) {
		// Behaves exactly like getOpInfo(String): an unknown symbol gives null.
		int i = getOptIndex(op);
		return i > -1 ? OPOBJLIST[i] : null;
	}

	/**
	 * Returns null for null, empty or unknown symbols, because getOptIndex returns -1 for all of
	 * them.
	 */
	public static final ExpOpsSys getOpInfo(String op) {		
		int i = getOptIndex(op);
		
		return i > -1 ? OPOBJLIST[i] : null;
	}
	
		/**
		 * 根据运算符符号获得运算符索引
		 *  为了性能，使用switch...case代替for，其余的从OPOBJMAP中查找
		 * @param opt
		 * @return -1为没找到，否则为相应的索引
		 */
	private static final int getOptIndex(String opt) {
		// Null has to be rejected here, since the map fallback calls toUpperCase on the symbol.
		if (opt == null) {
			return -1;
		}
		int len = opt.length();
		// The indices returned by these switches are hard-coded, so they must match the slots
		// assigned in init; changing one without the other makes lookups return the wrong
		// operator.
		if (len == 1) {
			char c1 = opt.charAt(0);	
			switch (c1) {
				case '+':return 0;
				case '-':return 1;
				case '*':return 2;
				case '/':return 3;
				case '(':return 4;
				case ')':return 5;
				case '=':return 6;
				case '>':return 7;
				case '<':return 8;
				case '!' :return 15;
				case '~' :return 16;
				case ',' :return 17;
				// ':' still resolves to the table entry at index 18, like any other symbol.
				case ':' :return 18;     //"case when语句的分隔符，不作为运算符"   
				case '|' :return 13;        
				case '^' :return 14; 
				case '&' :return 12;
				case '.':return 35;
				case '[':return 30;
				case ']':return 31;
				case '?':return 39;
				case '%':return 40;
				// Among the one-character table names, only the single space (index 38) is not in
				// the switch. It reaches this map lookup and is found as 38, while an unlisted
				// character such as '#' gives -1.
				default:return getOptIndexInMap(opt);
			}			
		} else if (len == 2) {
			char c1 = opt.charAt(0);
			char c2 = opt.charAt(1);
			// The letter cases accept any mix of upper and lower case: "or", "Or" and "oR" all
			// give 19, and "is"/"in" give 23/32. An unmatched second character after '<', '>',
			// '!', 'o', 'i', '.' or '?' returns -1 without trying the map.
			switch (c1) {
				case '<' :{
					if (c2 == '>') return 11;
					else if (c2 == '=') return 9;
					else return -1;
				}
				case '>' :if (c2 == '=') return 10; else return -1;
				case '!' :if (c2 == '=') return 21; else return -1;
				case 'o' :
				case 'O' :if(c2 == 'R' || c2 == 'r')return 19; else return -1; 
				case 'i' :
				case 'I' :{
					if (c2 == 's' || c2 == 'S') {
						return 23;
					} else if (c2 == 'n' || c2 == 'N') {
						return 32;
					} else {
						return -1;
					}
				}
				case '.' :if (c2 == '.') return 36; else return -1;
				case '?' :if (c2 == '.') return 37; else return -1;
				// Only "ni"/"NI" is answered directly. Any other two-letter word starting with n
				// goes to the map, so "NO" ends up -1.
				case 'n' :
				case 'N' :{
					if (c2 == 'i' || c2 == 'I') {
						return 42;
					} else {
						return getOptIndexInMap(opt);
					}					
				}
				// Two-character symbols with any other first character, such as "AB", are resolved
				// only through the map.
				default:return getOptIndexInMap(opt);
			}
			
		} else if (len == 0) {
			return -1;
		} else {
			// "AND", "NOT" and "LIKE" are matched case-insensitively without the map. "CASE",
			// "BETWEEN", "REGEXP", "NOT IN" and the rest go through getOptIndexInMap. "not in"
			// upper-cases to "NOT IN" and gives 34, but "NOT  IN" with two spaces gives -1.
			if (len == 3&&opt.equalsIgnoreCase("AND")) {
				return 20;
			} else if (len == 3&&opt.equalsIgnoreCase("NOT")) {
				return 22;
			} else if (len == 4&&opt.equalsIgnoreCase("LIKE")) {
				return 24;
			}
			return getOptIndexInMap(opt);
		}
	}
	
	private static final int getOptIndexInMap(String opt) {
		// The map keys are the names exactly as written in init, all already upper case, so
		// upper-casing the input makes the lookup case-insensitive.
		ExpOpsSys op = (ExpOpsSys) OPOBJMAP.get(opt.toUpperCase());
		return op != null ? op.index : -1;
	}

	/**
	 * Each entry's first argument must equal its array slot, because getOptIndexInMap returns
	 * op.index. The remaining arguments are the symbol, the result type code, the priority and the
	 * operand count. Type codes used in this file: 'N' number, 'I' integer, 'L' logical, 'C'
	 * string, 'D' date, 'R' array, '*' undetermined. '~' is given to brackets, separators and the
	 * CASE keywords.
	 */
	private static final void init() {
		OPOBJLIST[0] = new ExpOpsSys(0, "+", 'N', 5, 2);
		OPOBJLIST[1] = new ExpOpsSys(1, "-", 'N', 5, 2);
		OPOBJLIST[2] = new ExpOpsSys(2, "*", 'N', 6, 2);
		OPOBJLIST[3] = new ExpOpsSys(3, "/", 'N', 6, 2);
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
		OPOBJLIST[35] = new ExpOpsSys(35, ".", '*', 7, 2);
		OPOBJLIST[36] = new ExpOpsSys(36, "..", 'R', 6, 2);		
		OPOBJLIST[37] = new ExpOpsSys(37, "?.", '*', 7, 2);
		OPOBJLIST[38] = new ExpOpsSys(38, " ", '*', 7, 2);//取对象的对象属性数组中的某个值,或取变量值数组中的某个值
		OPOBJLIST[39] = new ExpOpsSys(39, "?", '*', 2, 3);
		OPOBJLIST[40] = new ExpOpsSys(40, "%", 'I', 6, 2);
		OPOBJLIST[41] = new ExpOpsSys(41, "REGEXP", 'L', 3, 2);
		OPOBJLIST[42] = new ExpOpsSys(42, "NI", 'L', 3, 2);
		// Every entry is registered under its name, including those the switches already cover;
		// index 38 is stored under a single-space key.
		for (int i = 0; i < OPOBJLIST.length; i++) {
			OPOBJMAP.put(OPOBJLIST[i].getName(), OPOBJLIST[i]);
		}
	}
	
	static {
		// Runs once when the class loads; every lookup depends on both the array and the map being
		// filled here.
		init();
	}
		
	/**
	 * 构造函数
	 * @param index
	 * @param op
	 * @param returnType
	 * @param priority
	 * @param paramCount
	 */	
	private ExpOpsSys(int index, String op,char returnType,int priority,int paramCount) {
		// The constructor is private, so the 43 instances created in init are the only ones.
		// Priorities 1 to 7 fit in a byte without loss.
		super();
		this.index = index;
		this.name = op;		
		this.returnType = returnType;
		this.priority = (byte)priority;
		this.paramCount = paramCount;
	}
	
	/**
	 * {@inheritDoc}
	 * @see com.mellavex.util.exp.ExpFunc#getPriority()
	 */
	public final int getPriority() {
		return this.priority;
	}
	/**
	 * {@inheritDoc}
	 * @see com.mellavex.util.exp.ExpFunc#getReturnType()
	 */
	public final char getReturnType() {
		return returnType;
	}
	/**
	 * {@inheritDoc}
	 * @see com.mellavex.util.exp.ExpFunc#getIndex()
	 */
	public final int getIndex() {
		return index;
	}
	/**
	 * {@inheritDoc}
	 * @see com.mellavex.util.exp.ExpFunc#getName()
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * Always false, so callers can tell these operators apart from named functions.
	 */
	public final boolean isFunc(){
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 * @see com.mellavex.util.exp.ExpFunc#getParamCount()
	 */
	public final int getParamCount() {
		return paramCount;
	}

	/**
	 * No entry in init uses -1 as its operand count, so this returns false for every operator in
	 * the table.
	 */
	public final boolean isAcceptArrayParam() {
		return paramCount == -1;
	}
	
	private int index;//运算符索引
	private String name;// 运算符名称
	private char returnType;
	private byte priority;//运算符优先级
	private int paramCount;
	
	public String toString() {
		return name;
	}

	// 双目运算符参数类型校验
	public char checkOpParams(ExpressionNode v1, ExpressionNode v2) {
		// Works out the result type of a binary operator from its two operands. Cases 0, 14 and 1
		// deliberately fall through into the numeric case when none of their own checks match.
		int op = getIndex();
		switch (op) {
			case 0: // "+"
			case 14: // "^"
				// The checks for "+" and "^" run in this order. An undetermined operand wins
				// ('*'), then an array ('R'), then a string ('C'), then date plus integer ('D').
				// For example "a"+1 gives 'C', a date plus 3 gives 'D', and 2+3 falls through to
				// give 'I'.
				if (v1.isReturnVar() || v2.isReturnVar()) {
					return '*';
				} else if (v1.isReturnArray() || v2.isReturnArray()) { 
					return 'R';
				} else if (v1.isReturnString() || v2.isReturnString()) {
					return 'C';
				} else if (v1.isReturnDate() && v2.isReturnInt()) {
					return 'D';
				}//没有break,继续执行
			case 1: // for('-')
				// For "-", an array on either side gives 'R' and date minus integer gives 'D';
				// anything else falls through to numeric typing.
				if (v1.isReturnArray() || v2.isReturnArray()) {
					return 'R';
				} else if (v1.isReturnDate() && v2.isReturnInt()) {
					return 'D';
				}
			case 2: //"*"
			case 3: { // "/"// 除法以外，两个整数运算的结果为整数
				// "/" is always 'N', even for 6/3. "*", "+", "-" and "^" give 'I' only when both
				// operands are integers, so 2*1.5 gives 'N'.
				if (op != 3 && v1.isReturnInt() && v2.isReturnInt()) {
					return 'I';
				}
				return 'N';
			}
			case 13: {// "|"	
				// "|" keeps the common type when both sides agree. Otherwise the result is
				// undetermined ('*') and is resolved at run time.
				if(v1.getReturnType() == v2.getReturnType()) {
					return v1.getReturnType();
				}
				return '*';
			}
			case 38:return '*';//" "
			// For "." and "?." the result type comes only from the right-hand node, which names
			// the member.
			case 35:
			case 37: 
				// 对象点运算符，只能从返回类型取类型   
				return v2.getReturnType();
			case 36:return 'R';// ".." return array
			case 40:return 'I'; 
			// Comparisons, "&", AND, OR, IN, NI, LIKE, IS and REGEXP all end up here and are typed
			// logical.
			default:
				// 其它运算符默认返回逻辑类型
				return 'L';
		}
	}

	// 单目运算符参数类型校验
	public char checkOpParams(ExpressionNode v) {
		// The first character of the name identifies negation '~' and '!'. NOT is matched by index
		// 22, because its name starts with 'N'.
		int op = getName().charAt(0);
		if (op == '~') {
			if (!v.isReturnDigit()) {
				throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp8","负号后面应该是数值型"));
			}
			char r = v.getReturnType();
			return r == 'I' ? r : 'N';
		} else if (op == '!' || index == 22){
			return returnType;
		} else {
			throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expopssys.exp9","操作符{0}参数验证失败！",this));
		}
	}
	/**
	 * Square brackets always produce an array type, whatever their elements are.
	 */
	private char checkOpParams_SquareBracket(ExpressionNode[] nodes, int len) {
		// 数组模式，固定为数组
		return 'R';
	}
	
	// 多参数运算符的参数类型校验
	public char checkParams(ExpressionNode[] nodes, int len) {
		// Only CASE, "[" and BETWEEN take a variable number of operands; any other operator
		// reaching here throws.
		if(index == 25) { // CASE
			return checkOpParams_Case(nodes, len);
		}else if(index == 30){//"["
			return checkOpParams_SquareBracket(nodes,len);
		}else if(index==33) {//BETWEEN
			return 'L';
		}else {
			throw new RuntimeException("impossible!");
		}
	}	

	/**
	 * 计算节点<br>
	 * 避免外层判断ExpressionNode是否为运算符类型,以提高性能.
	 * @param node
	 * @param h
	 * @return 返回的Object是各java基本类型与类型('N','L','D','C'类型)对应的java类型.
	 */
	public Object evaluateObject(ExpressionNode node,ExpEvaluateHelper h){
		// The value is boxed according to the type code fixed at check time: Long for 'I', Double
		// for 'N', Boolean for 'L', Calendar for 'D', String for 'C'. "+", ".", "?." and " " take
		// their own paths because their operand types may only be known at run time.
		switch(index){			
			case 0:return objectPlus(node, h);
			case 35:
			case 37:
				return evaluateObject_Dot(node, h);
			case 38:
				return evaluateObject_GETARRAYITEM(node, h);						
			case 13: 
				
				// When "|" has no fixed primitive type, it returns the left value itself if
				// ExpUtil.obj2bool treats it as true, and otherwise the right value.
				switch(node.getReturnType()){
					case 'I':return new Long(evaluateInt(node,h));
					case 'L':return new Boolean(evaluateBool(node,h));
					case 'N':return new Double(evaluateDouble(node,h));
					default:{
						Object o1 = node.getNode(0).evaluateObject(h);
						if(ExpUtil.obj2bool(o1)){
							return o1;
						}
						return node.getNode(1).evaluateObject(h);
					}
				}
				
			// CASE children are condition/value pairs, optionally followed by one final else
			// value. With [c1,v1,c2,v2,e], a false c1 moves i from 0 to 2, and a false c2 reaches
			// i=4, where i+1==len selects e. If c1 is true, v1 at index 1 is returned.
			case 25:// Case逻辑处理
				ExpressionNode[] nodes=node.getNodes();
				int len=nodes.length;
				for(int i=0;i<len;i++){
					if((i+1)==len){
						return nodes[i].evaluateObject(h);
					}else{
						if(nodes[i++].evaluateBoolean(h)){					
							return nodes[i++].evaluateObject(h);
						}
					}
				}
				// Reached only when the node count is even, meaning there is no else, and no
				// condition held.
				return null;
			default:
				// Undetermined ('*') and any other unlisted type codes are evaluated as strings.
				switch(node.getReturnType()){
					case 'C':return evaluateStr(node,h);
					case 'D':return evaluateDate(node,h);
					case 'I':return new Long(evaluateInt(node,h));
					case 'L':return new Boolean(evaluateBool(node,h));
					case 'N':return new Double(evaluateDouble(node,h));
					case 'R':return evaluateArray(node, h);
					default: //其余的方法调用字符串类型evaluate
						return evaluateStr(node,h);
				}
		}
		
	}

	// "+"运算的对象结果
	private final Object objectPlus(final ExpressionNode comNode, final ExpEvaluateHelper h) {
		// When "+" has a fixed type, the typed evaluator is used. Otherwise both children are
		// evaluated as objects and combined by their run-time kinds.
		final char rtntype = comNode.getReturnType();
		switch(rtntype){
			case 'C':
			{
				return evaluateStr(comNode,h);
			}
			case 'D':
			{
				return evaluateDate(comNode,h);
			}
			case 'I':
			{
				return new Long(evaluateInt(comNode,h));
			}
			case 'L':
			{
				return new Boolean(evaluateBool(comNode,h));
			}
			case 'N':
			{
				return new Double(evaluateDouble(comNode,h));
			}				
			default:{
				
				//当左右子节点都不为常量时,需要后面转型....
				final ExpressionNode set0 = comNode.getNode(0);
				final ExpressionNode set1 = comNode.getNode(1);
				final char set0type = set0.getReturnType();
				final char set1type = set1.getReturnType();
				final Object child0_obj = set0.evaluateObject(h);
				final Object child1_obj = set1.evaluateObject(h);
				//处理 数值 + 变量*(字符串/数值) or 变量*(字符串/数值) + 数值
				if ((set0type == 'N' || set0type == 'I') && set1type == '*') {
					Object po = ExpUtil.obj2PrimitValue(child1_obj);
					if ((po instanceof String && set1type == '*') || (po instanceof Number)) {
						double d = ExpUtil.obj2double(po, Double.MAX_VALUE);
						if (d != Double.MAX_VALUE) {
							return new Double(doublePlus(((Number)ExpUtil.obj2PrimitValue(child0_obj)).doubleValue(), d));
						}
					}
				}
				// Mirror of the previous check, for an undetermined left operand added to a
				// numeric right operand.
				if ((set1type == 'N' || set1type == 'I') && set0type == '*') {
					Object po = ExpUtil.obj2PrimitValue(child0_obj);
					if ((po instanceof String && set0type == '*') || (po instanceof Number)) {
						double d = ExpUtil.obj2double(po, Double.MAX_VALUE);
						if (d != Double.MAX_VALUE) {
							return new Double(doublePlus(((Number)ExpUtil.obj2PrimitValue(child1_obj)).doubleValue(), d));
						}
					}
				}
				return objectPlus(child0_obj,child1_obj,h);
			}				
		}		
	}
	
	private final Object objectPlus(Object o1, Object o2,ExpEvaluateHelper h) {
		//数组相加
		boolean b1 = ExpUtil.isArray(o1);
		boolean b2 = ExpUtil.isArray(o2);
		if (b1||b2) {
			ExpVarArray a,b;
			// When both are arrays, an empty or null side makes the other array object be returned
			// itself. Otherwise a new list holds a's items followed by b's.
			if (b1 && b2) {
				a = ExpUtil.makeArray(o1);
				b = ExpUtil.makeArray(o2);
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
				// One array and one scalar: the scalar is wrapped and placed on its own side, so
				// [1,2]+3 gives [1,2,3] and 0+[1] gives [0,1].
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
		//非数组
		o1 = ExpUtil.obj2PrimitValue(o1);
		o2 = ExpUtil.obj2PrimitValue(o2);
		//两个值只要有一个为数值即可运算
		if (o1 instanceof Number || o2 instanceof Number) {
			if (o1 == null) {//null应该和数值相加是原数值..
				return o2;
			}
			if (o2 == null) {
				return o1;
			}
			if (o1 instanceof Number && o2 instanceof Number) {
				if (ExpUtil.isInt(o1) && ExpUtil.isInt(o2)) {
					return new Long(((Number)o1).longValue() + ((Number)o2).longValue());
				}
				return new Double(doublePlus(((Number)o1).doubleValue(), ((Number)o2).doubleValue()));
			}
		}
		// Nulls are handed to strPlus as null rather than converted, so a null plus "x" gives "x".
		return strPlus(o1 == null ? null : ExpUtil.obj2str(o1,h), o2 == null ? null : ExpUtil.obj2str(o2, h));
	}
	/**
	 * 得到对象的预设属性的对象, object_object.default...
	 */
	private Object evaluateObject_GETARRAYITEM(ExpressionNode node, ExpEvaluateHelper h) {
		// Only the left child is evaluated here. The right node is handed over unevaluated, and
		// invokeDefaultProperty decides how to use it.
		Object o = node.getNode(0).evaluateObject(h);
		return ObjectMethod_Object.invokeDefaultProperty(o, node.getNode(1),h);
	}
	
	private Object evaluateObject_GETARRAYITEM_primitValue(ExpressionNode node, ExpEvaluateHelper h) {
		return ExpUtil.obj2PrimitValue(evaluateObject_GETARRAYITEM(node, h));
	}

	/**
	 * 对象的点运算符，对象的方法或属性
	 * @param node
	 * @return
	 */
	private Object evaluateObject_Dot(ExpressionNode node, ExpEvaluateHelper h) {
		// The receiver is evaluated first, and the member node is passed to
		// ObjectMethod_Object.invokeMethod unevaluated.
		ExpressionNode n1 = node.getNode(0);
		ExpressionNode n2 = node.getNode(1);
		final Object o = n1.evaluateObject(h);
		// With a null receiver, index 37 ("?.") throws a NullPointerException naming both sides,
		// while index 35 (".") quietly yields null.
		if (o==null) {
			if (this.index==37) { 
				throw new NullPointerException(
						I18N.getString(
								"com.mellavex.util.exp.impl.funcs.expopssys.exp1",
								"对象【{0}】为空，无法求它的属性【{1}】。请确认对象是否存在。",
								n1.formatZz(null,false),n2.formatZz(null,false))
				);				
			}
			return null;
		}
		// Any exception raised while invoking the member is rethrown wrapped in ExpException.
		try {
			return ObjectMethod_Object.invokeMethod(o, n2, h);
		} catch (Exception ex) {
			throw new ExpException(ex);
		}
	}
	
	private Object evaluateObject_Dot_primitValue(ExpressionNode node, ExpEvaluateHelper h) {
		return ExpUtil.obj2PrimitValue(evaluateObject_Dot(node, h));
	}

	/**
	 * {@inheritDoc}
	 * @see com.mellavex.util.exp.ExpFunc#evaluateInt(com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public final long evaluateInt(ExpressionNode node,ExpEvaluateHelper h){
		// Integer results use Java long arithmetic, so "+", "-" and "*" wrap silently on overflow.
		ExpressionNode[] nodes=node.getNodes();
		switch(index){
			// A zero right operand makes "%" throw ArithmeticException, as Java long remainder
			// does.
			case 40:
				return nodes[0].evaluateInt(h) % nodes[1].evaluateInt(h);
			case 0:
				return nodes[0].evaluateInt(h) + nodes[1].evaluateInt(h);				
			case 1:
				return nodes[0].evaluateInt(h) - nodes[1].evaluateInt(h);				
			case 2:
				return nodes[0].evaluateInt(h) * nodes[1].evaluateInt(h);				
			// Division is done in double, so 7/2 becomes 3.5 before ExpUtil.double2long turns it
			// into a long.
			case 3:
				return ExpUtil.double2long(nodes[0].evaluateDouble(h) / nodes[1].evaluateDouble(h));					
			// In integer context "|" is bitwise OR, so 5|3 gives 7, unlike its logical meaning in
			// evaluateBool.
			case 13: // |
				return nodes[0].evaluateInt(h) | nodes[1].evaluateInt(h);
			case 16:
				return -nodes[0].evaluateInt(h);
			case 35:
			case 37:
				return ExpUtil.obj2long(evaluateObject_Dot_primitValue(node, h));			
			case 38:
				return ExpUtil.obj2long(evaluateObject_GETARRAYITEM_primitValue(node, h));			
			case 25:
				{// Case逻辑处理
					ExpressionNode[] nodes2 = node.getNodes();
					int len = nodes2.length;
					for (int i = 0; i < len; i++) {
						if ((i + 1) == len) {
							return nodes2[i].evaluateInt(h);
						} else {
							if (nodes2[i++].evaluateBoolean(h)) {
								return nodes2[i++].evaluateInt(h);
							}
						}
					}
					return 0L;
				}
			default:
				throw new ExpException(I18N.getString(
						"com.mellavex.util.exp.impl.funcs.expopssys.exp2",
						"操作符:{0}不能算出整形结果",this));			 
		}
	}
	/**
	 * {@inheritDoc}
	 * @see com.mellavex.util.exp.ExpFunc#evaluateStr(com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public String evaluateStr(ExpressionNode node,ExpEvaluateHelper h) {
		// String results are available only for "+", "^", "|", CASE, ".", "?." and " "; any other
		// index throws.
		ExpressionNode[] nodes = node.getNodes();
		String s1;
		Object obj;
		switch (index) {
			case 38:
				return ExpUtil.obj2str(evaluateObject_GETARRAYITEM_primitValue(node, h), h);
			case 35:
			case 37:
				obj = evaluateObject_Dot_primitValue(node, h);
				return ExpUtil.obj2str(obj, h);
			// "+" and "^" both concatenate the children's string values through strPlus.
			case 0: //'+'
			case 14://'^'
			{
				s1 = nodes[0].evaluateString(h);
				String s2 = nodes[1].evaluateString(h);
				return strPlus(s1, s2);
			}		
			case 25:
				//Case逻辑处理
				ExpressionNode[] nodes2=node.getNodes();
				int len=nodes2.length;
				for(int i=0;i<len;i++){
					if((i+1)==len){
						return nodes2[i].evaluateString(h);
					}else{
						if(nodes2[i++].evaluateBoolean(h)){					
							return nodes2[i++].evaluateString(h);
						}
					}
				}
				return null;
			// A null or empty left string selects the right side, so ""|"b" gives "b".
			case 13: //or
				s1 = nodes[0].evaluateString(h);
				if(s1==null || s1.length()<=0){
					return nodes[1].evaluateString(h);
				}else{
					return s1;
				}
			default:
				throw new ExpException(I18N.getString(
						"com.mellavex.util.exp.impl.funcs.expopssys.exp3",
						"操作符:{0}不能算出结果",this));
		}		 
	}
	
	private String strPlus(String s1, String s2) {
		// A null or empty side yields the other side unchanged: "a" plus "" gives "a", and null
		// plus null gives null.
		if (s1 == null || s1.length() == 0 || s1 == "null" || s1 == "NULL") {//如果左节点为空,则返回右节点
			return s2;
		} else if (s2 == null || s2.length() == 0 || s2 == "null" || s2 == "NULL") {
			return s1;
		} else {
			return s1 + s2;
		}
	}
	
	/**
	 * {@inheritDoc}
	 * @see com.mellavex.util.exp.ExpFunc#evaluateDouble(com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public final double evaluateDouble(ExpressionNode node,ExpEvaluateHelper h){
		// Double results route the four arithmetic operators through helpers that treat NaN as a
		// missing value.
		ExpressionNode[] nodes=node.getNodes();
		switch(index){
			// The remainder is taken on both children's long values and then widened to double.
			case 40:
				return nodes[0].evaluateInt(h) % nodes[1].evaluateInt(h);
			case 0:
				return doublePlus(nodes[0].evaluateDouble(h) , nodes[1].evaluateDouble(h) );
			case 1:
				return doubleSub(nodes[0].evaluateDouble(h) , nodes[1].evaluateDouble(h) );
			case 2:
				return doubleMulti(nodes[0].evaluateDouble(h) , nodes[1].evaluateDouble(h) );
			case 3:
				return doubleDiv(nodes[0].evaluateDouble(h) , nodes[1].evaluateDouble(h) );
			
			case 13:{
				//如果都是整数做|的时候，returntype是整形，要分开使用
				if (nodes[0].getType() == 3 && nodes[1].getType() == 3) {
					return nodes[0].evaluateInt(h) | nodes[1].evaluateInt(h);
				}
				// A NaN left value counts as missing and selects the right child's value.
				double a = nodes[0].evaluateDouble(h);
				if (Double.isNaN(a)) {
					return nodes[1].evaluateDouble(h);
				}
				return a;
			}	
			case 16:
				return -nodes[0].evaluateDouble(h);
			case 35:
			case 37:
				Object obj = evaluateObject_Dot_primitValue(node, h);
				return ExpUtil.obj2double(obj);
			case 38:
				return ExpUtil.obj2double(evaluateObject_GETARRAYITEM_primitValue(node, h));
			case 25:
				{// Case逻辑处理
					ExpressionNode[] nodes2 = node.getNodes();
					int len = nodes2.length;
					for (int i = 0; i < len; i++) {
						if ((i + 1) == len) {
							return nodes2[i].evaluateDouble(h);
						} else {
							if (nodes2[i++].evaluateBoolean(h)) {
								return nodes2[i++].evaluateDouble(h);
							}
						}
					}
					return 0.0D;
					
				}
			default:
				throw new ExpException(I18N.getString(
						"com.mellavex.util.exp.impl.funcs.expopssys.exp4",
						"操作符:{0}不能算出浮点结果",this));
		}
	}
	
	/**
	 * NaN counts as 0 unless both sides are NaN: NaN+2 gives 2, and NaN+NaN stays NaN.
	 */
	private double doublePlus(double a, double b) {
		if (Double.isNaN(a) && Double.isNaN(b)) {
			return Double.NaN;
		}
		return (Double.isNaN(a) ? 0 : a) + (Double.isNaN(b) ? 0 : b);
	}
	
	/**
	 * Same NaN rule as addition: NaN-3 gives -3.
	 */
	private double doubleSub(double a, double b) {
		if (Double.isNaN(a) && Double.isNaN(b)) {
			return Double.NaN;
		}
		return (Double.isNaN(a) ? 0 : a) - (Double.isNaN(b) ? 0 : b);
	}
	
	/**
	 * Unlike the other helpers, any NaN operand makes the quotient NaN.
	 */
	private double doubleDiv(double a, double b) {
		if (Double.isNaN(a) || Double.isNaN(b)) {
			return Double.NaN;
		}
		// A zero divisor gives an infinity signed by the dividend. 0/0 also gives positive
		// infinity, because a<0 is false.
		if (b == 0) {//除数为0时按被除数的符号返回无穷大
			if (a < 0) {
				return Double.NEGATIVE_INFINITY;
			} else {
				return Double.POSITIVE_INFINITY;
			}
		}
		return a / b;
	}
	
	/**
	 * Same NaN rule as addition, so NaN*5 gives 0, not NaN.
	 */
	private double doubleMulti(double a, double b) {
		if (Double.isNaN(a) && Double.isNaN(b)) {
			return Double.NaN;
		}
		return (Double.isNaN(a) ? 0 : a) * (Double.isNaN(b) ? 0 : b);
	}
	
	/**
	 * {@inheritDoc}
	 * @see com.mellavex.util.exp.ExpFunc#evaluateBool(com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public final boolean evaluateBool(ExpressionNode node,ExpEvaluateHelper h){
		// Operators not matched by the first switch fall out of it and are tried in the second;
		// anything unmatched by both throws.
		ExpressionNode[] nodes=node.getNodes();
		final int op=getIndex();
		switch(op){
			case 22:// NOT
			case 15:// '!'
				return !nodes[0].evaluateBoolean(h);
			case 13:// "|"
				// Java's || and && short-circuit here, so the right child of "|", "&", AND and OR
				// is not evaluated when the left decides the result.
				return (nodes[0].evaluateBoolean(h) || nodes[1].evaluateBoolean(h));
			case 12:// &
				return (nodes[0].evaluateBoolean(h) && nodes[1].evaluateBoolean(h));
			case 20:
				return (nodes[0].evaluateBoolean(h) && nodes[1].evaluateBoolean(h));
			case 19:
				return (nodes[0].evaluateBoolean(h) || nodes[1].evaluateBoolean(h));
			case 32:
				return calcOp_In(node, h);
			case 34:
				return !calcOp_In(node, h);
			case 41:
				return calcOp_Regexp(node,h);
			case 42:
				return calcOp_Ni(node, h);
			case 35:
			case 37:{
				Object obj = evaluateObject_Dot_primitValue(node, h);
				return ExpUtil.obj2bool(obj);
			}
			case 38:
				return ExpUtil.obj2bool(evaluateObject_GETARRAYITEM_primitValue(node, h));
			case 23:{
					//判断字段是否为空的IS操作
					ExpressionNode n0 = nodes[0],n1 = nodes[1];
					// Matches "x IS NOT NULL", where the right child is NOT applied to a constant
					// null; it is true exactly when x evaluates to a non-null object.
					if (n1.isOperator() && n1.getOp().getIndex()==22 && 
							n1.getNode(0).isConstNull()) {
						Object o=n0.evaluateObject(h);
						return o != null;
					}
				// Any other IS, including "x IS NULL", compares the two sides for equality through
				// compareExpressionNode.
				return compareExpressionNode(n0, n1, h) == 0;
			}
			case 6:
				return compareExpressionNode(nodes[0], nodes[1], h) == 0;//eq
			case 11://<>
			case 21://!=
				return compareExpressionNode(nodes[0], nodes[1], h) != 0;//ne
			
		}
		switch(op){			
			case 24:// like
				return expressionNodeLike(nodes[0], nodes[1], h);
			case 25:
				{// Case逻辑处理
					ExpressionNode[] nodes2 = node.getNodes();
					int len = nodes2.length;
					for (int i = 0; i < len; i++) {
						if ((i + 1) == len) {
							return nodes2[i].evaluateBoolean(h);
						} else {
							if (nodes2[i++].evaluateBoolean(h)) {
								return nodes2[i++].evaluateBoolean(h);
							}
						}
					}
					return false;
				}
			case 7:
				return compareExpressionNode(nodes[0], nodes[1], h) > 0;//gt
			case 8:
				return compareExpressionNode(nodes[0], nodes[1], h) < 0;//lt
			case 9:
				return compareExpressionNode(nodes[0], nodes[1], h) <= 0;//le
			case 10:
				return compareExpressionNode(nodes[0], nodes[1], h) >= 0;//ge			
			case 33:// between
				return calcOp_between(node, h);
		}
		// Reached for operators without a logical meaning, such as "+" or "..".
		throw new ExpException(I18N.getString(
						"com.mellavex.util.exp.impl.funcs.expopssys.exp5", 
						"操作符：{0}不支持返回布尔型的运算!",getName()));			 
	}

	public final int compareExpressionNode(ExpressionNode n1, ExpressionNode n2, ExpEvaluateHelper h)
			throws ExpException {
		// Both nodes are reduced to primitive values and compared by ExpUtil.compareObject;
		// callers use only the sign of the result.
		return ExpUtil.compareObject(n1.evaluateObject_primiteValue(h),n2.evaluateObject_primiteValue(h),h);
	}

	/**
	 * Pattern matching applies only when the left side is a string or undetermined. Any other left
	 * type falls back to an equality comparison.
	 */
	private boolean expressionNodeLike(ExpressionNode n1, ExpressionNode n2, ExpEvaluateHelper h) {
		//like运算,字符串按通配符匹配,其它类型按相等比较
		if (n1.isReturnString() || n1.isReturnVar()) {
			String s1 = n1.evaluateString(h);
			String s2 = n2.evaluateString(h);
			// Identical references, including both null, match at once.
			if (s1 == s2) {
				return true;
			}
			//处理空值
			if (s2 == null || s2.length() == 0) {
				if (s1 == null || s1.length() == 0) {
					return true;
				} else {
					return false;
				}
			}
			if (s1 == null) {
				s1 = "";
			}
			//这里一定不要用replaceAll,因为这里如果带有%_号,就由"正则规则"不同而得不到正确的处理.
			s2 = s2.replace('%', '*');
			//_匹配单个字符
			s2 = s2.replace('_', '?');
			// After '%' becomes '*' and '_' becomes '?', the wildcard is turned into a regex.
			// String.matches then requires the whole text to match, so "abc" LIKE "a%" is true but
			// "xabc" LIKE "a%" is false.
			s2 = StrFunc.wildcard2Regex(s2);
			return s1.matches(s2);
		}
		return compareExpressionNode(n1, n2, h) == 0;
	}

	private boolean calcOp_between(ExpressionNode node, ExpEvaluateHelper h) {
		//BETWEEN计算
		ExpressionNode n1, n2, n3;
		n1 = node.getNode(0);
		n2 = node.getNode(1);
		n3 = node.getNode(2);
		// The range is inclusive at both ends (low <= value <= high), so 5 BETWEEN 1 AND 5 is
		// true; node 0 is evaluated once for each comparison.
		return 	(compareExpressionNode(n1, n2, h) >= 0) && 
				(compareExpressionNode(n3, n1, h) >= 0);
	}

	/**
	 * {@inheritDoc}
	 * @see com.mellavex.util.exp.ExpFunc#evaluateDate(com.mellavex.util.exp.ExpressionNode, com.mellavex.util.exp.ExpEvaluateHelper)
	 */
	public final Calendar evaluateDate(ExpressionNode node,ExpEvaluateHelper h){
		// Date results are supported for "+" and "-" with a date left operand, for member access
		// and for CASE.
		ExpressionNode[] nodes=node.getNodes();
		final int op=getIndex();
		switch(op){
			case 0:
			case 1:
				{
					Calendar c = nodes[0].evaluateDate(h);
					if (c == null) {
						return null;
					}
					// The clone keeps the left child's Calendar unchanged. The right operand is
					// taken as milliseconds, so adding 1000 moves the date one second.
					c = (Calendar) c.clone();
					long n = nodes[1].evaluateInt(h);
					c.setTimeInMillis(c.getTimeInMillis() + (op == 0 ? n : -n));
					return c;
				}
			case 35:
			case 37:
				Object obj = evaluateObject_Dot_primitValue(node, h);
				return ExpUtil.obj2date(obj);
			case 38:
				return ExpUtil.obj2date(evaluateObject_GETARRAYITEM_primitValue(node, h));
			case 25:
				{// Case逻辑处理
					ExpressionNode[] nodes2 = node.getNodes();
					int len = nodes2.length;
					for (int i = 0; i < len; i++) {
						if ((i + 1) == len) {
							return nodes2[i].evaluateDate(h);
						} else {
							if (nodes2[i++].evaluateBoolean(h)) {
								return nodes2[i++].evaluateDate(h);
							}
						}
					}
					return null;
				}
			default:
		}
		throw new ExpException(I18N.getString(
						"com.mellavex.util.exp.impl.funcs.expopssys.exp6", 
						"操作符:{0}不能返回日期型结果",this));
	}

	// 计算数组型结果
	public final ExpVarArray evaluateArray(ExpressionNode node, ExpEvaluateHelper h) {
		// Any operator not handled in this switch throws through evaluateArray_exception.
		final int op = getIndex();
		switch (op) {
			case 0:
				return ExpUtil.makeArray(objectPlus(node, h));
			case 1:// 数组减运算
				return ExpUtil.makeArray(arrayMinus(node, h));
			case 13:// 数组的"|"运算
				// A null left array selects the right child, but an empty left array is still
				// returned.
				ExpVarArray s1 = node.getNode(0).evaluateArray(h);
				if (s1 != null) {
					return s1;
				} else {
					return node.getNode(1).evaluateArray(h);
				}
			case 25:// Case逻辑处理
				ExpressionNode[] nodes = node.getNodes();
				int len = nodes.length;
				for (int i = 0; i < len; i++) {
					if ((i + 1) == len) {
						return nodes[i].evaluateArray(h);
					} else {
						if (nodes[i++].evaluateBoolean(h)) {
							return nodes[i++].evaluateArray(h);
						}
					}
				}
				return null;
			case 35:
			case 37:
				// A non-array member value is wrapped as an array by newArray, and a null value
				// gives null.
				Object obj = evaluateObject_Dot(node, h);
				if (obj == null) {
					return null;
				} else {
					return newArray(obj);
				}
			case 36:
				return newArrayDotDot(node, h);
			case 38:
				return newArray(evaluateObject_GETARRAYITEM(node, h));
			case 30:
				return evaluateArray_squarebracket(node, h);
		}
		return evaluateArray_exception();
	}

	/**
	 * 返回数组:[[1,2],[3,4]];
	 * 有可能这样的表达是不对的: 是否:[1,2,[3,4]]看成[[1,2,3,4]]. 还不是很清晰.
	 */
	private ExpVarArray evaluateArray_squarebracket(ExpressionNode node, ExpEvaluateHelper h) {
		// Builds the value of a bracket literal, either flat or nested depending on its elements.
		int nodeCount = node.getNodeCount();
		if (nodeCount == 1) {
				//[]
				ExpressionNode node0 = node.getNode(0);
				// A single array-valued child that is not itself a bracket literal is returned
				// directly, so [1..3] gives 1,2,3 rather than a one-item nested array.
				if (node0.getReturnType() == 'R' && !(node0.isOperator() && node0.getOp().getIndex() == 30)) {				
					return node0.evaluateArray(h);
				}				
		}		
		// Array values found while checking the children are cached in the map, so
		// newArray_one_dim does not evaluate them again.
		ExpressionNode[] arrayChildren = node.getNodes();					
		HashMap<ExpressionNode, Object> tempCalcedArrNodeVal = new HashMap<ExpressionNode, Object>(nodeCount);
		boolean allElemsArray = areAllElementsArray(arrayChildren, h, tempCalcedArrNodeVal);
		if (!allElemsArray) {
			// If not every child is an array and at least one is not typed 'R', the result is
			// flattened: [1,[2]] gives [1,2]. An empty bracket has no children and reaches the
			// multi-dimensional branch as an empty list.
			for (int i = 0; i < nodeCount; i++) {
				if (node.getNode(i).getReturnType() != 'R') {
					// 只要有一个elem不是array就按一维数组处理 [1,[2]] 返回[1,2];
					return newArray_one_dim(arrayChildren,h,tempCalcedArrNodeVal);
				}
			}
		}
		// [[1,2],[3,4]] keeps two items, each wrapping its child node.
		return newArray_multli_dim(arrayChildren);
	}

	/**
	 * Each child node is wrapped unevaluated in ExpVarExpNode, one item per child.
	 */
	private ExpVarArray newArray_multli_dim(ExpressionNode[] nodes) {
		final int len = nodes.length;
		VarArrayListImpl r = new VarArrayListImpl(len);
		for (int i = 0; i < len; i++) {
			ExpVar cur = new ExpVarExpNode(nodes[i]);				
			r.addItem(cur);
		}
		return r;
	}
	
	private VarArrayListImpl newArray_one_dim(ExpressionNode[] nodes,ExpEvaluateHelper h, Map<ExpressionNode, Object> tempCalcedNodeVal) {
		final int len = nodes.length;
		VarArrayListImpl r = new VarArrayListImpl(len);
		for (int i = 0; i < len; i++) {
			ExpressionNode node = nodes[i];
			// Children typed as arrays are spliced in item by item rather than nested.
			if(node.getReturnType()=='R'){
				r.addAll(node.evaluateArray(h));
			}else{
				// Children with a fixed type that are neither functions nor operators are wrapped
				// as nodes without being evaluated here.
				if (node.getReturnType() != '*' && !node.isFunc() && !node.isOperator()) {
					ExpVar cur = new ExpVarExpNode(node);
					r.addItem(cur);
				} else {
					// The cache holds only array values, so a child that evaluated to a non-array
					// during the check is evaluated a second time here.
					Object o = null;
					//可能在测试是否全都是array时算出来保存在此map中
					if (tempCalcedNodeVal != null) {
						Object tv = tempCalcedNodeVal.get(node);
						if (tv != null) {
							o = tv;
						}
					}
					if (o == null) {
						o = node.evaluateObject(h);
					}
		            if(ExpUtil.isArray(o)) {
		            	r.addAll(ExpUtil.makeArray(o));
		            } else {
		            	r.addItem(ExpVarObject.createVarObject(o));
		            }
				}
			}
		}
		return r;
	}

	/**
	 * Counts the children that are arrays, either by their declared type or, for undetermined
	 * types, functions and operators, by evaluating them.
	 */
	private boolean areAllElementsArray(ExpressionNode[] nodes, ExpEvaluateHelper h, Map<ExpressionNode, Object> tempCalcedNodeVal) {
		int arrCnt = 0;
		final int len = nodes.length;
		for (int i = 0; i < len; i++) {
			ExpressionNode node = nodes[i];
			if (node.getReturnType() == 'R') { //返回类型是数组当然不用多想 
				arrCnt++;
			} else if (node.getReturnType() == '*' || node.isFunc() || node.isOperator()) {//不确定就要算 
				Object o = node.evaluateObject(h);
				if(ExpUtil.isArray(o)) {
					arrCnt ++;
					if (tempCalcedNodeVal != null) {
						tempCalcedNodeVal.put(node, o);
					}
				}
			}
		}
		// An empty child list counts as not all arrays.
		return len > 0 && len == arrCnt;
	}

	/**
	 * Passes existing ExpVarArray values through unchanged, returns null for null, and wraps any
	 * other object in VarArrayArrayImpl.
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
	 * Subtracts from an array operand: [1,2,3]-[2] gives [1,3].
	 */
	private Object arrayMinus(ExpressionNode node, ExpEvaluateHelper h) {
		Object o1 = node.getNode(0).evaluateObject_primiteValue(h);
		Object o2 = node.getNode(1).evaluateObject_primiteValue(h);

		boolean b1 = ExpUtil.isArray(o1);
		boolean b2 = ExpUtil.isArray(o2);
		// Both operands are arrays: a copy of the left array has the right array's items removed
		// with removeAll. A null or empty left array is returned as is, and an empty right array
		// returns the left array itself.
		if (b1 && b2) {
			ExpVarArray a, b;
			a = ExpUtil.makeArray(o1);
			if (a == null || a.size() == 0) {
				return a;
			}
			b = ExpUtil.makeArray(o2);
			if (b == null || b.size() == 0) {
				return a;
			} else {
				VarArrayListImpl r = new VarArrayListImpl(a.size());
				r.addAll(a);
				r.removeAll(b, h);			
				return r;
			}
		} else if (b1 && !b2) {
			// Left array and right scalar: a copy of the left array has the scalar removed.
			ExpVarArray a;
			a = ExpUtil.makeArray(o1);
			if (a == null || a.size() == 0) {
				return a;
			} else {
				VarArrayListImpl r = new VarArrayListImpl(a.size());
				r.addAll(a);
				r.remove(o2);
				return r;
			}
		}
		// A non-array left operand has no array difference, so this throws.
		return evaluateArray_exception();
	}

	private ExpVarArray evaluateArray_exception() {
		throw new ExpException(I18N.getString(
				"com.mellavex.util.exp.impl.funcs.expopssys.exp7", 
				"操作符:{0}不能返回数组型结果",this));
	}

	private ExpVarArray newArrayDotDot(ExpressionNode node, ExpEvaluateHelper h) {
		//1..31;
		ExpressionNode n1 = node.getNode(0);
		ExpressionNode n2 = node.getNode(1);
		//1..10
		if ((n1.isReturnInt() && n2.isReturnInt())
				|| (n1.isReturnInt() && n2.isReturnVar())
				|| (n1.isReturnVar() && n2.isReturnInt())) {
			// Integer and date ranges are supported; either bound may be undetermined ('*') and is
			// then evaluated as the other bound's type. Any other pair of types throws
			// UnsupportedOperationException.
			return newArrayDotDot_fromIntToInt((int) n1.evaluateInt(h), (int) n2.evaluateInt(h));
		} else if ((n1.isReturnDate() && n2.isReturnDate()) 
				|| (n1.isReturnDate() && n2.isReturnVar())
				|| (n1.isReturnVar() && n2.isReturnDate())) {
			return newArrayDotDot_fromDateToDate(n1.evaluateDate(h), n2.evaluateDate(h));
		}
		throw new UnsupportedOperationException("newArrayDotDot");
	}

	/**
	 * A null start gives null, and a null end is replaced by the current time.
	 */
	private ExpVarArray newArrayDotDot_fromDateToDate(Calendar d1, Calendar d2) {
		if (d1 == null) {
			return null;
		}
		if (d2 == null) {
			d2 = Calendar.getInstance();
		}
		//计算间隔天数.
		int months = (int) (Math.abs(d2.getTimeInMillis() - d1.getTimeInMillis()) / (1000*60*60*24)) + 2;
		// The capacity is the whole number of days between the two dates plus two.
		VarArrayListImpl r = new VarArrayListImpl(months);
		int i = 1;
		// Steps one day at a time from d1 toward d2, including d2 when it is reached exactly.
		// Equal dates take the else branch and yield one item.
		if (d1.before(d2)) {
			Calendar d = (Calendar) d1.clone();
			for (; d.before(d2) || d.equals(d2); i++) {			
				r.addItem(new ExpVarObject(null, 'D', d));
				// Each item is a fresh clone of d1 shifted by i days, so items never share a
				// Calendar.
				d = (Calendar) d1.clone();
				d.add(Calendar.DAY_OF_MONTH, i);
			}
		} else {
			Calendar d = (Calendar) d1.clone();
			for (; d.after(d2) || d.equals(d2); i++) {			
				r.addItem(new ExpVarObject(null, 'D', d));
				d = (Calendar) d1.clone();
				d.add(Calendar.DAY_OF_MONTH, -i);
			}
		}
		return r;
	}

	private ExpVarArray newArrayDotDot_fromIntToInt(int f, int t) {
		int len = Math.abs(f - t);
		// At most 100001 values can be produced, since both ends are included.
		if (len > 100000) {
			//最多允许100000个
			throw new UnsupportedOperationException("newArrayDotDot_fromIntToInt");
		}
		VarArrayListImpl r = new VarArrayListImpl(len);
		// Counts down when f is greater than t, so 5..3 gives 5,4,3 and 3..5 gives 3,4,5.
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
		// IN holds when ExpFuncsSys.find reports a position other than -1; NOT IN negates this in
		// evaluateBool.
		return ExpFuncsSys.find(h,node,false) != -1;
	}
	
	private final boolean calcOp_Regexp(ExpressionNode node, ExpEvaluateHelper h) {
		return ExpFuncsSys.calcOp_regExp(new ExpressionNode[]{ node }, h);
	}
	
	private final boolean calcOp_Ni(ExpressionNode node, ExpEvaluateHelper h) {		
		// NI holds when ExpFuncsSys.contain returns a position of 0 or more.
		return ExpFuncsSys.contain(h,node,false) > -1;
	}
	
	// 处理Case逻辑的参数类型校验
	private char checkOpParams_Case(ExpressionNode[] nodes,int len) {
		// Checks that every CASE branch value has a compatible type and returns that common type.
		// At least one condition and one value are needed.
		if (len < 2) {
			throw new ExpException(I18N.getString(
					"com.mellavex.util.exp.impl.funcs.expopssys.exp10",
					"case语句的参数不够！"));
		}
		// The type of the first THEN value is the reference that later values are checked against.
		ExpressionNode othen = nodes[1];
		char type = othen.getReturnType();
		int i = 0;
		for (; i < len; ) {
			if (i + 1 == len) {
				char tt = nodes[i++].getReturnType();
				if (tt == 'N' && type == 'I') {
					type = 'N';
				}
				if (tt == 'I' && type == 'N') {
					tt = 'N';
				}
				// 'I' and 'N' mix by widening to 'N': THEN 1 ELSE 2.5 yields 'N'. A '*' on either
				// side is accepted, and once the reference type is '*', every later value passes
				// and '*' is returned.
				if (tt != type && tt != '*' && type != '*') {// 最后的else返回类型需要跟其它返回值类型一致
					throw new ExpException(I18N.getString(
							"com.mellavex.util.exp.impl.funcs.expopssys.exp11",
							"case语句的else后面的表达式返回的类型必须与其他返回值类型一致"));
				}
				break;
			}
			// The condition's type is read but not used; only the value after it is checked.
			nodes[i++].getReturnType();
			char tt = nodes[i++].getReturnType();
			if (tt == 'N' && type == 'I') {
				type = 'N';
			}
			if (tt == 'I' && type == 'N') {
				tt = 'N';
			}			
			if (tt != type && tt != '*' && type != '*') {// 当前的返回值类型需要跟其它返回值类型一致
				throw new ExpException(I18N.getString(
						"com.mellavex.util.exp.impl.funcs.expopssys.exp12",
						"case语句的每个when后面的表达式返回的类型必须一致"));
			}
		}
		return type;
	}
}
