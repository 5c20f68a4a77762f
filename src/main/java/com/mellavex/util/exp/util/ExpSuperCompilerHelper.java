/*
 * Compiles expressions leniently, acting as its own helper: every variable name becomes a new
 * '*'-typed variable, unknown functions get a placeholder definition, parameter checks are
 * skipped, and the text is rewritten before normal compilation.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpVarImpl;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.macro.MacroDataProvider;

/**
 * Description: <br>
 * 用于表达式编译时获取变量及函数 <br>
 */

public class ExpSuperCompilerHelper extends ExpressionCompiler implements ExpCompilerHelper,MacroDataProvider{
    
    public ExpVar getExpVar(String name) throws ExpException{
        return new ExpVarImpl(name,'*');
    }

    /**
     * Known system functions come from ExpFuncsSys; any other name yields a TempFuncOpDefine, so
     * compilation does not stop on it.
     */
    public ExpFuncOp getFuncInfo(String name) {
        ExpFuncOp f=ExpFuncsSys.getFuncInfo(name);
        if(f!=null)return f;
        return new TempFuncOpDefine(name);
    }

    
    /**
     * Matches count(*) in any letter case with spaces around the star, so "COUNT( * )" becomes
     * "count()".
     */
    private static String regExpStrForFuncCount="[Cc][Oo][Uu][Nn][Tt]\\([ ]*\\*[ ]*\\)";
    
    
    /**
     * 转换count(*)函数,含有count(*)的表达式
     */
    public ExpressionNode compile(String expression,ExpCompilerHelper helper) {
        // Both rewrites act on raw text before parsing, so "a||b" reaches the parser as "a^b".
        String exp=expression;
        //换掉count(*)函数
        
        exp=exp.replaceAll(regExpStrForFuncCount, "count()");
        //把||替换为^
        exp=exp.replaceAll("\\|\\|", "^");

        return super.compile(exp, helper, true);
    }
	/**
	 * 未实现, 其中的macro名即macroAttr.
	 */
	public String getMacroValue(String macroAttr) {
		return null;
	}

	/**
	 * 不检查参数，直接返回函数的返回类型
	 */
	protected char checkParams(ExpFuncOp func_op, ExpressionNode[] nodes, int nodes_len) throws ExpException {
		return func_op.getReturnType();
	}

}
