/*
 * One node of the reference tree. It holds a RefObject, a parent link and an ordered list of
 * children. Parent and child arrays, and the full descendant array, are built from that list and
 * parent chain on first request and then cached. clone copies a whole subtree under a new parent
 * while sharing the RefObjects, and enumRefTreeNodes walks a subtree depth-first for visitors such
 * as trimToSize.
 */
package com.mellavex.util.reftree;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 定义关联节点
 * 
 */
public class RefTreeNode implements Cloneable, Serializable {

	private RefObject refObj;

	private RefTreeNode parent;

	// 父节点集合
	private RefTreeNode[] parents;

	// 所有的子节点集合
	private RefTreeNode[] allchildren;

	// 子节点集合
	private RefTreeNode[] children;

	// 是否引用了与自身相同的对象
	private boolean isRefSelf;

	public RefTreeNode(RefTreeNode parent, RefObject obj) {
		this.parent = parent;
		refObj = obj;
	}

	public Object getObject() {
		return refObj != null ? refObj.getObject() : null;
	}

	public RefObject getRefObject() {
		return refObj;
	}

	public RefTreeNode getParent() {
		return parent;
	}

	/**
	 * The list holds the real children. The cached arrays are built from it on first request, so
	 * children added afterwards do not appear in them.
	 */
	private ArrayList nodes = new ArrayList(20);

	public int getChildCount() {
		return nodes.size();
	}

	public RefTreeNode getChild(int i) {
		return (RefTreeNode) nodes.get(i);
	}

	public boolean isLeaf() {
		if (getChildCount() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Ancestors are listed from the top down. For the chain root, A, B, calling B.getParents()
	 * gives [root, A], with B appended when it is refSelf.
	 */
	public RefTreeNode[] getParents() {
		if (parents != null) {
			return parents;
		}
		ArrayList list = new ArrayList();
		RefTreeNode node = getParent();
		while (node != null) {
			list.add(0, node);
			node = node.getParent();
		}
		//子节点引用自己时,父节就相当于包含自己节点
		if(isRefSelf()){
			list.add(this);
		}
		parents = (RefTreeNode[]) list.toArray(new RefTreeNode[list.size()]);
		return parents;
	}

	public RefTreeNode[] getChildren() {
		if (children != null) {
			return children;
		}
		children = (RefTreeNode[]) nodes.toArray(new RefTreeNode[nodes.size()]);
		return children;
	}

	public RefTreeNode[] getAllChildren() {
		if (allchildren != null) {
			return allchildren;
		}
		ArrayList list = new ArrayList(100);
		getAllChildren(list);
		//如果子节点引用自己,要加入自己
		if(isRefSelf()){
			list.add(this);
		}
		allchildren = (RefTreeNode[]) list
				.toArray(new RefTreeNode[list.size()]);
		return allchildren;
	}

	/**
	 * Each node's direct children are appended as a block before each child is expanded. For A
	 * with children B and C, where B has D, the result is [B, C, D].
	 */
	private void getAllChildren(ArrayList list) {
		list.addAll(nodes);
		for (int i = 0; i < getChildCount(); i++) {
			RefTreeNode node = getChild(i);
			node.getAllChildren(list);
		}
	}
	
	/**
	 * 该节点是否引用了与自身相同的对象
	 * @see #setRefSelf(boolean)
	 * @return
	 */
	public boolean isRefSelf(){
		return isRefSelf;
	}
	
	/**
	 * 设置是否引用自身
	 * @param refSelf
	 */
	protected void setRefSelf(boolean refSelf){
		this.isRefSelf = refSelf;
	}

	/**
	 * 遍历树结点
	 * 
	 * @param callback
	 */
	public void enumRefTreeNodes(IEnumRefTreeNode callback) {
		if (getParent() != null || getObject() != null) {
			callback.visit(this);
		}
		for (int i = 0; i < getChildCount(); i++) {
			RefTreeNode node = getChild(i);
			node.enumRefTreeNodes(callback);
		}
	}

	/**
	 * The top holder is not visited, so its own child list is left untrimmed.
	 */
	protected void trimToSize() {
		enumRefTreeNodes(new IEnumRefTreeNode() {

			@Override
			public void visit(RefTreeNode node) {
				node.nodes.trimToSize();
			}
		});
	}

	/**
	 * Only the new parent link is set, and the node is not removed from any list it was in before.
	 */
	protected void addChildNode(RefTreeNode node) {
		nodes.add(node);
		node.parent = this;
	}

	/**
	 * Object.clone copies the fields, including isRefSelf. Then the parent and the cached arrays
	 * are reset, and each child is cloned with the copy as its parent, which gives a deep copy of
	 * the structure over shared RefObjects. Since the class implements Cloneable, Object.clone
	 * does not throw here.
	 */
	protected RefTreeNode clone(RefTreeNode parent) {
		RefTreeNode node = null;
		try {
			node = (RefTreeNode) super.clone();
			node.parent = parent;
			node.parents = null;
			node.children = null;
			node.allchildren = null;
			node.nodes = (ArrayList) nodes.clone();
			node.getRefObject().addRefTreeNode(node);
			for (int i = 0; i < node.nodes.size(); i++) {
				RefTreeNode nn = (RefTreeNode) node.nodes.get(i);
				node.nodes.set(i, nn.clone(node));
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return node;
	}

	public String toString() {
		// The level is the number of ancestors, so a direct child of the tree's root reports level
		// 1.
		int level = 0;
		RefTreeNode node = getParent();
		while (node != null) {
			node = node.getParent();
			level++;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("name:").append(getObject().toString()).append(";")
				.append("level:").append(level);
		return sb.toString();
	}
}
