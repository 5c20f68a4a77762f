/*
 * Models a user-defined variable: its name and upper-cased type, a default-value expression, a
 * list of enum entries written as "display:value", a group, a description and a lazily created
 * property map. compile only validates the name and type. evaluate resolves "<#...#>" macros in
 * the default value and, for combobox variables, in the enum list, overwriting both fields in
 * place so later reads see resolved text. The accessors split enum entries at the first colon.
 * clone gives the copy its own enum list so that evaluating one instance does not clear the
 * other's list.
 */
package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;
import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.macro.MacroDataProvider;

import java.util.ArrayList;

/**
 * 自定义变量, 包含默认值、枚举值、分组和描述信息。
 * 枚举值的格式为“显示值:值”, 显示时取冒号前的部分。
 */
public final class CustomVarFromExp extends ExpVarImpl implements Cloneable {

	private String defaultValueExp;//默认值
	private ArrayList valueExpEnums;//枚举值
	private String group;//分组
	private String discription;//描述信息
	
	private StringMap ppt;

	public CustomVarFromExp(String name, char type,String defValueExp, ArrayList valueExpEnums, String group, String discription) {
		// The type is upper-cased so that the 'C', 'D', 'N' and 'I' comparisons below also match
		// lower-case input.
		super(name, Character.toUpperCase(type));
		this.defaultValueExp = defValueExp;
		this.valueExpEnums = valueExpEnums;
		this.group = group;
		this.discription = discription;
	}
	
	public void compile(ExpCompilerHelper helper, ExpressionCompiler compiler) {
		if (!ExpUtil.isSymbol(getName())) {
			throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customvarfromexp.exp1", "不合法的变量名：{0}", getName()));
		}
		if (!ExpUtil.isValidType(getType())) {
			throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customvarfromexp.exp2", "不合法的变量返回类型：{0}", getType() + ""));
		}
	}

	public void evaluate(MacroDataProvider provider) {
		if(isIncludeMacro(defaultValueExp)){//默认值处理宏
			// The field is overwritten, so the macro text is lost after the first evaluation and
			// later calls see only the resolved value.
			defaultValueExp = Expression.resolveMacro(defaultValueExp, provider);
		}
		// Enum macros are resolved only when the "showType" property equals "combobox", ignoring
		// case; with no properties set, getProperty returns null and this branch is skipped.
		if("combobox".equalsIgnoreCase(getProperty("showType"))) {//组合框, 下拉框
			// Entries are joined with ';' so that all macros resolve in one call, e.g.
			// ["A:1","B:<#x#>"] becomes "A:1;B:<#x#>".
			StringBuffer buf=new StringBuffer(1024);
			for (int i = 0; i < valueExpEnums.size(); i++) {
				String item = (String) valueExpEnums.get(i);
				buf.append(item);
				if(i<valueExpEnums.size()-1){
					buf.append(";");
				}
			}
			String enums= buf.toString();
			if(isIncludeMacro(enums)){//值有宏, 解析enum
				String v=Expression.resolveMacro(enums, provider);
				// The list is refilled from the resolved text split on ';', so a macro that
				// expands to text containing ';' adds extra entries.
				valueExpEnums.clear();
				ArrayFunc.array2List(v.split(";"), valueExpEnums);
			}
		}
	}
	
	/**
	 * 是否包含宏参
	 * @param macroStr
	 * @return
	 */
	private boolean isIncludeMacro(String macroStr){
		if(StrFunc.isNull(macroStr)){
			return false;
		}
		// Both markers only need to appear somewhere in the string; their order is not checked.
		if(macroStr.indexOf("<#") > -1 && macroStr.indexOf("#>") > -1) {//有宏参
			return true;
		}
		
		return false;
	}
	/**
	 * 检查表达式是否合法。
	 * @param valueexp
	 * @param helper
	 * @param compiler
	 */
	private void checkValueExp(String valueexp, ExpCompilerHelper helper, ExpressionCompiler compiler) {
		if (valueexp != null && valueexp.length() > 0) {
			switch (getType()) {
				case 'C':
					// The raw text is wrapped as a string or date literal so it compiles to the
					// variable's type, e.g. type 'C' with abc compiles "abc". Other types compile
					// the text unchanged.
					valueexp = '\"' + valueexp + '\"';
				break;
				case 'D':
					valueexp = '#' + valueexp + '#';
			}
			Expression expobj = new Expression(valueexp);
			expobj.compile(helper, compiler);//验证表达式是否合法. compiler中有验证语法的实现
			if (!matchReturnType(expobj)) {
				throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customvarfromexp.exp3","表达式{0}的返回值类型{1}与自定义变量{2}的返回值类型{3}不符合", valueexp, expobj.getReturnType() + "", getName(),getType() + ""));
			}
		}
	}

	/*
	 * 检查表达式的返回值类型是否和变量指定的类型一致。允许表达式返回值为int，变量类型为number
	 */
	private boolean matchReturnType(Expression expobj) {
		char rltp = expobj.getReturnType();
		// An int result is accepted for a number variable ('I' against 'N'), but an 'N' result for
		// an 'I' variable is rejected.
		if (rltp != getType() && !(rltp == 'I' && getType() == 'N')) {
			return false;
		}
		return true;
	}

	public int getImplType(){
		return 8;
	}

	public int getPossibleValueCount() {
		return valueExpEnums!=null?valueExpEnums.size():0;
	}

	public String getPossibleValueExp(int i) {
		// Returns only the value part of the entry, e.g. "Sales:SALEAMOUNT" gives SALEAMOUNT. Use
		// getPossibleValueExp2 for the whole entry.
		return getEnumValue((String) valueExpEnums.get(i));
	}
	
	/**
	 * 解析完宏后的数据
	 * @param i
	 * @return
	 */
	public String getPossibleValueExp2(int i) {
		return (String) valueExpEnums.get(i);
	}

	public String getEnumDisplayTextByValue(String s) {
		if(s == null||s.length() == 0)return s;
		for(int i=0; i<getPossibleValueCount(); i++) {
			// The lookup matches against the value part, and the first matching entry supplies its
			// display part. An unmatched value is returned unchanged.
			if(StrFunc.compareStr(s, this.getPossibleValueExp(i))) {
				return getEnumDisplayText((String) valueExpEnums.get(i));
			}
		}
		return s;
	}
	
	/*
	 * 取得枚举值的显示值, 即冒号前的部分。如“销售额:SALEAMOUNT”，取出的就是销售额。
	 */
	private String getEnumDisplayText(String s) {
		if(s==null || s.length()==0) return s;
		int idx = s.indexOf(':');
		// A colon in the last position is not treated as a separator, so "abc:" is returned whole.
		// A leading colon, as in ":x", gives an empty display part and the value "x".
		if(idx>-1 && idx != s.length()-1) {
			return s.substring(0, idx);
		}
		return s;
	}
	
	/**
	 * 取得枚举值的值, 即冒号后的部分。比如“销售额:SALEAMOUNT”，取出的就是SALEAMOUNT
	 * @param s
	 * @return
	 */
	private String getEnumValue(String s) {
		if(s==null || s.length()==0) return s;
		int idx = s.indexOf(':');
		if(idx>-1 && idx != s.length()-1) {
			return s.substring(idx+1);
		}
		return s;
	}

	public String getDefaultValueExp() {
		return defaultValueExp;
	}

	public final String getDiscription() {
		return discription;
	}

	public final String getGroup() {
		return group;
	}

	public void setProperty(String nm, String value) {
		if(ppt==null)
			ppt=new StringMap(";","=");
		ppt.setValue(nm,value);
	}
	
	public String getProperty(String nm) {
		if(ppt==null)
			return null;
		else
			return ppt.getValue(nm);
	}

	public Object clone(){
		try {
			CustomVarFromExp c = (CustomVarFromExp)super.clone();
			if (valueExpEnums != null) {
				// Only the enum list is copied; the other fields are shared with the original.
				c.valueExpEnums = new ArrayList(valueExpEnums);
			}
			return c;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
