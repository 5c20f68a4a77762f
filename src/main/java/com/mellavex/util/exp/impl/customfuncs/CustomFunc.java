/*
 * Base for user-defined functions. It holds a CustomFuncDefine built from the signature text,
 * along with a group and a description, and acts as its own ExpFuncOp. The signature is only
 * parsed in compile, so getName returns null and getParamCount returns 0 until compile has run.
 * checkParams checks the argument count and each argument's type against the parsed parameters.
 * Subclasses supply evaluation and the real return type.
 */
package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpFuncAbstract;
import com.mellavex.util.i18n.I18N;

import java.io.Serializable;

/**
 * 自定义函数。这个类不做什么实际工作，子类完成对自定义
 * 函数的编译、计算工作
 */
public abstract class CustomFunc extends ExpFuncAbstract implements ExpFuncOp,Cloneable,Serializable {
    /**
     * Parsed signature; CustomFuncBodyIFormatZzImpl reads parameters through this field directly.
     */
    protected CustomFuncDefine def;
    
    //自定义函数组
    private String group;
    
    //自定义函数说明
    private String discription;
    
    public CustomFunc(String def,String group, String discription) {
        this.def=new CustomFuncDefine(def);
        this.group = group;
        this.discription = discription;
    }
    
    /**
     * 根据自定义函数生成的表达式编译需要的信息
     * @param helper
     * @param c
     */
    public void compile(ExpCompilerHelper helper, ExpressionCompiler c){
      def.compile();
    }

    public final int getIndex() {
      return -1;
    }
    public final CustomFuncDefine getDef() {
      return def;
    }
    public final String getDiscription() {
      return discription;
    }
    public final String getGroup() {
      return group;
    }

    public final int getPriority() {
      return 1;
    }
    
    public String getName() {
      return def.getFuncName();
    }
    
    public final boolean isFunc() {
      return true;
    }
    public int getParamCount(){
      return def.getParamCount();
    }
    
    public char checkOpParams(ExpressionNode p) {
      // Both operator-style checks throw, since a custom function reports isFunc true and is used
      // in call form.
      throw new ExpException("impossible!");
    }
    
    public char checkOpParams(ExpressionNode l, ExpressionNode r) {
      throw new ExpException("impossible!");
    }
    
    /**
     * 检查参数类型是否匹配，返回该节点的返回结果类型
     */
    public char checkParams(ExpressionNode[] params, int paramcount) {
      int needcount=getParamCount();
      if(paramcount!=needcount){
          throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customfunc.exp1","函数{0}的参数个数不匹配",new String[]{getName()}));
      }
      for (int i = 0; i < paramcount; i++) {
        if(!checkTypeMatch(params[i].getReturnType(),def.getParam(i).getType())){
            // Argument i is matched with parameter i, but the message counts from 1, so a bad
            // second argument reports 2.
            throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customfunc.exp2","函数{0}的第{1}个参数的类型不匹配",getName(),new Integer(i+1)));
        }
      }
      // Returns 0 as no type; CustomFuncFromExp returns its body's type once this check passes.
      return 0;
    }
    private boolean checkTypeMatch(char give,char need){
      if(give==need) return true;
      // A need of 'N' also accepts 'I', and '*' on either side matches anything; give 'I' need 'N'
      // passes, give 'N' need 'I' fails.
      if('N'==need&&give=='I') return true;
      if('*'==need||'*'==give) return true;
      return false;
    }

    public ExpFuncOp getFuncOpDefine() {
      return this;
    }
    
    public Object clone() {
      ExpFuncOp obj=this;
      try{
          // If the copy throws CloneNotSupportedException, this same instance is returned.
          obj=(ExpFuncOp)super.clone();
      }catch(CloneNotSupportedException e){}
      return obj;
    }
}
