package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.IFormatZz;

/**
 * Formats a custom function's body as text at one call site. Each parameter name in the body is
 * replaced by the formatted argument from the call node. Other variables go to the outer
 * formatter, or keep their own name when there is none.
 */
final class CustomFuncBodyIFormatZzImpl implements IFormatZz {

	private IFormatZz ifmt;
	
	private CustomFuncFromExp customfunc;
	
	private ExpressionNode node;
	
	public CustomFuncBodyIFormatZzImpl(CustomFuncFromExp cf, ExpressionNode node, IFormatZz ifmt){
		this.customfunc=cf;
		this.node = node;
		this.ifmt = ifmt;
	}

	/**
	 * 该方法的实现有点复杂，上下文关系很重要
	 */
	public String formatZz(ExpVar var) {
		CustomFuncParamDefine param = customfunc.def.getParam(var.getName());
		if(param!=null){
			ExpressionNode paramnode = node.getNode(param.getIndex());
			// Brackets depend on the argument's own node: an operator or a negative numeric
			// constant is wrapped, so x*p with argument a+b prints as x*(a+b).
			String r = paramnode.formatZz(ifmt,true);
			//注意，这里要根据参数的实际类型来判断括号是否应该加上。
			if(CustomFuncFromExp.needBracket(paramnode)){
				//参数节点是运算符或负数常量，必须加括号，否则可能会出错
				return "("+r+")";
			}else{
				return r;
			}
		}
		return ifmt!=null?ifmt.formatZz(var):var.getName();
	}

	public String formatNode(ExpressionNode pnode,ExpressionNode nd) {
		return null;
	}

	public String formatNodeItSelf(ExpressionNode nd) {
		return null;
	}
	

}
