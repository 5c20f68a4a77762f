/*
 * Holds a user-defined variable whose default value and possible values are kept as expression
 * strings, with a group, a description and optional name=value properties. evaluate resolves
 * macros in the default and, for combobox variables, in the possible-value list, and writes the
 * results back into the same fields. Possible values are written as "text:value".
 * getPossibleValueExp returns the value part, and getEnumDisplayTextByValue maps a value back to
 * its text.
 */
package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.macro.MacroDataProvider;
import com.mellavex.util.ArrayFunc;
import com.mellavex.util.StrFunc;
import com.eldalio.util.StringMap;

import java.util.ArrayList;

/**
 * 自定义固定值变量
 */
public final class CustomVarFromExp extends ExpVarImpl implements  Cloneable{

	// 默认取值表达式
	private String defaultValueZz;
	// 可能取值表达式列表
	private ArrayList valueExpEnums;

	// 成员：所在分组
	private String group;
	// 成员：对本成员的描述信息
	private String discription;

	// 成员：附加属性列表
	private StringMap ppt;

	/**
	 * @param name
	 * @param t
	 * @param defValueExp	默认表达式
	 * @param valueExpEnums 可能取值表达式列表
	 * @param group			所在分组
	 * @param discription	对自定义变量的描述
	 */
	public CustomVarFromExp(String name, char t, String defValueExp,
			ArrayList valueExpEnums,String group,String discription) {
		// The type letter is upper-cased, so 'c' and 'C' give the same variable type.
		super(name, Character.toUpperCase(t));
		this.defaultValueZz = defValueExp;
		this.valueExpEnums = valueExpEnums;
		this.group = group;
		this.discription = discription;
	}


	/* (non-Javadoc)
	 * @see com.mellavex.util.exp.ExpressionNode#compile(com.mellavex.util.exp.ExpCompilerHelper, com.mellavex.util.exp.ExpressionCompiler)
	 */
	public void compile(ExpCompilerHelper helper, ExpressionCompiler exp) {
		// Only the name and the type letter are validated here; the default and possible-value
		// expressions are not compiled.
		if (!ExpUtil.isSymbol(getName()))
			throw new ExpException("不合法的变量名：" + getName());
		if (!ExpUtil.isValidType(getType()))
			throw new ExpException("不合法的变量返回类型：" + getType());
	}

	public void evaluate(MacroDataProvider macroDp){
	
		//解析默认表达式中的宏名
		if(isIncludeMacro(defaultValueZz)){
			// The field is overwritten with the resolved text, so later calls and
			// getDefaultValueExp see the resolved form.
			defaultValueZz=Expression.resolveMacro(defaultValueZz, macroDp);
		}

		//自定义变量为下拉列表时，才解析可能取值表达式
		if("combobox".equalsIgnoreCase(this.getProperty("showType"))){
			// Items are joined with ';' so that one resolveMacro call covers all of them; e.g.
			// ["A:1", "B:<#m#>"] becomes "A:1;B:<#m#>".
			StringBuffer buf = new StringBuffer(1024);
			for(int i=0;i<valueExpEnums.size();i++){
				 String item = (String)valueExpEnums.get(i);
				 buf.append(item);
				 if(i<valueExpEnums.size()-1){
					 buf.append(";");
				 }
			}
			String enums = buf.toString();
			if(!isIncludeMacro(enums)){
				return;
			}
			String v = Expression.resolveMacro(enums, macroDp);
			// The resolved text is split on ';' back into the same list object, replacing its old
			// items.
			valueExpEnums.clear();
			ArrayFunc.array2List(v.split(";"), valueExpEnums);
		}
	}
	/**
	 * Needs both "<#" and "#>" somewhere in s, in either order; strings that StrFunc.isNull
	 * accepts count as having no macro.
	 */
	private boolean isIncludeMacro(String s){
		if(StrFunc.isNull(s)){
			return false;
		}
		return s.indexOf("<#")>-1 && s.indexOf("#>")>-1;
	}

	private void checkValueExp(String valueexp, ExpCompilerHelper helper,
			ExpressionCompiler exp) {
		if (valueexp != null && valueexp.length() > 0) {
			switch (getType()) {
			case 'C':
				valueexp = '"' + valueexp + '"';
				break;
			case 'D':
				valueexp = '#' + valueexp + '#';
				break;
			}
			Expression expobj = new Expression(valueexp);
			expobj.compile(helper, exp);
			if (!matchReturnType(expobj))
				throw new ExpException("表达式" + valueexp + "的返回值类型"
						+ expobj.getReturnType() + "与自定义变量" + getName() + "的返回值类型"
						+ getType() + "不符合");
		}
	}

	/**
	 * 判断表达式的返回类型与该自定轡量的返回类型是否符合
	 *
	 * @param expobj
	 * @return 符合(返回类型完全相等，或 expobj 的返回类型为 BI, 而该自定义变量的返回类型
	 *         为 BN)则返回true，否则返回false
	 */
	private boolean matchReturnType(Expression expobj) {
		char rltp = expobj.getReturnType();
		return (rltp == getType() || (rltp == 'I' && getType() == 'N'));
	}

	public int getImplType() {
		return 8;
	}

	public int getPossibleValueCount() {
		return valueExpEnums != null ? valueExpEnums.size() : 0;
	}

	public String getPossibleValueExp(int i) {
		// Returns the part after the first ':' of item i; e.g. "Male:1" gives "1".
		return getEnumValue((String) valueExpEnums.get(i));
	}
	public String getPossibleValueExp2(int i){
		return (String)valueExpEnums.get(i);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.mellavex.util.exp.ExpVarImpl#getEnumDisplayTextByValue(java.lang.String)
	 *
	 * 对于自定义变量，每一个可选值都是应该唯一确定的；利用这个方法可以方便地由其对应的值到获得其显示文本
	 */
	public String getEnumDisplayTextByValue(String s) {
		if (s == null || s.length() == 0)
			return s;
		// Items are scanned in order, and the display text of the first item whose value part
		// matches s by StrFunc.compareStr is returned; with no match, s comes back unchanged.
		for (int i = 0; i < getPossibleValueCount(); i++)
			if (StrFunc.compareStr(s, getPossibleValueExp(i)))
				return getEnumDisplayText((String) valueExpEnums.get(i));
		return s;
	}

	private String getEnumDisplayText(String s) {
		if (s == null || s.length() == 0)
			return s;
		// The split is at the first ':', unless there is none or it is the last character:
		// "Male:1" gives "Male", ":1" gives "", and "Male:" is returned whole.
		int idx = s.indexOf(':');
		if (idx > -1 && idx != s.length() - 1)
			return s.substring(0, idx);
		else
			return s;
	}

	private String getEnumValue(String s) {
		if (s == null || s.length() == 0)
			return s;
		// Mirror of getEnumDisplayText: "a:b:c" gives "b:c", and an item with no ':' or a trailing
		// ':' is its own value.
		int idx = s.indexOf(':');
		if (idx > -1 && idx != s.length() - 1)
			return s.substring(idx + 1);
		else
			return s;
	}

	public String getDefaultValueExp() {
		return defaultValueZz;
	}
	// 获取对于本自定义变量的描述信息
	public final String getDiscription() {
		return discription;
	}

	// 获取本自定义变量所在的分组的名称
	public final String getGroup() {
		return group;
	}

	/**
	 * 设置本方法变量的附加属性nm的值为value
	 * @param nm	要设置的属性名
	 * @param value		要要设置的属性值
	 */
	public void setProperty(String nm,String value){
		// The map is created on the first write, so getProperty returns null for every name until
		// some property has been set.
		if(ppt==null){
			//该自定义变量的名称-值对都使用等号("=")分割
			ppt=new StringMap(";","=");
		}
		ppt.setValue(nm,value);
	}

	/**
	 * 获得本方法变量的附加属性nm的值
	 * @param nm	要获得的属性名
	 */
	public String getProperty(String nm){
		if(ppt==null){
			return null;
		}
		return ppt.getValue(nm);
	}

	public Object clone(){
		CustomVarFromExp cv =null;
		try{
			cv =(CustomVarFromExp)super.clone();
			if(valueExpEnums!=null){
				// The list is copied so that evaluate on the clone, which clears and refills it,
				// leaves the source object's list as it was.
				cv.valueExpEnums = new ArrayList(valueExpEnums);
			}
		}catch (CloneNotSupportedException e){
			// On CloneNotSupportedException the trace is printed and null is returned.
			e.printStackTrace();
		}
		return cv;
	}
}
