/*
 * Represents one node of a parsed expression tree and evaluates, compares and prints it. A node is
 * a function call or operator holding child nodes, a constant, or a variable, and its return-type
 * code is fixed at construction. That code decides which typed evaluate method takes the direct
 * path and which ones convert through another evaluation; for example, evaluateInt goes through
 * evaluateDouble when the code is not 'I'. Function and operator nodes pass themselves and the
 * helper to their ExpFuncOp, which reads the children through getNode, so evaluation recurses down
 * the tree. formatZz walks the same tree to rebuild expression text and lets an optional IFormatZz
 * override any node, while enumNodes visits nodes in pre-order and compareTo tests structural
 * equality.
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
	
	/**
	 * NULL and BLANK are built from identical empty constants, so only their identity tells them
	 * apart; formatZz tests for BLANK with == and prints it as an empty string.
	 */
	public static final ExpressionNode EXPRESSION_NODE_NULL=new ExpressionNode(new ExpConstData());
	public static final ExpressionNode EXPRESSION_NODE_BLANK=new ExpressionNode(new ExpConstData());
	public static final ExpressionNode EXPRESSION_NODE_TRUE=new ExpressionNode(new ExpConstData(true));
	public static final ExpressionNode EXPRESSION_NODE_FALSE=new ExpressionNode(new ExpConstData(false));
	
    /**
     * 节点类型：函数
     */
    public static final byte NODETYPE_FUNC=1;
    /**
     * 节点类型：运算符
     */
    public static final byte NODETYPE_OP=2;
    /**
     * 节点类型：常数。
     */
    public static final byte NODETYPE_CONST=3;
    /**
     * 节点类型：表达式变量。
     */
    public static final byte NODETYPE_DATA=4;
    
    /**
     * Function or operator for FUNC and OP nodes, null for constants and variables; its index
     * selects the special cases in isConstExp and in the formatting methods.
     */
    private ExpFuncOp opOrFunc;
    /**
     * Child nodes in argument order for FUNC and OP nodes; stays null for constants and variables,
     * which getNodeCount reports as zero.
     */
    private ExpressionNode[] nodes;
    
    /**
     * Set only for CONST nodes, including nodes built from an ExpVar whose implementation type is
     * -3.
     */
    private ExpConstData data;
    
    /**
     * Set only for DATA nodes.
     */
    private ExpVar var;
    

	/**
	 * One of the NODETYPE_ codes; the type switches in this class throw ExpException for any other
	 * value (toString returns null instead).
	 */
	private byte type;
    /**
     * Return-type code as read by the isReturn methods: 'N' double, 'I' integer, 'L' logic, 'D'
     * date, 'C' string, 'R' array, '*' VAR. The typed evaluate methods compare against it to
     * choose direct or converted evaluation.
     */
    private char returnType;
    
   
	/**
	 * Leaves every field at its default, so type is 0 and the type switches below reach their
	 * default branch.
	 */
	ExpressionNode() {
		
	}
    /**
     * 构造一个 常数数据 节点。
     */
    public ExpressionNode(ExpConstData data){
        type=NODETYPE_CONST;
        this.data=data;
        this.returnType=data.getType();
    }
    
    /**
     * 构造一个 运算符 节点。 (一元操作符)
     */
    public ExpressionNode(ExpFuncOp o,ExpressionNode v) throws ExpException{
        // checkOpParams validates the operand and yields the result type; if it throws, no node is
        // built.
        this.returnType=o.checkOpParams(v);
        type=NODETYPE_OP;
        this.opOrFunc=o;
        nodes=new ExpressionNode[1];
        nodes[0]=v;
    }
    /**
     * 构造一个 运算符 节点。 (二元操作符)
     */
    ExpressionNode(ExpFuncOp o,ExpressionNode v1,ExpressionNode v2) throws ExpException{
        // The operator checks both operands together and decides the result type from them.
        this.returnType=o.checkOpParams(v1,v2);
        type=NODETYPE_OP;
        this.opOrFunc=o;
        nodes=new ExpressionNode[2];
        nodes[0]=v1;
        nodes[1]=v2;
    }
    /**
     * 构造一个 函数 或 运算符 节点。
     */
    public ExpressionNode(ExpFuncOp o,ExpressionNode[] nodes,int len,char returnType) throws ExpException{
    	// Unlike the unary and binary constructors, the caller supplies the return type and
    	// nothing is checked here.
    	this.returnType=returnType;
        type=o.isFunc()?NODETYPE_FUNC:NODETYPE_OP;
        this.opOrFunc=o;
        // Only the first len entries are copied, so the caller may pass a larger scratch array; a
        // len beyond its length makes arraycopy throw.
        this.nodes=new ExpressionNode[len];
        System.arraycopy(nodes,0,this.nodes,0,len);
    }
    
    /**
     * 构造一个 变量 节点。
     */
    public ExpressionNode(ExpVar var) {
        // A variable with implementation type -3 becomes a constant node whose text is the
        // variable name, so evaluation and isConstExp treat it like a literal.
        if (var.getImplType() == -3) {
        	type=NODETYPE_CONST;
            data = new ExpConstData(var.getName(), var.getType());
            returnType=data.getType();
        } else {
            type=NODETYPE_DATA;
            this.var = var;
            returnType=var.getType();
        }
    }
    
    public final int getNodeCount(){
        return (nodes==null)?0:nodes.length;
    }
    
    /**
     * No bounds check: an index outside 0..getNodeCount()-1, or any index on a constant or
     * variable node, throws.
     */
    public final ExpressionNode getNode(int i){
        return nodes[i];
    }
    
    public final boolean isFunc(){
    	if(type==NODETYPE_FUNC) return true;
    	return false;
    }
    
    /**
     * getFunc and getOp return the same field whatever the node type; both give null for constants
     * and variables.
     */
    public final ExpFuncOp getFunc(){
        return opOrFunc;
    }
    
    public final ExpFuncOp getOp(){
        return opOrFunc;
    }

    public final boolean isOperator(){
    	if(type==NODETYPE_OP) return true;
    	return false;
    }
    
    /**
     * 是数据
     * @return
     */
    public final boolean isData(){
    	if(type==NODETYPE_DATA) return true;
    	return false;
    }
    
    /**
     * 是常数
     * @return
     */
    public final boolean isConst(){
    	if(type==NODETYPE_CONST) return true;
    	return false;
    }
    
    /**
     * 是常数Null
     * @return
     */
    public final boolean isConstNull(){
    	// Only constants count; a variable or function that evaluates to null still gives false.
    	if(type==NODETYPE_CONST && data.isNull()) return true;
    	return false;
    }

    public final byte getType(){
        return type;
    }
    
    public final char getReturnType(){
    	return returnType;
    }
    
    public final ExpVar getVar(){
        return var;
    }
    
    public final ExpConstData getConstData(){
        return data;
    }
    
    /**
     * 是否是数字
     * @return 如果返回值是 double 或数字，则返回true，否则false。
     */
    public final boolean isReturnDigit(){
    	if(isReturnDouble()||isReturnInt()) return true;
        return false;
    }

    /**
     * 返回值是否是 double类型
     * @return
     */
    public final boolean isReturnDouble(){
    	// '*' counts as double too, so a VAR-typed node also passes isReturnDigit.
    	if(returnType=='N' || isReturnVar()) return true;
        return false;
    }
    
    /**
     * 返回值是否是VAR类型
     * @return
     */
    public final boolean isReturnVar(){
    	if(returnType=='*') return true;
        return false;
    }
    
    /**
     * 是否返回数组
     * @return
     */
    public final boolean isReturnArray(){
    	if(returnType=='R') return true;
    	return false;
    }

    /**
     * 返回值是否日期类型
     * @return
     */
    public final boolean isReturnDate(){
        if(returnType=='D') return true;
        return false;
    }
    
    /**
     * 返回值是否逻辑类型
     * @return
     */
    public final boolean isReturnLogic(){
        if(returnType=='L') return true;
        return false;
    }
    
    /**
     * 返回值是否整型
     * @return
     */
    public final boolean isReturnInt(){
        if(returnType=='I') return true;
        return false;
    }
    
    /**
     * 返回值是否是字符串
     * @return
     */
    public final boolean isReturnString(){
    	if(returnType=='C') return true;
    	return false;
    }
    
    /**
     * 表达式里面是否只含函数、常数，不含数据变量。
     * @return
     */
    public final boolean isConstExp(){
        // Recursive: a function is constant only if ExpFuncsSys lists it as a constant function
        // and every argument is constant; an operator needs its operands constant; a variable node
        // asks its ExpVar.
        switch(type){
        case NODETYPE_FUNC:
            if(!ExpFuncsSys.isConstFunc(opOrFunc)) return false;
            int len=nodes.length;
            for(int i=0;i<len;i++){
                if(!nodes[i].isConstExp()) return false;
            }
            return true;
        case NODETYPE_OP:
        	if(nodes.length==1) return nodes[0].isConstExp();
        	int oi=opOrFunc.getIndex();
        	// For operator indexes 35 and 37 only the first operand is examined, so the second
        	// never affects the result.
        	if(oi==35 || oi==37){
        		return nodes[0].isConstExp();
        	}else if(nodes[0].isConstExp() && nodes[1].isConstExp()){
        		return true;
        	}
            return false;
        case NODETYPE_CONST:
            return true;
        case NODETYPE_DATA:
        	return var.isConstExp();
        default:
            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}", type+""));
        }
    }
  
    
    /**
     * Prints only this node's own name, constant text or variable; unlike formatZz, children are
     * not included.
     */
    public String toString(){
        switch(type){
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

    /**
     * 表达式的求值过程
     * 只是根据当前元素的类型，调用相应的取值方法。
     */
    public long evaluateInt(final ExpEvaluateHelper h) throws ExpException {
    	// A node of type 'I' is evaluated natively; any other type is evaluated as double and
    	// narrowed by ExpUtil.double2long, so a date or string node first goes through
    	// evaluateDouble's object conversion.
    	if(this.returnType=='I'){
	        switch(type){
	        case NODETYPE_FUNC:
	        	return opOrFunc.evaluateInt(this,h);
	        case NODETYPE_OP:
	        	return opOrFunc.evaluateInt(this,h);
	        case NODETYPE_CONST:
    	        return data.toInt();
	        case NODETYPE_DATA:
	        	return var.toInt(h);
	        default:
	            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}", type+""));
	        }   
    	}else{
    		double d=evaluateDouble(h);
    		return ExpUtil.double2long(d);
    	}
    }
    
    /**
     * 表达式的求值过程
     * 只是根据当前元素的类型，调用相应的取值方法。
     * 如果返回值是 NAN ，则返回0。
     * @throws ExpException
     */
    public double evaluateDouble_NanEqualZero(final ExpEvaluateHelper h) throws ExpException {
       double r=evaluateDouble(h);
       if(Double.isNaN(r)) return 0;
       else 
    	return r;
    }
    
    /**
     * 表达式的求值过程
     * 只是根据当前元素的类型，调用相应的取值方法。
     * @throws ExpException
     */
    public double evaluateDouble(final ExpEvaluateHelper h) throws ExpException {
    	// Both 'N' and 'I' nodes evaluate directly as double, so an integer node is widened by its
    	// own evaluator; other types are evaluated to an object, reduced to primitive values and
    	// converted by ExpUtil.obj2double.
    	if(returnType=='N' || (returnType=='I')){
	        switch(type){
	        case NODETYPE_FUNC:
	        	return opOrFunc.evaluateDouble(this,h);
	        case NODETYPE_OP:
	        	return opOrFunc.evaluateDouble(this,h);
	        case NODETYPE_CONST:
    	        return data.toDouble();
	        case NODETYPE_DATA:
	        	return var.toDouble(h);
	        default:
	            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}", type+""));
	        }   
    	}else{
    		return ExpUtil.obj2double(evaluateObject_primiteValue(h));
    	}
    }
    
    /**
     * <p>表达式的求值过程.
     * 
     * <p>只是根据当前元素的类型，调用相应的取值方法.
     */
    public boolean evaluateBoolean(final ExpEvaluateHelper h)  {
    	// Non-logic types map to truth as follows: integers are true when non-zero, doubles follow
    	// ExpUtil.double2bool, dates and arrays are true whenever non-null, and strings or VAR
    	// values go through ExpUtil.obj2bool.
    	if(returnType=='L'){
	        switch(type){
	        case NODETYPE_FUNC:
	        	return opOrFunc.evaluateBool(this,h);
	        case NODETYPE_OP:
	        	return opOrFunc.evaluateBool(this,h);
	        case NODETYPE_CONST:
	            return data.toBoolean();
	        case NODETYPE_DATA:
	            return var.toBool(h);
	        default:
	            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}", type+""));
	        }       
    	}else{
    		switch (returnType) {
    		case 'I':
    			if(evaluateInt(h)!=0) return true;
    			return false;
    		case 'N':
    			double d=evaluateDouble(h);
    			return ExpUtil.double2bool(d);
			case 'D':
				Calendar d1=evaluateDate(h);
				if(d1!=null) return true;
				return false;
			case 'R':
				ExpVarArray ar=evaluateArray(h);
				if(ar!=null) return true;
				return false;	
			default:
				return ExpUtil.obj2bool(evaluateObject(h));
			}
    	}
    }
    /**
     * 表达式的求值过程
     * 只是根据当前元素的类型，调用相应的取值方法。
     * @throws ExpException
     */
    public Calendar evaluateDate(final ExpEvaluateHelper h)  {
    	// Non-date nodes are evaluated to a primitive value and converted by ExpUtil.obj2date.
    	if(returnType=='D'){
	        switch(type){
	        case NODETYPE_FUNC:
	        	return opOrFunc.evaluateDate(this,h);
	        case NODETYPE_OP:
	        	return opOrFunc.evaluateDate(this,h);
	        case NODETYPE_CONST:
	            return data.toDate();
	        case NODETYPE_DATA:
	            return var.toDate(h);
	        default:
	            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}", type+""));
	        }  
    	}else return ExpUtil.obj2date(evaluateObject_primiteValue(h));
    }
    
    
    public int[] evaluateIntArray(final ExpEvaluateHelper h){
    	// The value is first reduced by evaluateObject_primiteValue, so it may be a Java array or
    	// an ExpVarArray; null yields null and any other value type throws
    	// UnsupportedOperationException.
    	Object o=evaluateObject_primiteValue(h);
    	if(o==null) return null;
    	
    	Class cls=o.getClass();
    	if(cls.isArray()){
    		return ArrayFunc.array2intArray(o);
    	}else if(o instanceof ExpVarArray){
    		return ((ExpVarArray)o).toIntArray(h);
    	}else{
    		throw new UnsupportedOperationException("evaluateIntArray");
    	}       
    }
    /**
     * 返回值是字符串数组。
     */
    public String[] evaluateStringArray(final ExpEvaluateHelper h){
    	// Same conversion as evaluateIntArray, except that a single String is wrapped as a
    	// one-element array instead of throwing.
    	Object o=evaluateObject_primiteValue(h);
    	if(o==null) return null;
    	
    	Class cls=o.getClass();
    	if(cls.isArray()){
    		return ArrayFunc.array2stringArray(o);
    	}else if(o instanceof ExpVarArray){
    		return ((ExpVarArray)o).toStringArray(h);
    	}else if(o instanceof String){
    		return new String[]{(String) o};
    	}else{
    		throw new UnsupportedOperationException("evaluateStringArray");
    	}       
    }
    /**
     * 表达式的求值过程计算.<p>
     * 只是根据当前元素的类型，调用相应的取值方法。
     * @throws ExpException
     */
    public double[] evaluateDoubleArray(final ExpEvaluateHelper h){
    	Object o=evaluateObject_primiteValue(h);
    	return obj2doublearray(h,o);
    }
    
    /**
     * 将对象转换为double数组。
     * 
     * @throws ExpException
     */
    public static double[] obj2doublearray(final ExpEvaluateHelper h,Object o) {
        // Java arrays and ExpVarArray are converted element by element; a Number becomes a
        // one-element array; anything else goes through ExpUtil.obj2double, and a NaN result gives
        // null rather than a one-element NaN array.
        if(o==null) return null;
        
        Class cls=o.getClass();
       	if(cls.isArray()){
       		return ArrayFunc.array2doubleArray(o);
       	}else if(o instanceof ExpVarArray){
       		return ((ExpVarArray)o).toDoubleArray(h);
       	}else if(o instanceof Number){
       		return new double[]{((Number)o).doubleValue()};
       	}else{
       		double d=ExpUtil.obj2double(o);
       		if(Double.isNaN(d)) return null;
       		return new double[]{d};
       	}       
        
    }
    /**
     * 表达式的求值过程计算.<p>
     * 只是根据当前元素的类型，调用相应的取值方法。
     * 
     * @throws ExpException
     */
    public double[][] evaluateDoubleArray2(final ExpEvaluateHelper h) {
    	// Builds a matrix: a Number becomes 1x1, a flat array becomes a single row, and a nested
    	// array becomes one row per element. Nesting is decided from the first element alone, and
    	// each row is converted by obj2doublearray, so a row may be null.
    	Object o=evaluateObject_primiteValue(h);
    	if(o==null){
    		return null;
    	}
    	if(o instanceof Number){
    		return new double[][]{{((Number)o).doubleValue()}};
    	}
    	if(o instanceof ExpVarArray){
    		ExpVarArray ar=(ExpVarArray) o;
    		final int len=ar.size();
    		// An empty ExpVarArray gives null rather than an empty matrix; an empty Java array
    		// below does the same.
    		if(len==0) return null;
    		Object e1=ar.getItem(0).toObject_primitValue(h);
    		if((e1 instanceof ExpVarArray) || (e1!=null && e1.getClass().isArray())){
    			double[][] r = new double[len][];
    			for (int i = 0; i < len; i++) {
    				r[i]=obj2doublearray(h,ar.getItem(i).toObject_primitValue(h));
				}
    			return r;
    		}else{
    			return new double[][]{obj2doublearray(h,o)};
    		}
    	}
    	if(o.getClass().isArray()){
    		int len=Array.getLength(o);
    		if(len==0) return null;

    		if(o.getClass().getComponentType()==double[].class){
    			// A double[][] is cast and returned as the same object, without converting its
    			// rows.
    			return (double[][])o;
    		}
    		
    		Object e1=Array.get(o,0);
		if((e1 != null && e1.getClass().isArray())){
			double[][] r = new double[len][];
			for (int i = 0; i < len; i++) {
				r[i]=obj2doublearray(h, Array.get(o,i));
			}
			return r;
		}else{
			return new double[][]{obj2doublearray(h,o)};
		}
    	}
    	// A value that is not null, a Number, an ExpVarArray or a Java array, such as a String,
    	// gives null.
    	return null;
    }
    
    
    
    /**
     * 表达式的求值过程计算.<p>
     * 只是根据当前元素的类型，调用相应的取值方法。
     * @throws ExpException
     */
    public Object evaluateObject(final ExpEvaluateHelper h){
        // Dispatches on node kind alone without consulting returnType, which is why the typed
        // methods fall back to it for conversions.
        switch(type){
        case NODETYPE_FUNC:
        	return opOrFunc.evaluateObject(this,h);
        case NODETYPE_OP:
        	return opOrFunc.evaluateObject(this,h);
        case NODETYPE_CONST:
        	return data.toObject();
        case NODETYPE_DATA:
        	return var.toObject(h);
        default:
            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}", type+""));
        }       
    }
    /**
     * 表达式的求值过程计算.<p>将返回值的数组转换为java数组
     * 只是根据当前元素的类型，调用相应的取值方法。
     * @throws ExpException
     */
    public Object evaluateObject_primiteValue(final ExpEvaluateHelper h){
    	return ExpUtil.obj2PrimitValue(evaluateObject(h),h);
    }
    
    public String evaluateString(final ExpEvaluateHelper h) {
    	// For non-string nodes, integers use String.valueOf, doubles ExpUtil.double2str, logic
    	// values the literals true or false, and VAR and array values ExpUtil.obj2str. A null VAR
    	// value stays null, whereas a null date gives the text null.
    	if(returnType=='C'){
	        switch(type){
	        case NODETYPE_FUNC:
	        	return opOrFunc.evaluateStr(this,h);
	        case NODETYPE_OP:
	        	return opOrFunc.evaluateStr(this,h);
	        case NODETYPE_CONST:
	            return data.toString();
	        case NODETYPE_DATA:
	            return var.toStr(h);
	        default:
	            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}", type+""));
	        }       
    	}else{
    		switch (returnType) {
    		case 'I':
    			return String.valueOf(evaluateInt(h));
    		case 'N':
    			double d=evaluateDouble(h);
    			return ExpUtil.double2str(d);
			case 'D':
				Calendar d1=evaluateDate(h);
				if(d1==null) return "null";
				// Dates print as yyyyMMdd; only a function node with index 40 prints as HH:mm:ss,
				// keeping hours, minutes and seconds instead of the day.
				DateFormat df=new SimpleDateFormat((isFunc() && getFunc().getIndex()==40)?"HH:mm:ss":"yyyyMMdd");
				return df.format(new Date(d1.getTimeInMillis()));
			case 'L':
				return evaluateBoolean(h)?"true":"false";
			case '*':
				Object o=evaluateObject(h);
				return (o==null)?null:ExpUtil.obj2str(o,h);
			case 'R':
				ExpVarArray ar=evaluateArray(h);
				return ExpUtil.obj2str(ar,h);
			default:
				throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp2", "未知的返回类型：", returnType+""));
			}
    	}
    }
    
    public ExpVarArray evaluateArray(final ExpEvaluateHelper h){
    	
        // FUNC and OP share one branch because the ExpFuncOp evaluates both. A constant yields its
        // object only when that object already is an ExpVarArray, and null otherwise instead of
        // throwing.
        switch(type){
        case NODETYPE_FUNC:
        case NODETYPE_OP:
        	return opOrFunc.evaluateArray(this,h);
        case NODETYPE_CONST:
        	Object v=data.toObject();
        	return (ExpVarArray) ((v instanceof ExpVarArray)?v:null);
        case NODETYPE_DATA:
        	return var.toArray(h);
        default:
            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}", type+""));
        }   
    }

    /**
     * 表达式的函数、数据 枚举。
	 * @param recurToCustomfunc 是否将 自定义表达式函数 枚举到内部。
     */
    public final void enumNodes(IEnumExpressionNodeCallback cb,boolean recurToCustomfunc){
    	// Pre-order walk: the callback sees this node before its children. With recursion on, a
    	// custom function built from an expression is replaced by the nodes of its body, so the
    	// callback never receives the call node itself, yet its argument nodes are still visited
    	// afterwards.
    	if(recurToCustomfunc && this.isFunc() && this.opOrFunc instanceof CustomFuncFromExp){
    		final CustomFuncFromExp cffe = (CustomFuncFromExp) this.opOrFunc;
    		cffe.getExpbody().enumNodes(cb,recurToCustomfunc);
    	}else{
    		cb.addExpressionNode(this);
    	}
    	if(nodes!=null){
    		for(int i=0;i<nodes.length;i++){
    			nodes[i].enumNodes(cb,recurToCustomfunc);
    		}
    	}
    }
    
    /**
     * 格式化输出。
     * @param resolveCustomFunc 如果是自定义函数，是否将该函数递归处理。
     * @param IFormatZz ifmt 如果为null，则忽略。 
     */
    public String formatZz(IFormatZz ifmt,boolean resolveCustomFunc){
        return formatZz(ifmt,resolveCustomFunc,null);
    }
    
    /**
     * 格式化输出。内部处理方法。
     * @param pnode 该树形节点的父亲节点。用于自定义函数展开处理。
     */
    public String formatZz(IFormatZz ifmt,boolean resolveCustomFunc,final ExpressionNode pnode){
    	// BLANK is recognised by identity, so a different node that holds an equal empty constant
    	// is formatted normally.
    	if(this==EXPRESSION_NODE_BLANK) return "";// blank 的事情，应该交由上边节点处理。
    	
    	// The optional formatter has first say over every node and receives the parent as context;
    	// any non-null text it returns is used as is, and the node's children are not visited.
    	String r=ifmt!=null?ifmt.formatNode(pnode,this):null;
    	if(r!=null) return r;
    	
        switch(type){
        case NODETYPE_FUNC:
        	// When resolving, formatting of a custom function is handed to the function itself
        	// together with this call node.
        	if(resolveCustomFunc && opOrFunc instanceof CustomFuncFromExp){
        		return ((CustomFuncFromExp)opOrFunc).formatZz(this,ifmt);
        	}
        	final int len=nodes.length;
            // Plain calls print as name(arg1,arg2,...) with commas and no spaces.
            StringBuffer sb=new StringBuffer(len*10+10);
            sb.append(formatZz_opOrFuncName(ifmt));
    		sb.append('(');
    		for (int i = 0; i < len; i++) {
    			sb.append(nodes[i].formatZz(ifmt,resolveCustomFunc, this));
    			if(i<len-1) sb.append(',');
    		}
    		sb.append(')');
            return sb.toString();
        case NODETYPE_OP:
        	// Indexes 33, 25 and 30 have their own layouts (BETWEEN, CASE and bracketed list);
        	// other operators are printed according to their arity.
        	switch(opOrFunc.getIndex()){
        	case 33:
        		return formatZz_op_between(ifmt,resolveCustomFunc);
        	case 25:
        		return formatZz_op_case(ifmt,resolveCustomFunc);
        	case 30:
        		return formatZz_op_array(ifmt,resolveCustomFunc);
        	}

            // A unary operator prints as a prefix, and an operand that is itself an operator is
            // always wrapped in parentheses so its grouping survives in the text.
            if(nodes.length==1){
                return formatZz_opOrFuncName(ifmt)+
                   (nodes[0].isOperator()?'('+nodes[0].formatZz(ifmt,resolveCustomFunc,this)+')':nodes[0].formatZz(ifmt,resolveCustomFunc,this));
            }else if(nodes.length==2){
                return formatZz_op(ifmt,resolveCustomFunc);
            }else throw new ExpException("impossible");
        case NODETYPE_CONST:
            return data.formatZz(pnode,this);
        case NODETYPE_DATA:
            return var.formatZz(ifmt);
        default:
            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}", type+""));
        }       
    }

    
    /**
     * Reads exactly three operands in order, the tested value and the two bounds, printed as a
     * BETWEEN b AND c.
     */
    private String formatZz_op_between(IFormatZz ifmt,boolean resolveCustomFunc){
        StringBuffer r=new StringBuffer(30);
        r.append(nodes[0].formatZz(ifmt,resolveCustomFunc, this));
        r.append(" BETWEEN ");
        r.append(nodes[1].formatZz(ifmt,resolveCustomFunc, this));
        r.append(" AND ");
        r.append(nodes[2].formatZz(ifmt,resolveCustomFunc, this));
        return r.toString();
    }
    


	/**
	 * Elements print comma-separated inside square brackets, e.g. [a,b,c], and as [] when there
	 * are none.
	 */
	private String formatZz_op_array(IFormatZz ifmt, boolean resolveCustomFunc) {
		final StringBuffer r=new StringBuffer(nodes.length*10);
		r.append("[");
		for(int i=0,len=nodes.length;i<len;i++){
			r.append(nodes[i].formatZz(ifmt,resolveCustomFunc, this));
			if(i<len-1) r.append(',');
		}
		r.append("]");
		return r.toString();
	}
	
	private String formatZz_op_case(IFormatZz ifmt,boolean resolveCustomFunc){
	    StringBuffer r=new StringBuffer(30);
	    r.append("CASE");
	    // 每次 WHEN/THEN 消耗两个节点，最后剩下的一个节点为 ELSE
	    for(int i=0,len=nodes.length;i<len;){
	       // Example: five nodes a to e give CASE WHEN a THEN b WHEN c THEN d ELSE e END, while
	       // four nodes give no ELSE part.
	       if(i+1==len){
	            r.append(" ELSE ").append(nodes[i].formatZz(ifmt,resolveCustomFunc, this));
	            break;
	        }else{
	            r.append(" WHEN ").append(nodes[i++].formatZz(ifmt,resolveCustomFunc, this))
	                .append(" THEN ").append(nodes[i++].formatZz(ifmt,resolveCustomFunc, this));
	        }
	    }
	    r.append(" END");
	    return r.toString();
	}
    
    /**
     * 运算符 、函数名。 运算符可能去掉括号（如负数）。
     */
    public String formatZz_opOrFuncName(IFormatZz ifmt){
    	// The formatter may supply the symbol; for functions it is used as is, while an operator
    	// override still gets the keyword padding below.
    	final String rOp=ifmt!=null?ifmt.formatNodeItSelf(this):null;
    	
    	if(opOrFunc.isFunc()){
    		return rOp!=null?rOp:opOrFunc.getName();
    	}
    	
    	String r=rOp;
    	if(r==null){
	        r=opOrFunc.getName();
	        // Without an override, index 16 prints as a bare minus and index 38 prints nothing,
	        // returning before any padding.
	        if(opOrFunc.getIndex()==16){
	            r="-";
	        }else if(opOrFunc.getIndex()==38){
	        	return "";
	        }
    	}
        // Word operators get a space on each side so they do not run into their operands, e.g. a
        // AND b rather than aANDb; the comparison ignores case.
        if(r!=null && (  r.equalsIgnoreCase("AND") 
        							||r.equalsIgnoreCase("OR") 
        							||r.equalsIgnoreCase("NOT") 
        							||r.equalsIgnoreCase("IS") 
        							||r.equalsIgnoreCase("LIKE"))
        							||r.equalsIgnoreCase("IN")
        							||r.equalsIgnoreCase("NOT IN")){
            r=' '+r+' ';
        }
        
        return r;
    }
    
    private String formatZz_op(IFormatZz ifmt,boolean resolveCustomFunc){
    	ExpressionNode n1=getNode(0);
    	ExpressionNode n2=getNode(1);
    	
		// Binary operators print as left operand, symbol, right operand, with formatZz_OP_Node
		// deciding parentheses for each side.
		String ops = formatZz_opOrFuncName(ifmt);
		// 运算符名称是带 {0}、{1} 的模板时，直接用两个操作数替换
		if (ops != null
				&& (opOrFunc.getIndex() == 14 || opOrFunc.getIndex() == 0 && returnType == 'C')
				&& pattern.matcher(ops).matches()) {
			// Example: with operator index 14 and the name F({0},{1}), operands x and y yield
			// F(x,y); the pattern also requires that the text inside the bracket before {0}
			// contains none of the characters {, 0, 1 or }.
			ops = ops.replace("{0}", formatZz_OP_Node(n1, ifmt, resolveCustomFunc));
			ops = ops.replace("{1}", formatZz_OP_Node(n2, ifmt, resolveCustomFunc));
			return ops;
		}

    	
    	// A date variable beside an integer constant keeps the number bare; because this test
    	// comes first, integer constants never reach the quoting branches below.
    	if(
    			n1.isData() && n1.getReturnType()=='D'
    			&& n2.isConst() && n2.getReturnType()=='I'){
    		return formatZz_OP_Node(n1,ifmt,resolveCustomFunc)+ops+formatZz_OP_Node(n2,ifmt,resolveCustomFunc);
    	}else if(n1.isData() && n1.getReturnType()=='D' && n2.isConst() && n2.getReturnType()!='D'){
   			return formatZz_OP_Node(n1,ifmt,resolveCustomFunc)+ops+formatZz_op_quateConstDate(n2);
    	}else if(n2.isData() && n2.getReturnType()=='D' && n1.isConst() && n1.getReturnType()!='D'){
   			return formatZz_op_quateConstDate(n1)+ops+formatZz_OP_Node(n2,ifmt,resolveCustomFunc);
    	}else if((n1.getReturnType()=='I' || n1.getReturnType()=='N') && 
    	         (n2.getReturnType()=='I' || n2.getReturnType()=='N') && opOrFunc.getIndex()==24){
    		// 数字比较相等时，在“=”两边加上空格
    		return formatZz_OP_Node(n1,ifmt,resolveCustomFunc)+" = "+formatZz_OP_Node(n2,ifmt,resolveCustomFunc);
    	}
    	return formatZz_OP_Node(n1,ifmt,resolveCustomFunc)+ops+formatZz_OP_Node(n2,ifmt,resolveCustomFunc);
    }
    /**
     * One matching pair of surrounding #, ' or " is stripped when the text has at least two
     * characters, then double quotes are added. For example, 'abc' becomes "abc". NULL is kept
     * unquoted. With no constant data the result is null.
     */
    private static final String formatZz_op_quateConstDate(ExpressionNode n){
    	ExpConstData d=n.getConstData();
    	if(d==null) return null;
    	String s=d.toString();
    	if(s==null ) return null;
    	if(s.length()>=2 && s.charAt(0)==s.charAt(s.length()-1) && "#'\"".indexOf(s.charAt(0))>=0) s=s.substring(1, s.length()-1);
    	// Stripping runs before this test, so a quoted 'NULL' also comes out bare.
    	if(s.equalsIgnoreCase("NULL")) return s;
    	return '"'+s+'"';
    }
    private String formatZz_OP_Node(ExpressionNode n,IFormatZz ifmt,boolean resolveCustomFunc){
		// The operand is formatted with this node as parent, then parentheses are decided from
		// this operator's index and the priorities of both operators.
		String r=n.formatZz(ifmt,resolveCustomFunc, this);
		
		boolean needBracket=false;
		int topi=this.opOrFunc.getIndex();
		if(n.getType()==NODETYPE_OP){
			if(n.opOrFunc.getIndex()==30){
				// 数组节点不加括号
			}else{
				// A child of lower priority than this operator always gets parentheses. Otherwise
				// indexes 3 and 40 bracket every operator child; 12, 13, 19 and 20 bracket a child
				// whose operator object differs from this one; index 1 also brackets equal
				// priority and index 16 children.
				if(n.opOrFunc.getPriority()<this.opOrFunc.getPriority()) needBracket=true;
				else if(topi==3 || topi==40){
					needBracket=true;
				}else if(
					    topi==12
						|| topi==13
			         || topi==20 
					 || topi==19
					 ){
					needBracket=opOrFunc!=n.opOrFunc;
				}else if(topi==1){
					needBracket=n.opOrFunc.getPriority()<=this.opOrFunc.getPriority() || n.opOrFunc.getIndex()==16;
				} 
			}
		}else if(n.isConst() && n.getConstData().isNumber()){
			// Negative numeric constants are bracketed only under operator indexes 0 and 1, so a
			// constant of -5 is wrapped in parentheses there and left bare elsewhere.
			needBracket=n.getConstData().toDouble()<0 && (topi==1 || topi==0);  
		}
		
		if(needBracket) return '(' + r + ')';
		
		return r;
    }
    
    /**
     * <p>比较两个Node，判断它们是否相同
     */
    public boolean compareTo(ExpressionNode nd){
        // Structural equality rather than ordering: the same object matches at once, nodes of
        // different kinds never match, and return types are not compared.
        if(this==nd) return true;
        if(nd.type!=this.type) return false;
        
        switch(type){
        case NODETYPE_FUNC:
        case NODETYPE_OP:
        	// Function and operator nodes match when arity, the function-or-operator flag and the
        	// index agree and every child matches in order.
        	if(nodes.length!=nd.nodes.length || nd.getFunc().isFunc()!=getFunc().isFunc() || nd.getFunc().getIndex()!=getFunc().getIndex()) return false;
        	final int len=nodes.length;
        	for(int i=0;i<len;i++){
        		if(!nodes[i].compareTo(nd.nodes[i])) return false;
        	}
        	return true;
        case NODETYPE_CONST:
            // Constants and variables delegate to their own compareTo.
            return data.compareTo(nd.data);
        case NODETYPE_DATA:
            return var.compareTo(nd.var);
        default:
            throw new ExpException(I18N.getString("com.mellavex.util.exp.expressionnode.exp", "未知的节点类型：{0}", type+""));
        }
    }

	public final ExpressionNode[] getNodes() {
		// Returns the internal array itself, or null for constants and variables; writes through
		// it change this node.
		return nodes;
	}
	
    /**
     * Used by formatZz_op to recognise an operator name that is a call template: a word, then any
     * text, an opening parenthesis, {0}, a comma and {1}, ending in one or more closing
     * parentheses.
     */
    public final static Pattern pattern = Pattern.compile("^[\\w_]+[\\s\\S]*\\([^\\{0}\\{1}]*\\{0}[\\s\\S]*,[\\s\\S]*\\{1}[\\s\\S]*\\)+$");
}
