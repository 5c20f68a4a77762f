/*
 * Evaluation helper that answers variables from a fixed map of named values, and also serves as
 * compiler helper, macro data provider and IFormatZz formatter. The constructor copies each
 * StringMap entry under an upper-cased key after expanding macros in its value. The typed
 * string-keyed accessors read the map with the same upper-casing and convert the value or fall
 * back to a default. During compilation, getExpVar turns a map hit into an ExpVarObject and
 * otherwise asks srrc. During evaluation, getObject reads the map and passes misses to the wrapper
 * chain. getMacroValue compiles and evaluates macro text as an expression against this helper.
 */
package com.mellavex.util.exp.util;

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
import com.mellavex.util.StrFunc;
import com.eldalio.util.StringMap;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 *  在ExpEvaluteHelper类的基础上添加用Map保存固定变量值的辅助能力的类
 */
public class ExpEvaluateHelper_Mapimpl extends ExpEvaluateHelperWraper implements ExpCompilerHelper, MacroDataProvider,IFormatZz{
	/**
	 * The constructor stores keys upper-cased, which is why every lookup below upper-cases its key
	 * before reading.
	 */
	protected HashMap map;
	/**
	 * Optional compiler helper consulted for names and functions the map does not hold. When it is
	 * null, those lookups return null.
	 */
	protected ExpCompilerHelper srrc;
	
	/**
	 * 用StringMap中的键值初始化,键转为大写后保存,值先进行宏替换
	 */
	public ExpEvaluateHelper_Mapimpl(StringMap sm, ExpEvaluateHelper delegate, ExpCompilerHelper compilerHelper) {
		super(delegate);
		this.srrc = compilerHelper;
		String[] keys = (sm != null)?sm.getKeys():null;
		this.map = new HashMap();
		if(keys!=null && keys.length>0){
			for (int i = 0; i < keys.length; i++) {
				String k = keys[i];
				// Keys differing only in case collide, so for keys a and A the later one in
				// getKeys order overwrites the earlier. Macro expansion runs while the map is
				// still being filled, so a callback into this provider sees only entries stored so
				// far. srrc is already set at this point.
				map.put(k.toUpperCase(), resolveMacro(sm.getValue(k)));
			}
		}
	}
	public ExpEvaluateHelper_Mapimpl(StringMap sm, ExpEvaluateHelper delegate) {
	   this(sm, delegate, null);
	}
	
	/**
	 * 获得指定key的值,不存在时返回默认值
	 */
	public String getString(String key, String def){
		Object value = map.get(key.toUpperCase());
		if(value==null){
			return def;
		}else{
			return value.toString();
		}
	}

	/**
	 * A stored Number is narrowed with longValue, so 2.9 gives 2. Any other value is parsed as
	 * text by StrFunc.str2long, with def as its fallback.
	 */
	public long getInt(String key, int def){
		Object value = map.get(key.toUpperCase());
		if(value==null){
			return def;
		}
		if (value instanceof Number)
		{
			return ((Number)value).longValue();
		}
		return StrFunc.str2long(value.toString(), def);
	}
	public double getDouble(String key, double def){
		
		Object value = map.get(key.toUpperCase());
		if(value==null){
			return def;
		}
		
		if (value instanceof Number)
		{
			return ((Number)value).doubleValue();
		}
		return StrFunc.str2double(value.toString(), def);
	}
	/**
	 * A Date gets a fresh Calendar from Calendar.getInstance, carrying the JVM default zone. A
	 * stored Calendar is returned as the same instance, so changing it changes the mapped value.
	 */
	public Calendar getCalendar(String key, Calendar def){
		Object value = map.get(key.toUpperCase());
		if(value==null){
			return def;
		}
		if (value instanceof Date)
		{
			Calendar c = Calendar.getInstance();
			c.setTime((Date)value);
			return c;
		}
		if (value instanceof Calendar)
		{
			return (Calendar)value;
		}
		return StrFunc.parseCalendar(value.toString(), def);
	}


	/**
	 * Boolean值直接返回,其它值按字符串解析,不存在时返回默认值
	 */
	public boolean getBool(String key, boolean def)
	{
		Object value = map.get(key.toUpperCase());
		if (value == null)
		{
			return def;
		}
		if (value instanceof Boolean)
		{
			return ((Boolean) value).booleanValue();
		}
		return StrFunc.parseBoolean(value.toString(), def);
	}
   /**
    * Unlike the inherited versions, these four getters skip the type-10 shortcut and the delegate.
    * They convert whatever the variable's toObject_primitValue returns.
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
   /**
    * A null value alone is not a miss: a key present with a null value returns null instead of
    * going to the wrapper chain. A variable without a name looks up the null key, which HashMap
    * permits.
    */
   public Object getObject(ExpVar var, ExpEvaluateHelper expEvalH){
      String key = var.getName()==null?null:var.getName().toUpperCase();
      Object value = map.get(key);
      if(value == null && !map.containsKey(key)){
         return super.getObject(var, expEvalH);
      }
      return value;
   }

   public ExpFuncOp getFuncInfo(String funcName){
   	return srrc==null?null:srrc.getFuncInfo(funcName);
   }

   /**
    * Unlike getObject, a key mapped to null counts as absent here and is handed to srrc. Hits
    * become variables of type '*' named by the upper-cased key.
    */
   public ExpVar getExpVar(String var) throws ExpException{
      var = var.toUpperCase();
      Object value = (Object)map.get(var);
       if(value != null){
           return createVarObject(var,'*',value);
       }
       return srrc==null?null:srrc.getExpVar(var);
   }
   public ExpVar createVarObject(String name, char type, Object value){
   	return new ExpVarObject(name, type, value);
   }

	/**
	 * Null or empty text is returned unchanged. Otherwise the text is compiled with this object as
	 * helper, so map entries resolve through getExpVar, and it is then evaluated as a string
	 * against this same helper.
	 */
	public String getMacroValue(String src) {
	    if (src != null && src.length() != 0){
	        Expression exp = new Expression(src);
	        exp.compile(this, null, false);
	        return exp.evaluateString(this);
	    }
	    return src;
	}
    public String resolveMacro(String text) {
        return Expression.resolveMacro(text, (MacroDataProvider) this);
    }
	public String formatNode(ExpressionNode parentNode, ExpressionNode node) {
		return null;
	}
	public String formatNodeItSelf(ExpressionNode node) {
		return null;
	}

	/**
	 * Gives the map value's text for a known name. An unknown name or a key mapped to null yields
	 * null.
	 */
	public String formatZz(ExpVar var) {
		Object value = map.get(var.getName()==null?null:var.getName().toUpperCase());
		if(value != null){
			return value.toString();
		}
	   return null;
	}
}
