/*
 * Shared stateless visitor that removes each visited node from the RefObject it points to.
 */
package com.mellavex.util.reftree;

/**
 * 遍历时把节点从其RefObject的引用节点列表中移除，用于撤销一棵不再做根的子树的登记
 */
public class RemoveRefObject implements IEnumRefTreeNode {
	public static final RemoveRefObject instance = new RemoveRefObject();

	public void visit(RefTreeNode node) {
		node.getRefObject().removeRefTreeNode(node);
	}
}
