/*
 * Callback invoked once for each node visited in a reference tree walk.
 */
package com.mellavex.util.reftree;

/**
 * 遍历引用树时对每个节点的回调
 */
public interface IEnumRefTreeNode {
	public void visit(RefTreeNode node);
}
