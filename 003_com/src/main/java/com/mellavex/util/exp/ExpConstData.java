/*
 * Wraps one literal value of an expression with a one-letter type code, converts it to long,
 * double, boolean, Calendar or string through ExpUtil, and compares two such constants. formatZz
 * writes the constant back as expression text: strings quoted, dates wrapped in '#', a null value
 * as NULL, numbers bare. When the code is '*', the type is inferred from the parent node, by
 * operator index or by trying candidate types against a function's checkParams, and otherwise by
 * testing the value itself for a date and then a number.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.impl.ExpZzParser;
import com.mellavex.util.StrFunc;

import java.io.Serializable;
import java.util.Calendar;

public final  class ExpConstData implements Serializable  
{
   // ---------------------------------------------------------------------------
   public static final byte TYPE_VAR = '*';
   /**
    * Type codes are single letters stored as bytes; they are the same letters FUNCLIST in
    * ExpFuncOp uses for parameter and return types (I, N, L, C, D, and * for any).
    */
   public static final byte TYPE_INT = 'I';
   public static final byte TYPE_FLT  = 'N';
   public static final byte TYPE_BOOL = 'L';
   public static final byte TYPE_STR  = 'C';
   public static final byte TYPE_DATE = 'D';

   /**
    * Starts as '*', so the no-argument constructor gives an untyped constant whose value is null.
    */
   private byte type = TYPE_VAR;
   private Object value;
   private boolean single_quote_character=false;//是否为单引号包括的字符串

   /**
    * Nothing checks that data matches type; the int is narrowed to a byte, which holds every TYPE_
    * letter. The type guesser builds its trial constants through this constructor, passing a char
    * code.
    */
   public ExpConstData(Object data, int type)
   {
      this.type = (byte) type;
      this.value = data;
   }
   public ExpConstData(){
	   value=null;
   }
   public ExpConstData(String str,boolean single_quote_character)
   {
      this.type = TYPE_STR;
      this.value = (String) str;
      this.single_quote_character=single_quote_character;
   }
   public ExpConstData(long i)
   {
      this.type = TYPE_INT;
      this.value = new Long(i);
   }
   public ExpConstData(double d)
   {
      this.type = TYPE_FLT;
      this.value = new Double(d);
   }
   public ExpConstData(Calendar date)
   {
      this.type = TYPE_DATE;
      this.value = date;
   }
   public ExpConstData(boolean b)
   {
      this.type = TYPE_BOOL;
      this.value = new Boolean(b);
   }
   public Object toObject(){
	   return this.value;
   }
   /**
    * Numbers use their own toString, so a Long 7 prints "7" and a Double 2.5 prints "2.5"; every
    * other value, null included, goes to ExpUtil.obj2str with null as the second argument.
    */
   public String toString()
   {
	   if(value instanceof Number){
		   return value.toString();
	   }
		return ExpUtil.obj2str(value, null);
   }

   public long toInt()
   {
      return ExpUtil.obj2long(value);
   }

   public Calendar toDate()
   {
      return ExpUtil.obj2date(value);
   }

   public double toDouble()
   {
      return ExpUtil.obj2double(this.value, Double.NaN);
   }

   public boolean toBoolean()
   {
      return ExpUtil.obj2bool(this.value);
   }

   /**
    * 获取常量的类型
    *
    * @return 常量类型,与TYPE_XXX定义一致
    */
   public char getType()
   {
      return (char) this.type;
   }
   public boolean isNull(){
	 return value==null;  
   }
   public boolean isNumber(){
	   return type==TYPE_INT||type==TYPE_FLT;
   }
   /**
    * 比较两个常量表达是否相等
    * @param dst
    * @return true的话，表示值相等，false的话，表示值不相等
    */
   public boolean compareTo(ExpConstData dst){
	   // Same object, or the same value reference (two nulls included), is equal at once;
	   // otherwise, when both values are non-null, equals() on them can still report a match.
	   if(this==dst||value==dst.value){
	   	return true;
	   }
	   else if(value!=null&&dst.value!=null){
		   if(value.equals(dst.value)){
			   return true;
		   }
	   }
	   // A differing type code means unequal even for like values: INT holding Long 1 and FLT
	   // holding Double 1.0 fail Long.equals(Double) above and stop here.
	   if(type!=dst.type){
		   return false;
	   }
	   switch (type)
      {
         case TYPE_BOOL:
         {
            return this.toBoolean() == dst.toBoolean();
         }
         case TYPE_INT:
         {
            return this.toInt()==dst.toInt();
         }
         case TYPE_FLT:
         {
        	  // Floating values are compared through ExpUtil.doubleEquals rather than ==.
        	  return ExpUtil.doubleEquals(this.toDouble(), dst.toDouble());
         }
         default:
         {
            // STR, DATE and '*' constants compare by their toString text through
            // StrFunc.compareStr.
            return StrFunc.compareStr(this.toString(), dst.toString());
         }
      }
   }

   // ------------------------------------------- 功能函数
   public static final String formatZz_quoteConstStr(String str,boolean single_quote_character){
	   if(str==null)
		   return null;
	   char c1=single_quote_character?'\'':'\"'; 
	   // Escaping of the chosen quote character inside str is left to ExpZzParser.str2expConst.
	   return ExpZzParser.str2expConst(str,c1);
   }
   public static final String formatZz_quoteConstdate(String str){
	   if(str==null)
		   return null;
	   return '#'+str+'#';
   }
   /**
    * pnode is the parent of nd, the node holding this constant; both matter only when the type is
    * '*' and has to be guessed.
    */
   public String formatZz(ExpressionNode pnode,ExpressionNode nd){
	   if(value==null){
		   return "NULL";
	   }
	   char tp=getType();
	   // The guess changes only the local tp; the stored type stays '*', so every call guesses
	   // again.
	   if(tp=='*'){
		   tp=guessVarDataType(pnode,nd,value);
	   }
	   switch (tp)
      {
         case TYPE_VAR:
         {
            return formatZz_quoteConstStr(toString(),single_quote_character);
         }
         case TYPE_STR:
         {
            return formatZz_quoteConstStr(toString(),single_quote_character);
         }
         case TYPE_DATE:
         {
            return formatZz_quoteConstdate(toString());
         }
	   }
	   return toString();
	   // TYPE_INT
	   // TYPE_BOOL
	   // TYPE_FLT
   }
   /**
    * 根据value和其父节点（预计他的父节点，逆推父节点给与变量的预期期望值，这个期望值


    * 在大多数情况下是有效的确定这个变量可能的数据类型。
    * @param pnode
    * @param nd
    * @param value
    * @return 预判变量或常量的返回预期
    */
   public static final char guessVarDataType(ExpressionNode pnode,ExpressionNode nd,Object value){
	   if(pnode==null){
		   return guessVarDataType_auto(value);
	   }
	   if(pnode.isOperator()){
		   return guessVarDataType_pnodeisOp(value,pnode,nd);
	   }else if(pnode.isFunc()){
		   return guessVarDataType_pnodeisFunc(value,pnode,nd);
	   }
	   return guessVarDataType_auto(value);
   }
   private static char guessVarDataType_pnodeisFunc(Object var,ExpressionNode pnode,ExpressionNode nd){
	   ExpFuncOp func=pnode.getFunc();
	   ExpressionNode[] nodes=new ExpressionNode[pnode.getNodeCount()];
	   // The children are copied into a fresh array so the trial nodes put at index never land in
	   // the parent's own child list.
	   System.arraycopy(pnode.getNodes(), 0, nodes, 0, nodes.length);
	   int index=guessVarDataType_pnodeisFunc_getThisIndexInFuncParams(nodes,nd);
	   boolean isint=StrFunc.isLong(var);
	   if(isint){
		   if(guessVarDataType_pnodeisFunc_checkTypeIsAcceptByFunc(func, nodes, index, var, 'I')){
			   return ExpConstData.TYPE_INT;
		   }
	   }
	   boolean isflt=StrFunc.isdouble(var);
	   if(isflt){
		   if(guessVarDataType_pnodeisFunc_checkTypeIsAcceptByFunc(func, nodes, index, var, 'N')){
			   return ExpConstData.TYPE_FLT;
		   }
	   }
	   if(guessVarDataType_pnodeisFunc_checkTypeIsAcceptByFunc(func, nodes, index, var, 'C')){
		   return ExpConstData.TYPE_STR;
	   }
	   if(guessVarDataType_pnodeisFunc_checkTypeIsAcceptByFunc(func, nodes, index, var, 'D')){
		   return ExpConstData.TYPE_DATE;
	   }
	   return guessVarDataType_auto(var);
   }
   /**
    * 检查变量类型是否符合该函数的参数类型
    * @param func
    * @param nodes
    * @param index nd在nodes里的索引位置
    * @param var
    * @param tp
    * @return
    */
	private static boolean guessVarDataType_pnodeisFunc_checkTypeIsAcceptByFunc(ExpFuncOp func, ExpressionNode[] nodes, int index,
			Object var, char tp) {
		// Any exception from checkParams counts as rejecting the candidate type; the trial node
		// stays in nodes[index] until the next candidate overwrites it, which only touches the
		// private copy.
		try {
			ExpConstData vd = new ExpConstData(var, tp);
			nodes[index] = new ExpressionNode(vd);
			func.checkParams(nodes, nodes.length);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	private static int guessVarDataType_pnodeisFunc_getThisIndexInFuncParams(ExpressionNode[] nodes,ExpressionNode nd){
		for(int i=0;i<nodes.length;i++){
			ExpressionNode node=nodes[i];
			// Matched by identity, so nd must be a direct child of the parent; otherwise the loop
			// ends and a RuntimeException is thrown.
			if(node==nd){
				return i;
			}
		}
		throw new RuntimeException("imspossible");
	}
   private static char guessVarDataType_pnodeisOp(Object value,ExpressionNode pnode,ExpressionNode nd){
	   int i=pnode.getOp().getIndex();
	   switch (i)
      {
         case ExpFuncOp.OPINDEX_PLUS:
         {
            // For '+', only a string on the other side forces string type; otherwise the
            // constant's own value decides between date, number and string.
            char tp=guessVarDataType_pnodeisOp_getAnotherOpParamType(pnode,nd);
            if(tp==ExpConstData.TYPE_STR){
            	return tp;
            }
            return guessVarDataType_auto(value);
         }
         case ExpFuncOp.OPINDEX_GETARRAYITEM:
         {
            return guessVarDataType_auto(value);
         }
         case ExpFuncOp.OPINDEX_MOD:
         case ExpFuncOp.OPINDEX_SUB:
         case ExpFuncOp.OPINDEX_DIV:
         case ExpFuncOp.OPINDEX_MULTIPLY:
         {
            // Arithmetic operators always yield FLT, so formatZz writes the value unquoted
            // whatever it holds.
            return ExpConstData.TYPE_FLT;
         }
         case ExpFuncOp.OPINDEX_NOTEQUAL_C:
         case ExpFuncOp.OPINDEX_LIKE:
         case ExpFuncOp.OPINDEX_IN:
         case ExpFuncOp.OPINDEX_EQUAL:
         case ExpFuncOp.OPINDEX_NOTEQUAL:
         case ExpFuncOp.OPINDEX_GREAT:
         case ExpFuncOp.OPINDEX_LESS:
         case ExpFuncOp.OPINDEX_GREATEQUAL:
         case ExpFuncOp.OPINDEX_LESSEQUAL:
         {
            // Comparisons, IN and LIKE adopt the other operand's type when it is D, C, N or I, so
            // a '*' constant compared with a string-returning node becomes C and is quoted; any
            // other code, such as L or '*', falls back to the value test.
            char tp=guessVarDataType_pnodeisOp_getAnotherOpParamType(pnode,nd);
        	switch (tp)
           {
           case ExpConstData.TYPE_DATE:
           case ExpConstData.TYPE_STR:
           case ExpConstData.TYPE_FLT:
           case ExpConstData.TYPE_INT:
           {
              return tp;
           }
           default:
           {
              return guessVarDataType_auto(value);
           }
           }
         }
         case ExpFuncOp.OPINDEX_STRCONCAT:
         {
        	 return ExpConstData.TYPE_STR;
         }
         case ExpFuncOp.OPINDEX_BETWEEN:
         {
            // 与 BETWEEN 左侧的被比较值类型一致
            return pnode.getNode(0).getReturnType();
         }
	   }
	   return guessVarDataType_auto(value);
   }
   /**
    * for pnodeisOp
    * @param pnode
    * @param nd
    * @return
    */
   private static char guessVarDataType_pnodeisOp_getAnotherOpParamType(ExpressionNode pnode,ExpressionNode nd){
	   // Treats the parent as binary: if nd is child 0 the type comes from child 1, and for any
	   // other nd it comes from child 0.
	   ExpressionNode first=pnode.getNode(0);
	   if(first==nd){
		   return pnode.getNode(1).getReturnType();
	   }
	   return first.getReturnType();
   }
   /**
    * Whatever ExpUtil.obj2date turns into a Calendar is taken as a date before any number test;
    * next a non-NaN obj2double result gives FLT, never INT; anything else yields 'C', the same
    * letter as TYPE_STR.
    */
   private static char guessVarDataType_auto(Object value){//最后比变量预测他的结果
	   Calendar now=ExpUtil.obj2date(value);
	   if(now!=null){
	   	return ExpConstData.TYPE_DATE;
	   }
	   double v2=ExpUtil.obj2double(value);
	   if(!Double.isNaN(v2)){
		   return ExpConstData.TYPE_FLT;
	   }
	   return 'C';
   }
}
