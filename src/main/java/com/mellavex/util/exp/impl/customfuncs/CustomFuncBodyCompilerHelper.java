/*
 * Wraps the outer compiler helper while a function body compiles. A name matching a parameter, in
 * any case, becomes a CustomFuncParamVar with that parameter's type and index, hiding any outer
 * variable of that name. Other names and all functions go to the outer helper, or give null
 * without one.
 */
package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;

/**
 * 定义该类的目的在于，在编译函数定义中的参数时，可以获取到其参数类型，
 * 避免了函数参数类从N到I、F类型的过度，如从NtoN，NtoF、NtoI等
 * 我们能在编译函数体的时候就知道参数的实际类型，就可以避免使用多余的类型转换操作了
 *
 */
final class CustomFuncBodyCompilerHelper implements ExpCompilerHelper{

	private ExpCompilerHelper h;
	private CustomFuncFromExp customfunc;
	
	public CustomFuncBodyCompilerHelper(CustomFuncFromExp cf, ExpCompilerHelper h){
		this.customfunc = cf;
		this.h = h;
	}
	
	public ExpVar getExpVar(String var) throws ExpException {

		CustomFuncParamDefine param = customfunc.def.getParam(var);
		if(param!=null){
			return new CustomFuncParamVar(param.getName(),param.getType(),param.getIndex());
		}
		return h!=null? h.getExpVar(var) : null;
	}
	
	public ExpFuncOp getFuncInfo(String funcName) {
		return h!=null?h.getFuncInfo(funcName):null;
	}

}
