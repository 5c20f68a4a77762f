package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Parses signature text such as "abs(n n1)" into a function name and an ordered parameter list,
 * also indexed by upper-cased name. compile must run before the name and parameter getters return
 * anything.
 */
public final class CustomFuncDefine implements Serializable {

	private String funcName;
	
	private String def;
	
	private CustomFuncParamDefine[] params;
	
	private HashMap paramsmap;

	/**
	 * 构造函数，被定义的函数以参数def给出，如：
	 *  <pre> 
	 * 		给出 def="abs(n n1)"，可以被定义为：abs(n1) { n1>0?n1:0-n1 }
	 * </pre>
	 * @param def
	 */
	public CustomFuncDefine(String def){
		this.def = def;
	}
	
	
	/**
	 * 编译def，实际是对def字符串进行分割，获取函数名，各个参数等
	 */
	public void compile(){
		if(def==null) invalidDef();
		def = def.trim();
		// The shortest accepted text is three characters, such as "f()", which has no parameters
		// and so a count of 0; the text must end in ')' and contain a '('.
		if(def.length()<3)invalidDef();
		if(def.charAt(def.length()-1)!=')')invalidDef();
		int i=def.indexOf('(');
		if(i==-1)invalidDef();
		funcName = def.substring(0,i).trim();
		
		checkFuncName();

		// Takes the text between the first '(' and the final ')'; "abs(n n1)" gives "n n1".
		String paramsstr = def.substring(i+1,def.length()-1);

		parseParams(paramsstr);
	}


	/**
	 * 解析参数列表
	 * @param paramsstr
	 */
	private void parseParams(String paramsstr) {
		if(paramsstr==null||paramsstr.trim().length()==0)return;
		String[] paramdefs = paramsstr.split(",");
		if(paramdefs==null||paramdefs.length==0)return;
		params=new CustomFuncParamDefine[paramdefs.length];
		paramsmap = new HashMap(paramdefs.length);
		for(int i=0; i<paramdefs.length; i++){
			String p = paramdefs[i];
			if(p==null)invalidDef();
			p=p.trim();
			if(p.length()<3)invalidDef();
			// The first character is the type letter and the name starts at index 2, so "n n1"
			// becomes type 'N', name "N1", index 0. A repeated name keeps both array slots, but
			// the map holds only the later one.
			char type = Character.toUpperCase(p.charAt(0));
			String nm = p.substring(2).trim().toUpperCase();
			CustomFuncParamDefine param =new CustomFuncParamDefine(i,nm,type);
			params[i] =param;
			paramsmap.put(nm, param);
		}
	}


	private void checkFuncName(){
		if(!ExpUtil.isSymbol(funcName)){
			throw new ExpException("不合法的自定义函数名："+funcName);
		}
	}

	private void invalidDef() throws ExpException{
		throw new ExpException("无效的自定义函数的定义："+def);
	}
	
	public int getParamCount() {
		return params!=null?params.length:0;
	}

	public CustomFuncParamDefine getParam(int i) {
		return params[i];
	}
	
	public CustomFuncParamDefine getParam(String nm) {
		if(nm==null)return null;
		// The name is upper-cased before lookup, so parameter names match regardless of case.
		return (CustomFuncParamDefine) (paramsmap!=null?paramsmap.get(nm.toUpperCase()):null);
	}
	
	/**
	 * @return def
	 */
	public String getDef() {
		return def;
	}

	/**
	 * @return funcName
	 */
	public String getFuncName() {
		return funcName;
	}
	
	public String toString(){
		return def;
	}
	
}
