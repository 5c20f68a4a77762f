/*
 * Formats a custom function body for display by replacing each body variable that names a
 * parameter with the text of the matching argument from the call node.
 */
package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.IFormatZz;

final class CustomFuncBodyIFormatZzImpl implements IFormatZz{
  private IFormatZz ifmt;
  private CustomFuncFromExp customfunc;
  private ExpressionNode node;
  public CustomFuncBodyIFormatZzImpl(CustomFuncFromExp customfunc,ExpressionNode node,IFormatZz ifmt){
    this.customfunc=customfunc;
    this.node=node;
    this.ifmt=ifmt;
  }
   
  public String formatZz(ExpVar var){
    // The lookup ignores case because getParam upper-cases the name. A non-parameter goes to the
    // outer formatter, or prints bare when there is none.
    CustomFuncParamDefine param=customfunc.def.getParam(var.getName());
    if(param!=null){
      ExpressionNode paramnode=node.getNode(param.getIndex());
      String r=paramnode.formatZz(ifmt,true);
      if(CustomFuncFromExp.needBracket(paramnode)){
        return new StringBuilder().append("(").append(r).append(")").toString();
      }else return r;
    }else{
      return ifmt!=null?ifmt.formatZz(var):var.getName();
    }
  }
  public String formatNode(ExpressionNode parentNode, ExpressionNode node) {
      return null;
  }
  public String formatNodeItSelf(ExpressionNode node) {
      return null;
  }
}
