package com.mellavex.util.exp.impl.funcs;

import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

import java.io.Serializable;

/**
 * <p>函数参数定义</p>
 *
 */
public final class ExpFuncParamDefine implements Serializable {
	/**
	 * <pre>函数参数类型定义
	 * 参数类型目前有：
	 * I:整型
	 * N:数值型
	 * L:整型
	 * M:货币型
	 * S:字符型
	 * C:字符型
	 * D:日期型
	 * R:时间型
	 * B:布尔型
	 * *:参数不在列表中的任意类型
	 * .:前一个参数可以出现多次
	 * </pre>
	 */
	private char[] params;
	private char returnType;

	/**
	 * <p>构造器</p>
	 * <p>参数定义示例：NNN</p>
	 * <p>参数定义中，“.”表示前一个参数可以出现多次，如：“SN.:S”，表示函数返回S类型的值</p>
	 *
	 * @param def String
	 * @param rt char
	 */
	public ExpFuncParamDefine(String def, char rt) {
		returnType = rt;
		if (def == null || def.length() == 0) {
			params = new char[0];
		} else {
			int l = def.length();
			//若指定了返回值类型
			if (l > 1 && def.charAt(l - 2) == ':') {
				returnType = def.charAt(l - 1);
				params = def.substring(0, l - 2).toCharArray();
			}else{
				params = def.toCharArray();
			}			
		}
	}

	/**
	 * <p>获得参数个数</p>
	 * <p>若返回-1，表示参数个数不定</p>
	 *
	 * @return int
	 */
	public int getParamCount() {
		// '.' repeats the preceding type, so the count is open and -1 is returned.
		if (params.length > 0 && params[params.length - 1] == '.') {
			return -1;
		}
		return params.length;
	}

	/**
	 * <p>获得第i个参数的定义</p>
	 *
	 * @param i int 序号0,1,2...
	 * @return char
	 */
	public char getParamType(int i) {
		return params[i];
	}

	/**
	 * <p>获得返回类型</p>
	 *
	 * @return char
	 */
	public final char getReturnType() {
		return returnType;
	}
	
	/**
	 * @param func ExpFuncOp
	 * @param nodes ExpressionNode[]
	 * @param len int
	 * @param throwException boolean
	 * @return int 该值低8位为系统自动建议的返回类型，其上各位为“对函数的参数匹配的期望满足程度”
	 */
	public int checkFuncParams(ExpFuncOp func,ExpressionNode[] nodes,
					int len,boolean throwException){
		if (params == null || params.length == 0) {
			if (len > 0) {
				if (throwException) {
					throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expfuncparamdefine.exp1","函数{0}应无参数",func.getName()));
				}
				return 0;
			}
			// 0x800 is a score of 8 shifted past the low byte, which is a full match for a
			// function with no parameters.
			return 0x800 | getReturnType();
		}
		//匹配参数个数
		int point=0;
		//其子节点参数中的最内结点，匹配的总得分
		for (int i = 0; i < params.length; i++) {
			char needtype = params[i];
			if (needtype == '.') {
				//如果为非定长参数时
				//判断其后的所有参数是否类型匹配
				for (int j = i; j < len; j++) {
					// Every argument from position i on is scored against the type before the '.'.
					point +=checkTypeMatch(func,params[i - 1],nodes[j]);
				}

				continue;
			}
			if (i > len - 1) {
				//实际参数比所需要的少
				if (throwException) {
					//函数{0}没有足够的参数！
					throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expfuncparamdefine.exp2","函数{0}没有足够的参数！",func.getName()));
				}
				return 0;
			}
			// Extra arguments are rejected only when the last defined type is not '.', because the
			// '.' branch continues before reaching here.
			if (i == params.length - 1) {
				//最后一个参数
				if (len > i + 1) {
					//实际参数多于定义
					if (throwException) {
						throw new ExpException(I18N.getString("com.mellavex.util.exp.impl.funcs.expfuncparamdefine.exp3","函数{0}的参数太多",func.getName()));
					}
					return 0;
				}
			}
			point += checkTypeMatch(func,needtype,nodes[i]);
		}
		 
		//返回值的处理
		     char returntype;
		switch(func.getIndex()){
		case 2:case 3:
			//max  min
			if(len>0){
				returntype = checkMaxOrMin(nodes[0], throwException);
			}else{
				returntype=getReturnType();
			}
			break;
		case 15:
			//if
			returntype = checkFuncIf(nodes[1],len>=3?nodes[2]:null, throwException);
			break;
		//ifnull
		case 109:
			returntype = checkFuncIfNull(nodes[0],nodes[1], throwException);
			break;
		default:
			returntype = getReturnType();
			break;
		}
	
		// The upper bits hold the average score per argument, using integer division. Two exact
		// matches give 16/2=8, so the result is 0x800 | type.
		return returntype | (point/len)<<8 ;
	}
	final int checkTypeMatch(ExpFuncOp func,char need,ExpressionNode node){
		char give=node.getReturnType();
		//完全匹配
		if (need==give) {
			return 8;
		}else if (need=='N'&&(give=='I'||give=='R')) {
			return 8;
		}else if (need=='*'||give=='*'){
			return 7;
		}else if (need=='I'&&give=='N'){
			return 6;//int与L一样分数
		}else if((need=='I'||need=='L')&&(give=='N'||give=='I'||give=='L'||give=='M')){
			return 6;
		}else if((need=='I'||need=='N')&&give=='C'){
			return 4;
		}
		return 2;
	}
	
	private char checkFuncIfNull(ExpressionNode n1,ExpressionNode n2, boolean throwException) {
		return checkFuncIf(n1,n2, throwException);
	}

	/**
	 * <p>方法名称：checkMaxOrMin</p>
	 * <p>功能说明：检查参数和返回值</p>
	 * @param n1 ExpressionNode
	 * @param throwException boolean
	 * @return char
	 * @throws ExpException
	 */
	private char checkMaxOrMin(ExpressionNode n1, boolean throwException)throws ExpException {
		char ret;
		char give=n1.getReturnType();
		
		// A first argument of type R falls back to the declared return type; other types pass
		// through.
		if (give=='R') {
			//对去掉日期型作的处理
			ret=getReturnType();
		}else{
			ret=give;			
		}
		return ret;
	}
	
	/**
	 * <p>方法名称：checkFuncIf</p>
	 * <p>功能说明：根据两个分支的类型推断返回类型</p>
	 * @param n1 ExpressionNode
	 * @param n2 ExpressionNode
	 * @param throwException boolean
	 * @return char
	 * @throws ExpException
	 */
	private char checkFuncIf(ExpressionNode n1,ExpressionNode n2, boolean throwException)throws ExpException {
		char t1 = n1.getReturnType();
		// A missing else branch counts as '*', so a two-argument if gives '*' unless the then
		// branch is '*' as well.
		char t2 = n2!=null?n2.getReturnType():'*';
		if(t1==t2){
			return t1;
		}else if(t1=='N'&&t2=='I'||t2=='N'&&t1=='I'){
			//整形和浮点型返回时，返回浮点型
			return 'N';
		}
		return '*';
	}

}
