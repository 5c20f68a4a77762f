/*
 * Represents one node of a parsed expression tree, which is a constant, a variable reference, or
 * an operator or function holding child nodes, and evaluates, prints and compares that tree. The
 * constructors fix the node type and a one-character return type. Each typed evaluate method
 * dispatches straight to the operator, constant or variable when the requested type matches that
 * return type. Otherwise it evaluates through another evaluate method and converts the result with
 * ExpUtil. formatZz rebuilds expression text recursively, letting an IFormatZz hook override any
 * node and adding parentheses from operator priorities. enumNodes walks the tree parent-first, and
 * compareTo tests structural equality.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.impl.customfuncs.CustomFuncFromExp;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.ArrayFunc;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A node fills only the fields its type needs. Operator and function nodes use opOrFunc and nodes,
 * constants use data, and data nodes use var, so the getters for the other fields return null.
 */
public final class ExpressionNode implements Serializable {

	/**
     * 一个公用的空对象
	 */
	public static final ExpressionNode EXPRESSION_NODE_NULL = new ExpressionNode(
            new ExpConstData());
	
	  /**
	   * 一个公用的空行对象
	   */
	public static final ExpressionNode EXPRESSION_NODE_BLANK = new ExpressionNode(
            new ExpConstData());
	
	 /**
	   * 一个公用的真对象
	   */
    public static final ExpressionNode EXPRESSION_NODE_TRUE = new ExpressionNode(
            new ExpConstData(true));
	 /**
	   * 一个公用的假对象
	   */
    public static final ExpressionNode EXPRESSION_NODE_FALSE = new ExpressionNode(
            new ExpConstData(false));

    /**
     * Values stored in type. Every switch on type in this class throws ExpException for any other
     * value, except toString, which returns null.
     */
    public static final byte NODETYPE_FUNC = 1;
    public static final byte NODETYPE_OP = 2;
    public static final byte NODETYPE_CONST = 3;
    public static final byte NODETYPE_DATA = 4;

    /**
     * Shared by function and operator nodes. getFunc and getOp return this same reference, so
     * isFunc or isOperator is what tells them apart.
     */
    private ExpFuncOp opOrFunc;// 如果是函数或操作符，这一项存有其引用

    /**
     * Child argument nodes in order. This is null for constant and data nodes, which getNodeCount
     * reports as 0.
     */
    private ExpressionNode nodes[];// 节点,这一项存有参数信息

    private ExpConstData data;// 常量

    private ExpVar var;//变量，如果是数据节点，这一项存有变量引用

    private byte type;// 节点类型

    /**
     * One-character type code checked by the isReturn methods: 'N' double, 'I' int, 'L' logic, 'D'
     * date, 'C' string, 'R' array and '*' variable. The evaluate methods compare it to choose
     * between direct dispatch and conversion.
     */
    private char returnType;// 表达式最后返回类型

    /**
     * Leaves type at 0, which every type switch in the class treats as an unknown node type.
     */
    ExpressionNode() {
    }

    public ExpressionNode(ExpConstData data) {
        type = NODETYPE_CONST;
        this.data = data;
        returnType=data.getType();
    }

    /**
     * checkOpParams validates the operand and returns the result type. It runs before any field is
     * set, so a rejected operand throws before a node is built.
     */
    ExpressionNode(ExpFuncOp op, ExpressionNode node) throws ExpException {
        // 检查参数是否合法
        returnType=op.checkOpParams(node);

        type = NODETYPE_OP;
        opOrFunc = op;
        nodes = new ExpressionNode[1];
        nodes[0] = node;
    }

    /**
     * Same as the unary constructor: both operands are validated and the result type is derived
     * before the node is filled.
     */
    ExpressionNode(ExpFuncOp op, ExpressionNode node1,ExpressionNode node2)
            throws ExpException {
        // 检查参数是否合法
        returnType=op.checkOpParams(node1,node2);

        type = NODETYPE_OP;
        opOrFunc = op;
        nodes = new ExpressionNode[2];
        nodes[0] = node1;
        nodes[1] = node2;
    }

    /**
     * 构造一般表达式节点，可以为函数，也可以为操作符。
     * @param op
     * @param nodes
     * @param len 参数个数，不能比nodes长。
     * @param returnType 节点的返回类型
     * @throws ExpException
     */
    public ExpressionNode(ExpFuncOp op, ExpressionNode[] nodes,int len,char returnType)
                    throws ExpException {
        // Unlike the unary and binary constructors, this one does not call checkOpParams, so the
        // caller's returnType is trusted as given.
        this.returnType=returnType;
        type = op.isFunc() ? NODETYPE_FUNC : NODETYPE_OP;
        opOrFunc = op;
        
        // Only the first len entries are copied, so the caller may pass a larger reusable buffer.
        // A len above nodes.length makes arraycopy throw.
        this.nodes=new ExpressionNode[len];
        System.arraycopy(nodes, 0, this.nodes, 0, len);
    }

    public ExpressionNode(ExpVar var) {
        // A variable whose getImplType is -3 becomes a constant built from its name and type. Such
        // a node reports isData false and its var stays null.
        if(var.getImplType()==-3) {
        	//如果变量是一个常量变量，则变成一个常量
            type=NODETYPE_CONST;
            this.data=new ExpConstData(var.getName(),var.getType());
            this.returnType=this.data.getType();
            return;
        }
        type = NODETYPE_DATA;
        this.var = var;
        this.returnType = var.getType();
    }

    /**
     * 返回节点包含的节点个数
     * @return
     */
    public final int getNodeCount() {
        return nodes==null?0:nodes.length;
    }

    /**
     * 根据索引获取节点包含的节点
     * @param i
     * @return
     */
    public final ExpressionNode getNode(int i) {
        // There is no bounds or null check. On constant and data nodes, nodes is null and this
        // call throws.
        return nodes[i];
    }

    /**
     * 是否是函数节点
     * @return
     */
    public final boolean isFunc() {
        return type == NODETYPE_FUNC;
    }

    /**
     * 取得函数信息，可以为null
     * @return
     */
    public final ExpFuncOp getFunc() {
        return opOrFunc;
    }

    /**
     * 取得操作符信息，可以为null
     * @return
     */
    public final ExpFuncOp getOp() {
        return opOrFunc;
    }

    /**
     * 是否是操作符
     * @return
     */
    public final boolean isOperator() {
        return type == NODETYPE_OP;
    }

    /**
     * 是否是一个数据项
     * @return
     */
    public final boolean isData() {
        return type == NODETYPE_DATA;
    }

    /**
     * 是否是一个常量项
     * @return
     */
    public final boolean isConst() {
        return type == NODETYPE_CONST;
    }
    public final boolean isConstNull() {
        return type == NODETYPE_CONST && data.isNull();
    }

    /**
     * 返回节点类型
     * @return
     */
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

/*--------------------判断最后返回类型---------------------------*/
    
	/**
	 * 表示返回类型为一般数字类型的，
	 * 如整型或者浮点型，慎重使用这个函数！！！！！！
	 * @return
	 */
	public final boolean isReturnDigit()
	{
		// Because isReturnDouble also accepts '*', a node with variable return type counts as a
		// digit here.
		return isReturnDouble()||isReturnInt();
	}
	
	/**
	 * 当前表达式返回类型
	 * @return
	 */
	public final boolean isReturnDouble()
	{
		return this.returnType == 'N'||isReturnVar();
	}
	
	/**
	 * 当前表达式返回类型
	 * @return
	 */
	public final boolean isReturnVar()
	{
		return this.returnType == '*';
	}

	/**
	 * 当前表达式返回类型
	 * @return
	 */
	public final boolean isReturnArray()
	{
		return this.returnType == 'R';
	}
	
	/**
	 * 当前表达式返回类型
	 * @return
	 */
	public final boolean isReturnDate()
	{
		return this.returnType == 'D';
	}
	
	/**
	 * 当前表达式返回类型
	 * @return
	 */
	public final boolean isReturnLogic()
	{
		return this.returnType == 'L';
	}
	
	/**
	 * 当前表达式返回类型
	 * 
	 * @return
	 */
	public final boolean isReturnInt()
	{
		return this.returnType == 'I';
	}
	
	/**
	 * 当前表达式返回类型
	 * @return
	 */
	public final boolean isReturnString()
	{
		return this.returnType == 'C';
	}

	/**
	 * 该层次的表达式是否是const的
	 * @return
	 */
	public final boolean isConstExp() {
		// Constness is decided recursively over the subtree. A function node is constant only if
		// ExpFuncsSys lists the function as constant and every argument is constant.
		switch(type) {
			case NODETYPE_FUNC:{
				if(!ExpFuncsSys.isConstFunc(opOrFunc))return false;
				int len=nodes.length;
				for(int i=0;i<len;i++) {
					if(!nodes[i].isConstExp()) {
						return false;
					}
				}
				return true;
			}
			case NODETYPE_OP:{
				// A unary operator is exactly as constant as its operand.
				if(nodes.length==1) {
					return nodes[0].isConstExp();
				}else {
					int oi=opOrFunc.getIndex();
					// For binary operators with index 35 or 37, only the left operand is checked
					// and the right one is ignored.
					if (oi == 35 || oi == 37) {
						return nodes[0].isConstExp();
					}
					return nodes[0].isConstExp()&&nodes[1].isConstExp();
				}
			}
			case NODETYPE_CONST:
				return true;
			case NODETYPE_DATA:
				return var.isConstExp();
			default:
				throw new ExpException("未知的节点类型："+type);
		}
	}

    /**
     * Prints only the operator or function name and not its arguments, so a whole tree prints as
     * its root name. formatZz produces the full text.
     */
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
            default:
                return null;
        }
    }
    
    public long evaluateInt(ExpEvaluateHelper helper) throws ExpException {	
    	// Only nodes with return type 'I' are read as int directly. Any other node goes through
    	// evaluateDouble and double2long, so for example an 'N' node yielding 2.7 gets whatever
    	// rounding double2long applies.
    	if(returnType=='I') {
    		//如果它的返回类型是int型的，则按节点类型直接取值
			switch (type) {
				case NODETYPE_FUNC:
					return opOrFunc.evaluateInt(this, helper);
				case NODETYPE_OP:
					return opOrFunc.evaluateInt(this, helper);
				case NODETYPE_CONST:
					return data.toInt();
				case NODETYPE_DATA:
					return var.toInt(helper);
				default:
					throw new ExpException("未知的节点类型："+type);
			}	
		}else {
			//如果他的返回类型不是int型的，则调用evaluateDouble来得到值，然后进行类型转换
			double d=evaluateDouble(helper);
			return ExpUtil.double2long(d);
		}
    }

    /**
     * Maps NaN to 0, for example when a non-numeric node's value cannot be converted to a number.
     */
    public double evaluateDouble_NanEqualZero(ExpEvaluateHelper helper) throws ExpException{
    	double r=evaluateDouble(helper);
    	if(Double.isNaN(r)) {
    		return 0;
    	}else {
    		return r;
    	}
    }

    /**
     * 返回double。如果真的是数字，对nan不变换。如果有其他类型，转为数字，可能是nan
     * @param helper
     * @return
     * @throws ExpException
     */
    public double evaluateDouble(ExpEvaluateHelper helper) throws ExpException {
    	// 'I' nodes also dispatch directly, through opOrFunc.evaluateDouble. All other types
    	// convert the primitive value with obj2double, which may yield NaN.
    	if(returnType=='N'||returnType=='I') {
			switch (type) {
            case NODETYPE_FUNC:
                return opOrFunc.evaluateDouble(this, helper);
            case NODETYPE_OP:
            	return opOrFunc.evaluateDouble(this, helper);
            case NODETYPE_CONST:
            	return data.toDouble();
            case NODETYPE_DATA:
            	return var.toDouble(helper);
            default:
            	throw new ExpException("未知的节点类型："+type);
        }
    	}else {
    		return ExpUtil.obj2double(evaluateObject_primiteValue(helper));
    	}
    }

    public boolean evaluateBoolean(ExpEvaluateHelper helper) {
        if(returnType=='L') {
        	//如果它的返回类型是logical，则按节点类型直接取值
			switch (type) {
            case NODETYPE_FUNC:
                return opOrFunc.evaluateBool(this, helper);
            case NODETYPE_OP:
                return opOrFunc.evaluateBool(this, helper);
            case NODETYPE_CONST:
            	return data.toBoolean();
            case NODETYPE_DATA:
            	return var.toBool(helper);
            default:
            	throw new ExpException("未知的节点类型："+type);
        }
        }else {
        	//如果它的返回类型不是logical类型，则按返回类型取值后进行类型转换
        	switch(returnType) {
        		// Conversion depends on return type. 'N' uses double2bool. 'I' is true when
        		// nonzero, so 0 gives false and -3 gives true. 'D' and 'R' are true whenever the
        		// value is non-null, whatever its content. Every other type goes through obj2bool
        		// on evaluateObject's raw result.
        		case 'N':
        			double d=evaluateDouble(helper);
        			return ExpUtil.double2bool(d);
        		case 'I':
        			return evaluateInt(helper)!=0;
        		case 'D':{
        			Calendar r=evaluateDate(helper);
                	return r!=null;
        		}
        		case 'R':{
        			ExpVarArray ar=evaluateArray(helper);
    				return ar!=null;
        		}
				default:
					return ExpUtil.obj2bool(evaluateObject(helper));
        	}
        }
    }

    public Calendar evaluateDate(ExpEvaluateHelper helper) {
		if(returnType=='D') {
			switch (type) {
				case NODETYPE_FUNC:
				case NODETYPE_OP:
					return opOrFunc.evaluateDate(this, helper);
                case NODETYPE_CONST:
                	return data.toDate();
                case NODETYPE_DATA:
                	return var.toDate(helper);
                default:
                	throw new ExpException("未知的节点类型："+type);
			}
		}else {
			// Non-date nodes convert their primitive value with obj2date, which may return null.
			Object ret=evaluateObject_primiteValue(helper);
			Calendar r=ExpUtil.obj2date(ret);
			return r;
		}
    }

    /**
     * Accepts null, which returns null, any Java array converted by ArrayFunc, or an ExpVarArray.
     * Scalars and everything else throw UnsupportedOperationException, unlike evaluateDoubleArray,
     * which wraps a scalar.
     */
    public int[] evaluateIntArray(ExpEvaluateHelper helper){
    	Object obj=evaluateObject_primiteValue(helper);
    	if(obj==null)return null;
    	Class subc=obj.getClass();
    	if(subc.isArray()){
    		return ArrayFunc.array2intArray(obj);
    	}else if(obj instanceof ExpVarArray){
    		return ((ExpVarArray)obj).toIntArray(helper);
        }//暂时不支持表和其余函数返回值转换
   		throw new UnsupportedOperationException("evaluateIntArray");
    }
    public  String[] evaluateStringArray(ExpEvaluateHelper helper){
    	Object obj=evaluateObject_primiteValue(helper);
    	if(obj==null)return null;
    	Class subc=obj.getClass();
    	if(subc.isArray()){
    		return ArrayFunc.array2stringArray(obj);
    	}else if(obj instanceof ExpVarArray){
    		return ((ExpVarArray)obj).toStringArray(helper);
        }//暂时不支持表和其余函数返回值转换
   		throw new UnsupportedOperationException("evaluateStringArray");
    }
    public double[] evaluateDoubleArray(ExpEvaluateHelper helper){
    	Object obj=evaluateObject_primiteValue(helper);
    	return obj2doublearray(helper, obj);
    }
    /**
     * The Number branch runs first, so Integer 5 gives {5.0} and a NaN Double gives {NaN}. Other
     * objects go through obj2double, and a NaN result there gives null instead of an array.
     */
    public static double[] obj2doublearray(ExpEvaluateHelper helper,Object obj){
    	if(obj==null)return null;
    	Class subc=obj.getClass();
    	if(subc.isArray()){
    		return ArrayFunc.array2doubleArray(obj);
    	}else if(obj instanceof ExpVarArray){
    		return ((ExpVarArray)obj).toDoubleArray(helper);
        }else if(obj instanceof Number){
        	return new double[]{((Number)obj).doubleValue()};
        }
    	
    	double d=ExpUtil.obj2double(obj);
    	if(Double.isNaN(d))return null;
		return new double[]{d};
    	
    }
    /**
     * Normalises the value into rows. A Number 3 gives {{3.0}}, and null, empty lists, empty
     * arrays and any other object give null.
     */
    public double[][] evaluateDoubleArray2(ExpEvaluateHelper helper){
    	Object obj=evaluateObject_primiteValue(helper);
    	if(obj==null)return null;
    	if(obj instanceof Number){
    		return new double[][]{new double[]{((Number)obj).doubleValue()}};
        }
    	if(obj instanceof ExpVarArray){
    		ExpVarArray ar=(ExpVarArray)obj;
    		int len=ar.size();
    		if(len==0)return null;
    		// Only the first element decides the shape. If it is an array, every element becomes
    		// its own row, so [[1,2],[3]] gives {{1,2},{3}}. Otherwise the whole list is one row,
    		// so [1,2] gives {{1,2}}.
    		Object e1=ar.getItem(0).toObject_primitValue(helper);
    		if((e1 instanceof ExpVarArray) || ((e1!=null) && e1.getClass().isArray())){
    			double[][] r=new double[len][];
    			for(int i=0;i<len;i++){
    				r[i]=obj2doublearray(helper, ar.getItem(i).toObject_primitValue(helper));
    			}
    			return r;//table类型应该返回Object[]，但是方便比较计算，统一返回double[][]
    		}
    		return new double[][]{obj2doublearray(helper, obj)};
    	}
    	if(obj.getClass().isArray()){
    		int len=Array.getLength(obj);
    		if(len==0)return null;
    		Class subc=obj.getClass().getComponentType();
    		// A double[][] value is returned as the same array object.
    		if(subc==double[].class)return (double[][])obj;
			Object e1=Array.get(obj, 0);
			if((e1!=null && e1.getClass().isArray())){
				double[][] r=new double[len][];
				for(int i=0;i<len;i++){
					r[i]=obj2doublearray(helper, Array.get(obj, i));
				}
				return r;
			}
			return new double[][]{obj2doublearray(helper, obj)};
    	}
    	return null;
    }


    /**
     * Ignores returnType and always dispatches on node type. The conversion fallbacks in the other
     * evaluate methods reach the value through here.
     */
    public Object evaluateObject(ExpEvaluateHelper helper){
		switch (type) {
			case NODETYPE_FUNC:
				return opOrFunc.evaluateObject(this, helper);
			case NODETYPE_OP:
				return opOrFunc.evaluateObject(this, helper);
			case NODETYPE_CONST:
				return data.toObject();
			case NODETYPE_DATA:
				return var.toObject(helper);
			default:
				throw new ExpException("未知的节点类型："+type);
		}
    }
    
   
    /**
     * Post-processes the raw value with obj2PrimitValue. Most conversion fallbacks use this form
     * rather than the raw object.
     */
    public Object evaluateObject_primiteValue(ExpEvaluateHelper helper){
    	return ExpUtil.obj2PrimitValue(evaluateObject(helper),helper);
    }
    
	public String evaluateString(ExpEvaluateHelper helper) {
		if (returnType == 'C') {
			switch (type) {
				case NODETYPE_FUNC:
					return opOrFunc.evaluateStr(this, helper);
				case NODETYPE_OP:
					return opOrFunc.evaluateStr(this, helper);
				case NODETYPE_CONST:
					return data.toString();
				case NODETYPE_DATA:
					return var.toStr(helper);
				default:
					throw new ExpException("未知的节点类型："+type);
			}
		}else {
			//如果它的返回类型不是string类型，则按返回类型取值后进行类型转换
			switch(returnType) {
				// 'N' text comes from double2str, 'I' is the plain decimal, and 'L' is "true" or
				// "false".
				case 'N':{
					double d=evaluateDouble(helper);
					return ExpUtil.double2str(d);
				}
				case 'I':
					return String.valueOf(evaluateInt(helper));
				case 'L': {
					boolean b=evaluateBoolean(helper);
					return b?"true":"false";
				}
				case '*':{
					Object obj=evaluateObject(helper);
					// A null '*' result stays null, whereas a null date below becomes the
					// four-letter text "null".
					if(obj==null) return null;
					return ExpUtil.obj2str(obj, helper);
				}
				case 'D':{
					Calendar cal=evaluateDate(helper);
					
					if(cal==null)return "null";
					SimpleDateFormat dfmt;
					// A function with index 40 is printed as hour:minute:second. Every other date
					// result is printed as an eight-digit year, month and day.
					if(this.isFunc() && this.getFunc().getIndex()==40) {
						dfmt=new SimpleDateFormat("HH:mm:ss");
					}else {
						dfmt=new SimpleDateFormat("yyyyMMdd");
					}
					return dfmt.format(new Date(cal.getTimeInMillis()));
				}
				case 'R':{
					ExpVarArray ar=evaluateArray(helper);
					return ExpUtil.obj2str(ar, helper);
				}
				default:
					// An unknown return type throws here, while evaluateBoolean's default case
					// converts through obj2bool instead.
					throw new ExpException("未知的返回类型："+returnType);
			}
		}
    }

    /**
     * Ignores returnType. A constant yields its value only when that value is an ExpVarArray, and
     * null otherwise.
     */
    public ExpVarArray evaluateArray(ExpEvaluateHelper helper) {
    	switch(type){
    		case NODETYPE_FUNC:
    		case NODETYPE_OP:
    			return opOrFunc.evaluateArray(this, helper);
    		case NODETYPE_CONST:
    			Object value=data.toObject();
    			return (ExpVarArray)((value instanceof ExpVarArray)?value:null);
    		case NODETYPE_DATA:
    			return var.toArray(helper);
    		default:
    			throw new ExpException("未知的节点类型："+type);
    	}
    }
    
	/**
	 * 根据枚举器，对节点树进行枚举，
	 * recurToCustomfunc为true时，自定义函数节点会递归枚举其函数体
	 * @param cb
	 * @param recurToCustomfunc
	 */
	public final void enumNodes(
            IEnumExpressionNodeCallback cb,boolean recurToCustomfunc)
	{
		//递归枚举函数节点或操作符节点内的节点
		if(recurToCustomfunc) {
			// With recursion on, a custom-function call is replaced by enumerating its body, so
			// the call node itself is never reported. Its argument nodes are still visited
			// afterwards by the loop below.
			if((this.isFunc()) && (opOrFunc instanceof CustomFuncFromExp)) {
				CustomFuncFromExp cffe=(CustomFuncFromExp)opOrFunc;
				cffe.getExpbody().enumNodes(cb,recurToCustomfunc);
			}else {
				cb.addExpressionNode(this);
			}
		}else {
			cb.addExpressionNode(this);
		}
		// Parents are reported before their children, in argument order.
		if (this.nodes != null) {
			for (int i = 0; i < this.nodes.length; i++) {
				this.nodes[i].enumNodes(cb,recurToCustomfunc);
			}
		}
	}

	/**
	 * 将节点树转换成中文表达式，
	 * 要注意的是，结果跟缩进以及额外的括号不负责，因此转换后的表达式和原来的表达式可以不一致，
	 * 而且，节点树是最终生成的，所以，无法再将它还原成存在Z-Z记录
	 * @return
	 */
	public String formatZz(IFormatZz ifmt, boolean resolveCustomFunc) {
		// The top-level call has no parent, so the hooks and constants receive null as the parent
		// node.
		return formatZz(ifmt, resolveCustomFunc, null);
	}
	
	public String formatZz(IFormatZz ifmt, boolean resolveCustomFunc,
                    ExpressionNode pnode) {
		// Identity check. EXPRESSION_NODE_BLANK prints as empty, while EXPRESSION_NODE_NULL, built
		// from the same kind of data, goes through normal constant formatting.
		if(this==EXPRESSION_NODE_BLANK) {
			return "";
		}
		//根据接口进行转换定制
		String r=ifmt!=null?ifmt.formatNode(pnode, this):null;
		if(r!=null) {
			return r;
		}
		//转换
		switch(type) {
			case ExpressionNode.NODETYPE_FUNC:{
				if (resolveCustomFunc && (opOrFunc instanceof CustomFuncFromExp)) {
					// 如果是自定义函数，则进行递归的，内容的，换算
					return ((CustomFuncFromExp) opOrFunc).formatZz(this,ifmt);
				} else {
					// 如果不是自定义函数，则函数名定制，然后把参数定制
					int len=nodes.length;
					// Prints name(arg1,arg2) with each child given this node as its parent. A
					// function with no arguments prints as name().
					StringBuffer sb=new StringBuffer(len * 10 + 10);
					sb.append(formatZz_opOrFuncName(ifmt)).append('(');
					for(int i=0;i<len;i++) {
						sb.append(nodes[i].formatZz(ifmt,resolveCustomFunc,this));
						if(i<len-1) {
							sb.append(',');
						}
					}
					return sb.append(')').toString();
				}
			}
			case ExpressionNode.NODETYPE_OP:{
				switch(opOrFunc.getIndex()) {
					case 30: //阵列
						return formatZz_op_array(ifmt, resolveCustomFunc);
					case 33: //BETWEEN
						return formatZz_op_between(ifmt, resolveCustomFunc);
					case 25: //CASE
						return formatZz_op_case(ifmt, resolveCustomFunc);
					default:
						// Unary form is the name followed directly by the operand. The operand is
						// parenthesised only when it is itself an operator node.
						if (this.nodes.length == 1) {
							return new StringBuffer()
									.append(formatZz_opOrFuncName(ifmt))
									.append(
											(this.nodes[0].isOperator() ? new StringBuffer()
													.append('(')
													.append(
															this.nodes[0]
																	.formatZz(ifmt,
																			resolveCustomFunc,
																			this))
													.append(')').toString()
													: this.nodes[0]
															.formatZz(ifmt,
																	resolveCustomFunc,
																	this)))
									.toString();
						} else if (this.nodes.length == 2) {
							return formatZz_op(ifmt, resolveCustomFunc);
						} else {
							// Operators other than 25, 30 and 33 must have one or two children, or
							// this throws.
							throw new ExpException("impossible");
						}
				}
			}
			case ExpressionNode.NODETYPE_CONST:
				// The constant gets its parent so it can adapt its own text. Data nodes format
				// through the variable with the hook.
				return this.data.formatZz(pnode,this);
			case ExpressionNode.NODETYPE_DATA:
				return this.var.formatZz(ifmt);
		}
		throw new ExpException("未知的节点类型："+this.type);
	}
	
	/**
	 * Expects three children (value, low and high) and prints "x BETWEEN a AND b".
	 */
	private String formatZz_op_between(IFormatZz ifmt, boolean resolveCustomFunc) {
		StringBuffer r=new StringBuffer(30);
		r.append(nodes[0].formatZz(ifmt,resolveCustomFunc,this));
		r.append(" BETWEEN ");
		r.append(nodes[1].formatZz(ifmt,resolveCustomFunc,this));
		r.append(" AND ");
		r.append(nodes[2].formatZz(ifmt,resolveCustomFunc,this));
		return r.toString();		
	}
	
	/**
	 * Prints "[a,b,c]". With no children it prints "[]".
	 */
	private String formatZz_op_array(IFormatZz ifmt, boolean resolveCustomFunc){
		StringBuffer r = new StringBuffer(this.nodes.length * 10);
		r.append("[");
		int len = this.nodes.length;
		for (int i = 0; i < len; i++) {
			r.append(this.nodes[i].formatZz(ifmt, resolveCustomFunc, this));
			if (i < len - 1) {
				r.append(',');
			}
		}
		r.append("]");
		return r.toString();		
	}
	
	/**
	 * Children are read in pairs as WHEN and THEN, and an odd last child becomes ELSE. Five
	 * children c1,v1,c2,v2,d give "CASE WHEN c1 THEN v1 WHEN c2 THEN v2 ELSE d END". Four children
	 * give no ELSE, and none give "CASE END".
	 */
	private String formatZz_op_case(IFormatZz ifmt, boolean resolveCustomFunc) {
		StringBuffer r=new StringBuffer(30);
    	r.append("CASE");
    	int i=0;
    	int len=nodes.length;
    	while(i<len) {
    		if(i+1==len) {
    			r.append(" ELSE ").append(nodes[i].formatZz(ifmt,resolveCustomFunc,this));
    			break;
    		}else {
    			r.append(" WHEN ").append(nodes[i++].formatZz(ifmt,resolveCustomFunc,this)).
    						append(" THEN ").append(nodes[i++].formatZz(ifmt,resolveCustomFunc,this));
    		}
    	}
    	r.append(" END");
    	return r.toString();
	}
	
	/**
	 * Functions use the hook name or their own name bare. Operators without a hook name use their
	 * own name, except index 16, which is always "-", and index 38, which is empty.
	 */
	public String formatZz_opOrFuncName(IFormatZz ifmt) {
		String r=ifmt!=null?ifmt.formatNodeItSelf(this):null;
		if(opOrFunc.isFunc()) {
			//如果是函数，只计算换成什么名字，参数由后面的方法处理，所以由这个方法返回名字
			return r!=null?r:opOrFunc.getName();
		}else {
			//如果是操作符，看一下有没有需要替换的操作符名字，如果返回空，在操作符号后面加空格，便于解析
			if(r==null) {
				r=opOrFunc.getName();
				//+-的正负不用括号括起来，对应操作时才要加括号
				if(opOrFunc.getIndex()==16) {
					r="-";
				}else if(opOrFunc.getIndex()==38) {
					// This returns before the padding step, and callers append the result
					// directly, so a null here would print as "null".
					return ""; //这里不能返回null
				}
			}
			// Word operators, including hook-supplied ones, are padded with spaces so a AND b does
			// not print as aANDb.
			if(r!=null && (r.equalsIgnoreCase("AND") || 
							r.equalsIgnoreCase("OR"))
					|| r.equalsIgnoreCase("NOT") 
					|| r.equalsIgnoreCase("IS") 
					|| r.equalsIgnoreCase("LIKE")	
					|| r.equalsIgnoreCase("IN")	
					|| r.equalsIgnoreCase("NOT IN")) {
				r=new StringBuffer().append(' ').append(r).append(' ').toString() ;
			}		
			return r; 
		}
	}
	
	/**
	 * Infix form is left, operator, right. When one side is a date-typed data node and the other a
	 * constant, an 'I' constant on the right is printed as is. Any other non-date constant is
	 * quoted by formatZz_op_quateConstDate, bypassing its hook and bracket rules.
	 */
	private String formatZz_op(IFormatZz ifmt,boolean resolveCustomFunc) {
		ExpressionNode n1 = this.getNode(0);
		ExpressionNode n2 = this.getNode(1);
		String ops = formatZz_opOrFuncName(ifmt);
		if(n1.isData() && n1.getReturnType()=='D' && n2.isConst() && n2.getReturnType()=='I') {
			//rule如：日期 + 整形 ,不要处理整形
			return new StringBuffer().append(formatZz_OP_Node(n1,ifmt,resolveCustomFunc)).append(ops).append(formatZz_OP_Node(n2,ifmt,resolveCustomFunc)).toString();
		}else if(n1.isData() && n1.getReturnType()=='D' && n2.isConst() && n2.getReturnType()!='D') {
			//rule如：日期 + 字符串 ,要给字符串加引号
			return new StringBuffer().append(formatZz_OP_Node(n1,ifmt,resolveCustomFunc)).append(ops).append(formatZz_op_quateConstDate(n2)).toString();
		}else if(n2.isData() && n2.getReturnType()=='D' && n1.isConst() && n1.getReturnType()!='D') {
			//rule如：日期 + 字符串 ,要给字符串加引号
			return new StringBuffer().append(formatZz_op_quateConstDate(n1)).append(ops).append(formatZz_OP_Node(n2,ifmt,resolveCustomFunc)).toString();
		}else {
			return new StringBuffer().append(formatZz_OP_Node(n1,ifmt,resolveCustomFunc)).append(ops).append(formatZz_OP_Node(n2,ifmt,resolveCustomFunc)).toString();
		}
	}
	
	/**
	 * 加双引号
	 * @param n
	 * @return
	 */
	private static final String formatZz_op_quateConstDate(ExpressionNode n){
		// Strips one pair of matching #, ' or " delimiters, then wraps the text in double quotes.
		// So #x# and 'ab' give "x" and "ab", NULL in any case is returned bare, and a
		// one-character string is never stripped.
		ExpConstData d=n.getConstData();
		if(d==null)return null;
		String s=d.toString();
		if(s==null)return null;
		//如果是引用的常量，去掉引用，然后再加上符号
		if(s.length()>=2 && s.charAt(0)==s.charAt(s.length()-1) && "#'\"".indexOf(s.charAt(0))>=0) {
			s=s.substring(1,s.length()-1);
		}
		if(s.equalsIgnoreCase("NULL")) {
			return s;
		}
		return new StringBuffer().append('"').append(s).append('"').toString();
	}
	
	/**
	 * Decides whether an operand of a binary operator needs parentheses.
	 */
	private String formatZz_OP_Node(ExpressionNode n,IFormatZz ifmt,boolean resolveCustomFunc) {
		String r=n.formatZz(ifmt,resolveCustomFunc,this);
		boolean needBracket=false;
		int topi=opOrFunc.getIndex();
		if(n.getType()==NODETYPE_OP) { //符号节点，根据优先级来判断是否要括号
			if(n.opOrFunc.getIndex()==30) {
			}else {
				// Checked first: any child operator with lower priority than the parent is
				// bracketed, whatever the parent index. A child with index 30 is never bracketed.
				if(n.opOrFunc.getPriority()<opOrFunc.getPriority()) {
					needBracket=true;//子节点优先级小于父节点，要括号。。否则不括
				}else if(topi==3 ||
						topi==40) { 
					needBracket=true;	
				}else if((topi==12) || (topi==13) || 
							(topi==20) || (topi==19)) { 
					//目前将这些可缩并符号都进行括号
					needBracket=opOrFunc!=n.opOrFunc;
				}else if(topi==1){
					//做为减运算符？
					needBracket=n.opOrFunc.getPriority()<=opOrFunc.getPriority() || n.opOrFunc.getIndex()==16; 
				}
			}
		}else if(n.isConst() && n.getConstData().isNumber()) {
				//保持真实数值
				needBracket=(n.getConstData().toDouble()<0 && 
								(topi==1 || topi==0));
		}
		if(needBracket) {
			return new StringBuffer().append('(').append(r).append(')').toString();
		}else {
			return r;
		}
	}
	
    /**
     * 比较两个表达式（节点树）
	 */
	public boolean compareTo(ExpressionNode nd) {
		// Tests structural equality, not order. Identical references match at once and node types
		// must agree. Operators and functions need the same child count, isFunc flag and index,
		// plus pairwise-equal children. Constants and variables delegate. Return types are not
		// compared.
		if(this == nd) {
			return true;
		}
		if(nd.type!=this.type) {
			return false;
		}
		switch(type) {
			case NODETYPE_FUNC:
			case NODETYPE_OP: {
				if (nodes.length == nd.nodes.length
						&& nd.getFunc().isFunc() == this.getFunc().isFunc()
						&& nd.getFunc().getIndex() == this.getFunc().getIndex()) {
					int len = nodes.length;
					for (int i = 0; i < len; i++) {
						if (!nodes[i].compareTo(nd.nodes[i])) {
							return false;
						}
					}
					return true;
				} else {
					return false;
				}
			}
			case NODETYPE_CONST:
				return data.compareTo(nd.data);
			case NODETYPE_DATA:
				return var.compareTo(nd.var);
			default:
				throw new ExpException("未知的节点类型："+type);
		}
	}

    
	/**
	 * Returns the internal child array itself, which is null for leaf nodes, so writes through it
	 * change this node.
	 */
	public final ExpressionNode[] getNodes() {
		return nodes;
	}

}
