package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpressionNode;

/**
 * Description: <br>
 * 以节点为粒度进行数据比对，设置此节点的父节点，和此节点在父节点中的位置索引. <br>
 */

public class ExpressionCompareNode{
	private ExpressionNode	parentNode;//父节点
	private int				index;
	private int 			brotherIndex;
	
	public ExpressionCompareNode(ExpressionNode parent,int index) {
		this.parentNode=parent;
		this.index = index;
		// Assumes a parent with two children: index 0 pairs with 1, and any other index pairs with
		// 0. setIndex recomputes this.
		this.brotherIndex = this.index == 0 ? 1: 0;
	}
	
	/**
	 * @return Returns the parentNode.
	 */
	public ExpressionNode getParentNode() {
		return parentNode;
	}
	
	/**
	 * 获取自身节点
	 */
	public ExpressionNode getSelfNode() {
		return this.parentNode.getNodes()[this.index];
	}

	/**
	 * @param parentNode
	 *            The parentNode to set.
	 */
	public void setParentNode(ExpressionNode parentNode) {
		this.parentNode = parentNode;
	}
	
	/**
	 * 替换掉自身节点
	 */
	public void setSelfNode(ExpressionNode selfNode) {
		this.parentNode.getNodes()[this.index] = selfNode;
	}
	
	/**
	 * @return Returns the index.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @param index
	 *            The index to set.
	 */
	public void setIndex(int index) {
		this.index = index;
		this.brotherIndex = this.index == 0 ? 1: 0;
	}
	
	/**
	 * 获取自身节点的兄弟节点
	 */
	public ExpressionNode getBrotherNode(){
		// With a single child there is no brother, so null is returned rather than reading past
		// the array.
		if(this.parentNode.getNodeCount()>1){
			return this.parentNode.getNodes()[brotherIndex];
		}else{
			return null;
		}
	}

	/**
	 * 替换掉自身节点
	 * @param node
	 */
	public void replaceSlefNode(ExpressionNode node) {
		this.parentNode.getNodes()[this.index]=node;
	}

	/**
	 * 创建
	 * @param parentNode
	 * @param index
	 */
	public static ExpressionCompareNode create(ExpressionNode parentNode,int index){
		return new ExpressionCompareNode(parentNode, index);
	}

	public String toString() {
		return "parent:" + this.parentNode + " index:" + this.index;
	}

}
