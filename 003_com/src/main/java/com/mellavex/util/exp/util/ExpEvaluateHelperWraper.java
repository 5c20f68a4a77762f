/*
 * Evaluation helper that forwards each function-call and variable-value request to the wrapped
 * ExpEvaluateHelper held in srch. When srch is null, the request falls back to the inherited
 * ExpEvaluateHelper_AbstractImpl methods, which throw UnsupportedOperationException. Before
 * delegating, the variable getters check the variable's implementation type. A variable reporting
 * type 10 is cast to ExpVarExpNode and its expression node is evaluated with the caller's helper,
 * so such variables never reach srch. getObject also answers type 12 itself. Subclasses such as
 * ExpEvaluateHelper_Mapimpl override some getters and reach this chain through super.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;

/**
 * 运算中的一个封装基类,把运算委托给被封装的对象,没有被封装的对象时交给父类处理
 * 表达式类型的变量直接用表达式来算结果
 */
public class ExpEvaluateHelperWraper extends ExpEvaluateHelper_AbstractImpl {
	
	/**
	 * Receives every request the wrapper does not answer itself. Null is allowed and makes the
	 * inherited throwing methods the fallback.
	 */
	protected ExpEvaluateHelper srch = null;
	
	public ExpEvaluateHelperWraper(ExpEvaluateHelper del) {
		super();
		this.srch = del;
	}
   /**
    * The expEvalH argument is passed to the delegate unchanged rather than replaced by this
    * wrapper, so the delegate sees the same outer helper the caller supplied.
    */
   public boolean clacFuncBool(ExpressionNode expNode, ExpEvaluateHelper expEvalH){
      if(srch != null){
         return this.srch.clacFuncBool(expNode,expEvalH);
      }
      return super.clacFuncBool(expNode, expEvalH);
   }
   public double clacFuncDouble(ExpressionNode expNode, ExpEvaluateHelper expEvalH){
      if(srch != null){
         return this.srch.clacFuncDouble(expNode,expEvalH);
      }
      return super.clacFuncDouble(expNode, expEvalH);
   }
   public long clacFuncInt(ExpressionNode expNode, ExpEvaluateHelper expEvalH){
      if(srch != null){
         return this.srch.clacFuncInt(expNode,expEvalH);
      }
      return super.clacFuncInt(expNode, expEvalH);
   }
   public String clacFuncStr(ExpressionNode expNode, ExpEvaluateHelper expEvalH){
      if(srch != null){
         return this.srch.clacFuncStr(expNode,expEvalH);
      }
      return super.clacFuncStr(expNode, expEvalH);
   }
   public Object clacFuncObject(ExpressionNode expNode, ExpEvaluateHelper expEvalH){
      if(srch != null){
         return this.srch.clacFuncObject(expNode,expEvalH);
      }
      return super.clacFuncObject(expNode, expEvalH);
   }
   

   /**
    * Type 10 is the code ExpVarExpNode.getImplType returns, and the cast relies on that pairing.
    * Any other ExpVar class returning 10 would fail here with ClassCastException.
    */
   public ExpVarArray getArray(ExpVar var, ExpEvaluateHelper expEvalH){
      if(var.getImplType() == 10){// 如果是表达式,就直接用表达式来算结果
         return ((ExpVarExpNode)var).getExpression().evaluateArray(expEvalH);
      }
      if(srch != null){
         return this.srch.getArray(var,expEvalH);
      }
      return super.getArray(var, expEvalH);
   }
   public boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH){
      if(var.getImplType() == 10){// 如果是表达式,就直接用表达式来算结果
         return ((ExpVarExpNode)var).getExpression().evaluateBoolean(expEvalH);
      }
      if(srch != null){
         return this.srch.getBoolean(var,expEvalH);
      }
      return super.getBoolean(var, expEvalH);
   }
   public double getDouble(ExpVar var, ExpEvaluateHelper expEvalH){
      if(var.getImplType() == 10){// 如果是表达式,就直接用表达式来算结果
         return ((ExpVarExpNode)var).getExpression().evaluateDouble(expEvalH);
      }
      if(srch != null){
         return this.srch.getDouble(var,expEvalH);
      }
      return super.getDouble(var, expEvalH);
   }
   public long getInt(ExpVar var, ExpEvaluateHelper expEvalH){
      if(var.getImplType() == 10){// 如果是表达式,就直接用表达式来算结果
         return ((ExpVarExpNode)var).getExpression().evaluateInt(expEvalH);
      }
      if(srch != null){
         return this.srch.getInt(var,expEvalH);
      }
      return super.getInt(var, expEvalH);
   }
   public String getString(ExpVar var, ExpEvaluateHelper expEvalH){
      if(var.getImplType() == 10){// 如果是表达式,就直接用表达式来算结果
         return ((ExpVarExpNode)var).getExpression().evaluateString(expEvalH);
      }
      if(srch != null){
         return this.srch.getString(var,expEvalH);
      }
      return super.getString(var, expEvalH);
   }
   public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH){
      if(var.getImplType() == 10){// 如果是表达式,就直接用表达式来算结果
         return ((ExpVarExpNode)var).getExpression().evaluateObject(expEvalH);
      }else if(var.getImplType() == 12){
         return ((ExpVarObject) var).toObject(expEvalH);
      }
      if(srch != null){
         return this.srch.getObject(var,expEvalH);
      }
      return super.getObject(var, expEvalH);
   }
}
