/*
 * Defines the fixed table of built-in expression operators and evaluates an operator node for
 * whichever result type the engine asks for. The operators cover arithmetic, comparison, logic,
 * string join, CASE, array brackets and ranges, and member access. A static initializer fills a
 * 41-slot array in which each instance sits at the slot equal to its index, and a name-keyed map
 * mirrors it. getOptIndex resolves common spellings with character switches and falls back to that
 * map. While a tree is built, checkOpParams and checkParams infer a node's return-type letter from
 * its operands. At run time the evaluate method for that letter switches on index and recurses
 * into the child nodes.
 */
package com.mellavex.util.exp.impl.funcs;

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
import com.mellavex.util.StrFunc;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields are set only by the private constructor, and the instances in the table are shared by
 * every expression, so the evaluate methods keep all per-call state in locals and the helper.
 */
public final class ExpOpsSys extends ExpFuncAbstract implements ExpFuncOp {

	//=====================================================================================
	//  常量
	//=====================================================================================
	private static final ExpOpsSys[] OPOBJLIST=new ExpOpsSys[41];			//用于按下标找
	/**
	 * Keyed by the exact registered name, upper case for word operators, which is why
	 * getOptIndexInMap upper-cases its input; "CASE", "BETWEEN", "NOT IN" and the single space are
	 * found only through this map.
	 */
	private static final Map OPOBJMAP=new HashMap(41);						//用于按名称找
	
	//=====================================================================================
	//  变量
	//=====================================================================================
	private int index;					//只用于getOpInfo，索引值不代表优先级，只在init中指定
	private String name;
	/**
	 * Letters used throughout: 'N' double, 'I' integer (long), 'L' boolean, 'C' string, 'D' date,
	 * 'R' array, '*' variable type, '~' punctuation that yields no value.
	 */
	private char returnType;
	/**
	 * Table values: * / ^ ~ . ?. and space 6 or 7, + - 5, comparisons 3, & and AND 2, | and OR 1.
	 */
	private byte priority;
	/**
	 * 2 for binary and 1 for unary entries (!, ~, NOT); 0 marks punctuation and the variadic CASE,
	 * [ and BETWEEN, whose operands go through checkParams instead.
	 */
	private int paramCount;

	//=====================================================================================
	//  获取OpsExpression类的相关数据
	//=====================================================================================
	public final static  ExpOpsSys getOpInfo(int opt){
		return OPOBJLIST[opt];
	}
	public final static ExpOpsSys getOpInfo_old(String opt){
		int ind=getOptIndex(opt);
		return (ind>-1)?OPOBJLIST[ind]:null;
	}
	/**
	 * Returns null for null, empty or unrecognised text.
	 */
	public final static ExpOpsSys getOpInfo(String opt){
		int ind=getOptIndex(opt);
		return (ind>-1)?OPOBJLIST[ind]:null;
	}
	/**
	 * The switches answer the common one- and two-character spellings and AND/NOT/LIKE without
	 * upper-casing or hashing. Examples: "<=" gives 9, "Or" gives 19, "iN" gives 32. A
	 * two-character string starting with a listed character but not matching, such as "oX",
	 * returns -1 at once.
	 */
	private final static int getOptIndex(String opt){
		if(opt==null)return -1;
		int len=opt.length();
		if(len==1){
			char c1=opt.charAt(0);
			switch(c1){
			case '(':return 4;
			case ')':return 5;
				
			case ',':return 17;
			case ':':return 18;
			case '+':return 0;
			case '-':return 1;
			case '*':return 2;
			case '/':return 3;
			
			case '=':return 6;
			case '>':return 7;
			case '<':return 8;
			case '~':return 16;
			case '^':return 14;

			case '&':return 12;
			case '|':return 13;
			case '!':return 15;
			case '%':return 40;
			case '?':return 39;
			case '.':return 35;
			case '[':return 30;
			case ']':return 31;
			// A single space lands here and the map returns 38; other unlisted single characters
			// get -1 from the map.
			default:return getOptIndexInMap(opt);
			}	
		}else if(len==2){
			char c1=opt.charAt(0);
			char c2=opt.charAt(1);

			switch(c1){
			case 'o':		//OR
			case 'O':return (c2=='R' || c2=='r')?19:-1;

			case 'i':		//is
			// Second letter picks IS (23) or IN (32), either case.
			case 'I':return (c2=='S' || c2=='s')?23:(c2=='N'||c2=='n')?32:-1;
			
			case '<':		//<= <> different
				if(c2=='>')return 11;
				if(c2=='=')return 9;
				return -1;
			case '>':return (c2=='=')?10:-1;
			case '!':return (c2=='=')?21:-1;
			case '.':return (c2=='.')?36:-1;	//array
			
			case '?':return (c2=='.')?37:-1;
			
			default:return getOptIndexInMap(opt);
			}
		}else if(len==0){
			return -1;
		}else if(len==3 && opt.equalsIgnoreCase("AND")){
			return 20;
		}else if(len==3 && opt.equalsIgnoreCase("NOT")){
			return 22;
		}else if(len==4 && opt.equalsIgnoreCase("LIKE")){
			return 24;
		}else{
			// Longer names such as "between" or "not in" reach the map, which upper-cases them
			// before lookup.
			return getOptIndexInMap(opt);
		}
	}
	private static final int getOptIndexInMap(String opt){
		ExpOpsSys ops=(ExpOpsSys)OPOBJMAP.get(opt.toUpperCase());
		return ops!=null?ops.index:-1;
	}
	
	//=====================================================================================
	//  初始化
	//=====================================================================================
	static{
		// Runs once at class load, so both lookup structures are filled before any static method
		// is used.
		init();
	}
	private static final void init(){
		//int index,String name,char returnType,int priority,int paramCount
		OPOBJLIST[0]=new ExpOpsSys(0,"+",'N',5,2);			//加 
		OPOBJLIST[1]=new ExpOpsSys(1,"-",'N',5,2);			//减 
		OPOBJLIST[2]=new ExpOpsSys(2,"*",'N',6,2);			//乘 
		OPOBJLIST[3]=new ExpOpsSys(3,"/",'N',6,2);			//除 
		
		// Structural tokens with type '~' and no parameters; none of the evaluate switches has a
		// case for them.
		OPOBJLIST[4]=new ExpOpsSys(4,"(",'~',1,0);
		OPOBJLIST[5]=new ExpOpsSys(5,")",'~',1,0);
		
		OPOBJLIST[6]=new ExpOpsSys(6,"=",'L',3,2);			//等于
		OPOBJLIST[7]=new ExpOpsSys(7,">",'L',3,2);			//大于
		OPOBJLIST[8]=new ExpOpsSys(8,"<",'L',3,2);			//小于
		OPOBJLIST[9]=new ExpOpsSys(9,"<=",'L',3,2);			//小于等于
		OPOBJLIST[10]=new ExpOpsSys(10,">=",'L',3,2);		//大于等于
		OPOBJLIST[11]=new ExpOpsSys(11,"<>",'L',3,2);		//不等于 
		
		OPOBJLIST[12]=new ExpOpsSys(12,"&",'L',2,2);		//与 
		OPOBJLIST[13]=new ExpOpsSys(13,"|",'L',1,2);		//或 
		
		OPOBJLIST[14]=new ExpOpsSys(14,"^",'C',7,2);		//字符串连接
		OPOBJLIST[15]=new ExpOpsSys(15,"!",'L',4,1);		//非
		OPOBJLIST[16]=new ExpOpsSys(16,"~",'N',7,1);		//取负
		
		OPOBJLIST[17]=new ExpOpsSys(17,",",'~',1,0);
		OPOBJLIST[18]=new ExpOpsSys(18,":",'~',1,0);
		
		OPOBJLIST[19]=new ExpOpsSys(19,"OR",'L',1,2);		//或 
		OPOBJLIST[20]=new ExpOpsSys(20,"AND",'L',2,2);
		OPOBJLIST[21]=new ExpOpsSys(21,"!=",'L',3,2);		//不等于 
		OPOBJLIST[22]=new ExpOpsSys(22,"NOT",'L',5,1);
		OPOBJLIST[23]=new ExpOpsSys(23,"IS",'L',3,2);
		OPOBJLIST[24]=new ExpOpsSys(24,"LIKE",'L',3,2);
		
		// CASE is registered as '*'; its real type is computed per node by checkOpParams_Case.
		OPOBJLIST[25]=new ExpOpsSys(25,"CASE",'*',6,0);
		OPOBJLIST[26]=new ExpOpsSys(26,"WHEN",'~',1,0);
		OPOBJLIST[27]=new ExpOpsSys(27,"THEN",'~',1,0);
		OPOBJLIST[28]=new ExpOpsSys(28,"ELSE",'~',1,0);
		OPOBJLIST[29]=new ExpOpsSys(29,"END",'~',1,0);
		
		OPOBJLIST[30]=new ExpOpsSys(30,"[",'R',6,0);	//数组
		OPOBJLIST[31]=new ExpOpsSys(31,"]",'~',1,0);

		OPOBJLIST[32]=new ExpOpsSys(32,"IN",'L',3,2);
		OPOBJLIST[33]=new ExpOpsSys(33,"BETWEEN",'L',3,0);

		// The name contains a space and has length 6, so getOptIndex can reach it only through the
		// map branch.
		OPOBJLIST[34]=new ExpOpsSys(34,"NOT IN",'L',3,2);

		OPOBJLIST[35]=new ExpOpsSys(35,".",'*',7,2);
		OPOBJLIST[36]=new ExpOpsSys(36,"..",'R',6,2);
		OPOBJLIST[37]=new ExpOpsSys(37,"?.",'*',7,2);
		// The name is one space character; evaluateObject routes this index to
		// evaluateObject_GETARRAYITEM.
		OPOBJLIST[38]=new ExpOpsSys(38," ",'*',7,2);
		
		OPOBJLIST[39]=new ExpOpsSys(39,"?",'*',2,3);
		OPOBJLIST[40]=new ExpOpsSys(40,"%",'I',6,2);
		
		// Every slot must be filled above; an empty slot would make getName throw
		// NullPointerException during class initialisation.
		for(int i=0;i<OPOBJLIST.length;i++){
			OPOBJMAP.put(OPOBJLIST[i].getName(),OPOBJLIST[i]);
		}
	}

	/**
	 * priority is narrowed to a byte; every table value lies in 1..7.
	 */
	private ExpOpsSys(int index,String name,char sType,int priority,int paramCount) {
		this.index=index;
		this.name=name;
		this.returnType=sType;
		this.priority=(byte)priority;
		this.paramCount=paramCount;
	}

	public final int getPriority() {
		return priority;
	}

	public final char getReturnType() {
		return returnType;
	}

	public final int getIndex() {
		return index;
	}

	public final String getName() {
		return name;
	}
	public final boolean isFunc() {
		return false;
	}
	public final int getParamCount() {
		return paramCount;
	}
	/**
	 * True only for paramCount -1.
	 */
	public final boolean isAcceptArrayParam() {
		return paramCount==-1;
	}
	public String toString() {
		return getName();
	}
	//=================================================================================================
	public Object evaluateObject(ExpressionNode node,ExpEvaluateHelper h){
		switch(index){
		case 0://+ 特殊处理，可能是加法运算，也可能是字符串连接运算
			return objectPlus(node, h);
		// For an untyped '|', the first operand is returned if ExpUtil.obj2bool finds it true;
		// only otherwise is the second operand evaluated.
		case 13://'|'
			switch(node.getReturnType()){
			case 'I':
				return (evaluateInt(node,h));
			case 'L':
				return (evaluateBool(node,h));
			case 'N':
				return (evaluateDouble(node,h));
			default:
				Object o1=node.getNode(0).evaluateObject(h);
				if(ExpUtil.obj2bool(o1)){
					return o1;
				}else{
					return node.getNode(1).evaluateObject(h);
				}
			}
		// Children are laid out as when, then, when, then, ..., optional else, and i advances
		// twice per pair inside the body. Trace with [c1,v1,c2,v2,e]: c1 false leaves i at 2, c2
		// false leaves i at 4, and 4+1==5 returns the else e.
		case 25://CASE
			ExpressionNode[] nodes=node.getNodes();
			int len=nodes.length;
			for(int i=0;i<len;i++){
				if(i+1==len)
					return nodes[i].evaluateObject(h);
				else if(nodes[i++].evaluateBoolean(h))
					return nodes[i++].evaluateObject(h);
			}
			// Reached only with an even child count (no else) and every condition false.
			return null;
		case 35://.
		case 37://?.
			return this.evaluateObject_Dot(node,h);
		// The left operand is evaluated, while the right node is passed unevaluated so
		// invokeDefaultProperty can interpret it.
		case 38://" "
			return this.evaluateObject_GETARRAYITEM(node,h);
		default:
			switch(node.getReturnType()){
			case 'C':
				return (evaluateStr(node,h));
			case 'D':
				return (evaluateDate(node,h));
			case 'I':
				return (evaluateInt(node,h));
			case 'L':
				return (evaluateBool(node,h));
			case 'N':
				return (evaluateDouble(node,h));
			case 'R':
				return (evaluateArray(node,h));
			default:
				return evaluateStr(node,h);
			}
		}
	}
	
	//=====================================================================================
	// 加法运算或字符串/数组连接
	//=====================================================================================
	private Object objectPlus(ExpressionNode node,ExpEvaluateHelper h){
		
		switch(node.getReturnType()){
		case 'C':
			return (evaluateStr(node,h));
		case 'D':
			return (evaluateDate(node,h));
		case 'I':
			return (evaluateInt(node,h));
		case 'L':
			return (evaluateBool(node,h));
		case 'N':
			return (evaluateDouble(node,h));
		default:
			ExpressionNode n1=node.getNode(0);
			ExpressionNode n2=node.getNode(1);
			char r1=n1.getReturnType();
			char r2=n2.getReturnType();
			Object o1=n1.evaluateObject(h);
			Object o2=n2.evaluateObject(h);
			if((r1=='N' || r1=='I') && r2=='*'){	//如果有double，优先算成double类型
				Object po=ExpUtil.obj2PrimitValue(o2);
				if((po instanceof String && r2=='*') || (po instanceof Number)){
					// Double.MAX_VALUE is the fallback passed to obj2double; the sum is taken only
					// when conversion yields anything else, so non-numeric text falls through to
					// the value-based join.
					double d=ExpUtil.obj2double(po,Double.MAX_VALUE);
					if(d!=Double.MAX_VALUE)
						return new Double(this.doublePlus(((Number)ExpUtil.obj2PrimitValue(o1)).doubleValue(),d));
				}
			}
			
			if((r2=='N' || r2=='I') && r1=='*'){	//如果有double，优先算成double类型
				Object po=ExpUtil.obj2PrimitValue(o1);
				if((po instanceof String && r1=='*') || (po instanceof Number)){
					double d=ExpUtil.obj2double(po,Double.MAX_VALUE);
					if(d!=Double.MAX_VALUE)
						return new Double(this.doublePlus(((Number)ExpUtil.obj2PrimitValue(o2)).doubleValue(),d));
				}
			}
			
			return objectPlus(o1,o2,h);
		}
		
	}
	
	/**
	 * Chooses by whether each operand is an array. For two scalars: integers add to a Long (2+3
	 * gives 5), mixed numbers to a double (2+0.5 gives 2.5). Anything else joins as text ("a"+1
	 * gives "a1").
	 */
	private Object objectPlus(Object o1,Object o2,ExpEvaluateHelper h){
		
		boolean b1=ExpUtil.isArray(o1);
		boolean b2=ExpUtil.isArray(o2);
		
		if(!b1 && !b2){
			o1=ExpUtil.obj2PrimitValue(o1);
			o2=ExpUtil.obj2PrimitValue(o2);
			if(o1 instanceof Number || o2 instanceof Number){
				// A null beside a number yields the number unchanged: null+5 gives 5.
				if(o1==null) return o2;
				if(o2==null) return o1;
				if(o1 instanceof Number && o2 instanceof Number){
					if(ExpUtil.isInt(o1) && ExpUtil.isInt(o2)){
						return new Long(((Number)o1).longValue()+((Number)o2).longValue());
					}else{
						return new Double(this.doublePlus(((Number)o1).doubleValue(),((Number)o2).doubleValue()));
					}
				}
			}
			return strPlus(o1==null?null:ExpUtil.obj2str(o1,h),o2==null?null:ExpUtil.obj2str(o2,h));
		}else if(b1 && b2){
			ExpVarArray a=ExpUtil.makeArray(o1);
			ExpVarArray b=ExpUtil.makeArray(o2);
			if(a==null || a.size()==0){
				return b;
			}else if(b==null || b.size()==0){
				return a;
			}else{
				VarArrayListImpl r=new VarArrayListImpl(a.size()+b.size());
				r.addAll(a);
				r.addAll(b);
				return r;
			}
		}else{
			VarArrayListImpl r=new VarArrayListImpl();
			if(b1){
				r.addAll(ExpUtil.makeArray(o1));
			}else{
				r.addItem(ExpVarObject.createVarObject(o1));
			}
			if(b2){
				r.addAll(ExpUtil.makeArray(o2));
			}else{
				r.addItem(ExpVarObject.createVarObject(o2));
			}
			return r;
		}
	}

	
	private Object evaluateObject_GETARRAYITEM(ExpressionNode node,ExpEvaluateHelper h){
		Object o=node.getNode(0).evaluateObject(h);
		return ObjectMethod_Object.invokeDefaultProperty(o,node.getNode(1),h);
	}
	/**
	 * Unwraps the fetched value so the typed evaluators convert a plain value.
	 */
	private Object evaluateObject_GETARRAYITEM_primitValue(ExpressionNode node,ExpEvaluateHelper h){
		return ExpUtil.obj2PrimitValue(this.evaluateObject_GETARRAYITEM(node,h));
	}
	
	//=====================================================================================
	// 点号操作符
	//=====================================================================================
	private Object evaluateObject_Dot(ExpressionNode node,ExpEvaluateHelper h){
		ExpressionNode n1=node.getNode(0);
		ExpressionNode n2=node.getNode(1);
		Object o=n1.evaluateObject(h);
		if(o==null){
			if(index==37){
				throw new NullPointerException("对象【"+
					n1.formatZz(null,false)+"】为空，无法求它的属性【"+
					n2.formatZz(null,false)+"】。请确认对象是否存在。");
			}
			return null;
		}
		try {
			// Any exception from the member invocation is rethrown wrapped in ExpException.
			return ObjectMethod_Object.invokeMethod(o,n2,h);
		} catch (Exception ex) {
			throw new ExpException(ex);
		}
	}
	private Object evaluateObject_Dot_primitValue(ExpressionNode node,ExpEvaluateHelper h){
		return ExpUtil.obj2PrimitValue(this.evaluateObject_Dot(node,h));
	}
	//=====================================================================================
	// 返回结果 Long
	//=====================================================================================
	
	public final long evaluateInt(ExpressionNode node,ExpEvaluateHelper h){
		ExpressionNode[] nodes=node.getNodes();
		switch (index) {
		case 0:
			return nodes[0].evaluateInt(h)+nodes[1].evaluateInt(h);
		case 1:
			return nodes[0].evaluateInt(h)-nodes[1].evaluateInt(h);
		case 2:
			return nodes[0].evaluateInt(h)*nodes[1].evaluateInt(h);
		case 3:
			return ExpUtil.double2long(nodes[0].evaluateDouble(h)/nodes[1].evaluateDouble(h));
		case 16:
			return -nodes[0].evaluateInt(h);
		case 13:										// |
			// Bitwise OR in integer context: 5|2 gives 7.
			return nodes[0].evaluateInt(h) | nodes[1].evaluateInt(h);
		case 25://CASE
			int len=nodes.length;
			for(int i=0;i<len;i++){
				if(i+1==len)
					return nodes[i].evaluateInt(h);
				else if(nodes[i++].evaluateBoolean(h))
					return nodes[i++].evaluateInt(h);
			}
			return 0;
		case 35:
		case 37:
			return ExpUtil.obj2long(this.evaluateObject_Dot_primitValue(node,h));	
		case 38:						//" "
			return ExpUtil.obj2long(this.evaluateObject_GETARRAYITEM_primitValue(node,h));
		case 40:
			// Long remainder; a zero right operand throws ArithmeticException.
			return nodes[0].evaluateInt(h) % nodes[1].evaluateInt(h);
		default:
			throw new ExpException("操作符:" + this + " 不能算出整形结果");
		}
	}
	
	//=====================================================================================
	// 返回结果 String
	//=====================================================================================
	
	public String evaluateStr(ExpressionNode node,ExpEvaluateHelper h){
		ExpressionNode[] nodes=node.getNodes();
		switch (index) {
		case 0:
		case 14:
			String s1=nodes[0].evaluateString(h);
			String s2=nodes[1].evaluateString(h);
			return strPlus(s1,s2);
		case 13:						// |
			s1=nodes[0].evaluateString(h);
			// Empty or null left text falls back to the right: "" | "x" gives "x".
			if(s1==null || s1.length()<=0) return nodes[1].evaluateString(h);
			return s1;
		case 25:						//CASE
			int len=nodes.length;
			for(int i=0;i<len;i++){
				if(i+1==len)
					return nodes[i].evaluateString(h);
				else if(nodes[i++].evaluateBoolean(h))
					return nodes[i++].evaluateString(h);
			}
			return null;
		case 35:
		case 37:
			Object obj=this.evaluateObject_Dot_primitValue(node,h);
			return ExpUtil.obj2str(obj,h);
		case 38:							//" "
			return ExpUtil.obj2str(this.evaluateObject_GETARRAYITEM_primitValue(node,h),h);
		default:
			throw new ExpException("操作符:" + this + " 不能算出结果");
		}
	}
	
	/**
	 * A null or empty side yields the other side unchanged: null joined with "a" gives "a", not
	 * "nulla". Two nulls give null.
	 */
	private String strPlus(String s1,String s2){
		if(s1==null || s1.length()==0 || s1=="null" || s1=="NULL") return s2;
		if(s2==null || s2.length()==0 || s2=="null" || s2=="NULL") return s1;
		return s1+s2;
	}
	//=====================================================================================
	// 返回结果 Double
	//=====================================================================================
	
	public final double evaluateDouble(ExpressionNode node,ExpEvaluateHelper h){
		ExpressionNode[] nodes=node.getNodes();
		switch (index) {
		case 0:
			return doublePlus(nodes[0].evaluateDouble(h),nodes[1].evaluateDouble(h));
		case 1:
			return doubleSub(nodes[0].evaluateDouble(h),nodes[1].evaluateDouble(h));
		case 2:
			return doubleMulti(nodes[0].evaluateDouble(h),nodes[1].evaluateDouble(h));
		case 3:
			return doubleDiv(nodes[0].evaluateDouble(h),nodes[1].evaluateDouble(h));
		case 16:
			return -nodes[0].evaluateDouble(h);
		// When both children report getType() 3, this is a bitwise OR widened to double. Otherwise
		// a NaN left value falls back to the right value.
		case 13:{
				if(nodes[0].getType()==3 &&
					nodes[1].getType()==3){
					return (double)(nodes[0].evaluateInt(h) | nodes[1].evaluateInt(h));
				}else{
					double d=nodes[0].evaluateDouble(h);
					return Double.isNaN(d)?nodes[1].evaluateDouble(h):d;
				}
			}
		case 25:						//CASE
			int len=nodes.length;
			for(int i=0;i<len;i++){
				if(i+1==len)
					return nodes[i].evaluateDouble(h);
				else if(nodes[i++].evaluateBoolean(h))
					return nodes[i++].evaluateDouble(h);
			}
			return 0d;
		case 35:
		case 37:
			return ExpUtil.obj2double(this.evaluateObject_Dot_primitValue(node,h));
		case 38:							//" "
			return ExpUtil.obj2double(this.evaluateObject_GETARRAYITEM_primitValue(node,h));
		case 40:
			// Remainder is taken on long values and then widened, so 7.9 % 2 depends on how
			// evaluateInt converts 7.9.
			return nodes[0].evaluateInt(h) % nodes[1].evaluateInt(h);
		default:
			throw new ExpException("操作符:" + this + " 不能算出浮点结果");
		}
	}
	
	/**
	 * NaN counts as 0 unless both operands are NaN: NaN+2 gives 2, and NaN+NaN stays NaN.
	 * doubleSub and doubleMulti follow the same rule, so NaN*3 gives 0.
	 */
	private double doublePlus(double d,double e){
		return (Double.isNaN(d) && Double.isNaN(e))?Double.NaN:
				(Double.isNaN(d)?0:d)+(Double.isNaN(e)?0:e);
	}
	
	private double doubleSub(double d,double e){
		return (Double.isNaN(d) && Double.isNaN(e))?Double.NaN:
				(Double.isNaN(d)?0:d)-(Double.isNaN(e)?0:e);
	}
	
	/**
	 * Any NaN gives NaN. A zero divisor gives an infinity signed by the dividend alone: 5/0 is
	 * +Infinity, -5/0 is -Infinity, and 0/0 is +Infinity because 0<0 is false.
	 */
	private double doubleDiv(double d,double e){
		if(Double.isNaN(d) || Double.isNaN(e)) return Double.NaN;
		if(e==0) return (d<0)?Double.NEGATIVE_INFINITY:Double.POSITIVE_INFINITY;
		return d/e;
	}
	private double doubleMulti(double d,double e){
		return (Double.isNaN(d) && Double.isNaN(e))?Double.NaN:
				(Double.isNaN(d)?0:d)*(Double.isNaN(e)?0:e);
	}
	
	//=====================================================================================
	// 返回结果 boolean
	//=====================================================================================
	// 返回布尔的操作符
	public final boolean evaluateBool(ExpressionNode node,ExpEvaluateHelper h){
		ExpressionNode[] nodes=node.getNodes();
		
		int op=getIndex();

		switch(op){
		case 25:						//CASE
			int len=nodes.length;
			for(int i=0;i<len;i++){
				if(i+1==len) return nodes[i].evaluateBoolean(h);
				else if(nodes[i++].evaluateBoolean(h)) return nodes[i++].evaluateBoolean(h);
			}
			return false;
			
		case 6://=
			return compareExpressionNode(nodes[0], nodes[1],h) == 0;
		case 7://>
			return compareExpressionNode(nodes[0], nodes[1],h) > 0;
		case 8://<
			return compareExpressionNode(nodes[0], nodes[1],h) < 0;
		case 9://<=
			return compareExpressionNode(nodes[0], nodes[1],h) <= 0;
		case 10://>=
			return compareExpressionNode(nodes[0], nodes[1],h) >= 0;
		case 11://<>
		case 21://!=
			return compareExpressionNode(nodes[0], nodes[1],h) != 0;
		case 12://'&'
		case 20://and
			return nodes[0].evaluateBoolean(h) && nodes[1].evaluateBoolean(h);
		case 13://'|'
		case 19://or
			return nodes[0].evaluateBoolean(h) || nodes[1].evaluateBoolean(h);
		case 15://!
		case 22://not
			return !nodes[0].evaluateBoolean(h);
		// Special handling applies only when the right side is NOT applied to a constant null, as
		// in x IS NOT NULL, which is true when x evaluates non-null. Any other right side, a bare
		// null included, is an equality comparison.
		case 23: //is
			ExpressionNode n1=nodes[0];
			ExpressionNode n2=nodes[1];
			if(!n2.isOperator() || n2.getOp().getIndex()!=22 || !n2.getNode(0).isConstNull())
				return compareExpressionNode(n1,n2,h)==0;
			Object o=n1.evaluateObject(h);
			return o != null;
		case 24://like
			return expressionNodeLike(nodes[0], nodes[1],h);
		case 32://in
			return calcOp_In(node, h);
		case 33://between...and
			return calcOp_between(node, h);
		// NOT IN is the negation of the same membership search used by IN.
		case 34:
			return !calcOp_In(node, h);
		case 35:
		case 37:
			Object obj=this.evaluateObject_Dot_primitValue(node,h);
			return ExpUtil.obj2bool(obj);

		case 38:							//" "
			return ExpUtil.obj2bool(this.evaluateObject_GETARRAYITEM_primitValue(node,h));

		default:
			throw new ExpException("操作符："+name+"不支持返回布尔型的运算!");
		}
	}
	
	/**
	 * Both sides are reduced to primitive values and compared by ExpUtil.compareObject; callers
	 * use only the sign of the result.
	 */
	public final int compareExpressionNode(ExpressionNode n1,ExpressionNode n2,ExpEvaluateHelper h) throws ExpException{
		return ExpUtil.compareObject(n1.evaluateObject_primiteValue(h),n2.evaluateObject_primiteValue(h),h);
	}

	/**
	 * A left operand that is neither string- nor variable-typed falls back to equality. Otherwise
	 * SQL % and _ become * and ?, which StrFunc.wildcard2Regex turns into a regex matched against
	 * the whole text. "abc" LIKE "a%" is true. A literal * or ? in the pattern therefore also acts
	 * as a wildcard.
	 */
	private boolean expressionNodeLike(ExpressionNode n1, ExpressionNode n2,ExpEvaluateHelper h) {
		if(!n1.isReturnString() && !n1.isReturnVar()) return compareExpressionNode(n1, n2,h)==0;
		String s1=n1.evaluateString(h);
		String s2=n2.evaluateString(h);
		if(s1==s2) return true;
		// A null or empty pattern matches only null or empty text; identical references, including
		// two nulls, matched just above.
		if(s2==null || s2.length()==0) return s1==null || s1.length()==0;
		if(s1==null) s1="";
		s2=s2.replace('%','*').replace('_','?');//将*代替%，?代替_
		s2=StrFunc.wildcard2Regex(s2);			//用正则表达式的方式匹配
		return s1.matches(s2);
	}
	
	/**
	 * Children are (value, low, high) and both bounds are inclusive: 5 BETWEEN 1 AND 5 is true.
	 */
	private boolean calcOp_between(ExpressionNode node,ExpEvaluateHelper h){
		ExpressionNode n1=node.getNode(0);
		ExpressionNode n2=node.getNode(1);
		ExpressionNode n3=node.getNode(2);
		return compareExpressionNode(n1,n2,h)>=0 && compareExpressionNode(n3,n1,h)>=0;
	}
	
	//=====================================================================================
	// 返回结果  Calendar
	//=====================================================================================
	
	public final Calendar evaluateDate(ExpressionNode node,ExpEvaluateHelper h) {
		ExpressionNode[] nodes=node.getNodes();
		int op=getIndex();
		switch (op) {
		case 0:
		case 1:
			Calendar c=nodes[0].evaluateDate(h);
			if(c==null) return null;
			// Cloning leaves the operand's own Calendar unchanged, since setTimeInMillis mutates
			// in place.
			c=(Calendar)c.clone();
			long n=nodes[1].evaluateInt(h);
			c.setTimeInMillis(c.getTimeInMillis()+(op==0?n:-n));
			return c;
		case 25:						//CASE
			int len=nodes.length;
			for(int i=0;i<len;i++){
				if(i+1==len) return nodes[i].evaluateDate(h);
				else if(nodes[i++].evaluateBoolean(h)) return nodes[i++].evaluateDate(h);
			}
			return null;
		case 35:
		case 37:
			return ExpUtil.obj2date(this.evaluateObject_Dot_primitValue(node,h));
		case 38:							//" "
			return ExpUtil.obj2date(this.evaluateObject_GETARRAYITEM_primitValue(node,h));
		default:
			throw new ExpException("操作符:" + this + " 不能返回日期型结果");
		}
	}
	
	
	//=====================================================================================
	//
	// 返回结果 ExpVarArray
	//
	// [ ] .. + -
	//=====================================================================================
	//
	public final ExpVarArray evaluateArray(ExpressionNode node,ExpEvaluateHelper h){
		
		int op=getIndex();
		
		switch (op) {
		case 0:		//+
			return ExpUtil.makeArray(objectPlus(node,h));
		case 1:		//-
			return ExpUtil.makeArray(this.arrayMinus(node,h));
		// Returns the first array whenever it is non-null, even if empty.
		case 13:{	//|
				ExpVarArray s1=node.getNode(0).evaluateArray(h);
				if(s1!=null) return s1;
				return node.getNode(1).evaluateArray(h);
			}
		case 25:					//CASE
			ExpressionNode[] nodes=node.getNodes();
			int len=nodes.length;
			for(int i=0;i<len;i++){
				if(i+1==len) return nodes[i].evaluateArray(h);
				else if(nodes[i++].evaluateBoolean(h)) return nodes[i++].evaluateArray(h);	
			}
			return null;
			
		case 30:	//[
			return evaluateArray_squarebracket(node,h);
			
		case 36:	//..
			return newArrayDotDot(node,h);
			
		// An array value is returned as is; any other non-null object is wrapped by
		// VarArrayArrayImpl.
		case 35:
		case 37:
			Object obj=this.evaluateObject_Dot(node,h);
			if(obj==null) return null;
			return newArray(obj);

		case 38:							//" "
			return newArray(this.evaluateObject_GETARRAYITEM(node,h));
			
		default:
			return evaluateArray_exception();
		}
	}
	
	
	
	/**
	 * 可以表示：【】- 仅可以创建空数组
	 * 			【a】- 创建单元素数据
	 * 			【a，b，c，d】- 通常用法
	 * 			【表达式】- 创建一个表达式成员的数组
	 * 			【【】【】】- 多维数组
	 * 			【a 【a b 【a b】】】- 遍历加入所有表达是结果
	 * 
	 * @param node
	 * @param h
	 * @return
	 */
	private ExpVarArray evaluateArray_squarebracket(ExpressionNode node,ExpEvaluateHelper h){
		int nodeCount=node.getNodeCount();
		
		if(nodeCount==1){
			ExpressionNode node0=node.getNode(0);
			if(node0.getReturnType()=='R'){
				if(!node0.isOperator() || node0.getOp().getIndex()!=30){
					return node0.evaluateArray(h);
				}
			}
		}
		for(int i=0;i<nodeCount;i++){
			if(node.getNode(i).getReturnType()!='R'){
				return newArray_one_dim(node.getNodes(),h);
			}
		}
		return newArray_multli_dim(node.getNodes());
	}

	/** 每个成员都是数组表达式时，创建多维数组，成员包装为表达式节点，取值时再计算
	 */
	private ExpVarArray newArray_multli_dim(ExpressionNode[] nodes) {
		int len=nodes.length;
		VarArrayListImpl r = new VarArrayListImpl(len);
		for(int i=0;i<len;i++){
			ExpVar cur = new ExpVarExpNode(nodes[i]);
			r.addItem(cur);
		}
		return r;
	}

	/**
	 * Array-typed members are spread in. Typed members that are neither functions nor operators,
	 * such as constants, are wrapped lazily. Everything else is evaluated now, with array results
	 * spread and scalars wrapped.
	 */
	private VarArrayListImpl newArray_one_dim(ExpressionNode[] nodes, ExpEvaluateHelper h) {
		int len=nodes.length;
		VarArrayListImpl r=new VarArrayListImpl(len);
		for(int i=0;i<len;i++){
			ExpressionNode node=nodes[i];
			if(node.getReturnType()=='R'){
				r.addAll(node.evaluateArray(h));
			}else if(node.getReturnType()!='*' && 
					 !node.isFunc() && !node.isOperator()){
				ExpVar cur = new ExpVarExpNode(node);
				r.addItem(cur);
			}else{
				Object o=node.evaluateObject(h);
				if(ExpUtil.isArray(o)){
					r.addAll(ExpUtil.makeArray(o));
				}else{
					r.addItem(ExpVarObject.createVarObject(o));
				}
			}
		}
		return r;
	}
	
	
	/**
	 * A null input gives null.
	 */
	private ExpVarArray newArray(Object obj){
		if(obj==null) return null;
		if(obj instanceof ExpVarArray){
			return (ExpVarArray)obj;
		}else{
			return new VarArrayArrayImpl(obj);
		}
	}
	
	/**
	 * Both operands are reduced to primitive values. Array minus array copies a and removes b's
	 * items with removeAll; array minus scalar copies a and removes that value. An empty or null
	 * left array is returned as is, and a scalar on the left throws.
	 */
	private Object arrayMinus(ExpressionNode node,ExpEvaluateHelper h){
		Object o1=node.getNode(0).evaluateObject_primiteValue(h);
		Object o2=node.getNode(1).evaluateObject_primiteValue(h);
		boolean b1=ExpUtil.isArray(o1);
		boolean b2=ExpUtil.isArray(o2);
		if(b1 && b2){
			ExpVarArray a=ExpUtil.makeArray(o1);
			if(a==null || a.size()==0) return a;
			ExpVarArray b=ExpUtil.makeArray(o2);
			if(b==null || b.size()==0) return a;
			VarArrayListImpl r=new VarArrayListImpl(a.size());
			r.addAll(a);
			r.removeAll(b,h);
			return r;
		}else if(b1 && !b2){
			ExpVarArray a=ExpUtil.makeArray(o1);
			if(a==null || a.size()==0) return a;
			VarArrayListImpl r=new VarArrayListImpl(a.size());
			r.addAll(a);
			r.remove(o2);
			return r;
		}else{
			return evaluateArray_exception();
		}
	}

	/**
	 * Always throws; the array return type lets callers write return in switch branches.
	 */
	private ExpVarArray evaluateArray_exception() {
		throw new ExpException("操作符:" + this + " 不能返回数组型结果");
	}
	
	/**
	 * An integer range is built when both ends are integer, or one is integer and the other a
	 * variable; dates follow the same rule. Integer ends are narrowed to int before building.
	 */
	private ExpVarArray newArrayDotDot(ExpressionNode node,ExpEvaluateHelper h){
		ExpressionNode n1=node.getNode(0);
		ExpressionNode n2=node.getNode(1);
		if((n1.isReturnInt() && n2.isReturnInt()) ||
			(n1.isReturnInt() && n2.isReturnVar()) ||
			(n1.isReturnVar() && n2.isReturnInt())){
			return this.newArrayDotDot_fromIntToInt((int)n1.evaluateInt(h),(int)n2.evaluateInt(h));
		}else if((n1.isReturnDate() && n2.isReturnDate()) ||
				(n1.isReturnDate() && n2.isReturnVar()) ||
				(n1.isReturnVar() && n2.isReturnDate())){
			return this.newArrayDotDot_fromDateToDate(n1.evaluateDate(h),n2.evaluateDate(h));
		}else{
			throw new UnsupportedOperationException("newArrayDotDot");
		}
	}
	
	/**
	 * Steps one day at a time from d1 toward d2, inclusive at both ends, ascending or descending.
	 * A null end means the current time. Each step is a fresh clone of d1 offset by i days, so
	 * stored items are never mutated later. Equal ends yield one item, and an end two days after
	 * the start yields three.
	 */
	private ExpVarArray newArrayDotDot_fromDateToDate(Calendar d1,Calendar d2){
		if(d1==null) return null;
		if(d2==null) d2=Calendar.getInstance();
		
		// Capacity guess: whole days between the ends plus 2.
		int months=(int)(Math.abs(d2.getTimeInMillis()-d1.getTimeInMillis())/(1000L*60*60*24))+2;
		VarArrayListImpl r=new VarArrayListImpl(months);
		
		int i=1;
		if(d1.before(d2)){
			Calendar d=(Calendar)d1.clone();
			while(d.before(d2) || d.equals(d2)){
				r.addItem(new ExpVarObject(null,'D',d));
				d=(Calendar)d1.clone();
				d.add(Calendar.DATE,i++);
			}
			return r;
		}else{
			Calendar d=(Calendar)d1.clone();
			while(d.after(d2) || d.equals(d2)){
				r.addItem(new ExpVarObject(null,'D',d));
				d=(Calendar)d1.clone();
				d.add(Calendar.DATE,-(i++));
			}
			return r;
		}
	}
	
	/**
	 * Both ends are inclusive, so the list has span+1 items; a span above 100000 is rejected. 3..1
	 * gives [3,2,1] and 1..1 gives [1].
	 */
	private ExpVarArray newArrayDotDot_fromIntToInt(int f,int t){
		int len=Math.abs(f-t);
		if(len>100000)
			throw new UnsupportedOperationException("newArrayDotDot_fromIntToInt");
		VarArrayListImpl r=new VarArrayListImpl(len);
		if(f>t){
			for(int i=0;i<=len;i++){
				ExpVar cur = new ExpVarObject(null, 'I', new Integer(f-i));
				r.addItem(cur);
			}
		}else{
			for(int i=0;i<=len;i++){
				ExpVar cur = new ExpVarObject(null, 'I', new Integer(f+i));
				r.addItem(cur);
			}
		}
		return r;
	}
	//=====================================================================================
	// OP_IN
	//=====================================================================================
	//in操作符
	private final boolean calcOp_In(ExpressionNode node,ExpEvaluateHelper h){
		return ExpFuncsSys.find(h,node,false)!=-1;
	}
	
	//=====================================================================================
	// 对操作符参数进行检查并返回返回类型 ExpOp_Sys  checkOpParams
	//=====================================================================================	

	//单目操作符
	public char checkOpParams(ExpressionNode v) {
		int op=getName().charAt(0);
		if (op == '~') {//将整数取反,类型不变,如果按浮点数取反则还应该进行浮点数取反计算
			if (!v.isReturnDigit())
				throw new ExpException("负号后面应该是数值型");
			char r = v.getReturnType();
			return r == 'I' ? r : 'N';
		}

		if (op == '!' || index == 22) {
			return this.returnType;
		}
		throw new ExpException("操作符" + this + "参数验证失败！");
	}

	/**
	 * '+' and '^' fall through to the rules for - * / when no earlier rule matched. Two integers
	 * then give 'I', a date plus an integer gives 'D', and any '/' gives 'N'.
	 */
	public char checkOpParams(ExpressionNode v1, ExpressionNode v2) {
		
		int op=getIndex();
		
		switch(op){
		case 0:			//加法
		case 14:		//^
			if(v1.isReturnVar() || v2.isReturnVar()) return 
					'*';					// 返回值必须也是变量类型
			if ((v1.isReturnArray() || v2.isReturnArray())) return
					'R';
			if(v1.isReturnString() || v2.isReturnString()) return
					'C';
			if(v1.isReturnDate() && v2.isReturnInt()) return 'D';

		case 1://减法
		case 2://乘法
		case 3://除法
			if ((v1.isReturnArray() || v2.isReturnArray()) && (op != 2 && op != 3)) return
					'R';										//加减法可以有数组形式
			if(v1.isReturnDate() && v2.isReturnInt() && (op != 2 && op != 3)) return
					'D';
			if(op!=3 && v1.isReturnInt() && v2.isReturnInt()) return
					'I';
			return 'N';
		// Keeps the common type of both sides, else '*'.
		case 13://|
			return (v1.getReturnType()==v2.getReturnType()?v1.getReturnType():'*');
		case 38://" "
			return '*';
		case 36://..
			return 'R';
		case 35://.
		case 37://?.
			// Member access takes the member expression's type.
			return v2.getReturnType();
		case 40://求余
			return 'I';
		// Comparisons, logic, IN, LIKE and IS all give 'L'.
		default :
			return 'L';
		}
	}
	//数组型参数
	private char checkOpParams_SquareBracket(ExpressionNode[] nodes,int len){
		return 'R';
	}
	//数组型参数
	public char checkParams(ExpressionNode[] nodes,int len) {
		if(this.index==25)
			return this.checkOpParams_Case(nodes,len);
		else if(this.index==30)
			return this.checkOpParams_SquareBracket(nodes,len);
		else if(this.index==33)
			return 'L';
		throw new RuntimeException("impossible!");
	}
	
	
	private char checkOpParams_Case(ExpressionNode[] nodes,int len) {
		if(len<2) throw new ExpException("case语句的参数不够！");
		ExpressionNode othen=nodes[1];
		char type=othen.getReturnType();
		
		for(int i=0;i<len;){
			if(i+1==len){			//else 
				char tt=nodes[i++].getReturnType();
				if(tt=='N' && type=='I') type='N';
				if(tt=='I' && type=='N') tt='N';
				if(tt!=type && tt!='*' && type!='*') throw new ExpException("case语句的else后面的表达式返回的类型必须与其他返回值类型一致");
				return type;
			}else{					//when
				// WHEN conditions are stepped over without a type check.
				nodes[i++].getReturnType();
				char tt=nodes[i++].getReturnType();
				if(tt=='N' && type=='I') type='N';
				if(tt=='I' && type=='N') tt='N';
				if(tt!=type && tt!='*' && type!='*') throw new ExpException("case语句的每个when后面的表达式返回的类型必须一致");
			}
		}
		return type;
	}

}
