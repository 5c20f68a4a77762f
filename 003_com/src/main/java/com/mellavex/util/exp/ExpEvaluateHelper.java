/*
 * Callbacks for reading a variable's value in the Java type the caller needs and for computing
 * function results from their node; every method also receives a helper, so an implementation can
 * pass itself or another helper on to nested lookups.
 */
package com.mellavex.util.exp;

public interface ExpEvaluateHelper
{
   /**
    * 取得一个变量的值
    *
    * @param var  变量
    * @param helper  帮助类
    * @return  变量的值，类型为Long/DOUBLE/BOOLEAN/String，如果没有定义那么返回Double.NaN
    */
   public long getInt(ExpVar var, ExpEvaluateHelper helper);
   public double getDouble(ExpVar var, ExpEvaluateHelper helper);
   public boolean getBoolean(ExpVar var, ExpEvaluateHelper helper);
   public String getString(ExpVar var, ExpEvaluateHelper helper);
   public Object getObject(ExpVar var, ExpEvaluateHelper helper);
   /**
    * Array-valued variables come back as ExpVarArray, the same type ExpFuncOp.evaluateArray
    * returns.
    */
   public ExpVarArray getArray(ExpVar var, ExpEvaluateHelper helper);

   /**
    * 估算函数的返回值
    *
    * @param funnode  表达式节点
    * @param helper  帮助类
    * @return  函数的返回值，类型为Long/DOUBLE/BOOLEAN/String，如果为T_DATE那么返回GregorianCalendar
    */
   public long clacFuncInt(ExpressionNode funnode, ExpEvaluateHelper helper);
   public String clacFuncStr(ExpressionNode funnode, ExpEvaluateHelper helper);
   public double clacFuncDouble(ExpressionNode funnode, ExpEvaluateHelper helper);
   public boolean clacFuncBool(ExpressionNode funnode, ExpEvaluateHelper helper);
   public Object clacFuncObject(ExpressionNode funnode, ExpEvaluateHelper helper);
}
