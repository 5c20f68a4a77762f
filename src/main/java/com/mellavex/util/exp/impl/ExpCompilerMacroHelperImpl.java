/*
 * Turns macro text into its value by treating it as an expression: getMacroValue builds an
 * Expression, compiles it with the compiler helper, then evaluates it to a string with the
 * evaluate helper. A flag fixed at construction decides whether a failure propagates or the macro
 * text comes back unchanged.
 */
package com.mellavex.util.exp.impl;

import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.macro.MacroDataProvider;

/**
 * 将表达式编译计算辅助接口转换为宏替换辅助接口(计算器)。
 * <p>
 * 
 * 宏替换功能中也需要计算出宏的值，宏值的格式也是表达式，该类将编译计算辅助接口转换成宏计算辅助接口。
 */
public final class ExpCompilerMacroHelperImpl implements MacroDataProvider {

	private ExpEvaluateHelper evaluateHelper;

	private ExpCompilerHelper compilerHelper;

	private boolean throwException;

	/**
	 * 构造一个 ExpCompilerMacroHelperImpl 对象.
	 * 
	 * @param evaluateHelper
	 *            宏计算辅助器.
	 * @param compilerHelper
	 *            表达式编译辅助器.
	 */
	public ExpCompilerMacroHelperImpl(ExpEvaluateHelper evaluateHelper,
			ExpCompilerHelper compilerHelper) {
		// Defaults to rethrowing, so failed macros surface as runtime exceptions.
		this(evaluateHelper, compilerHelper, true);
	}

	/**
	 * 构造一个 ExpCompilerMacroHelperImpl 对象.
	 * 
	 * @param evaluateHelper
	 *            宏计算辅助器.
	 * @param compilerHelper
	 *            表达式编译辅助器.
	 * @param throwException
	 *            计算异常时是否抛错.
	 */
	public ExpCompilerMacroHelperImpl(ExpEvaluateHelper evaluateHelper,
			ExpCompilerHelper compilerHelper, boolean throwException) {
		this.evaluateHelper = evaluateHelper;
		this.compilerHelper = compilerHelper;
		this.throwException = throwException;
	}

	public String getMacroValue(String macro) {
		try {
			Expression exp = new Expression(macro);
			// Compilation must come before evaluateString, which uses the compiled form.
			exp.compile(compilerHelper);
			return exp.evaluateString(evaluateHelper);
		} catch (Throwable ex) {
			// Any Throwable, including errors from compiling or evaluating, lands here.
			if (throwException) {
				ExceptionHandler.rethrowRuntimeException(ex);
			}
			// With throwException false, a failing macro such as an unparsable expression yields
			// its own text, leaving it unreplaced.
			return macro;
		}
	}

}
