/*
 * Wraps an expression node so it can stand as a variable inside another formula. Every conversion
 * evaluates the node again with the helper it is given, and nothing is cached. The variable's name
 * is the node's text and its type is the node's return type. Implementation type 10 is the code
 * ExpEvaluateHelperWraper checks before casting to this class.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.ExpressionNode;

import java.util.Calendar;

/**
 * 表达式对象引用对象
 * 把一个表达式节点作为一个var放到公式中，所有的值都由该表达式计算
 *
 */
public final class ExpVarExpNode extends ExpVarImpl {
	   private ExpressionNode exp;

       /**
        * exp must be non-null, because its toString and getReturnType are read before the field is
        * assigned.
        */
       public ExpVarExpNode(ExpressionNode exp){
          super(exp.toString(), exp.getReturnType());
          this.exp = exp;
       }

	   public final ExpressionNode getExpression(){
	       return exp;
	   }

	   public final int getImplType() {
	      return 10;
	   }
	   
       public long toInt(ExpEvaluateHelper helper) {
           return exp.evaluateInt(helper);
       }

       public String toStr(ExpEvaluateHelper helper) {
           return exp.evaluateString(helper);
       }

       public double toDouble(ExpEvaluateHelper helper) {
           return exp.evaluateDouble(helper);
       }

       public boolean toBool(ExpEvaluateHelper helper) {
           return exp.evaluateBoolean(helper);
       }

       public Calendar toDate(ExpEvaluateHelper helper) {
           return exp.evaluateDate(helper);
       }

       public ExpVarArray toArray(ExpEvaluateHelper helper) {
           return exp.evaluateArray(helper);
       }
       
		public Object toObject(ExpEvaluateHelper helper) {
			return exp.evaluateObject(helper);
		}

}
