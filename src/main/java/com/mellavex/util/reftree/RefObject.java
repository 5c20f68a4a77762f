/*
 * Wraps one object and lists the tree nodes where it appears, so its reference count is the size
 * of that list.
 */
package com.mellavex.util.reftree;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 引用树中的一个对象，记录它在树中出现的所有节点
 */
public class RefObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private Object obj;

	private ArrayList nodes = new ArrayList(2);

	public RefObject(Object obj) {
		this.obj = obj;
	}

	public Object getObject() {
		return obj;
	}

	public void addRefTreeNode(RefTreeNode node) {
		nodes.add(node);
	}

	public void removeRefTreeNode(RefTreeNode node) {
		// 按引用移除，节点的clone可能与原节点equals
		for (int i = nodes.size() - 1; i >= 0; i--) {
			// The list is scanned from the end and only the first match is removed, so a node
			// added twice loses just one entry.
			if (nodes.get(i) == node) {
				nodes.remove(i);
				return;
			}
		}
	}

	/**
	 * 此对象在树中出现的次数
	 */
	public int getRefedNodeCount() {
		return nodes.size();
	}

	public RefTreeNode getTreeNode(int i) {
		return (RefTreeNode) nodes.get(i);
	}

	public String toString() {
		return String.valueOf(obj);
	}
}
