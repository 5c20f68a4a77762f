/*
 * Models a user-defined expression variable whose default value and optional enum choices are
 * expression text. compile checks only the variable's name and type. evaluate then replaces <# ...
 * #> macros in the default value and, when the showType property is combobox, in the enum list,
 * which it joins with ';' and splits back apart. Each enum entry has the form display:valueExp and
 * is split at its first colon. getEnumDisplayTextByValue uses that split to map a value back to
 * its label. Display properties live in a StringMap that is created on the first setProperty.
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
 * 
 * 自定义变量，此变量的值由表达式计算得出
 */
public final class CustomVarFromExp extends ExpVarImpl implements Cloneable
{
	/*
	 * 变量值表达式
	 */
	private String defaultValueExp;

	/*
	 * 枚举列表,格式为显示值:值表达式.
	 */
	private ArrayList valueExpEnums;

	/*
	 * 变量分组
	 */
	private String group;

	/*
	 * 变量说明
	 */
	private String discription;

	/*
	 * 显示属性集合
	 */
	private StringMap properties;

	/**
	 * 验证变量名和变量返回类型
	 */
	public void compile(ExpCompilerHelper helper, ExpressionCompiler compiler)
	{
		// The name is checked before the type, so an invalid name is reported even when the type
		// is also invalid.
		if (!ExpUtil.isSymbol(getName()))
		{
			throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customvarfromexp.exp1","不合法的变量名：{0}",getName()));
		}

		if (!ExpUtil.isValidType(getType()))
		{
			throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customvarfromexp.exp2","不合法的变量返回类型：{0}",this.getType() + ""));
		}

	}
	
	/**
	 * @param defValueExp 默认值表达式
	 * @param type 变量类型，会转换为大写
	 */
	public CustomVarFromExp(String name, char type, String defValueExp,
			ArrayList valueExpEnums, String group, String discription)
	{
		// Upper-casing lets callers pass 'c' or 'C'; the type checks in this class compare against
		// upper-case letters such as 'C', 'D' and 'N'.
		super(name, Character.toUpperCase(type));
		this.defaultValueExp = defValueExp;
		this.valueExpEnums = valueExpEnums;
		this.group = group;
		this.discription = discription;		
	}
	
	/**
	 * 设置宏值。
	 * 把默认值和备选值中的宏替换为计算出的值。
	 */
	public void evaluate(MacroDataProvider provider)
	{
		//设置默认值
		if (isIncludeMacro(defaultValueExp))
		{
			// The field is overwritten in place, so after one evaluate the markers are gone, and a
			// later evaluate with another provider keeps the first result.
			defaultValueExp =Expression.resolveMacro(defaultValueExp, provider);
		}
		//设置备选值
		if ("combobox".equalsIgnoreCase(this.getProperty("showType")))
		{
			// Joining lets a single resolveMacro call handle every item, e.g. ["A:1", "B:<#x#>"]
			// becomes "A:1;B:<#x#>".
			StringBuffer buf = new StringBuffer(1024);
			for (int i = 0; i < valueExpEnums.size(); i++) {
				String item = (String) valueExpEnums.get(i);
				buf.append(item);
				if(i < valueExpEnums.size()-1)
					buf.append(";");
			}
			String enums = buf.toString();
			
			// Without markers the list is left as it was and is not rebuilt.
			if(!isIncludeMacro(enums))
				return;
			
			String v = Expression.resolveMacro(enums, provider);
			valueExpEnums.clear();
			// Splitting on ';' means a resolved value that itself contains ';' produces extra
			// entries.
			ArrayFunc.array2List(v.split(";"), valueExpEnums);	//将“;”分割的字符拆分成ArrayList
		}
	}
	
	/*
	 * 判断是含有宏标记符
	 */
	private boolean isIncludeMacro(String s)
	{
		if (StrFunc.isNull(s))
			return false;

		// Both markers must appear somewhere in the string: "a<#b#>" gives true and "a<#b" gives
		// false.
		return (s.indexOf("<#") > -1 && s.indexOf("#>") > -1);
	}

	

	/**
	 * 验证表达式是否可以通过
	 * 
	 */
	private void checkValueExp(String valueexp, ExpCompilerHelper helper, ExpressionCompiler compiler) {
		// Null or empty text is skipped without compiling. For 'C' and 'D' the text is wrapped in
		// quotes or #...#, so bare abc compiles as the string "abc"; other types compile as
		// written.
		if (valueexp != null && valueexp.length() > 0) {
			switch (getType()) {
			case 'C':
				valueexp = '"' + valueexp + '"';
				break;
			case 'D':
				valueexp = '#' + valueexp + '#';
				break;
			default:
				break;
			}

			Expression expobj = new Expression(valueexp);
			expobj.compile(helper, compiler);

			if (!matchReturnType(expobj)) {
				throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.customfuncs.customvarfromexp.exp3","表达式{0}的返回值类型{1}与自定义变量{2}的返回值类型{3}不符合",
						valueexp, expobj.getReturnType() + "", this.getName(), this.getType() + ""));
			}
		}
	}

	private boolean matchReturnType(Expression expobj) {
		char returnType = expobj.getReturnType();
		// An integer result is accepted for a numeric variable but not the reverse: 'I' against
		// 'N' matches, 'N' against 'I' does not.
		return returnType == this.getType() || (returnType == 'I' && this.getType() == 'N');
	}

	/**
	 * 获取ExpFunc的类型
	 */
	@Override
	public int getImplType() {
		return 8;
	}

	/**
	 * 获得全部可能的表达式的个数
	 */
	public int getPossibleValueCount() {

		// A null enum list counts as zero choices, so loops bounded by this count run no
		// iterations.
		return valueExpEnums != null ? valueExpEnums.size() : 0;
	}

	/**
	 * 获得可选的表达式
	 * 
	 * @param i
	 *            第i个表达式
	 * @return String
	 */
	public String getPossibleValueExp(int i) {
		// Returns the part after the first colon, e.g. "Yes:1" gives "1".
		return getEnumValue((String) valueExpEnums.get(i));
	}

	/**
	 * 获得第i个枚举项的原始文本
	 */
	public String getPossibleValueExp2(int i)
	{
		return (String) valueExpEnums.get(i);
	}
	
	/**
	 * 根据指定的表达式值获得其显示文本
	 * 
	 * @param s
	 * @return String
	 */
	public String getEnumDisplayTextByValue(String s) {
		// Null or empty input comes back unchanged, and so does a value that matches no entry.
		if (s == null || s.length() == 0) {
			return s;
		}
		for (int i = 0; i < getPossibleValueCount(); i++) {
			// Compares against each entry's value part and returns the label of the first match,
			// so duplicate values resolve to the earliest entry.
			if (StrFunc.compareStr(s, getPossibleValueExp(i))) {
				return getEnumDisplayText((String) valueExpEnums.get(i));
			}
		}
		return s;
	}

	
	/**
	 *枚举列表中的字段文本显示值
	 * 
	 * @param s
	 * @return String
	 */
	private String getEnumDisplayText(String s) {
		if (s == null || s.length() == 0)
			return s;
		int idx = s.indexOf(':');
		// A colon in last position is not treated as a separator: "Yes:" is returned whole, as is
		// text without any colon.
		if (idx > -1 && idx != s.length() - 1) {
			return s.substring(0, idx);
		} else
			return s;
	}

	/**
	 *枚举列表中的字段文表达式
	 * 
	 * @param s
	 * @return String
	 */
	private String getEnumValue(String s) {
		if (s == null || s.length() == 0)
			return s;
		int i = s.indexOf(':');
		// Only the first colon splits the entry, so "A:b:c" gives "b:c".
		if (i > -1 && i != s.length() - 1)
			return s.substring(i + 1);
		else
			return s;
	}

	// ------------------------------------

	/**
	 * 获得默认值表达式
	 * 
	 * @return String
	 */
	public String getDefaultValueExp() {
		return defaultValueExp;
	}

	/**
	 * 获得自定义变量说明
	 */
	public final String getDiscription() {
		return discription;
	}

	/**
	 * 获得自定义变量的分组名
	 */
	public final String getGroup() {
		return group;
	}

	/**
	 * 设置显示属性
	 * 
	 * @param name
	 * @param value
	 */
	public void setProperty(String name, String value)
	{
		if (properties == null)
			properties = new StringMap(";", "=");
		properties.setValue(name, value);
	}

	/**
	 * 获得显示属性
	 * 
	 * @param name
	 * @return String
	 */
	public String getProperty(String name) {
		if (properties == null)
			return null;
		return properties.getValue(name);
	}

	/**
	 * 浅复制
	 * 
	 * @return
	 */
	@Override
	public Object clone()
	{
		try {
			CustomVarFromExp c = (CustomVarFromExp) super.clone();
			if (valueExpEnums != null) {
				// The enum list is copied because evaluate clears and refills it, and one clone
				// must not change another; the properties map stays shared with the original.
				c.valueExpEnums = new ArrayList(valueExpEnums);
			}
			return c;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();

		}
		return null;
	}

}
