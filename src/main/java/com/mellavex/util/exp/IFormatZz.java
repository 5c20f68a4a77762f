package com.mellavex.util.exp;

/** 
 * 编译表达式，格式化为文本
 */
public interface IFormatZz {
    /**
     * 编译vars内的变量为文本
     * 
     * @param vars
     *            变量
     * @return 表达式文本
     */
    String formatZz(ExpVar vars);

    /**
     * 在文本 中，把节点node的格式化为文本，即文本node。
     * 
     * @param text
     *            文本
     * @param node
     *            节点
     * @return 文本
     */
    String formatNode(ExpressionNode text, ExpressionNode node);

    /**
     * 把节点node的自身格式化为文本。
     * 
     * @param node
     *            节点
     * @return 文本
     */
    String formatNodeItSelf(ExpressionNode node);
}
