/*
 * Evaluates expressions against a fixed set of named values copied from a StringMap, and serves at
 * once as evaluation helper, compiler helper, macro provider and formatter. Keys are stored
 * upper-cased and looked up the same way, so names ignore case. At compile time a name resolves to
 * an ExpVarObject holding the map value, or else goes to the wrapped compiler helper. At
 * evaluation time getObject reads the value back, and names missing from the map go to the wrapped
 * evaluation helper.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.IFormatZz;
import com.mellavex.util.macro.MacroDataProvider;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 用一个StringMap模拟表元的计算帮助器 
 * 
 */
public class ExpEvaluateHelper_Mapimpl extends ExpEvaluateHelperWraper implements ExpCompilerHelper,MacroDataProvider,IFormatZz{

	protected HashMap map;
	protected ExpCompilerHelper srrc;
	/**
	 * 
	 * @param sm 表元
 	 * @param srch 表元计算帮助器的接口，该对象表达式计算调用的主体
	 * @param srcc 编译帮助器
	 */
	public ExpEvaluateHelper_Mapimpl(StringMap sm,ExpEvaluateHelper srch,ExpCompilerHelper srcc){
		super(srch);
		this.srrc=srcc;
		String[] keys=sm!=null?sm.getKeys():null;
		this.map=new HashMap();
		if(keys!=null && keys.length>0){
			// The map is filled one key at a time, in the order sm.getKeys returns them. If
			// resolving a macro reads names back through this helper, it sees only the entries
			// already put.
			for(int i=0;i<keys.length;i++){
				String k=keys[i];
				//表元值可以是表达式，因此要再处理一次
				this.map.put(k.toUpperCase(),resolveMacro(sm.getValue(k)));
			}
		}
	}

	/**
	 * @see #ExpEvaluateHelper_Mapimpl(StringMap, ExpEvaluateHelper, ExpCompilerHelper)
	 * @param sm
	 * @param srch
	 */
	public ExpEvaluateHelper_Mapimpl(StringMap sm,ExpEvaluateHelper srch){
		this(sm,srch,null);
	}
	
	public String getString(String key, String def) {
		Object o=map.get(key.toUpperCase());
		if(o==null) return def;

		return o.toString();
	}

	public long getInt(String key, int def) {
		Object o=map.get(key.toUpperCase());
		if(o==null) return def;

		// Numbers are read directly; anything else is parsed from its string, with def as the
		// fallback. The result is a long even though def is an int.
		if(o instanceof Number){
			return ((Number)o).longValue();
		}
		
		return StrFunc.str2long(o.toString(),def);
	}

	public double getDouble(String key, double def) {
		Object o=map.get(key.toUpperCase());
		if(o==null) return def;

		if(o instanceof Number){
			return ((Number)o).doubleValue();
		}
		
		return StrFunc.str2double(o.toString(), def);
	}

	public Calendar getCalendar(String key, Calendar def) {
		Object o=map.get(key.toUpperCase());
		if(o==null) return def;

		// A Date is copied into a new Calendar in the default time zone. A stored Calendar is
		// returned itself, so a caller that changes it changes the map value.
		if(o instanceof Date){
			Calendar r=Calendar.getInstance();
			r.setTime((Date)o);
			return r;
		}
		if(o instanceof Calendar){
			return (Calendar)o;
		}

		return StrFunc.parseCalendar(o.toString(),def);
	}

	public boolean getBool(String key, boolean def) {
		Object o=map.get(key.toUpperCase());
		if(o==null) return def;

		if(o instanceof Boolean){
			return ((Boolean)o).booleanValue();
		}
		
		return StrFunc.parseBoolean(o.toString(),def);
	}
	
	/**
	 * Unlike in the wrapper, these typed reads skip the type 10 check and convert
	 * var.toObject_primitValue instead.
	 */
	public boolean getBoolean(ExpVar var, ExpEvaluateHelper expEvalH) {
		return ExpUtil.obj2bool(var.toObject_primitValue(expEvalH));
	}


	public double getDouble(ExpVar var, ExpEvaluateHelper expEvalH) {
		return ExpUtil.obj2double(var.toObject_primitValue(expEvalH));
	}


	public long getInt(ExpVar var, ExpEvaluateHelper expEvalH) {
		return ExpUtil.obj2long(var.toObject_primitValue(expEvalH));
	}


	public String getString(ExpVar var, ExpEvaluateHelper expEvalH) {
		return StrFunc.object2str(var.toObject_primitValue(expEvalH));
	}


	public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH) {
		String key=var.getName()==null?null:var.getName().toUpperCase();
		Object o=map.get(key);

		// containsKey tells a key stored with a null value, which returns null here, apart from a
		// missing key, which goes to the wrapper. A variable without a name looks up the null key.
		if(o==null && !map.containsKey(key)){
			return super.getObject(var, expEvalH);
		}
		return o;
	}

	public ExpFuncOp getFuncInfo(String funcName) {
		return srrc==null?null:srrc.getFuncInfo(funcName);
	}

	public ExpVar getExpVar(String var) throws ExpException {
		var=var.toUpperCase();
		Object o=map.get(var);
		// A null map value counts as absent and is passed to the compiler helper. Every map
		// variable gets the type '*'.
		if(o!=null){
			return createVarObject(var,'*',o);
		}
		return srrc==null?null:srrc.getExpVar(var);
	}

	public ExpVar createVarObject(String name,char tp,Object value){
		return new ExpVarObject(name,tp,value);
	}
	
	public String getMacroValue(String src) {
		if(src==null || src.length()==0) return src;
		// Compiled with this object as the compiler helper, so names in the macro resolve against
		// the map first.
		Expression exp=new Expression(src);
		exp.compile(this, null, false);
		return exp.evaluateString(this);
	}

	public String resolveMacro(String s){
		return Expression.resolveMacro(s,(MacroDataProvider)this);
	}
	
	public String formatNode(ExpressionNode pnode, ExpressionNode nd) {
		return null;
	}

	public String formatNodeItSelf(ExpressionNode nd) {
		return null;
	}

	public String formatZz(ExpVar var) {
		//map的键是大写的变量名
		Object o=(var==null || var.getName()==null)?null:map.get(var.getName().toUpperCase());
		// Returns the stored value as text, or null when the variable is null, has no name or is
		// not in the map.
		if(o!=null){
			return o.toString();
		}
		return null;
	}
}
