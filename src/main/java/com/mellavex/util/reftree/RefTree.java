/*
 * Holds the root node of a reference tree and creates it lazily on first access.
 */
package com.mellavex.util.reftree;

import java.io.Serializable;

/**
 * 对象引用树，根节点不对应任何对象，其子节点是不被其他对象引用的顶层对象
 */
public class RefTree implements Serializable {
	private static final long serialVersionUID = 1L;

	private RefTreeNode root;

	public RefTree() {
	}

	public synchronized RefTreeNode getRoot() {
		// Synchronized so that concurrent first calls share one root, which is built with both
		// arguments null.
		if (root == null)
			root = new RefTreeNode(null, null);
		return root;
	}

	/**
	 * 遍历树中除根节点外的所有节点
	 */
	public void enumRefTreeNodes(IEnumRefTreeNode callback) {
		getRoot().enumRefTreeNodes(callback);
	}
}
