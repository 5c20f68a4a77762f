/*
 * Custom function whose body is another expression. Compiling resolves parameter names in the body
 * to argument slots. Each evaluation runs the body with a helper bound to the current call node,
 * so those slots read that call's arguments. The body's return type becomes the function's return
 * type. formatZz inlines the body text with the arguments substituted, and export2str writes the
 * definition, body, group and description as a text block.
 */
package com.mellavex.util.exp.impl.customfuncs;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpConstData;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionCompiler;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.IFormatZz;
import com.mellavex.util.StrFunc;
import com.eldalio.util.StringMap;

import java.util.Calendar;

/**
 * 以一个表达式作为函数体的自定义函数
 *
 */
public class CustomFuncFromExp extends CustomFunc {
	
	/**
	 * 函数主体，其返回值即是自定义函数的结果
	 */
	Expression expbody;
	
	/**
	 * 自定义函数使用定义语句作为构造参数
	 * @param def
	 * @param body
	 * @param group 所在的分组
	 * @param discription 描述
	 */
	public CustomFuncFromExp(String def,String body, String group, String discription){
		super(def, group, discription);
		expbody = new Expression(body);
	}

	public void compile(ExpCompilerHelper h,ExpressionCompiler c){
		super.compile(h,c);
		// The signature must be parsed before the body compiles, because the body helper looks up
		// parameter names in def.
		CustomFuncBodyCompilerHelper cfh = new CustomFuncBodyCompilerHelper(this,h);
		expbody.compile(cfh,c);
	}

	
	public char checkParams(ExpressionNode[] nodes, int len) {
		super.checkParams(nodes, len);
		
		//expbody.getReturnType() 返回的类型一定是准确地类型
		return expbody.getReturnType();
	}

	public long evaluateInt(ExpressionNode node,ExpEvaluateHelper h) {
		// A new helper is made for each evaluation, so repeated or nested calls each read their
		// own argument nodes.
		return expbody.evaluateInt(new CustomFuncBodyEvaluateHelper(this,node,h));
	}

	public String evaluateStr(ExpressionNode node,ExpEvaluateHelper h) {
		return expbody.evaluateString(new CustomFuncBodyEvaluateHelper(this,node,h));
	}

	public double evaluateDouble(ExpressionNode node,ExpEvaluateHelper h) {
		return expbody.evaluateDouble(new CustomFuncBodyEvaluateHelper(this,node,h));
	}

	public boolean evaluateBool(ExpressionNode node,ExpEvaluateHelper h) {
		return expbody.evaluateBoolean(new CustomFuncBodyEvaluateHelper(this,node,h));
	}

	public Calendar evaluateDate(ExpressionNode node,ExpEvaluateHelper h) {
		return expbody.evaluateDate(new CustomFuncBodyEvaluateHelper(this,node,h));
	}
	

	/**
	 * @return expbody
	 */
	public final Expression getExpbody() {
		return expbody;
	}
	
	public ExpVarArray evaluateArray(ExpressionNode node,ExpEvaluateHelper h){
		return expbody.evaluateArray(new CustomFuncBodyEvaluateHelper(this,node,h));
	}

	public String formatZz(ExpressionNode node,IFormatZz ifmt) {
		String r = expbody.formatZz(new CustomFuncBodyIFormatZzImpl(this, node, ifmt),true);
		
		// The whole inlined body is bracketed when its root is an operator, so embedding the call
		// in a larger expression keeps its grouping.
		if(needBracket(expbody.getRootNode())){
			return "("+r+")";
		}else{
			return r;
		}
	}

	/**
	 * 根据nd的类型，判断是否需要在格式化字符串的两边加上括号
	 * @param nd
	 * @return
	 */
	static final boolean needBracket(ExpressionNode nd){
		if(nd.isOperator()){
			return true;
		}
		if(nd.isConst()){
			//对于数值型常量，其负数也必须加括号
			ExpConstData vd = nd.getConstData();
			// Only numeric constants below zero need brackets: -1.5 gives true, 2 gives false, and
			// string constants fall through to false.
			if(vd.getType()=='N' || vd.getType()=='I'){
				return vd.toDouble()<0D;
			}
		}
		return false;
	}
	

	public String toString(){
		return getDef()+" "+expbody.toString();
	}

	public char getReturnType() {
		return expbody.getReturnType();
	}
	
	/**
	 * 将自定义函数的定义、函数体、分组和描述导出为文本
	 */
	public String export2str() {

		StringMap ppt=new StringMap("\r\n","=");

		StringBuffer sb=new StringBuffer();
		
		ppt.setValue("def",StrFunc.str2Text(getDef().getDef()));

		ppt.setValue("body",StrFunc.str2Text(getExpbody().toString()));

		ppt.setValue("group",StrFunc.str2Text(getGroup()));

		ppt.setValue("description",StrFunc.str2Text(getDiscription()));

		// The key-value text sits between a <func> line and a </func> line, each ending in \r\n.
		sb.append("<func>\r\n");

		sb.append(ppt.toString()+"\r\n");

		sb.append("</func>\r\n");

		return sb.toString();
	}

}
