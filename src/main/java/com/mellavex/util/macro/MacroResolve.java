package com.mellavex.util.macro;

import com.mellavex.util.macro.impl.MacroResolveImpl;

/**
 * 根据数据提供对象，对包含宏的字符串进行语法分析，最终返回不含宏的字符串.
 * 统一处理方式:
 * <pre>
 * MacroResolve resolve = MacroResolve.createInstance();
 * String sql = "SELECT * FROM TA WHERE COL_X=<#=COL_X#> <#if mydefinemacro#> AND COL_Y=1 <#endif#>";
 * MacroDataProvider provider = new MacroDataProvider(){
 *      public String getMacroValue(String macroName){
 *          return "macroName is "+macroName;
 *      }
 *  };
 * sql = resolve.resolve(sql,provider);
 * </pre>
 */
public abstract class MacroResolve {
	public static final String EXP_MACRO_PREFIX = "<#";
	public static final String EXP_MACRO_POSTFIX = "#>";
	/**
	 * URL-encoded forms of the markers, as they appear inside RTF hyperlink targets.
	 */
	public static final String EXP_MACRO_PREFIX_INURL = "%3C%23";
	public static final String EXP_MACRO_POSTFIX_INURL = "%23%3E";

	public abstract String resolve(String sourcevalue,MacroDataProvider provider);

	/**
	 * 创建宏解析器实例
	 * @return Macro实例
	 */
	public static MacroResolve createInstance(){
		// Returns a new resolver on each call. The implementation keeps parse state in fields, so
		// one instance must not resolve two strings at once.
		return new MacroResolveImpl();
	}
}
