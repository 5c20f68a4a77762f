/*
 * Holds one expression constant as a value plus a one-byte type tag, converts it through ExpUtil,
 * and writes it back as expression text in formatZz. For TYPE_VAR, guessVarDataType infers a type
 * from the parent node: an operator decides by its index and the other operand, a function by
 * trying types against checkParams, and otherwise the value decides.
 */
package com.mellavex.util.exp;

import com.mellavex.util.StrFunc;
import com.mellavex.util.exp.impl.ExpZzParser;

import java.io.Serializable;
import java.util.Calendar;

/**
 * <P>表达式常量数据，用于保存表达式解释分析时保存常量数据
 */
public final class ExpConstData implements Serializable {
	/**
	 * Tags are character codes held as bytes; getType widens them back to char so they compare
	 * with node return types.
	 */
	public final static byte TYPE_VAR = '*';

	public final static byte TYPE_INT = 'I';
	public final static byte TYPE_FLT = 'N';
	public final static byte TYPE_BOOL = 'L';
	public final static byte TYPE_STR = 'C';
	public final static byte TYPE_DATE = 'D';

	private byte type;

	private Object value;
	
	/**
	 * Selects single instead of double quotes when formatZz quotes a string; only the String
	 * constructor sets it.
	 */
	private boolean single_quote_character;
	//针对字符串型日期做转换的格式化串
	private String strDateFormat;

	public ExpConstData(Object data, int type) {
		this.type = (byte) type;
		value = data;
	}

	public ExpConstData() {
		this.type = TYPE_VAR;
		value = null;
	}

	public ExpConstData(String s, boolean single_quote_character) {
		this.type = TYPE_STR;
		value = s;
		this.single_quote_character = single_quote_character;
	}

	public ExpConstData(long i) {
		this.type = TYPE_INT;
		value = new Long(i);
	}

	public ExpConstData(double d) {
		this.type = TYPE_FLT;
		value = new Double(d);
	}

	public ExpConstData(Calendar date) {
		this.type = TYPE_DATE;
		value = date;
	}

	public ExpConstData(boolean b) {
		this.type = TYPE_BOOL;
		value = new Boolean(b);
	}

	public Object toObject() {
		return value;
	}

	/**
	 * Numbers print through their own toString, such as Long 5 as 5; every other value goes
	 * through ExpUtil.obj2str with no helper.
	 */
	public String toString() {
		if (this.value instanceof Number)//当为数值类型的数据时
			return value.toString();
		return ExpUtil.obj2str(this.value,null);
	}

	public long toInt() {
		return ExpUtil.obj2long(value);
	}
	
	public Calendar toDate() {
		return ExpUtil.obj2date(value);
	}
	
	public double toDouble() {
		return ExpUtil.obj2double(value,Double.NaN);
	}
	
	public boolean toBoolean() {
		return ExpUtil.obj2bool(value);
	}
	
	public char getType() {
		return (char) type;
	}
	
	public boolean isNull(){
		return (value==null);
	}
	
	/**
	 * Decided by the tag alone, so a TYPE_VAR constant holding numeric text does not count as a
	 * number here.
	 */
	public boolean isNumber(){
		return (type == TYPE_INT || type == TYPE_FLT);		
	}

	/**
	 * Tests equality, not order. The same object, the same value reference (both null included) or
	 * equal non-null values succeed at once; otherwise the tags must match and a per-type check
	 * decides. For example, TYPE_INT constants holding Integer 3 and Long 3 fail equals but match
	 * through toInt.
	 */
	public boolean compareTo(ExpConstData data) {
		if (this == data)
			return true;
		if (value == data.value)
			return true;
		if ((value != null) && (data.value != null))
			if(value.equals(data.value)){
				return true;				
			}
				
		if (type != data.type)
			return false;
		switch (type) {
		case TYPE_BOOL:
			return toBoolean() == data.toBoolean();
		case TYPE_INT:
			return toInt() == data.toInt();
		case TYPE_FLT:
			return ExpUtil.doubleEquals(toDouble(),data.toDouble());
		default:
			return StrFunc.compareStr(toString(), data.toString());
		}
	}
	

	public static final String formatZz_quoteConstStr(String r,boolean single_quote_character) {
		if (r == null)
			return null;
		char c1 = (single_quote_character ? '\'':'"');
		return ExpZzParser.str2expConst(r, c1);
	}

	public static final String formatZz_quoteConstdate(String r) {
		if (r == null)
			return null;
		return '#' + r + '#';
	}

	/**
	 * 获取表达式串，这个java表达式串需要能还原成一个java表达式. 对于字符串型要加引号
	 * 
	 * @param pnode
	 *            父节点
	 * @return String 表达式串
	 */
	public String formatZz(ExpressionNode pnode, ExpressionNode nd) {

		if (this.value == null)
			return "NULL";
		char tp = getType();
		if (tp == TYPE_VAR)
			tp = guessVarDataType(pnode, nd, value);

		switch (tp) {
		// An inferred type still equal to TYPE_VAR is quoted as a string; INT, FLT and BOOL go out
		// unquoted.
		case TYPE_VAR:
			return formatZz_quoteConstStr(toString(),this.single_quote_character);
		case TYPE_STR:
			return formatZz_quoteConstStr(toString(),this.single_quote_character);
		case TYPE_DATE:
			return formatZz_quoteConstdate(toString());
		default:
			return toString();
		}
	}

	// 根据var 的表达式串 获取var的数据类型
	public static final char guessVarDataType(ExpressionNode pnode,
			ExpressionNode nd, Object var) {
		if (pnode == null) {
			return guessVarDataType_auto(var);
		} else if (pnode.isOperator()) {
			return guessVarDataType_pnodeisOp(var, pnode, nd);
		} else if (pnode.isFunc()) {
			return guessVarDataType_pnodeisFunc(var, pnode, nd);
		}
		return guessVarDataType_auto(var);
	}

	/**
	 * 当pnode 是 一个Func 时，依次尝试整型、浮点型、字符串型、日期型，<br>
	 * 返回第一个能通过函数参数检查的类型；都不通过时自动推测。
	 * */	   
	private static char guessVarDataType_pnodeisFunc(Object var,
			ExpressionNode pnode, ExpressionNode nd) {
		// Candidate types are substituted into this copy, not into the array that getNodes
		// returned.
		ExpFuncOp func = pnode.getFunc();
		ExpressionNode[] nodes = new ExpressionNode[pnode.getNodeCount()];
		System.arraycopy(pnode.getNodes(), 0, nodes, 0, nodes.length);
		int index = guessVarDataType_pnodeisFunc_getThisIndexInFuncParams(nodes, nd);

		// INT and FLT are tried only when the value passes isLong or isdouble, while STR and DATE
		// are always tried. If checkParams rejects INT and FLT but accepts STR, the result is STR.
		boolean isint = StrFunc.isLong(var);
		if (isint && guessVarDataType_pnodeisFunc_checkTypeIsAcceptByFunc(func, nodes, index, var, (char) TYPE_INT)) {
			return TYPE_INT;
		}
		
		boolean isflt = StrFunc.isdouble(var);
		if (isflt && guessVarDataType_pnodeisFunc_checkTypeIsAcceptByFunc(func, nodes, index, var, (char) TYPE_FLT)) {
			return TYPE_FLT;
		}
		
		if (guessVarDataType_pnodeisFunc_checkTypeIsAcceptByFunc(func, nodes, index, var, (char) TYPE_STR)) {
			return TYPE_STR;
		}
		
		if (guessVarDataType_pnodeisFunc_checkTypeIsAcceptByFunc(func, nodes, index, var, (char) TYPE_DATE)) {
			return TYPE_DATE;
		}			
		return guessVarDataType_auto(var);
	}

	/**
	 * Any exception, whether from checkParams or from building the node, counts as rejection;
	 * nodes[index] keeps the last candidate tried.
	 */
	private static boolean guessVarDataType_pnodeisFunc_checkTypeIsAcceptByFunc(
			ExpFuncOp func, ExpressionNode[] nodes, int index, Object var,char tp) {
		try {
			ExpConstData vd = new ExpConstData(var,tp);
			nodes[index] = new ExpressionNode(vd);
			func.checkParams(nodes, nodes.length);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	private static int guessVarDataType_pnodeisFunc_getThisIndexInFuncParams(
			ExpressionNode[] nodes, ExpressionNode nd) {
		for (int i = 0; i < nodes.length; i++) {
			ExpressionNode r = nodes[i];
			if (r == nd)
				return i;
		}
		throw new RuntimeException("imspossible");
	}
	
	/**
	 *  当pnode 是 一个运算符时，根据运算符的类型决定本节点var的type, <br>
	 * 部分运算符需要参考另一个操作数的类型。<br>
	 * */
	private static char guessVarDataType_pnodeisOp(Object var,
			ExpressionNode pnode, ExpressionNode nd) {
		// Grouped by operator index. Index 0 gives STR when the other operand is a string and
		// otherwise infers from the value. Indexes 1, 2, 3 and 40 give FLT. Indexes 6 to 11, 21,
		// 24, 32 and 42 adopt the other operand's INT, FLT, STR or DATE type. Index 14 gives STR,
		// and 33 takes the first operand's type.
		int i = pnode.getOp().getIndex();
		switch (i) {
		case 0:{
				char tp = guessVarDataType_pnodeisOp_getAnotherOpParamType(pnode,nd);
				if(tp == TYPE_STR)
					return TYPE_STR;
				return guessVarDataType_auto(var);
			}
		case 1:
		case 2:
		case 3:
		case 40:
			return TYPE_FLT;

		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 21:
		case 24:
		case 32:
		case 42:{
				char tp = guessVarDataType_pnodeisOp_getAnotherOpParamType(pnode,nd);
				switch(tp){
				case TYPE_INT:
				case TYPE_FLT:
				case TYPE_STR:
				case TYPE_DATE:
					return tp;
				default:
					return guessVarDataType_auto(var);
				}
			}
		case 14:
			return TYPE_STR;
		case 33:
			return pnode.getNode(0).getReturnType();
		default:
			return guessVarDataType_auto(var);
		}
	}
	
	/**
	 * Treats the operator as binary: if nd is the first operand the second's type is returned,
	 * otherwise the first's, even when nd is neither.
	 */
	private static char guessVarDataType_pnodeisOp_getAnotherOpParamType(ExpressionNode pnode,ExpressionNode nd){
		ExpressionNode r = pnode.getNode(0);
		if(r == nd)
			return pnode.getNode(1).getReturnType();
		else
			return r.getReturnType();
	}

	/**
	 * Checks for a date before a number and never yields INT or BOOL, so numeric text that
	 * obj2date rejects becomes FLT.
	 */
	private static char guessVarDataType_auto(Object s) {
		if (ExpUtil.obj2date(s) != null)
			return TYPE_DATE;
		if (!Double.isNaN(ExpUtil.obj2double(s)))
			return TYPE_FLT;
		return TYPE_STR;
	}

	public String getStrDateFormat() {
		return strDateFormat;
	}

	public void setStrDateFormat(String strDateFormat) {
		this.strDateFormat = strDateFormat;
	}
}
