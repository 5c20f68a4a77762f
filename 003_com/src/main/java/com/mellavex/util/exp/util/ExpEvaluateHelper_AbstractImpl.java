/*
 * Base ExpEvaluateHelper in which every function-evaluation and variable-value method throws
 * UnsupportedOperationException. The exception message is built from the node's function or from
 * the variable. Subclasses override only the operations they support. ExpEvaluateHelperWraper
 * reaches these methods as the last step of its delegation chain when it holds no wrapped helper.
 * The two getExceptionMsg overloads are protected, so subclasses can reuse the same wording.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;

public class ExpEvaluateHelper_AbstractImpl implements ExpEvaluateHelper {

   public boolean clacFuncBool(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
      throw new UnsupportedOperationException(getExceptionMsg(expNode));
   }

   public double clacFuncDouble(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
      throw new UnsupportedOperationException(getExceptionMsg(expNode));
   }

   public long clacFuncInt(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
      throw new UnsupportedOperationException(getExceptionMsg(expNode));
   }

   public Object clacFuncObject(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
      throw new UnsupportedOperationException(getExceptionMsg(expNode));
   }

   public String clacFuncStr(ExpressionNode expNode, ExpEvaluateHelper expEvalH) {
      throw new UnsupportedOperationException(getExceptionMsg(expNode));
   }

   public ExpVarArray getArray(ExpVar var, ExpEvaluateHelper expEvalH) {
      throw new UnsupportedOperationException(getExceptionMsg(var));
   }

   public boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH) {
      throw new UnsupportedOperationException(getExceptionMsg(var));
   }

   public double getDouble(ExpVar var, ExpEvaluateHelper expEvalH) {
      throw new UnsupportedOperationException(getExceptionMsg(var));
   }

   public long getInt(ExpVar var, ExpEvaluateHelper expEvalH) {
      throw new UnsupportedOperationException(getExceptionMsg(var));
   }
   public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH){
      throw new UnsupportedOperationException(getExceptionMsg(var));
   }
   public String getString(ExpVar var, ExpEvaluateHelper expEvalH) {
      throw new UnsupportedOperationException(getExceptionMsg(var));
   }
   
   
   /**
    * 获得不支持当前操作的异常信息
    */
   protected String getExceptionMsg(ExpVar var){
      // StringBuffer.append(Object) uses String.valueOf, so a null var produces the text null
      // instead of an exception, and otherwise the variable's toString decides what appears.
      return new StringBuffer().append("无法获得表元或变量").append(var).append("的值").toString();
   }
   protected String getExceptionMsg(ExpressionNode expNode){
      // Unlike the ExpVar overload, this dereferences expNode, so a null node throws
      // NullPointerException before the UnsupportedOperationException can be built.
      return new StringBuffer().append("无法执行函数").append(expNode.getFunc()).append("的运算!").toString();
   }
}
