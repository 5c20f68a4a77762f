/*
 * Base for user-defined functions: compile parses the textual signature into a CustomFuncDefine,
 * and checkParams then checks each call's argument count and types against it. Subclasses supply
 * the body and the evaluation. The signature is parsed only in compile, so getName and
 * getParamCount need compile to have run first.
 */
package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpFuncAbstract;

import java.io.Serializable;

/**
 * 自定义函数定义，不同实现需要继承本类
 *
 */
public abstract class CustomFunc extends ExpFuncAbstract implements ExpFuncOp, Cloneable, Serializable {
	
	/**
	 * 函数定义
	 */
	protected CustomFuncDefine def;
	
	private String group;
	
	private String discription;
	
	/**
	 * 自定义函数使用定义语句作为构造参数
	 * @param def
	 */
	public CustomFunc(String def, String group, String discription){
		this.def = new CustomFuncDefine(def);
		this.group=group;
		this.discription=discription;
	}
	
	
	public void compile(ExpCompilerHelper h,ExpressionCompiler c){
		def.compile();
	}
	
	public final int getIndex(){
		return -1;
	}
	
	/**
	 * @return def
	 */
	public final CustomFuncDefine getDef() {
		return def;
	}
	
	/**
	 * @return discription
	 */
	public final String getDiscription() {
		return discription;
	}
	
	/**
	 * @return group
	 */
	public final String getGroup() {
		return group;
	}
	
	public final int getPriority(){
		return 1;
	}
	
	public String getName() {
		return def.getFuncName();
	}
	
	public final boolean isFunc() {
		return true;
	}

	
	public int getParamCount() {
		return def.getParamCount();
	}
	
	public char checkOpParams(ExpressionNode v) {
		// A custom function reports itself as a function, not an operator, so neither operator
		// check is expected to be reached.
		throw new ExpException("impossible!");
	}

	public char checkOpParams(ExpressionNode v1, ExpressionNode v2) {
		throw new ExpException("impossible!");
	}

	public char checkParams(ExpressionNode[] nodes, int len) {
		// With def "abs(n n1)", a call with two arguments fails here, and a call whose first
		// argument has type 'S' fails in the loop, naming argument 1.
		if(len!=getParamCount()){
			throw new ExpException("函数"+getName()+"的参数个数不匹配");
		}
		for(int i=0; i<len; i++){
			if(!checkTypeMatch(nodes[i].getReturnType(),def.getParam(i).getType())){
				throw new ExpException("函数"+getName()+"的第"+(i+1)+"个参数的类型不匹配");
			}
		}
		// The base class decides no return type; CustomFuncFromExp overrides this to return its
		// body's type.
		return (char)0;
	}

	/**
	 * give 是给定的类型，请注意，这里 'N' 类型匹配时，理论只应该看做 'N'
	 * 因此在本方法中不再进行 'N' 是否匹配的判断。还有就是 'I' 类型，理论只应该跟 'I'匹配。
	 * 
	 * 如果 need == '*' 或 give == '*'  则认为是匹配的
	 * 
	 * 以上说法目前并没有实现，主要有一些新编译的表达式中本函数的参数 give == '*' 暂时无法处理
	 *  
	 * @param give
	 * @param need
	 * @return
	 */
	private boolean checkTypeMatch(char give, char need) {
		// Accepts equal types, an 'I' argument for an 'N' parameter, or '*' on either side; an 'S'
		// argument for an 'N' parameter is rejected.
		if(give==need){
			return true;
		}
		if(need=='N' && give=='I'){
			//need=='N'时，完全可以支持 give=='I' 类型的参数
			return true;
		}
		if(need=='*' || give=='*'){
			return true;
		}
		return false;
	}


	
	public ExpFuncOp getFuncOpDefine() {
		return this;
	}

	
	public Object clone(){
		ExpFuncOp obj = this;
		try {
			obj = (ExpFuncOp)super.clone();
			if(def!=null){
			}
		} catch (CloneNotSupportedException e) {
			//不可能发生
		}
		return obj;
	}
}
