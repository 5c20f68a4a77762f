/*
 * Implements a custom function whose result comes from a separate expression body written in terms
 * of its parameter names. compile parses the signature and then compiles the body through
 * CustomFuncBodyCompilerHelper. Each evaluate method runs the body with a new
 * CustomFuncBodyEvaluateHelper built from the call node and the caller's helper. formatZz prints
 * the body with parameters replaced by argument text, and export2str writes the definition out as
 * a <func> block.
 */
package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpConstData;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.IFormatZz;

import java.util.Calendar;

public class CustomFuncFromExp extends CustomFunc{
    Expression expbody;

    public CustomFuncFromExp(String def,String body, String group, String discription) {
      super(def, group, discription);
      expbody=new Expression(body);
    }

    public void compile(ExpCompilerHelper helper, ExpressionCompiler c){
      // The signature is parsed first, so def holds its parameters before the body is compiled
      // with a helper that wraps this instance.
      super.compile(helper,c);
      CustomFuncBodyCompilerHelper cfh=new CustomFuncBodyCompilerHelper(this,helper);
      expbody.compile(cfh,c);
    }
    public char checkParams(ExpressionNode[] params, int paramcount) {
      // The base check throws on a count or type mismatch; the call's type is then the body's
      // type.
      super.checkParams(params, paramcount);
      return expbody.getReturnType();
    }
    public long evaluateInt(ExpressionNode node, ExpEvaluateHelper helper) {
      return expbody.evaluateInt(new CustomFuncBodyEvaluateHelper(this,node,helper));
    }
    public String evaluateStr(ExpressionNode node, ExpEvaluateHelper helper) {
      return expbody.evaluateString(new CustomFuncBodyEvaluateHelper(this,node,helper));
    }
    public double evaluateDouble(ExpressionNode node, ExpEvaluateHelper helper) {
      return expbody.evaluateDouble(new CustomFuncBodyEvaluateHelper(this,node,helper));
    }
    public boolean evaluateBool(ExpressionNode node, ExpEvaluateHelper helper) {
      return expbody.evaluateBoolean(new CustomFuncBodyEvaluateHelper(this,node,helper));
    }
    public Calendar evaluateDate(ExpressionNode node, ExpEvaluateHelper helper) {
      return expbody.evaluateDate(new CustomFuncBodyEvaluateHelper(this,node,helper));
    }
    public final Expression getExpbody() {
      return this.expbody;
    }
    
    public ExpVarArray evaluateArray(ExpressionNode node, ExpEvaluateHelper helper) {
        return expbody.evaluateArray(new CustomFuncBodyEvaluateHelper(this,node,helper));
    }
    
    public String formatZz(ExpressionNode node, IFormatZz ifmt){
      String r= expbody.formatZz(new CustomFuncBodyIFormatZzImpl(this,node,ifmt),true);
      // A body whose root is an operator, such as a+b, is wrapped whole so it keeps its grouping
      // inside the caller's text.
      if(needBracket(expbody.getRootNode())){
          return new StringBuilder().append("(").append(r).append(")").toString();
      }
      return r;
    }
    /**
     * 判断节点格式化时是否需要用括号括起来
     * @param node
     */
    static final boolean needBracket(ExpressionNode node){
        // Operators always get brackets, and so does an 'N' or 'I' constant below zero, so -3
        // prints as (-3); anything else prints bare.
        if(node.isOperator()){
            return true;//运算符两边强制加括号
        }
        if(node.isConst()){//如果常量是负数，强制加括号
            ExpConstData constData = node.getConstData();
            if(constData.getType()=='N' ||constData.getType()=='I'){
                if(constData.toDouble()<0){//负数
                    return true;
                }
            }
        }
        return false;
    }
    public String toString() {
        return this.getDef()+" "+this.expbody.toString();
    }
    
    
    public char getReturnType() {
      return expbody.getReturnType();
    }
    public String export2str() {
      // Entries are joined as key=value lines separated by CRLF, and each value first passes
      // through StrFunc.str2Text.
      StringMap properties=new StringMap("\r\n","=");
      StringBuffer sb=new StringBuffer();
      properties.setValue("def",StrFunc.str2Text(this.getDef().getDef()));
      properties.setValue("body",StrFunc.str2Text(this.getExpbody().toString()));
      properties.setValue("group",StrFunc.str2Text(this.getGroup()));
      properties.setValue("description",StrFunc.str2Text(this.getDiscription()));
      sb.append("<func>\r\n");
      sb.append(properties.toString()+"\r\n");
      sb.append("</func>\r\n");
      return sb.toString();
    }
  }
