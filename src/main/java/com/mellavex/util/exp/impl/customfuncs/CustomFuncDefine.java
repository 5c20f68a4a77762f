package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.i18n.I18N;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 该类仅持有自定义函数的定义信息，如函数名、参数名等
 * 不做编译、计算等运算工作
 */
public final class CustomFuncDefine implements Serializable{
    private String funcName;
    private String def;
    private CustomFuncParamDefine[] params;
    private HashMap paramsmap;
    public CustomFuncDefine(String def){
      this.def=def;
    }

    public void compile() {
      // invalidDef always throws, so each failed check here ends compile.
      if(def==null) invalidDef();
      def=def.trim();
      if(def.length()<3) invalidDef();
      // The name is the text before the first '(', and the parameter list is the text between it
      // and the closing ')'.
      if(def.charAt(def.length()-1)!=')') invalidDef();
      int i=def.indexOf('(');
      if(i==-1) invalidDef();
      funcName=def.substring(0,i).trim();
      checkFuncName();
      String paramsstr=def.substring(i+1,def.length()-1);
      parseParams(paramsstr);
    }
    
    private void parseParams(String paramsstr){
      if(paramsstr==null||paramsstr.trim().length()==0) return;
      String[] paramdefs=paramsstr.split(",");
      if(paramdefs==null||paramdefs.length==0) return;
      params=new CustomFuncParamDefine[paramdefs.length];
      paramsmap=new HashMap(paramdefs.length);
      for (int i = 0; i < paramdefs.length; i++) {
        String paramdef=paramdefs[i];
        if(paramdef==null) invalidDef();
        paramdef=paramdef.trim();
        // Each entry needs at least three characters: the type first (upper-cased), then one
        // skipped separator, then the name. For example, 'n amount' gives type 'N' and name
        // 'AMOUNT'.
        if(paramdef.length()<3) invalidDef();
        char type=Character.toUpperCase(paramdef.charAt(0));
        String name=paramdef.substring(2).trim().toUpperCase();
        CustomFuncParamDefine param=new CustomFuncParamDefine(i,name,type);
        params[i]=param;
        // A repeated name keeps both array entries, but the map then resolves that name to the
        // later one.
        paramsmap.put(name,param);
      }
    }
    private void checkFuncName(){
      if(!ExpUtil.isSymbol(funcName))
          throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customfuncdefine.exp1","不合法的自定义函数名：{0}",new String[]{funcName}));
    }
    private void invalidDef() throws ExpException{
        throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customfuncdefine.exp2","无效的自定义函数的定义：{0}",new String[]{def}));
    }
    public int getParamCount(){
      return params!=null?params.length:0;
    }
    public CustomFuncParamDefine getParam(int i){
      // i must be below getParamCount.
      return params[i];
    }
    public CustomFuncParamDefine getParam(String name){
      if(name==null) return null;
      return (CustomFuncParamDefine)(paramsmap!=null?paramsmap.get(name.toUpperCase()):null);
    }
    public String getDef() {
      return def;
    }
    public String getFuncName() {
      return funcName;
    }
    
    public String toString(){
      return this.def;
    }
}
