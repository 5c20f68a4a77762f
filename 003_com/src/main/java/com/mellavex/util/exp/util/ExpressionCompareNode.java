/*
 * Locates one child slot of an expression node by parent and index, for code that replaces nodes
 * in place. The self accessors read and write the array that the parent's getNodes returns. The
 * brother index pairs the slot with its sibling in a two-child node. Changing the parent or index
 * moves this handle to another slot without touching the tree.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpressionNode;

/**
 * 用于节点替换时表达式中需要进行对比的参数，当前为父节点，节点索引位置，如果是二元表达式，可以获得兄弟节点
 */
public class ExpressionCompareNode {
   private ExpressionNode parentNode;
   private int index ;
   private int brotherIndex;
   public ExpressionCompareNode(ExpressionNode parentNode, int index) {
      super();
      this.parentNode = parentNode;
      this.index = index;
      // The sibling index is derived from index: index 0 pairs with 1, and any other index pairs with 0,
      // so index 2 also gives 0. setIndex recomputes it.
      this.brotherIndex = (this.index == 0 ? 1 : 0);
   }
   public ExpressionNode getParentNode() {
      return parentNode;
   }
   public ExpressionNode getSelfNode(){
      // Indexes the parent's getNodes array, so an index past its end throws
      // ArrayIndexOutOfBoundsException.
      return parentNode.getNodes()[index];
   }
   public void setParentNode(ExpressionNode parentNode) {
      this.parentNode = parentNode;
   }
   public void setSelfNode(ExpressionNode selfNode){
      // Same effect as replaceSlefNode.
      parentNode.getNodes()[index] = selfNode;
   }
   public int getIndex() {
      return index;
   }
   public void setIndex(int index) {
      this.index = index;
      this.brotherIndex = (this.index == 0 ? 1 : 0);
   }
   public ExpressionNode getBrotherNode() {
      // A parent with one child gets null. With three or more children, only the slot at
      // brotherIndex is returned.
      if(parentNode.getNodeCount() > 1){
         return parentNode.getNodes()[brotherIndex];
      }
      return null;
   }
   public void replaceSlefNode(ExpressionNode node){
      parentNode.getNodes()[index] = node;
   }
   public static ExpressionCompareNode create(ExpressionNode parentNode, int index){
      return new ExpressionCompareNode(parentNode,index);
   }
   public String toString() {
      return new StringBuffer()
        .append("parent:").append(parentNode)
        .append(" index:").append(index).toString();

   }
   
}
