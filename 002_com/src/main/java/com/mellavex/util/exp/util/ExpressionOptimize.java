/*
 * Simplifies compiled expression trees. optimize folds the constant parts of each input with
 * mergeConstants, joins several roots into one chain with MergeExpresions, and then, unless the
 * result is constant, runs removeDuplicate over AND/OR chains. Folding works bottom up: it
 * short-circuits operators that isAND_OR_NON accepts, and handleFunction simplifies some
 * functions. Duplicate removal passes a list of ExpressionCompareNode entries through nested
 * operators of the same kind. Several steps assign into the arrays returned by getNodes rather
 * than building new nodes. Subclasses can hook in through optimizeFunction, specialCompare,
 * specialEvaluateBoolean and getExpEvaluateHelper.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpConstData;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpOpsSys;
import com.mellavex.util.i18n.I18N;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 表达式的一些优化
 * <pre>
 * 1.根节点的合并
 * 2.合并常量，类似1+1=2
 * 3.Function_IF 、Function_And 、Function_OR 的优化
 * 4.去除重复表达式
 * </pre>
 */
public class ExpressionOptimize {
	/**
	 * Used by compareNode to relate a leaf to earlier entries and by evaluateBoolean to get a
	 * fixed truth value; it is protected so subclasses can replace it.
	 */
	protected ExpressionNodeComparator expComparator = new ExpressionNodeComparator();

	/**
	 * Helper given to evaluateString in specialEvaluateBooleanForLike; the default supplies null,
	 * and subclasses may override it.
	 */
	protected ExpEvaluateHelper getExpEvaluateHelper() {
		return null;
	}

	/**
	 * 对表达式数组优化化后合并成一个表达式
	 * @param exps 表达式，必须都已编译
	 * @return 合并后的表达式，exps为null或个数为0时返回null
	 */
	public Expression optimize(Expression[] exps) {
		// Null or empty input yields null, not an empty expression.
		if (exps == null || exps.length == 0)
			return null;
		
		int length = exps.length;
		// Every input is checked before any folding, so one uncompiled expression makes the whole
		// call fail with a RuntimeException.
		for (int i = 0; i < length; i++) {
			if(!exps[i].isCompiled()) {
				throw new RuntimeException(I18N.getString("com.mellavex.util.exp.util.expressionoptimize.exp","{0}表达式优化必须经过编译", exps[i]));
			}
		}

		ExpressionNode expRootNode;
		// A single expression is only folded and never goes through MergeExpresions, so a constant
		// false stays as it is and skips dedup at the isConstExp test.
		if (length == 1) {
			expRootNode = mergeConstants(exps[0].getRootNode());
		}
		else {
			ExpressionNode[] optExpNodes = new ExpressionNode[length];
			for (int i = 0; i < length; i++) {
				Expression exp = (Expression) exps[i];
				ExpressionNode root = mergeConstants(exp.getRootNode());
				// Returning here leaves the remaining inputs unfolded and skips both
				// MergeExpresions and removeDuplicate.
				if (root.isConst()
						&& !root.getConstData().toBoolean())
				{ //合并常量后如果节点为常量且为false那么就没必要合并了!
					return new Expression(root);
				}
				optExpNodes[i] = root;
			}
			expRootNode = MergeExpresions(optExpNodes);
		}

		// A constant result has no AND/OR chain to deduplicate.
		if (!expRootNode.isConstExp())
			expRootNode = removeDuplicate(expRootNode);
		
		return new Expression(expRootNode);
	}

	/**
	 * Constant and data leaves are returned as they are; any other root goes to the recursive
	 * pass.
	 */
	private ExpressionNode mergeConstants(ExpressionNode root) {
		if (root.isConst() || root.isData())
			return root;
		return _mergeConstants(root);
	}

	/**
	 * Returns a new node for each rebuilt operator, or the node chosen by a short-circuit rule.
	 */
	private ExpressionNode _mergeConstants(ExpressionNode node) {
		if (node.isData() || node.isConst())
			return node;

		// A subtree made only of constants is evaluated once with no helper and replaced by a
		// constant node. Example: a subtree typed '*' that evaluates to a String yields
		// ExpConstData(value, 'C'); a null value keeps '*'.
		if (node.isConstExp()) {
			Object oo = node.evaluateObject(null);
			char tp = node.getReturnType();
			if (oo != null && tp == '*' && oo instanceof String)
				tp = 'C';

			return new ExpressionNode(new ExpConstData(oo, tp));
		}

		ExpressionNode[] nodes = node.getNodes();
		ExpressionNode mergedNode = null;
		ExpressionNode _node = null;
		int length = nodes.length;
		List nodeList = new ArrayList(length);
		for (int i = 0; i < length; i++) {
			_node = (ExpressionNode) nodes[i];
			// When the parent has op 23 and the child has op 22, the child node is kept rather
			// than folded as a whole. Only its first operand is folded, and it is written back
			// into the child's own array, so the child stays an operator.
			if(node.isOperator() && _node.isOperator() && _node.getOp().getIndex() == 22 && node.getOp().getIndex() == 23){
				//100>-20,_mergeConstants return 80，错误！
				nodeList.add(_node);
				_node.getNodes()[0] = _mergeConstants(_node.getNode(0));
				continue;
			}
			ExpressionNode n = _mergeConstants(_node);
			nodeList.add(n);
			// For operators that isAND_OR_NON accepts, a constant child lets mergeAND_OR_NON
			// choose the whole result. That result may be an unfolded sibling from the original
			// node, so it is folded again, and the rest of the loop and nodeList are dropped.
			if (isAND_OR_NON(node)) {
				mergedNode = mergeAND_OR_NON(node, n, i);
				if (mergedNode != null) {
					node = _mergeConstants(mergedNode);
					break;
				}
			}
		}

		// No short-circuit fired, so the node is rebuilt from the folded children with the same op
		// and return type.
		if (mergedNode == null) {
			node = new ExpressionNode(node.getOp(), (ExpressionNode[]) nodeList.toArray(new ExpressionNode[nodeList.size()]), nodeList.size(), node.getReturnType());
		}
		
		// Function nodes get their function-specific rules last, after their arguments are folded;
		// a node reached through a short-circuit may pass through here twice.
		if (node.isFunc())
			node = handleFunction(node);
		
		return node;
	}


	/**
	 * 处理合并 AND、OR、NON src操作数为常量
	 * @param node 当前节点
	 * @param child 子节点
	 * @param nodeIndex 子节点的索引
	 * @return 子节点不为常量时返回null，否则返回合并后的节点
	 */
	private ExpressionNode mergeAND_OR_NON(ExpressionNode node, ExpressionNode child, int nodeIndex) {
		// The AND and OR cases assume a binary node and take the sibling as the other of indexes 0
		// and 1. Example: AND with a TRUE child at index 1 returns node 0, and with a FALSE child
		// it returns that FALSE child.
		if (!child.isConst())
			return null;

		if (isAND(node)) {
			if (child.getConstData().toBoolean())
				return node.getNode(nodeIndex == 0 ? 1 : 0);
			return child;
		}
		else if (isOR(node)) {
			if (child.getConstData().toBoolean())
				return child;
			return node.getNode(nodeIndex == 0 ? 1 : 0);
		}
		//NON节点
		if(child.getConstData().toBoolean())
			return ExpressionNode.EXPRESSION_NODE_FALSE;
		// With the default isAND and isOR, only ops 15 and 22 reach this point, and they invert
		// the constant child.
		return ExpressionNode.EXPRESSION_NODE_TRUE;

	}

	/**
	 * 将Function 、Function_IF 、Function_And 、Function_OR 节点优化
	 * 
	 * @param funcNode
	 * @return
	 */
	private ExpressionNode handleFunction(ExpressionNode funcNode) {
		// Indexes 15, 65, 66, 109 and 63 have built-in rules; every other index goes to the
		// optimizeFunction hook.
		int funcIndex = funcNode.getFunc().getIndex();
		switch (funcIndex) {
		case 15:
			return handleFunc_if(funcNode);
		case 65:
		case 66:
			return handleFunc_and_or(funcNode);
		case 109:
			return handleFunc_ifnull(funcNode);
		case 63:
			return handleFunc_same(funcNode);
		default:
			return optimizeFunction(funcNode);
		}
	}
	
	/**
	 * Hook for subclasses; the default leaves the function unchanged.
	 */
	protected ExpressionNode optimizeFunction(ExpressionNode funcNode){
		return funcNode;
	}
	/**
	 * 去除表达式中的重复数据
	 */
	private ExpressionNode removeDuplicate(ExpressionNode root) {
		return remove_resurNode(root);
	}

	/**
	 * Functions and operators that isNON accepts have each child cleaned and replaced in place. An
	 * AND/OR operator starts a fresh comparison list for its chain. Other operators are returned
	 * without their children being visited.
	 */
	private ExpressionNode remove_resurNode(ExpressionNode node) {
		if (node.isConstExp() || node.isConst() || node.isData())
			return node;

		ExpressionNode[] nodes = node.getNodes();

		if (node.isFunc()) {
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = remove_resurNode((ExpressionNode) nodes[i]);
			}
			return node;
		}

		if (node.isOperator()) {
			if (isNON(node)) {
				for (int i = 0; i < nodes.length; i++) {
					nodes[i] = remove_resurNode((ExpressionNode) nodes[i]);
				}
				return node;
			}

			if (isAND_OR(node)) {
				node = remove_handleAND_OR(node, new ArrayList());
				return node;
			}

		}

		return node;
	}

	/**
	 * Removes duplicate leaves across an AND/OR chain. compareList holds the entries seen so far:
	 * nested operators that isOpEquals treats as the same kind share it, and others get a new
	 * list. Returns the parent, or a replacement node when a leaf is found to be constant or
	 * duplicated.
	 */
	private ExpressionNode remove_handleAND_OR(ExpressionNode parent, List compareList) {
		ExpressionNode[] pChildren = parent.getNodes();
		int index = parent.getOp().getIndex();
		
		for (int i = 0; i < pChildren.length; i++) {
			ExpressionNode currNode = pChildren[i];
			if (isAND_OR(currNode)) {
				if (isOpEquals(index, currNode.getOp().getIndex())) {
					pChildren[i] = remove_handleAND_OR(currNode, compareList);
				}
				else {
					pChildren[i] = remove_handleAND_OR(currNode, new ArrayList());
				}
				// Only the first entry whose parent was cleared while the child was handled is
				// re-attached to this parent.
				setParentNode(compareList, (ExpressionNode) parent);
				// The child was rewritten, so the parent's children changed, and the parent is
				// scanned again from index 0 with the same list.
				if (!pChildren[i].compareTo(currNode)) { //子节点已合并，重新处理当期节点
					return remove_handleAND_OR(parent, compareList);
				}
			}
			else {
				ExpressionCompareNode compareNode = ExpressionCompareNode.create(parent, i);

				ExpressionNode changeNode = handleEvaBooleanNode(index, compareNode, compareList);
				if (changeNode != null) {
					// When the first child is dropped, the returned brother has not been scanned
					// yet, so it is deduplicated now; a constant result needs no scan.
					if (i == 0 && !changeNode.isConstExp())
						return remove_resurNode(changeNode);
					return changeNode;
				}

				changeNode = compareNode(compareNode, compareList);
				if (changeNode != null) {
					return changeNode;
				}

			}
		}
		return parent;
	}

	
	/**
	 * AND with true, or OR with false, yields the brother and detaches the parent's entry. AND
	 * with false, or OR with true, yields a constant and drops the entry. An unknown value (-1)
	 * returns null, so compareNode runs next.
	 */
	private ExpressionNode handleEvaBooleanNode(int opindex, ExpressionCompareNode compareNode, List compareList) {
		int evaResult = evaluateBoolean(compareNode.getSelfNode());
		if (evaResult != -1) {
			ExpressionNode parentNode = compareNode.getParentNode();
			
			if (isAND(opindex)) {
				if (evaResult == 1) {
					removeOrModifyCompareNode(compareList, parentNode, false);
					return compareNode.getBrotherNode();
				}
				else if (evaResult == 0) {
					removeOrModifyCompareNode(compareList, parentNode, true);
					return ExpressionNode.EXPRESSION_NODE_FALSE;
				}
			}else if (isOR(opindex)) {
				if (evaResult == 1) {
					removeOrModifyCompareNode(compareList, parentNode, true);
					return ExpressionNode.EXPRESSION_NODE_TRUE;
				}
				else if (evaResult == 0) {
					removeOrModifyCompareNode(compareList, parentNode, false);
					return compareNode.getBrotherNode();
				}
			}
		}
		return null;
	}
	
	/**
	 * 移除或修改比较节点
	 * @param compareList
	 * @param parentNode
	 * @param removeOrModify true移除，false修改
	 */
	private void removeOrModifyCompareNode(List compareList,ExpressionNode parentNode,boolean removeOrModify){
		// Only the first entry with this exact parent object is touched; the index advances only
		// when an entry is skipped.
		for (int i = 0; i < compareList.size();) {
			ExpressionCompareNode nd = (ExpressionCompareNode) compareList.get(i);
			if (nd.getParentNode() != parentNode) {
				i++;
				continue;
			}
			if(removeOrModify)
				compareList.remove(i);
			else
				nd.setParentNode(null);
			break;
		}
	}

/*
 * 该方法的前提是节点的操作数不为常数，字段，数据节点
 */
	private ExpressionNode compareNode(ExpressionCompareNode node, List compareList) {
		// Returns the brother to replace the parent when the leaf matches an earlier entry, or
		// null after the leaf is recorded.
		int index = node.getIndex();
		ExpressionNode parent = node.getParentNode();
		ExpressionNode currNode = node.getSelfNode();
		
		// Operands that isNON accepts and functions are cleaned first, so later comparisons see
		// their reduced form.
		if (isNON(currNode) || currNode.isFunc()) {
			node.replaceSlefNode(remove_resurNode(currNode));
		}

		if (compareList.size() != 0) {
			boolean included = false;

			ListIterator iterator = compareList.listIterator();
			while (iterator.hasNext()) {
				ExpressionCompareNode cnode = (ExpressionCompareNode) iterator.next();
				int result = expComparator.compare(currNode, cnode.getSelfNode());
				if (result == 0) {
					// An equal node that is the same object means the leaf is already recorded. An
					// equal but distinct node is a duplicate, so the parent collapses to the
					// brother.
					if (currNode == cnode.getSelfNode())
						included = true;
					else {
						exchangeNode(parent, cnode.getSelfNode(), cnode);
						return node.getBrotherNode();
					}
					break;
				}
				else if (result == 1) {
					// For results 1 and 2, the operator decides which node the entry keeps. With
					// AND, result 1 keeps currNode and result 2 keeps the entry's node; with OR it
					// is the reverse. In each case the current leaf is dropped by returning its
					// brother.
					if (isAND(parent)) {
						exchangeNode(parent, currNode, cnode);
					}
					else {
						exchangeNode(parent, cnode.getSelfNode(), cnode);
					}
				}
				else if (result == 2) {
					if (isAND(parent)) {
						exchangeNode(parent, cnode.getSelfNode(), cnode);
					}
					else {
						exchangeNode(parent, currNode, cnode);
					}
				}
				else{
					// Any other result is passed to specialCompare; -1 means the two are
					// unrelated, and the scan moves to the next entry.
					if(specialCompare(parent.getOp().getIndex(),node,cnode) != -1){
						exchangeNode(parent, cnode.getSelfNode(), cnode);
					}else{
						continue;
					}
				}
				
				return node.getBrotherNode();

			}

			// No related entry was found, so the leaf is recorded for later siblings to be
			// compared with.
			if (!included)
				compareList.add(ExpressionCompareNode.create(parent, index));
		}
		else {
			// The first leaf of the chain is stored as the given compare node.
			compareList.add(node);
		}
		return null;
	}

	
/*
 * 处理一些特殊比较，如 t3.ino>90 and left(t3.ino,2)='10'
 */
	protected int specialCompare(int opIndex,ExpressionCompareNode comparedNode,ExpressionCompareNode compareNode){
		// The default treats every pair as unrelated, so only the comparator's own results lead to
		// removal.
		return -1;
	}
	
	private int evaluateBoolean(ExpressionNode node) {
		// Returns 1 for true, 0 for false and -1 when unknown; the comparator is asked first, and
		// the hook only when it returns -1.
		int result = expComparator.evaluateBoolean(node);
		return (result != -1 ? result : specialEvaluateBoolean(node));
	}
	
	/*
	 * 处理一些特殊的逻辑表达式，结果为boolean
	 * 说明
	 * 		like的某个操作数是常量且值为'%'时，结果为真
	 */
	protected int specialEvaluateBoolean(ExpressionNode node){
		// Only operator 24 is checked, operand 1 before operand 0. This never yields 0, so it can
		// only drop an AND leaf or settle an OR to true.
		if(node.isOperator()){
			if(node.getOp().getIndex() == 24){
				
				ExpressionNode nd1 = node.getNode(0);
				ExpressionNode nd2 = node.getNode(1);
				if(nd2.isConstExp())
					return specialEvaluateBooleanForLike(nd2);
				else if(nd1.isConstExp())
					return specialEvaluateBooleanForLike(nd1);
			}
		}
		return -1;
	}

	private int specialEvaluateBooleanForLike(ExpressionNode nd2){
		String v = nd2.evaluateString(getExpEvaluateHelper());
		// Example: a constant ' % ' trims to '%' and gives 1, while '%a' gives -1.
		if(v != null && v.trim().equals("%")){
			return 1;
		}
		return -1;
	}
	
	private void exchangeNode(ExpressionNode pnode, ExpressionNode node, ExpressionCompareNode cn) {
		// The entry now points at the given node. If it belonged to this parent, its parent is
		// cleared, so a later setParentNode call can re-attach it.
		cn.replaceSlefNode(node);
		if (cn.getParentNode() == pnode)
			cn.setParentNode(null);
	}

	private void setParentNode(List compareList, ExpressionNode parentNode) {
		Iterator iter = compareList.iterator();
		ExpressionCompareNode cn;
		while (iter.hasNext()) {
			cn = (ExpressionCompareNode) iter.next();
			if (cn.getParentNode() == null) {
				cn.setParentNode(parentNode);
				return;
			}
		}
	}

	private ExpressionNode MergeExpresions(ExpressionNode[] rootNodes) {
		// Example: [a, TRUE, b, c] drops TRUE and gives ((a op12 b) op12 c), a left-nested chain
		// typed 'L'; [TRUE, TRUE] gives the TRUE node.
		int length = rootNodes.length;
		ArrayList roots = new ArrayList(length);
		for (int i = 0; i < length; i++) {
			ExpressionNode root = rootNodes[i];
			// 过滤掉为true的常量节点，如果全部为true，则返回true节点
			if(root.isConst() && root.getConstData().toBoolean())
				continue;
			roots.add(root);
		}
		
		if(roots.size() == 0)	//如果全部为true
			return ExpressionNode.EXPRESSION_NODE_TRUE;
		
		ExpressionNode node = null;
		Iterator iterator=roots.iterator();
		while (iterator.hasNext()) {
			if(node == null) {
				node = (ExpressionNode)iterator.next();
				continue;
			}
			ExpressionNode[] _ens = new ExpressionNode[2];
			_ens[0] = node;
			_ens[1] = (ExpressionNode)iterator.next();
			// Operator 12 is among the indexes that isAND and isAND_OR accept by default, so
			// removeDuplicate treats the joined chain as an AND.
			node = new ExpressionNode(ExpOpsSys.getOpInfo(12), _ens, 2, 'L');
		}
		return node;
	}

	private boolean isAND(ExpressionNode node) {
		if (!node.isOperator())
			return false;
		int index = node.getOp().getIndex();		
		return isAND(index);
	}
	

	/**
	 * Protected so subclasses can change which indexes count as AND for handleEvaBooleanNode,
	 * compareNode and mergeAND_OR_NON; isAND_OR and isAND_OR_NON keep their own fixed lists.
	 */
	protected boolean isAND(int opIndex){
		if (opIndex == 20 || opIndex == 12)
			return true;
		return false;
	}
	
	private boolean isOR(ExpressionNode node) {
		if (!node.isOperator())
			return false;
		int index = node.getOp().getIndex();		
		return isOR(index);
	}
	
	protected boolean isOR(int opIndex){
		if (opIndex == 19 || opIndex == 13)
			return true;
		return false;
	}

	private boolean isAND_OR(ExpressionNode node) {
		if (!node.isOperator())
			return false;
		
		int index = node.getOp().getIndex();
		if (index == 20 || index == 12 || index == 19 || index == 13)
			return true;
		return false;
	}

	private boolean isAND_OR_NON(ExpressionNode node) {
		if (!node.isOperator())
			return false;
		
		int index = node.getOp().getIndex();
		if (index == 20 || index == 12 
			|| index == 19 || index == 13 
			|| index == 15 || index == 22)
			return true;
		return false;
	}
	
	private boolean isNON(ExpressionNode node) {
		if (!node.isOperator())
			return false;
		
		int index = node.getOp().getIndex();
		if (index == 15 || index == 22)
			return true;
		return false;
	}
	/**
	 * Treats 11/21, 12/20 and 13/19 as the same operator, so a 20 node nested under a 12 node
	 * shares its comparison list.
	 */
	private boolean isOpEquals(int index1, int index2) {
		if (index1 == index2)
			return true;
		else if ((index1 == 11 || index1 == 21) && (index2 == 11 || index2 == 21))
			return true;
		else if ((index1 == 12 || index1 == 20) && (index2 == 12 || index2 == 20))
			return true;
		else if ((index1 == 13 || index1 == 19) && (index2 == 13 || index2 == 19))
			return true;
		return false;
	}

	/**
	 * IF(条件, 值1, 值2) <br>
	 * 如果条件为真，返回值1, 反之,如果条件为假，返回值2 <br>
	 * 如果条件为常量，直接返回对应的值
	 * 
	 * @param funcNode
	 * @return
	 */
	private ExpressionNode handleFunc_if(ExpressionNode funcNode) {
		ExpressionNode _node = (ExpressionNode) funcNode.getNode(0);
		if (_node.isConst()) {
			// Example: IF(TRUE,a,b) gives a, IF(FALSE,a,b) gives b, and IF(FALSE,a), which has no
			// third argument, stays unchanged.
			return _node.getConstData().toBoolean() ? funcNode.getNode(1) : (funcNode.getNodeCount() >= 3 ? funcNode.getNode(2) : funcNode);
		}
		return funcNode;
	}

	/**
	 * AND(a,b,...) 条件a且条件b且... <br>
	 * OR(a,b,...) 条件a或条件b或... <br>
	 * 去除其中的常量条件<br>
	 * 
	 * @param funcNode
	 * @return
	 */
	private ExpressionNode handleFunc_and_or(ExpressionNode funcNode) {
		int funcIndex = funcNode.getFunc().getIndex();
		// A single argument is returned as it is, even when it is a constant.
		if (funcNode.getNodeCount() == 1) {
			return (ExpressionNode) funcNode.getNode(0);
		}
		List nodeList = new ArrayList(funcNode.getNodeCount());

		for (int i = 0; i < funcNode.getNodeCount(); i++) {
			ExpressionNode _node = (ExpressionNode) funcNode.getNode(i);
			// For 65 a false constant, and for 66 a true constant, decides the result at once; any
			// other constant is dropped. Example for 65: (x, TRUE, y) becomes a new node (x, y),
			// and (TRUE, TRUE) becomes the TRUE node.
			if (_node.isConst()) {
				if (funcIndex == 65 && !_node.getConstData().toBoolean())
					return _node;
				else if (funcIndex == 66 && _node.getConstData().toBoolean())
					return _node;
			}
			else {
				nodeList.add(_node);
			}
		}

		// No constant was dropped, so the original node is kept.
		if (nodeList.size() == funcNode.getNodeCount())
			return funcNode;

		if (nodeList.size() == 0) {
			return funcIndex == 65 ? ExpressionNode.EXPRESSION_NODE_TRUE : ExpressionNode.EXPRESSION_NODE_FALSE;
		}
		if (nodeList.size() == 1) {
			return (ExpressionNode) nodeList.get(0);
		}
		else {
			return new ExpressionNode(funcNode.getFunc(), (ExpressionNode[]) nodeList.toArray(new ExpressionNode[nodeList.size()]), nodeList.size(), funcNode.getReturnType());
		}
	}

	/**
	 * SAME(a,b) 两个表达式一样时返回true节点
	 */
	private ExpressionNode handleFunc_same(ExpressionNode funcNode) {
		// Only equality is folded; unequal arguments never produce a FALSE node.
		if (funcNode.getNode(0).compareTo(funcNode.getNode(1))) {
			return ExpressionNode.EXPRESSION_NODE_TRUE;
		}
		return funcNode;
	}

	/**
	 * IFNULL(a,b) 返回非空字符
	 */
	private ExpressionNode handleFunc_ifnull(ExpressionNode funcNode) {
		ExpressionNode node0=funcNode.getNode(0);
		// A null constant as the first argument picks the second, and any other constant is
		// returned itself; otherwise the call is kept.
		if(node0.isConstNull()){
			return funcNode.getNode(1);
		}
		else if(node0.isConst()){
			return node0;
		}
		return funcNode;
	}

}
