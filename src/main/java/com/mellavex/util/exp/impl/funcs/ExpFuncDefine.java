/*
 * Parses a function signature string into alias names, one ExpFuncParamDefine for each alternative
 * parameter list, and a one-letter return type. The check methods score each alternative against
 * the actual argument nodes. Each ExpFuncParamDefine.checkFuncParams result packs a match score in
 * the bits above the low 8 and a result type in the low byte. strictCheckParams accepts only
 * scores above 6, while checkFuncParams takes any positive score. Both keep the best-scoring
 * alternative and throw an ExpException listing the given and expected types when none fits.
 */
package com.mellavex.util.exp.impl.funcs;

import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpUtil;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.i18n.I18N;

import java.io.Serializable;

/**
 * 表达式函数定义，内含该函数的函数参数定义列表 <p>
 * 注意：这是不可修改的对象
 *  
 */
public final class ExpFuncDefine implements Serializable
{
	// 函数参数定义列表
	private ExpFuncParamDefine[] defs;

	private String[] names;

	/**
	 * 返回函数类型。
	 */
	private char returnType;

	// funcdef: "函数名|别名 参数列表 返回值类型"，多个参数列表以“|”分隔
	public ExpFuncDefine(String funcdef)
	{
		String sparams;

		// The first space ends the name section and the second ends the parameter section, so "F|G
		// x|y N" gives names [F, G], sparams "x|y" and returnType 'N'. With fewer than two spaces,
		// indexOf returns -1 and substring throws.
		int i = funcdef.indexOf(' ');
		names = funcdef.substring(0, i).split("\\|");
		int j = funcdef.indexOf(' ', i + 1);
		sparams = funcdef.substring(i + 1, j);

		returnType = funcdef.charAt(j + 1);
		// 支持无参数函数定义
		if (sparams == null || sparams.length() == 0)
		{
			this.defs = new ExpFuncParamDefine[1];
			this.defs[0] = new ExpFuncParamDefine(null, returnType);
		}
		String[] strs = sparams.split("\\|");
		this.defs = new ExpFuncParamDefine[strs.length];
		for (int k = 0; k < strs.length; k++)
		{
			defs[k] = new ExpFuncParamDefine(strs[k], returnType);
		}
	}

	public final String getName()
	{
		// Index 0 is the text before the first '|', and the other entries are its aliases.
		return names[0];
	}

	public final String getName(int i)
	{
		return names[i];
	}

	public final int getNameCount()
	{
		return names.length;
	}

	// 获取函数返回类型
	public final char getReturnType()
	{
		return returnType;
	}

	/**
	 * 返回函数的参数个数
	 */
	public int getParamCount()
	{
		if (defs.length > 0)
		{
			// Reports only the first alternative's count, and -1 only when there are no
			// alternatives.
			return defs[0].getParamCount();
		}
		return -1;
	}

	/**
	 * 校验函数执行参数是否适合于本参数列表，如果适合就返回函数返回值类型 在本函数调用之前，函数的名称已经被确认正确
	 */
	public char strictCheckParams(ExpFuncOp sym, ExpressionNode[] params, int nparam)
	{
		int r;
		int p; // 给定参数列表与函数定义需要的参数列表的匹配程度
		int maxpoint = 6; // 大于6分表示可以接受
		char result = 0; // 满足要求的时候的结果

		if (this.defs.length == 1)
		{
			r = this.defs[0].checkFuncParams(sym, params, nparam, true);
			// r packs score and type, e.g. r = 0x0743 gives score 7 and type 'C' (0x43), which is
			// accepted because 7 > 6.
			p = r >> 8;
			if (p > maxpoint)
				// 只接受高于6分的匹配
				result = (char) (r & 0xFF);
		} else
		{
			for (int i = 0; i < this.defs.length; i++)
			{
				ExpFuncParamDefine def = defs[i];
				r = def.checkFuncParams(sym, params, nparam, false);
				p = r >> 8;
				// Raising maxpoint to each accepted score means a later alternative replaces the
				// result only with a strictly higher score, so on a tie the earlier one is kept.
				if (p > maxpoint)
				{
					// 只接受高于6分的匹配，取得分最高的结果
					maxpoint = p;
					result = (char) (r & 0xFF);
				}
			}
		}

		// A zero result, from either a low score or a zero type byte, falls through to the error
		// message.
		if (result > 0)
		{
			return result;
		} else
		{
			StringBuffer log = new StringBuffer(30);
			Object[] funcName = new Object[]{sym.getName()};

			// 给定的函数执行参数不适合于本参数列表
			if (nparam == 0)
			{
				log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp1","函数{0}必须指定参数。\r\n", funcName));
			} else
			{
				log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp2","给定的参数：("));
				for (int i = 0; i < nparam; i++)
				{
					log.append(ExpUtil.typeStr(params[i].getReturnType())).append(
							',');
				}
				// Turns the trailing comma into the closing parenthesis, e.g. "(X,Y," becomes
				// "(X,Y)".
				log.setCharAt(log.length() - 1, ')');
				log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp3","无法与函数{0}需要的参数列表相匹配！\r\n",funcName));
			}
			log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp4","函数{0}需要的参数列表如下：\r\n",funcName));
			for (int i = 0; i < this.defs.length; i++)
			{
				ExpFuncParamDefine def = defs[i];
				log.append("\t");
				for (int j = 0; j < def.getParamCount(); j++)
				{
					log.append(ExpUtil.typeStr(def.getParamType(j))).append(',');
				}
				// Drops the trailing comma from this alternative's list of types.
				log.deleteCharAt(log.length() - 1);
				log.append("\r\n");
			}
			throw new ExpException(log.toString());
		}
	}

	/**
	 * 校验函数执行参数是否适合于本参数列表，如果适合就返回函数返回值类型 在本函数调用之前，函数的名称已经被确认正确
	 */
	public char checkFuncParams(ExpFuncOp sym, ExpressionNode[] params, int nparam)
	{
		int r;
		int p; // 给定参数列表与函数定义需要的参数列表的匹配程度

		if (this.defs.length == 1)
		{
			r = this.defs[0].checkFuncParams(sym, params, nparam, true);
			// With a single alternative the low byte is returned whatever the score, and no error
			// is raised here.
			return (char) (r & 0xFF);
		} else
		{
			// Starting at 0 lets any positive score win, unlike the threshold of 6 in
			// strictCheckParams.
			int maxpoint = 0;
			char result = 0; // 满足要求的时候的结果

			for (int i = 0; i < this.defs.length; i++)
			{
				ExpFuncParamDefine def = defs[i];
				r = def.checkFuncParams(sym, params, nparam, false);
				p = r >> 8;
				if (p > maxpoint)
				{
					// 取得分最高的结果
					maxpoint = p;
					result = (char) (r & 0xFF);
				}
			}

			if (result > 0)
			{
				return result;
			} else
			{
				StringBuffer log = new StringBuffer(30);

				// 给定的函数执行参数不适合于本参数列表
				if (nparam == 0)
				{
					log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp1","函数{0}必须指定参数。\r\n", sym.getName()));
				} else
				{
					log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp2","给定的参数：("));
					for (int i = 0; i < nparam; i++)
					{
						log.append(ExpUtil.typeStr(params[i].getReturnType())).append(
								',');
					}
					log.setCharAt(log.length() - 1, ')');
					log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp3","无法与函数{0}需要的参数列表相匹配！\r\n",sym.getName()));
				}
				log.append(I18N.getString("com.mellavex.util.exp.impl.funcs.ExpFuncDefine.java.comp4","函数{0}需要的参数列表如下：\r\n",sym.getName()));
				for (int i = 0; i < this.defs.length; i++)
				{
					ExpFuncParamDefine def = defs[i];
					log.append("\t");
					for (int j = 0; j < def.getParamCount(); j++)
					{
						log.append(ExpUtil.typeStr(def.getParamType(j))).append(
								',');
					}
					log.deleteCharAt(log.length() - 1);
					log.append("\r\n");
				}
				// The message is built the same way as in strictCheckParams, listing the given
				// types and then every accepted parameter list.
				throw new ExpException(log.toString());
			}
		}
	}
}
