/*
 * Represents one node of a parsed expression tree, and evaluates it or prints it back as formula
 * text. A node is one of four kinds, held in type: a function or operator node keeps an ExpFuncOp
 * and its child nodes, a constant node wraps ExpConstData, and a data node wraps an ExpVar. When
 * the requested result type matches the node's returnType code, each evaluate method hands the
 * work to the operator, constant or variable. Otherwise it evaluates the node as another type and
 * converts the result through ExpUtil. The formatZz methods rebuild the text recursively, and an
 * optional IFormatZz can override any node before the default formatting applies.
 */
package com.mellavex.util.exp;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.exp.impl.customfuncs.CustomFuncFromExp;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.i18n.I18N;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public final class ExpressionNode implements Serializable {
	private static final long serialVersionUID = 7085184329101790261L;
	
	/**
	 * NULL and BLANK are both built from the no-argument ExpConstData. formatZz tells BLANK apart
	 * only by reference identity, printing it as an empty string.
	 */
	public static final ExpressionNode EXPRESSION_NODE_NULL = new ExpressionNode(new ExpConstData()) ;
	public static final ExpressionNode EXPRESSION_NODE_BLANK = new ExpressionNode(new ExpConstData()) ;
	public static final ExpressionNode EXPRESSION_NODE_TRUE = new ExpressionNode(new ExpConstData(true)) ;
	public static final ExpressionNode EXPRESSION_NODE_FALSE = new ExpressionNode(new ExpConstData(false)) ;

	public static final byte NODETYPE_FUNC = 1;
	public static final byte NODETYPE_OP = 2;
	public static final byte NODETYPE_CONST = 3;
	public static final byte NODETYPE_DATA = 4;

	/**
	 * Matches operator names written as a call template that has a {0} placeholder and, after a
	 * comma, a {1} placeholder inside parentheses. formatZz_op substitutes the two formatted
	 * operands into such names.
	 */
	public static final Pattern pattern = Pattern.compile("^[\\w_]+[\\s\\S]*\\([^\\{0}\\{1}]*\\{0}[\\s\\S]*,[\\s\\S]*\\{1}[\\s\\S]*\\)+$");

	/**
	 * Used by function and operator nodes; getFunc and getOp both return it. It stays null for
	 * constant and data nodes.
	 */
	private ExpFuncOp opOrFunc;

	/**
	 * 参数结点
	 */
	private ExpressionNode[] nodes;

	/**
	 * Set only for constant nodes, including nodes built from a variable bound as a constant.
	 */
	private ExpConstData data;

	/**
	 * Set only for data nodes; a node built from a constant-bound ExpVar leaves it null.
	 */
	private ExpVar var;

	/**
	 * Holds one of the NODETYPE_ codes. Every switch over it throws ExpException for any other
	 * value (toString returns null instead), for example the 0 left by the package-private empty
	 * constructor.
	 */
	private byte type;

	/**
	 * Result type code read by the isReturn methods and the evaluate dispatch: 'N' double, 'I'
	 * integer, 'C' string, 'L' logic, 'D' date, 'R' array, '*' variant.
	 */
	private char returnType;

	ExpressionNode() {

	}

	public ExpressionNode(ExpConstData data) {
		type = NODETYPE_CONST;
		this.data = data;
		returnType = data.getType();
	}

	/**
	 * 只限内部使用
	 * 
	 * @throws ExpException
	 */
	public ExpressionNode(ExpFuncOp o, ExpressionNode v) throws ExpException {
		// checkOpParams derives the result type from the operand and can throw ExpException before
		// any field is assigned.
		returnType = o.checkOpParams(v);
		type = NODETYPE_OP;
		this.opOrFunc = o;
		this.nodes = new ExpressionNode[1];
		this.nodes[0] = v;
	}

	/**
	 * 只限内部使用
	 * 
	 * @throws ExpException
	 */
	ExpressionNode(ExpFuncOp o, ExpressionNode v1, ExpressionNode v2)
			throws ExpException {
		// As in the unary form, the operands are type-checked first; the node is an operator node
		// even when o is a function.
		returnType = o.checkOpParams(v1, v2);
		type = NODETYPE_OP;
		this.opOrFunc = o;
		this.nodes = new ExpressionNode[2];
		this.nodes[0] = v1;
		this.nodes[1] = v2;
	}

	/**
	 * 只限内部使用
	 * 
	 * @param o
	 * @throws ExpException
	 */
	public ExpressionNode(ExpFuncOp o, ExpressionNode[] nodes, int len,
			char returnType) throws ExpException {
		// 设置返回值的类型
		this.returnType = returnType;
		// Unlike the one- and two-operand constructors, the node kind follows o.isFunc(), and the
		// caller supplies the return type without checkOpParams.
		type = o.isFunc() ? NODETYPE_FUNC : NODETYPE_OP;
		opOrFunc = o;
		// 复制参数数组的前len个元素
		this.nodes = new ExpressionNode[len];
		// Only the first len entries are copied, so a caller can pass a larger buffer. A len
		// beyond nodes.length makes arraycopy throw IndexOutOfBoundsException.
		System.arraycopy(nodes, 0, this.nodes, 0, len);
	}

	public ExpressionNode(ExpVar var) {
		// 绑定为常量的变量直接作为常量结点
		if (var.getImplType() == -3) {
			type = NODETYPE_CONST;
			// The variable's name becomes the constant's text, and var stays null, so evaluation
			// never consults the variable.
			data = new ExpConstData(var.getName(), var.getType());
			returnType = data.getType();
		} else {
			type = NODETYPE_DATA;
			this.var = var;
			returnType = var.getType();
		}
	}

	public final int getNodeCount() {
		// Constant and data nodes have no child array, so this returns 0 for them, and getNode on
		// such a node throws NullPointerException.
		return nodes == null ? 0 : nodes.length;
	}

	public final ExpressionNode getNode(int i) {
		return nodes[i];
	}
	
	public final boolean isFunc() {
		return type == NODETYPE_FUNC;
	}

	public final ExpFuncOp getFunc() {
		return opOrFunc;
	}

	public final ExpFuncOp getOp() {
		return opOrFunc;
	}

	public final boolean isOperator() {
		return type == NODETYPE_OP;
	}

	public final boolean isData() {
		return type == NODETYPE_DATA;
	}

	public final boolean isConst() {
		return type == NODETYPE_CONST;
	}

	/**
	 * 判断当前结点是不是代表NULL这个值的常量
	 * @return
	 */
	public final boolean isConstNull() {
		return type == NODETYPE_CONST && data.isNull();
	}

	public final byte getType() {
		return type;
	}

	public final char getReturnType() {
		return returnType;
	}

	public final ExpVar getVar() {
		return var;
	}

	public final ExpConstData getConstData() {
		return data;
	}

	public final boolean isReturnDigit() {
		return isReturnDouble() || isReturnInt();
	}

	public final boolean isReturnDouble() {
		// '*' counts as double here, so isReturnDigit is also true for variant results;
		// evaluateDouble, however, sends '*' through object conversion.
		return returnType == 'N' || isReturnVar();
	}

	public final boolean isReturnVar() {
		return returnType == '*';
	}

	public final boolean isReturnArray() {
		return returnType == 'R';
	}

	public final boolean isReturnDate() {
		return returnType == 'D';
	}

	public final boolean isReturnLogic() {
		return returnType == 'L';
	}

	public final boolean isReturnInt() {
		return returnType == 'I';
	}

	public final boolean isReturnString() {
		return returnType == 'C';
	}

	/**
	 * 检查一个结点是否是常量结点 <br>
	 * 如果是常量结点,表示结点下所有子结点都是常量结点
	 * 
	 * @return
	 */
	public final boolean isConstExp() {
		int len;
		switch (type) {
		case NODETYPE_FUNC:
			// A function node is constant only when ExpFuncsSys lists the function as constant and
			// every argument is constant. A constant function applied to a non-constant data node
			// gives false.
			if (!ExpFuncsSys.isConstFunc(opOrFunc)) {
				return false;
			}
			len = nodes.length;
			for (int i = 0; i < len; i++) {
				if (!nodes[i].isConstExp()) {
					return false;
				}
			}
			return true;
		case NODETYPE_OP:
			int ndLen = nodes.length;
			if (ndLen == 1) {
				//将负号处理放在isConstExp里使得解析后的表达式前置负号的常量可以被计算
				return nodes[0].isConstExp();
			}
			int oi = opOrFunc.getIndex();
			// 这两种操作符只看第一个参数
			if(oi == 35 || oi == 37){
				return nodes[0].isConstExp();
			}
			for (int i = 0; i < ndLen; i++) {
				ExpressionNode expNode = nodes[i];
				// Null operands are skipped only in this operator loop; the function loop above
				// dereferences every argument.
				if (expNode != null && !expNode.isConstExp()) {
					return false;
				}
			}
			return true;
		case NODETYPE_CONST:
			return true;
		case NODETYPE_DATA:
			return var.isConstExp();
		}
		// Reached only for a type outside the four NODETYPE_ codes.
		throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}",type+""));
	}

	@Override
	public String toString() {
		switch (type) {
		case NODETYPE_FUNC:
			return opOrFunc.getName();
		case NODETYPE_OP:
			return opOrFunc.getName();
		case NODETYPE_CONST:
			return data.toString();
		case NODETYPE_DATA:
			return var.toString();
		}
		return null;
	}

	/**
	 * 计算表达式结点的返回整数值
	 * 
	 * @return
	 * @throws ExpException
	 */
	public long evaluateInt(ExpEvaluateHelper h) throws ExpException {
		// Every non-integer result, including strings and dates, goes through evaluateDouble and
		// then ExpUtil.double2long. An 'N' node is therefore narrowed there rather than by its
		// operator.
		if (returnType == 'I') {
			switch (type) {
			case NODETYPE_FUNC:
				return opOrFunc.evaluateInt(this, h);
			case NODETYPE_OP:
				return opOrFunc.evaluateInt(this, h);
			case NODETYPE_CONST:
				return data.toInt();
			case NODETYPE_DATA:
				return var.toInt(h);
			}
		} else {
			// 转成double再转成int
			double d = evaluateDouble(h);
			return ExpUtil.double2long(d);
		}
		throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}",type+""));
	}
	
	/**
	 * 当计算结果返回NaN时，当做0进行计算
	 */
	public double evaluateDouble_NanEqualZero(ExpEvaluateHelper h) throws ExpException {
		double r=evaluateDouble(h);
		// Any NaN, whatever produced it, becomes 0.0; infinities pass through unchanged.
		if(Double.isNaN(r)){
			return 0.0;
		}
		return r;
	}

	/**
	 * 计算出来表达式的double值
	 * 
	 * @return
	 * @throws ExpException
	 */
	public double evaluateDouble(ExpEvaluateHelper h) throws ExpException {
		// 'I' nodes are asked for a double directly, so an integer operator's evaluateDouble is
		// used. A '*' node, though isReturnDouble counts it, takes the conversion branch below.
		if (returnType == 'N' || returnType == 'I') {
			switch (type) {
			case NODETYPE_FUNC:
				return opOrFunc.evaluateDouble(this, h);
			case NODETYPE_OP:
				return opOrFunc.evaluateDouble(this, h);
			case NODETYPE_CONST:
				return data.toDouble();
			case NODETYPE_DATA:
				return var.toDouble(h);
			}
			throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}",type+""));
		} else {
			// 之前的参数可以是任何类型,我们取函数的值,然后转成double
			return ExpUtil.obj2double(evaluateObject_primiteValue(h));
		}
	}

	/**
	 * 计算Boolean值
	 * 
	 * @return
	 */
	public boolean evaluateBoolean(ExpEvaluateHelper h) {
		if (returnType == 'L') {
			switch (type) {
			case NODETYPE_FUNC:
				return opOrFunc.evaluateBool(this, h);
			case NODETYPE_OP:
				return opOrFunc.evaluateBool(this, h);
			case NODETYPE_CONST:
				return data.toBoolean();
			case NODETYPE_DATA:
				return var.toBool(h);
			}
			throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}",type+""));
		} else {
			// 之前的返回类型为日期,整数,字符串都使用这个方法
			switch (returnType) {
			case 'D': {
				Calendar d = evaluateDate(h);
				return d != null;
			}
			case 'I':
				return evaluateInt(h) != 0;
			case 'N': {
				double d = evaluateDouble(h);
				return ExpUtil.double2bool(d);
			}
			case 'R': {
				ExpVarArray ar = evaluateArray(h);
				return ar != null;
			}
			default:
				return ExpUtil.obj2bool(evaluateObject(h));
			}
		}
	}

	/**
	 * 计算日期
	 * 
	 * @return
	 * @throws ExpException
	 */
	public Calendar evaluateDate(ExpEvaluateHelper h) {
		if (returnType == 'D') {
			switch (type) {
			case NODETYPE_FUNC:
			case NODETYPE_OP:
				return opOrFunc.evaluateDate(this, h);
			case NODETYPE_CONST:
				return data.toDate();
			case NODETYPE_DATA:
				return var.toDate(h);
			}
			throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}",type+""));
		} else {
			// Non-date nodes are evaluated as plain Java values and converted by ExpUtil.obj2date.
			return ExpUtil.obj2date(evaluateObject_primiteValue(h));
		}
	}

	/**
	 * 计算整数数组
	 * 
	 * @param h
	 * @return
	 */
	public int[] evaluateIntArray(ExpEvaluateHelper h) {
		// Works on the plain value: null gives null, any Java array goes through ArrayFunc, an
		// ExpVarArray converts itself, and any other value throws UnsupportedOperationException.
		Object o = evaluateObject_primiteValue(h);
		if (o == null) {
			return null;
		} else {
			Class cls = o.getClass();
			if (cls.isArray()) {
				return ArrayFunc.array2intArray(o);
			} else {
				if (o instanceof ExpVarArray) {
					return ((ExpVarArray) o).toIntArray(h);
				} else {
					throw new UnsupportedOperationException("evaluateIntArray");
				}
			}
		}
	}

	/**
	 * 计算字符串数组<br>
	 * 
	 * @param h
	 * @return
	 */
	public String[] evaluateStringArray(ExpEvaluateHelper h) {
		Object o = evaluateObject_primiteValue(h);
		if (o == null) {
			return null;
		} else {
			Class cls = o.getClass();
			if (cls.isArray()) {
				return ArrayFunc.array2stringArray(o);
			} else {
				if (o instanceof ExpVarArray) {
					return ((ExpVarArray) o).toStringArray(h);
				} else if (o instanceof String) {
					return new String[] { (String) o };
				} else {
					throw new UnsupportedOperationException(
							"evaluateStringArray");
				}
			}
		}
	}

	/**
	 * 计算double数组
	 * 
	 * @param h
	 * @return
	 */
	public double[] evaluateDoubleArray(ExpEvaluateHelper h) {
		Object o = evaluateObject_primiteValue(h);
		return obj2doublearray(h, o);
	}

	/**
	 * Static so that evaluateDoubleArray2 can convert each row. A Number becomes a one-element
	 * array, so 5 gives {5.0}. Any other scalar goes through ExpUtil.obj2double and yields null,
	 * not {NaN}, when the result is NaN.
	 */
	public static double[] obj2doublearray(ExpEvaluateHelper h, Object o) {
		if (o == null) {
			return null;
		} else {
			Class cls = o.getClass();
			if (cls.isArray()) {
				return ArrayFunc.array2doubleArray(o);
			} else {
				if (o instanceof ExpVarArray) {
					return ((ExpVarArray) o).toDoubleArray(h);
				} else {
					if (o instanceof Number) {
						return new double[] { ((Number) o).doubleValue() };
					} else {
						double d = ExpUtil.obj2double(o);
						if (Double.isNaN(d)) {
							return null;
						} else {
							return new double[] { d };
						}
					}
				}
			}
		}
	}

	/**
	 * Inspects only the first element to decide the shape. If that element is itself an array,
	 * every element becomes a row; otherwise the whole value becomes one row. So [[1,2],[3]] gives
	 * {{1,2},{3}}, [1,2] gives {{1,2}}, and the scalar 4 gives {{4.0}}.
	 */
	public double[][] evaluateDoubleArray2(ExpEvaluateHelper h) {
		Object o = evaluateObject_primiteValue(h);
		if (o == null) {
			return (double[][]) null;
		} else if (o instanceof Number) {
			return new double[][] { { ((Number) o).doubleValue() } };
		} else if (o instanceof ExpVarArray) {
			ExpVarArray ar = (ExpVarArray) o;
			int len = ar.size();
			if (len == 0) {
				return (double[][]) null;
			}
			Object e1 = ar.getItem(0).toObject_primitValue(h);
			if (e1 instanceof ExpVarArray || (e1 != null && e1.getClass().isArray())) {
				double[][] r = new double[len][];
				for (int i = 0; i < len; i++) {
					r[i] = ExpressionNode.obj2doublearray(h, ar.getItem(i).toObject_primitValue(h));
				}
				return r;
			} else {
				return new double[][] { ExpressionNode.obj2doublearray(h, o) };
			}
		} else if (o.getClass().isArray()) {
			int len = Array.getLength(o);
			if (len == 0) {
				return (double[][]) null;
			}
			// An existing double[][] is returned as the same instance, so a caller that changes it
			// changes the evaluated array.
			if (o.getClass().getComponentType() == double[].class) {
				return (double[][]) o;
			}
			Object e1 = Array.get(o,0);
			if (e1 != null && e1.getClass().isArray()) {
				double[][] r = new double[len][];
				for (int i = 0; i < len; i++) {
					r[i] = ExpressionNode.obj2doublearray(h, Array.get(o,i));
				}
				return r;
			} else {
				return new double[][] { ExpressionNode.obj2doublearray(h, o) };
			}
		} else {
			// Any other non-null value, such as a String, yields null.
			return (double[][]) null;
		}
	}

	/**
	 * 计算表达式的值<br>
	 * 注意:NULL是个特殊的常量,它在解析出来的时候x="NULL",evaluate的时候,返回的是null.<br>
	 * 
	 * @return
	 * @throws ExpException
	 */
	public Object evaluateObject(ExpEvaluateHelper h) {
		switch (type) {
		case NODETYPE_FUNC:
			// For function index 40 with a date result, the object is a formatted string, not a
			// Calendar. evaluateString takes its 'D' branch and gets the Calendar from
			// opOrFunc.evaluateDate, so the two methods do not recurse into each other.
			if (returnType == 'D' && getFunc().getIndex() == 40) {
				// 该函数返回日期类型时直接evaluateString,之后的
				// 函数可以根据需要再转换为日期
				return evaluateString(h);
			} else {
				return opOrFunc.evaluateObject(this, h);
			}
		case NODETYPE_OP:
			return opOrFunc.evaluateObject(this, h);
		case NODETYPE_CONST:
			return data.toObject();
		case NODETYPE_DATA:
			return var.toObject(h);
		}
		throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}",type + ""));
	}

	/**
	 * 把evaluateObject的结果的变量对象会解析为常规java变量对象。 方便做二次计算。 例如：数组对象会被解析为java 一维数组或多维数组。
	 * @param h
	 * @return
	 */
	public Object evaluateObject_primiteValue(ExpEvaluateHelper h) {
		return ExpUtil.obj2PrimitValue(evaluateObject(h),h);
	}
	
	/**
	 * 把当前表达式计算的值返回为字符串。<br>
	 * 如果返回类型是字符串类型，直接返回计算结果（肯定不需要加引号）<br>
	 * 如果返回变量类型，把计算的值转换为字符串。<br>
	 * 如果返回数字,在这里就可以保留double的精度，而不是在尾部使用格式数字的方法<br>
	 * 如果返回日期直接在这里格式化.
	 * 如果返回数组,转成字符串
	 */
	public String evaluateString(ExpEvaluateHelper h) {
		if (returnType == 'C') {
			switch (type) {
			case NODETYPE_FUNC:
				return opOrFunc.evaluateStr(this, h);
			case NODETYPE_OP:
				return opOrFunc.evaluateStr(this, h);
			case NODETYPE_CONST:
				return data.toString();
			case NODETYPE_DATA:
				return var.toStr(h);
			}
			throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}",type + ""));
		} else {
			switch (returnType) {
			case '*': {
				// A null variant stays null, whereas a null date below gives the text "null", so
				// callers see different nulls depending on returnType.
				Object o = evaluateObject(h);
				return o == null ? null : ExpUtil.obj2str(o, h);
			}
			case 'D': {
				// 格式化为默认格式
				Calendar d = evaluateDate(h);
				if (d == null) {
					return "null";
				}
				// Function results use yyyyMMdd, or HH:mm:ss for function index 40. Operator,
				// constant and data nodes print date and time, so 1 January 2003 at 9:00 prints as
				// 20030101 09:00:00.
				String formatStr = "yyyyMMdd";
				if (isFunc()) {
					if (getFunc().getIndex() == 40) {
						formatStr = "HH:mm:ss";
					}
				} else {
					formatStr = "yyyyMMdd HH:mm:ss";
				}
				// The Calendar is reduced to milliseconds, so the formatter applies the JVM
				// default time zone, not the Calendar's own.
				DateFormat df = new SimpleDateFormat(formatStr);
				return df.format(new Date(d.getTimeInMillis()));
			}
			case 'I':
				return String.valueOf(evaluateInt(h));
			case 'L':
				return evaluateBoolean(h) ? "true" : "false";
			case 'N':
				return ExpUtil.double2str(evaluateDouble(h));
			case 'R':
				ExpVarArray ar = evaluateArray(h);
				return ExpUtil.obj2str(ar,h);
			default:
				// Reached for any code outside the seven handled ones.
				throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp2", "未知的返回类型：",returnType+""));
			}
		}
	}

	/**
	 * 计算数组
	 */
	public ExpVarArray evaluateArray(ExpEvaluateHelper h) {
		switch (type) {
		case NODETYPE_FUNC:
		case NODETYPE_OP:
			return opOrFunc.evaluateArray(this, h);
		// A constant yields its value only when that value is already an ExpVarArray; any other
		// constant gives null instead of a cast error.
		case NODETYPE_CONST: {
			Object v = data.toObject();
			return (ExpVarArray) (v instanceof ExpVarArray ? v : null);
		}
		case NODETYPE_DATA:
			return var.toArray(h);
		}
		throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}",type+""));
	}
	
	/**
	 * 
	 * @param cb
	 * @param recurToCustomfunc 如果为true，则遇到自定义函数的时候，进入到自定义函数的内部去。
	 */
	public final void enumNodes(IEnumExpressionNodeCallback cb,boolean recurToCustomfunc){
		// Pre-order walk. With recurToCustomfunc set, a custom function node is replaced by the
		// nodes of its expression body, so the callback never receives the call node itself. Its
		// argument nodes are still visited afterwards.
		if(recurToCustomfunc&&isFunc()&&this.opOrFunc instanceof CustomFuncFromExp){
			CustomFuncFromExp cffe=(CustomFuncFromExp) opOrFunc;
			cffe.getExpbody().enumNodes(cb, recurToCustomfunc);
		}
		else{
			cb.addExpressionNode(this);
		}
		if(nodes!=null){
			for (int i = 0; i < nodes.length; i++) {
				// Every child must be non-null here, unlike in the operator loop of isConstExp.
				nodes[i].enumNodes(cb, recurToCustomfunc);
			}
		}
	}
	
	public String formatZz(IFormatZz ifmt, boolean resolveCustomFunc){
		return formatZz(ifmt,resolveCustomFunc,null);
	}
	
	/**
	 * @param pnode 父node，有交换得到参数状时需要传入
	 * @return
	 */
	public String formatZz(IFormatZz ifmt, boolean resolveCustomFunc,ExpressionNode pnode) {
		if (this == EXPRESSION_NODE_BLANK) {
			return "";
		}
		// The IFormatZz hook gets the first chance at every node, with the parent for context.
		// Only a null answer falls through to the default formatting.
		String r = ifmt != null ? ifmt.formatNode(pnode,this) : null;
		if (r != null)
			return r;
		switch (type) {
		case NODETYPE_FUNC:
			if (resolveCustomFunc && opOrFunc instanceof CustomFuncFromExp) {
				// The custom function formats itself from this call node, in place of the plain
				// name(args) form.
				return ((CustomFuncFromExp) opOrFunc).formatZz(this, ifmt);
			} else {
				int len = nodes.length;
				StringBuffer sb = new StringBuffer(len * 10 + 10);
				sb.append(formatZz_opOrFuncName(ifmt));
				sb.append('(');
				for (int i = 0; i < len; i++) {
					sb.append(nodes[i].formatZz(ifmt, resolveCustomFunc,this));
					if (i < len - 1) {
						sb.append(',');
					}
				}
				sb.append(')');
				return sb.toString();
			}
		case NODETYPE_OP:
			switch (opOrFunc.getIndex()) {
			case 25:
				return formatZz_op_case(ifmt, resolveCustomFunc);
			case 33:
				return formatZz_op_between(ifmt, resolveCustomFunc);
			case 30:
				return formatZz_op_array(ifmt, resolveCustomFunc);
			default:
				// A unary operand is parenthesised only when it is itself an operator, so the
				// operator printed as "-" applied to a+b gives -(a+b).
				if (nodes.length == 1) {
					// 一元操作
					return formatZz_opOrFuncName(ifmt)
							+ (nodes[0].isOperator() ? ('('
									+ nodes[0].formatZz(ifmt, resolveCustomFunc,this) + ')')
									: nodes[0].formatZz(ifmt, resolveCustomFunc,this));
				} else if (nodes.length == 2) {
					return formatZz_op(ifmt, resolveCustomFunc);
				} else {
					// Operators other than CASE, BETWEEN and array literals must have one or two
					// operands.
					throw new ExpException("impossible");
				}
			}
		case NODETYPE_CONST:
			return data.formatZz(pnode,this);
		case NODETYPE_DATA:
			return var.formatZz(ifmt);
		}
		throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}",type + ""));
	}

	private String formatZz_op_between(IFormatZz ifmt, boolean resolveCustomFunc) {
		StringBuffer r = new StringBuffer(30);
		// Uses the first three operands as value, lower bound and upper bound.
		r.append(nodes[0].formatZz(ifmt, resolveCustomFunc,this));
		r.append(" BETWEEN ");
		r.append(nodes[1].formatZz(ifmt, resolveCustomFunc,this));
		r.append(" AND ");
		r.append(nodes[2].formatZz(ifmt, resolveCustomFunc,this));
		return r.toString();
	}
	private String formatZz_op_array(IFormatZz ifmt, boolean resolveCustomFunc) {
		StringBuffer r = new StringBuffer(nodes.length*10);
		r.append("[");
		int len=nodes.length;
		for (int i = 0; i <len ; i++) {
			r.append(nodes[i].formatZz(ifmt, resolveCustomFunc,this));
			if(i<len-1){
				r.append(',');
			}
		}
		r.append("]");
		return r.toString();
	}
	private String formatZz_op_case(IFormatZz ifmt, boolean resolveCustomFunc) {
		StringBuffer r = new StringBuffer(30);
		r.append("CASE");
		// Operands pair up as WHEN and THEN, and a leftover last operand becomes ELSE. Five
		// operands c1,v1,c2,v2,e give CASE WHEN c1 THEN v1 WHEN c2 THEN v2 ELSE e END; four give
		// no ELSE.
		int i = 0, len = nodes.length;
		// 从左到右迭代
		while (i < len) {
			if (i + 1 == len) {
				r.append(" ELSE ").append(nodes[i].formatZz(ifmt, resolveCustomFunc,this));
				break;
			} else {
				r.append(" WHEN ").append(nodes[i++].formatZz(ifmt, resolveCustomFunc,this)).append(" THEN ").append(
						nodes[i++].formatZz(ifmt, resolveCustomFunc,this));
			}
		}
		r.append(" END");
		return r.toString();
	}

	/**
	 * 获得当前结点操作符或函数在公式中的表示
	 * 
	 * @param ifmt
	 * @return
	 */
	public String formatZz_opOrFuncName(IFormatZz ifmt) {
		String r = ifmt != null ? ifmt.formatNodeItSelf(this) : null;
		// Function names, whether from the hook or the function, are returned without keyword
		// padding.
		if (opOrFunc.isFunc()) {
			return r != null ? r : opOrFunc.getName();
		}
		if (r == null) {
			r = opOrFunc.getName();
			// Index 16 prints as "-" whatever its stored name, but only when the hook returned
			// nothing.
			if (opOrFunc.getIndex() == 16) {
				r = "-";
			} else if (opOrFunc.getIndex() == 38) {
				// 这个名字是内部使用的,so取掉
				return "";
			}
		}
		// 关键字形式的操作符两边加空格
		if (r != null && (r.equalsIgnoreCase("AND") || r.equalsIgnoreCase("OR")
				|| r.equalsIgnoreCase("NOT") || r.equalsIgnoreCase("IS") || r.equalsIgnoreCase("LIKE"))||r.equalsIgnoreCase("IN")||r.equalsIgnoreCase("NOT IN")|| r.equalsIgnoreCase("REGEXP")|| r.equalsIgnoreCase("NI")
		) {
			// The padding also applies to names supplied by the hook. It lets formatZz_op join
			// operands directly, so a and b around "and" print as "a and b".
			r = ' ' + r + ' ';
		}
		return r;
	}

	private String formatZz_op(IFormatZz ifmt, boolean resolveCustomFunc) {
		// 两个数结点的运算
		ExpressionNode n1 = getNode(0), n2 = getNode(1);
		String ops = formatZz_opOrFuncName(ifmt);
		// 操作符的表示形如 func(...{0}...,...{1}...) 时,用两个参数替换占位符
		if (ops != null && (opOrFunc.getIndex() == 14
				|| (opOrFunc.getIndex()==0 && returnType=='C')) 
				&& pattern.matcher(ops).matches()) {
			// String.replace substitutes every occurrence, so a name f({0},{1}) with operands a
			// and b becomes f(a,b).
			ops = ops.replace("{0}", formatZz_OP_Node(n1, ifmt, resolveCustomFunc));
			ops = ops.replace("{1}", formatZz_OP_Node(n2, ifmt, resolveCustomFunc));
			return ops;
		}
		// This integer check must stay before the next branch; otherwise a date plus an integer
		// constant would be quoted like a date string.
		if (n1.isData() && n1.getReturnType() == 'D' && n2.isConst() && n2.getReturnType() == 'I') {
			// 对日期加减整数的时候,不加引号
			return formatZz_OP_Node(n1, ifmt, resolveCustomFunc) + ops + formatZz_OP_Node(n2, ifmt, resolveCustomFunc);
		} else if (n1.isData() && n1.getReturnType() == 'D' && n2.isConst()
				&& n2.getReturnType() != 'D') {
			// The constant is stripped of its delimiters and quoted, so a date field compared with
			// #2003-01-01# prints the date in double quotes.
			return formatZz_OP_Node(n1, ifmt, resolveCustomFunc) + ops + formatZz_op_quateConstDate(n2);
		} else if (n2.isData() && n2.getReturnType() == 'D' && n1.isConst()
				&& n1.getReturnType() != 'D') {
			return formatZz_op_quateConstDate(n1) + ops + formatZz_OP_Node(n2, ifmt, resolveCustomFunc);
		} else if( (n1.getReturnType()=='I'||n1.getReturnType()=='N')
				&&(n2.getReturnType()=='I'||n2.getReturnType()=='N')
				&& opOrFunc.getIndex()==24){
			// 数字之间的等于输出为 " = "
			return formatZz_OP_Node(n1, ifmt, resolveCustomFunc) + " = "+formatZz_OP_Node(n2, ifmt, resolveCustomFunc);
		}
		else {
			return formatZz_OP_Node(n1, ifmt, resolveCustomFunc) + ops + formatZz_OP_Node(n2, ifmt, resolveCustomFunc);
		}
	}

	/**
	 * 处理这种类型 myField = #2003-01-01#/#09:00:00#
	 * 
	 * @param n
	 * @return
	 */
	private final static String formatZz_op_quateConstDate(ExpressionNode n) {
		ExpConstData d = n.getConstData();
		// Returns null when n is not a constant node, because only constant nodes carry
		// ExpConstData.
		if (d == null) {
			return null;
		}
		String s = d.toString();
		if (s == null) {
			return null;
		}
		// Strips one pair of matching #, ' or " delimiters, e.g. #2003-01-01# becomes
		// "2003-01-01", and "##" becomes "". NULL stays unquoted.
		if (s.length() >= 2 && s.charAt(0) == s.charAt(s.length() - 1) && "#'\"".indexOf(s.charAt(0)) >= 0) {
			// 如果以引号或者#开头
			s = s.substring(1, s.length() - 1);
		}
		if (s.equalsIgnoreCase("NULL")) {
			return s;
		} else {
			// So #2003-01-01# ends as "2003-01-01" in double quotes, while 'NULL' ends as bare
			// NULL.
			return '"' + s + '"';
		}
	}

	private String formatZz_OP_Node(ExpressionNode n, IFormatZz ifmt, boolean resolveCustomFunc) {
		String r = n.formatZz(ifmt, resolveCustomFunc,this);
		// 判断一下优先级,如果小于本结点的优先级则加上小括号
		boolean needBracket = false;
		// Brackets are decided from the parent's operator index and the priorities of the parent
		// and child operators; array-literal children are never bracketed.
		int topi = opOrFunc.getIndex();
		if (n.getType() == ExpressionNode.NODETYPE_OP) {
			// 数组不需要括号
			if (n.opOrFunc.getIndex() != 30) {
				// A child of lower priority than this operator always gets parentheses.
				if (n.opOrFunc.getPriority() < opOrFunc.getPriority()) {
					needBracket = true;
				} else if (topi == 3 || topi == 40) {
					// Under parent index 3 or 40, any other operator child is bracketed.
					needBracket = true;
				} else if (topi == 12 || topi == 13 || topi == 20 || topi == 19) {
					// 父子操作符不同时加括号
					needBracket = opOrFunc != n.opOrFunc;
				} else if (topi == 1) {
					// Under index 1, a child of equal priority is also bracketed, as is any child
					// with index 16.
					needBracket = n.opOrFunc.getPriority() <= opOrFunc.getPriority()
							|| n.opOrFunc.getIndex() == 16;
				}
			}
		} else if (n.isConst() && n.getConstData().isNumber()) {
			// 负数常量在这两种操作符下需要括号
			needBracket = n.getConstData().toDouble() < 0 && (topi == 1 || topi == 0);
		}
		if (needBracket) {
			return '(' + r + ')';
		}
		return r;
	}
	/**
	 * Structural equality, not ordering. It is true when both trees have the same node kinds and
	 * operator indexes, with children equal in the same order; constants and variables use their
	 * own compareTo.
	 */
	public boolean compareTo(ExpressionNode nd) {
		if (this == nd) {
			return true;
		}
		if (nd.type != type) {
			return false;
		}
		switch (type) {
		case NODETYPE_FUNC:
		case NODETYPE_OP:
			// Both sides are function or operator nodes here, and the constructors for those kinds
			// always set a child array.
			if (nodes.length != nd.nodes.length || nd.getFunc().isFunc() != getFunc().isFunc()
					|| nd.getFunc().getIndex() != getFunc().getIndex()) {
				return false;
			} else {
				int len = nodes.length;
				for (int i = 0; i < len; i++) {
					if (!nodes[i].compareTo(nd.nodes[i])) {
						return false;
					}
				}
				return true;
			}
		case NODETYPE_CONST:
			return data.compareTo(nd.data);
		case NODETYPE_DATA:
			return var.compareTo(nd.var);
		}
		throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}",type+""));
	}
	
	/**
	 * Returns the live child array, so writing into it changes this node.
	 */
	public final ExpressionNode[] getNodes() {
		return nodes;
	}
	
}
