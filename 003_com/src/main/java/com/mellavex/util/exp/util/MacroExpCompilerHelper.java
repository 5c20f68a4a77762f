/*
 * Resolves expression variables from a fixed set of macro definitions, each wrapped as an
 * ExpVarMacro and keyed by its upper-cased name, and falls back to an optional previous helper for
 * variables that are not macros and for all function lookups.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *为了让表达式中提供出对宏的支持,给表达式加一个转换器,将宏定义作为表达式中的变量提供出去 转换器返回的ExpVar的类型是与固定的宏定义类型一致,值和ExpVar.get()也是根据宏定义一致
 * 在提供是,如果发现宏定义有问题,就直接报错 (有意义,添加表达式中变量时会调用此方法,这样就检测出了宏中设置的问题)
 * </pre>
 */
public class MacroExpCompilerHelper implements ExpCompilerHelper{

    private ExpCompilerHelper oldh;
    private Map macros;

    /**
     * @param oldh  先从宏中获取变量,如果没有,就从原有的里面获取
     * @param macros 宏定义
     */
    public MacroExpCompilerHelper(ExpCompilerHelper oldh, MacroDef[] macros) {
        this.oldh = oldh;
        this.macros = new HashMap(macros.length);
        int len = macros.length;
        for (int i = 0; i < len; i++) {
            MacroDef macro = macros[i];
            // Names are upper-cased so lookups ignore case; of two definitions differing only in
            // case, the later one stays in the map.
            this.macros.put(macro.getName().toUpperCase(), new ExpVarMacro(macro));
        }
    }

    @Override
    public ExpVar getExpVar(String var) throws ExpException {
        ExpVar result = null;
        result = (ExpVar) this.macros.get(var.toUpperCase());
        // A macro hides a variable of the same name in oldh, and with no oldh an unknown name
        // gives null.
        if (result == null && this.oldh != null) {
            result = this.oldh.getExpVar(var);
        }
        return result;
    }

    @Override
    public ExpFuncOp getFuncInfo(String funcName) {
        // Without oldh no function is known.
        return this.oldh != null ? this.oldh.getFuncInfo(funcName) : null;
    }
}
