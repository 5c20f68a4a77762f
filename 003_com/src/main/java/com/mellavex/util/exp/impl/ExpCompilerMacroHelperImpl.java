/*
 * Resolves a macro by treating its text as an expression, compiling it with the compiler helper
 * and then evaluating it to a string with the evaluate helper. The throwException flag chosen at
 * construction decides whether a failure is passed on as a runtime exception or the macro text is
 * returned unchanged.
 */
package com.mellavex.util.exp.impl;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.macro.MacroDataProvider;
import com.mellavex.util.ExceptionHandler;

public final class ExpCompilerMacroHelperImpl implements MacroDataProvider {
    private ExpEvaluateHelper evaluateHelper;
    private ExpCompilerHelper compilerHelper;
    private boolean throwException;

    public ExpCompilerMacroHelperImpl(ExpEvaluateHelper evaluateHelper,
            ExpCompilerHelper compilerHelper) {
        // The two-argument form sets throwException to true, so failures are passed on by default.
        this(evaluateHelper, compilerHelper, true);
    }
    
    public ExpCompilerMacroHelperImpl(ExpEvaluateHelper evaluateHelper,
            ExpCompilerHelper compilerHelper, boolean throwException) {
        this.evaluateHelper = evaluateHelper;
        this.compilerHelper = compilerHelper;
        this.throwException=throwException;
    }

    public String getMacroValue(String macro) {
        try {
            Expression exp = new Expression(macro);
            exp.compile(compilerHelper);
            return exp.evaluateString(evaluateHelper);
        }
        catch(Throwable ex) {
        	// Any Throwable from compiling or evaluating reaches here; if the handler returns, the
        	// caller gets the input text back unchanged.
        	if(throwException)
        		ExceptionHandler.rethrowRuntimeException(ex);
        	return macro;
        }
    }

}
