/*
 * Describes an object-method call as a function operator that carries only the method name given
 * to its constructor. It reports priority 0, index 0 and a parameter count of -1, and it is marked
 * as a function. Every parameter check returns '*' whatever nodes it receives, and its evaluate
 * methods only return 0, false or null.
 */
package com.mellavex.util.exp.impl.objs;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpFuncAbstract;

import java.util.Calendar;

/**
 * 描述对象方法调用的函数操作定义。
 * 
 * 该定义在转化成函数节点时,将会创建出ObjectMethodFuncOpDefine的对象。
 * 
 */
public final class ObjectMethodFuncOpDefine extends ExpFuncAbstract implements
    ExpFuncOp {

  private String funcname;

  public ObjectMethodFuncOpDefine(String funcName) {
    // The name is stored exactly as passed in and getName returns it unchanged.
    this.funcname = funcName;
  }

  public int getPriority() {
    return 0;
  }

  public int getIndex() {
    return 0;
  }

  public String getName() {
    return this.funcname;
  }

  public boolean isFunc() {
    return true;
  }

  public int getParamCount() {
    return -1;
  }

  /**
   * Returns '*' for one operand, two operands or an array of nodes alike, so no operand shape is
   * rejected at this point.
   */
  public char checkOpParams(ExpressionNode v) {
    return '*';
  }

  public char checkOpParams(ExpressionNode v1, ExpressionNode v2) {
    return '*';
  }

  public char checkParams(ExpressionNode[] nodes, int len) {
    return '*';
  }

  /*
   * 运算时,不会掉用该对象的方法。而是调用目的对象的方法
   */
  public long evaluateInt(ExpressionNode node, ExpEvaluateHelper h) {
    return 0;
  }

  public String evaluateStr(ExpressionNode node, ExpEvaluateHelper h) {
    return null;
  }

  public double evaluateDouble(ExpressionNode node, ExpEvaluateHelper h) {
    return 0;
  }

  public boolean evaluateBool(ExpressionNode node, ExpEvaluateHelper h) {
    return false;
  }

  public Calendar evaluateDate(ExpressionNode node, ExpEvaluateHelper h) {
    return null;
  }

  public ExpVarArray evaluateArray(ExpressionNode node, ExpEvaluateHelper h) {
    return null;
  }

}
