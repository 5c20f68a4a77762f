/*
 * Adds quick checks for whether a string holds a common macro, or a URL-encoded macro inside RTF
 * text, and creates a new implementation object on each createInstance call.
 */
package com.mellavex.util.macro;

import com.mellavex.util.StrFunc;
import com.mellavex.util.macro.impl.MacroResolveImpl;

/**
 * 宏解析器：MacroResolve加上判断字符串中是否含有宏的两个方法。
 * <pre>
 * MacroResolver resolver = MacroResolver.createInstance();
 * String sql = resolver.resolve("SELECT * FROM TA WHERE COL_X=&lt;#=COL_X#&gt;", provider);
 * </pre>
 */
public abstract class MacroResolver extends MacroResolve {

	/**
	 * 创建宏解析器实例，每次调用返回新的实例（实例内保存解析状态）
	 */
	public static MacroResolver createInstance() {
		return new MacroResolveImpl();
	}

	/**
	 * 是否含有普通宏：含有"&lt;#"，并且其后有"#&gt;"
	 */
	public boolean hasCommonMacro(String sourcevalue) {
		// A string shorter than the prefix plus the postfix cannot hold both markers, so it is
		// rejected before any search.
		if (sourcevalue == null || sourcevalue.length() < EXP_MACRO_PREFIX.length() + EXP_MACRO_POSTFIX.length()) {
			return false;
		}
		int index = sourcevalue.indexOf(EXP_MACRO_PREFIX);
		// The postfix search starts at the first prefix, so a postfix that appears only before
		// every prefix does not count.
		return index != -1 && sourcevalue.indexOf(EXP_MACRO_POSTFIX, index) != -1;
	}

	/**
	 * 是否含有超链接中的宏：rtf文本中含有url编码的"&lt;#"和"#&gt;"
	 */
	public boolean hasUrlMacro(String sourcevalue) {
		if (!StrFunc.isrtf(sourcevalue)) {
			return false;
		}
		int index = sourcevalue.indexOf(EXP_MACRO_PREFIX_INURL);
		return index != -1 && sourcevalue.indexOf(EXP_MACRO_POSTFIX_INURL, index) != -1;
	}
}
