package com.mellavex.util.exp;

/** 
 * 遍历表达式结构节点回调
 */
public interface IEnumExpressionNodeCallback {
    /**
     * 处理遍历的结点
     * 
     * @param expNode
     *            结点
     */
    void addExpressionNode(ExpressionNode expNode);
}
