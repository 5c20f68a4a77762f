/*
 * Builds a RefTree from the objects a subclass supplies and the references it reports for each
 * one. Each unvisited object becomes a candidate root and is expanded depth-first into its
 * references. Any object later found to be referenced loses its root status, and reaching an
 * object that already has a node clones that node's subtree. Circular references throw. The
 * surviving candidates become children of the tree's root, and the working maps are then released.
 */
package com.mellavex.util.reftree;

import com.mellavex.util.i18n.I18N;

import java.util.Collection;
import java.util.HashMap;

/**
 * 定义构造关联关系树
 * 
 */
public abstract class RefTreeMakerAbstract {

	/**
	 * When true, an object that lists itself among its references marks its node as refSelf
	 * instead of being reported as circular.
	 */
	protected boolean enableRefSelf = false;// 是否允许子对象引用与自己对象相同的引用

	/**
	 * 获取某个对象引用其他对象集合,如果该对象不引用其他对象则,返回null
	 * 
	 * @param obj
	 * @return
	 * @see #getAllObjects()
	 */
	protected abstract Object[] getRefObjects(Object obj);

	/**
	 * 获取所有对象.这些对象中是关联的,这里主要是让构造者获取所有对象,由构造者筛选出顶层对象,做为构造树的根节点. 这些对象节点之间不能有循环关联,且至少会有一个顶层对象(非被其他对象引用的对象).
	 * 
	 * @return
	 */
	protected abstract Object[] getAllObjects();
	
	public RefTreeMakerAbstract(){
	}

	/**
	 * 根树
	 */
	private RefTree refTree;
	
	/**
	 * 根节点
	 */
	private RefTreeNode rootNode;

	/**
	 * The first call builds and caches the tree. Later calls return the cached tree, which also
	 * keeps resolveObjects from running on the maps that free has set to null.
	 */
	public RefTree makeTree() {
		if (refTree != null) {
			return refTree;
		}
		refTree = new RefTree();
		rootNode = refTree.getRoot();

		resolveObjects();

		free();

		return refTree;
	}

	private void free() {
		rootNodeMaps.clear();
		objsMap.clear();
		objsTreeNode.clear();
		rootNodeMaps = null;
		objsMap = null;
		objsTreeNode = null;
	}
	
	/**
	 * 在分析对象关系过程中,做为根节点保存对象节点
	 */
	private HashMap rootNodeMaps = new HashMap(100);

	private HashMap objsMap = new HashMap(100);

	/**
	 * 数构造用于标识已转化成树对象的节点,避免根节点的重复
	 */
	private HashMap objsTreeNode = new HashMap(100);

	/**
	 * Example: getAllObjects gives [B, A] and A references B. B first gets a root node. Expanding
	 * A then removes B's root entry and clones B's node under A, which leaves A as the only root.
	 * The roots are added in HashMap value order, not input order.
	 */
	private void resolveObjects() {
		Object[] allobjs = getAllObjects();
		for (int i = 0; i < allobjs.length; i++) {
			Object obj = allobjs[i];
			if (objsTreeNode.containsKey(obj)) {
				removeRootNode(obj);
			} else {
				resolveObject(null, obj);
			}
		}

		// 第一次构造树时,将所有根节点归属于根节点下
		Collection roots = rootNodeMaps.values();
		RefTreeNode[] rootNodes = (RefTreeNode[]) roots
				.toArray(new RefTreeNode[roots.size()]);
		for (int i = 0; i < rootNodes.length; i++) {
			RefTreeNode node = rootNodes[i];
			rootNode.addChildNode(node);
		}
	}

	/**
	 * A null node means the object was already built and its subtree has been cloned under parent,
	 * so its references are not expanded again.
	 */
	private void resolveObject(RefTreeNode parent, Object obj) {
		RefTreeNode node = createRefTreeNode(parent, obj);
		if(node==null)
			return;
		Object[] objs = getCacheRefObjects(obj);
		for (int i = 0; objs != null && i < objs.length; i++) {
			obj = objs[i];
			if (!checkCircle(node,obj)) {
				// 移除根节点,这是因为该对象出现有依赖于其他对象
				removeRootNode(obj);
				resolveObject(node, obj);
			}
		}
	}

	/**
	 * Example: A references B and B references A. Expanding B checks A against B's node and then
	 * its parent, A's node, where it matches and throws.
	 */
	private boolean checkCircle(RefTreeNode treeNode,Object obj) {
		RefTreeNode node  = treeNode;
		// 检查自己对象是否引用自己
		if (node!=null && node.getObject()!=null && node.getObject().equals(obj)) {
			if(enableRefSelf){
				treeNode.setRefSelf(true);
				return true;
			}
		}
		//检测是否存在循环引用
		while (node != null) {
			if (node.getObject() != null && node.getObject().equals(obj)) {
				throw new RuntimeException(I18N.getString(
								"com.mellavex.util.reftree.reftreemakerabstract.exp",
								"对象:{0}存在循环引用!",obj));
			}
			node = node.getParent();
		}
		
		return false;
	}

	/**
	 * 从对象map中得到对象的引用
	 * 
	 * @param obj
	 * @return
	 */
	private Object[] getCacheRefObjects(Object obj) {
		if (objsMap.containsKey(obj)) {
			return (Object[]) objsMap.get(obj);
		}
		Object[] objs = getRefObjects(obj);
		objsMap.put(obj, objs);
		return objs;
	}

	/**
	 * parent is non-null whenever an existing node is found, because resolveObjects never resolves
	 * an object that already has a node.
	 */
	private RefTreeNode createRefTreeNode(RefTreeNode parent, Object obj) {
		RefTreeNode node = (RefTreeNode) objsTreeNode.get(obj);
		if (node != null) {
			RefTreeNode newNode = node.clone(parent);
			parent.addChildNode(newNode);
			return null;
		}

		RefObject refObj = new RefObject(obj);
		node = new RefTreeNode(parent, refObj);
		objsTreeNode.put(obj, node);
		refObj.addRefTreeNode(node);

		if (parent != null) {
			parent.addChildNode(node);
		} else {
			rootNodeMaps.put(obj, node);
		}

		return node;
	}

	/**
	 * Only objects still registered as candidate roots are affected. That subtree's nodes are
	 * passed to the RemoveRefObject.instance visitor.
	 */
	private void removeRootNode(Object obj) {
		RefTreeNode node = (RefTreeNode) rootNodeMaps.remove(obj);
		if (node != null) {
			node.enumRefTreeNodes(RemoveRefObject.instance);
		}
	}
}
