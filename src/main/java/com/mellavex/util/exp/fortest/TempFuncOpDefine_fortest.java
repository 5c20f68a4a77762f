/*
 * Describes a function by name and return type so that compilation can type-check a call, without
 * computing anything. Priority, index and parameter count are all 0. checkParams reports the
 * stored return type whatever nodes it receives, while both operator checks report '*'. Every
 * evaluate method returns 0, false or null.
 */
package com.mellavex.util.exp.fortest;

import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVarArray;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpFuncAbstract;

import java.util.Calendar;

public class TempFuncOpDefine_fortest extends ExpFuncAbstract implements ExpFuncOp
{
	private String funcname;
	private char returntype;
	public TempFuncOpDefine_fortest(String funcName,char returntype){
		this.funcname = funcName;
		this.returntype = returntype;
	}
    public int getPriority(){
	return 0;
    }

    public char getReturnType(){
	return this.returntype;
    }

    public int getIndex(){
	return 0;
    }

    public String getName(){
	return funcname;
    }

    public boolean isFunc(){
	return true;
    }

    public int getParamCount(){
	return 0;
    }

    public char checkOpParams(ExpressionNode v){
	return '*';
    }

    public char checkOpParams(ExpressionNode v1, ExpressionNode v2){
	return '*';
    }

    /**
     * Ignores nodes and len, so a call to this function type-checks with any arguments and takes
     * the type given to the constructor.
     */
    public char checkParams(ExpressionNode[] nodes, int len){
	return returntype;
    }

    public long evaluateInt(ExpressionNode node, ExpEvaluateHelper h){
	return 0;
    }

    public String evaluateStr(ExpressionNode node, ExpEvaluateHelper h){
	return null;
    }

    public double evaluateDouble(ExpressionNode node, ExpEvaluateHelper h){
	return 0;
    }

    public boolean evaluateBool(ExpressionNode node, ExpEvaluateHelper h){
	return false;
    }

    public Calendar evaluateDate(ExpressionNode node, ExpEvaluateHelper h){
	return null;
    }

    public ExpVarArray evaluateArray(ExpressionNode node, ExpEvaluateHelper h){
	return null;
    }

}
