package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpressionNode;

/**
 * Lets callers reject comparison nodes whose form they consider invalid.
 */
public interface MathematicalComparePolicy {
	/**
	 * 判断表达式中的数学比较节点是否非法
	 * @param node 需要判断的表达式比较节点对象
	 * @return true 返回表达式格式非法 
	 */
	public boolean isIllegalCompareNode(ExpressionNode node);
}
