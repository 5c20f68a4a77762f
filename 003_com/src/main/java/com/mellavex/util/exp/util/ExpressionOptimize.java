/*
 * Simplifies compiled expression trees in two passes and returns a new Expression. optimize first
 * folds constants bottom-up through _mergeConstants, which evaluates constant subtrees, lets a
 * constant child decide an AND, OR or NON operator (as isAND, isOR and isNON classify them) and
 * lets handleFunction rewrite a few function calls. Several inputs are each folded and then
 * chained together by MergeExpresions. A non-constant result then goes through remove_resurNode,
 * which walks AND/OR chains with a shared list of ExpressionCompareNode entries and drops repeated
 * or redundant operands by rewriting child slots in place. Subclasses can hook in through
 * getExpEvaluateHelper, optimizeFunction, specialCompare and specialEvaluateBoolean.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.exp.ExpConstData;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpOpsSys;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 表达式优化类：可满足两个优化需求
 * <ul>
 * <li>单个表达式优化</li>
 * 对于一个确定的表达式,在循环执行时可以对一些常用的表达式模式优化：1.节点中存在常量除法；2.或运算，与运算中存在常量True False；3.表达式为d0(d0常量表达式，可无函数);等.
 * </li>
 * <li>backqs表表达式优化</li>
 * 对于一个backqs表,执行sql语句时backqs表中的表达的可以-》 and CreateCustomSQL(bqcondition1)=true or/and CreateCustomSQL(bqcondition2)=false.以上可优化为
 * CreateCustomSQL(bqcondition1) and CreateCustomSQL(bqcondition2)此优化方法需要在编译的时候去除表达式中的equals(CreateCustomSQL(backqs.xx),TRUE)==TRUE类似语句,表达式中backqs的条件间的逻辑关系要改为: AND -> and OR ->or NOT ->not
 */
public class ExpressionOptimize {
	/**
	 * 比较回归后表达式中的节点
	 */
	protected ExpressionNodeComparator expComparator = new ExpressionNodeComparator();

	/**
	 * 获取表达式计算过程中可能用到的数据提供类
	 * 
	 * @return
	 */
	protected ExpEvaluateHelper getExpEvaluateHelper() {
		// Returns null here, so specialEvaluateBooleanForLike evaluates its constant with a null
		// helper unless a subclass overrides this.
		return null;
	}

	/**
	 * 对表达式优化
	 * 
	 * @param exps
	 * @return
	 */
	public Expression optimize(Expression[] exps) {
		// Null or empty input yields null rather than an Expression, and every element must
		// already be compiled or a RuntimeException is thrown before any rewriting starts.
		if (exps == null || exps.length == 0)
			return null;
		int length = exps.length;
		for (int i = 0; i < length; i++) {
			if (!exps[i].isCompiled()) {
				throw new RuntimeException(exps[i] + "表达式优化必须经过编译");
			}
		}
		ExpressionNode expRootNode;
		// A single expression is only constant-folded and is not combined with anything.
		if (length == 1) {
			//对表达式中的常量进行合并
			ExpressionNode node = exps[0].getRootNode();
			expRootNode = this.mergeConstants(node);
		} else {
			//针对backqs表表达式转换有序表
			ExpressionNode[] optExpNodes = new ExpressionNode[length];
			for (int i = 0; i < length; i++) {
				Expression exp = exps[i];
				ExpressionNode root = mergeConstants(exp.getRootNode());
				// MergeExpresions joins the inputs under operator 12, which isAND counts as AND,
				// so one constant-false input decides the result; its Expression is returned at
				// once and the remaining inputs are not folded.
				if (root.isConst()) {
					if (!root.getConstData().toBoolean()) {
						return new Expression(root);
					}
				}
				optExpNodes[i] = root;
			}
			// Any constant roots still in the array are true ones, and MergeExpresions drops them.
			expRootNode = MergeExpresions(optExpNodes);
		}
		// 对于非常量表达式进行冗余清理
		if (!expRootNode.isConstExp()) {
			//对树中的冗余回归进行去除优化
			expRootNode = this.removeDuplicate(expRootNode);
		}
		return new Expression(expRootNode);
	}

	/**
	 * Constant and data nodes are returned untouched; the same test is repeated at the top of
	 * _mergeConstants for each child.
	 */
	private ExpressionNode mergeConstants(ExpressionNode root) {
		if (root.isConst() || root.isData())
			return root;
		return _mergeConstants(root);
	}

	/**
	 * 对表达式中的常量进行合并
	 * 
	 * @param node
	 * @return
	 */
	private ExpressionNode _mergeConstants(ExpressionNode node) {
		if (node.isData() || node.isConst())
			return node;
		// A subtree that isConstExp reports is evaluated once with a null helper and replaced by
		// one constant node of the same return type.
		if (node.isConstExp()) {
			return new ExpressionNode(new ExpConstData(node.evaluateObject(null), node.getReturnType()));
		}
		ExpressionNode[] nodes = node.getNodes();
		ExpressionNode mergedNode = null;
		ExpressionNode _node = null;
		int length = nodes.length;
		// Collects the folded children; the parent is rebuilt from this list rather than by
		// changing its own child array.
		List nodeList = new ArrayList(length);
		for (int i = 0; i < length; i++) {
			_node = nodes[i];
			// When the parent has operator index 23 and the child operator index 22, the child
			// node itself is kept and only its first operand is folded, written straight into the
			// child's array; such a child is not checked for AND/OR/NON merging.
			if (node.isOperator() && _node.isOperator() && _node.getOp().getIndex() == 22 && node.getOp().getIndex() == 23) {
				nodeList.add(_node);
				_node.getNodes()[0] = _mergeConstants(_node.getNode(0));
			} else {
				ExpressionNode child = _mergeConstants(_node);
				//将child加入到新的列表中
				nodeList.add(child);
				// Each folded child of an AND, OR or NON node is checked as soon as it is folded,
				// e.g. AND(x, TRUE) with TRUE at index 1 gives x, and AND(x, FALSE) gives FALSE.
				if (isAND_OR_NON(node)) {//针对AND/OR/NON操作符进行优化
					mergedNode = mergeAND_OR_NON(node, child, i);
					if (mergedNode != null) {//此处表明对AND/OR/NON对应的子节点进行合并
						//表明AND/OR/NON操作树可以进行合并，此时直接退出循环
						node = _mergeConstants(mergedNode);
						break;
					}
				}
			}
		}
		// Without a merge the node is rebuilt from the folded children with the same operator and
		// return type; after a merge node already holds the replacement.
		if (mergedNode == null) {//此处表明AND/OR/NON操作树无法合并,则将子节点重新进行设置操作符
			node = new ExpressionNode(node.getOp(), (ExpressionNode[]) nodeList.toArray(new ExpressionNode[nodeList.size()]), nodeList.size(), node.getReturnType());
		}
		// Function rewrites run after the arguments are folded, so the handlers can test arguments
		// with isConst.
		if (node.isFunc())
			node = handleFunction(node);
		return node;
	}

	/**
	 * 合并AND/OR/NON操作符节点
	 * 
	 * @param node
	 *            与/或/非 节点
	 * @param child
	 *            与/或/非 的第nodeIndex个子节点经过优化后的节点
	 * @param nodeIndex
	 *            与/或/非的子节点索引
	 * @return 无法合并的时候返回null
	 */
	private ExpressionNode mergeAND_OR_NON(ExpressionNode node, ExpressionNode child, int nodeIndex) {
		// Only a constant child can decide the node; any other child returns null and folding goes
		// on.
		if (!child.isConst()) {
			return null;
		}
		if (isAND(node)) {
			if (child.getConstData().toBoolean()) {//表达式and 表达式1true -》表达式
				//先判断节点排列顺序--排列时child为第一个节点
				return node.getNode(nodeIndex == 0 ? 1 : 0);
			} else {//表达式and 表达式1 false -》表达式1
				return child;
			}
		} else if (isOR(node)) {
			if (child.getConstData().toBoolean()) {//表达式or 表达式1true -》表达式1
				return child;
			} else {//表达式or 表达式1 false -》表达式
				return node.getNode(nodeIndex == 0 ? 1 : 0);
			}
		} else {//优化非true为false，反之亦然
			// An operator reaching this branch is accepted by isAND_OR_NON but by neither isAND
			// nor isOR, so index 15 or 22, and gets the negated constant.
			if (child.getConstData().toBoolean()) {//非True false
				return ExpressionNode.EXPRESSION_NODE_FALSE;
			} else {//非False  true
				return ExpressionNode.EXPRESSION_NODE_TRUE;
			}
		}
	}

	/**
	 * 针对表达式中的函数节点进行优化
	 * 
	 * @param funcNode
	 * @return
	 */
	private ExpressionNode handleFunction(ExpressionNode funcNode) {
		// Dispatches on the function's index to one of four rewrites; any other index goes to
		// optimizeFunction.
		int funcIndex = funcNode.getFunc().getIndex();
		switch (funcIndex) {
		case 15:// 优化条件语句,当满足实际运行条件时抽取满足条件的执行语句
			return handleFunc_if(funcNode);
		case 65:
		case 66: // 对and/or函数进行优化
			return handleFunc_and_or(funcNode);
		case 63:// 对same函数进行优化
			return handleFunc_same(funcNode);
		case 109:// 对ifnull函数进行优化
			return handleFunc_ifnull(funcNode);
		default: // 继续寻找可优化的函数节点去优化
			return optimizeFunction(funcNode);
		}
	}

	/**
	 * 继续寻找可优化的函数节点进行优化
	 * 
	 * @param funcNode
	 * @return
	 */
	protected ExpressionNode optimizeFunction(ExpressionNode funcNode) {
		// Extension point: the base returns the function node as is.
		return funcNode;
	}

	/**
	 * 删除表达式树中的冗余
	 * 
	 * @param root
	 * @return 去除冗余后的表达式树
	 */
	private ExpressionNode removeDuplicate(ExpressionNode root) {
		return remove_resurNode(root);
	}

	/**
	 * 去除表达式树中的冗余,与或非公用
	 * 
	 * @param node
	 *            表达式树的根节点
	 * @return ExpressionNode 表达式树
	 */
	private ExpressionNode remove_resurNode(ExpressionNode node) {
		// Constant and data leaves are returned; function and NON children are cleaned in the
		// node's own array, an AND/OR node may be replaced by what remove_handleAND_OR returns,
		// and other operators are returned without visiting children.
		if (node.isConstExp() || node.isConst() || node.isData())
			return node;
		ExpressionNode[] nodes = node.getNodes();
		if (node.isFunc()) {
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = this.remove_resurNode(nodes[i]);
			}
		} else if (node.isOperator()) {
			if (isNON(node)) { //非节点
				for (int i = 0; i < nodes.length; i++) {
					nodes[i] = this.remove_resurNode(nodes[i]);
				}
			} else if (isAND_OR(node)) {
				// Each top-level AND/OR chain starts with its own empty compare list.
				node = remove_handleAND_OR(node, new ArrayList());
			}
		}
		return node;
	}

	/**
	 * 去除表达式中的冗余节点
	 * 
	 * @param parent
	 *            与或节点
	 * @param compareList
	 *            比较的节点列表
	 * @return ExpressionNode 与或节点
	 */
	private ExpressionNode remove_handleAND_OR(ExpressionNode parent, List compareList) {
		// compareList holds operands already seen in the current chain; a nested node whose
		// operator isOpEquals matches shares it, so x AND (y AND x) can spot the repeated x, while
		// a different kind starts a new list.
		ExpressionNode[] pChildren = parent.getNodes(); //与或节点的子节点
		int index = parent.getOp().getIndex();
		for (int i = 0; i < pChildren.length; i++) {
			ExpressionNode currNode = pChildren[i];
			if (isAND_OR(currNode)) { //节点子节点中还有与或节点
				if (isOpEquals(index, currNode.getOp().getIndex())) {//剔除归类为一颗子树
					pChildren[i] = remove_handleAND_OR(currNode, compareList);
				} else {//新的子树
					pChildren[i] = remove_handleAND_OR(currNode, new ArrayList());
				}
				// Gives this parent back to the first entry whose parent was cleared by
				// exchangeNode or removeOrModifyCompareNode.
				setParentNode(compareList, parent);
				// A different node coming back means a child was dropped while entries from it
				// already sit in compareList, so the parent is walked again from its first child
				// with the same list.
				if (!pChildren[i].compareTo(currNode)) {//因为有节点子节点被加入到compareList中，所以若节点的子节点被剔除则需要从头再对节点进行遍历
					return remove_handleAND_OR(parent, compareList);
				}
			} else { //子节点中有非与或节点，则将子节点加入到compareList中
				ExpressionCompareNode compareNode = ExpressionCompareNode.create(parent, i);
				//合并对于true/false的判断
				ExpressionNode changeNode = handleEvaBooleanNode(index, compareNode, compareList);
				if (changeNode != null) {
					// When the first child was dropped, the surviving sibling has not been visited
					// yet, so it is cleaned before being returned; constant results need no more
					// work.
					if ((i == 0) && !changeNode.isConstExp()) {
						//未做合并的节点有可能是需要做简化的
						return remove_resurNode(changeNode);
					}
					return changeNode;//替换进行返回，防止子节点被重新添加
				}
				// A non-null result means the current child matched an earlier entry and the
				// parent collapses to the returned sibling.
				changeNode = compareNode(compareNode, compareList);
				if (changeNode != null)
					return changeNode;
			}
		}
		return parent;
	}

	/**
	 * Returns null when the value is unknown or the operator is neither AND nor OR kind; when the
	 * sibling survives, the entry from this parent keeps its operand but loses its parent, and
	 * when a constant replaces the parent, that entry is removed.
	 */
	private ExpressionNode handleEvaBooleanNode(int opindex, ExpressionCompareNode compareNode, List compareList) {
		int evaResult = evaluateBoolean(compareNode.getSelfNode());
		if (evaResult != -1) {
			ExpressionNode parentNode = compareNode.getParentNode();
			if (isAND(opindex)) {
				if (evaResult == 1) { //and 式子中的true
					removeOrModifyCompareNode(compareList, parentNode, false);//因为可能存在同一个父节点中来源了多个节点
					return compareNode.getBrotherNode();
				} else if (evaResult == 0) {
					removeOrModifyCompareNode(compareList, parentNode, true);
					return ExpressionNode.EXPRESSION_NODE_FALSE;//self节点返回False的常量
				}
			} else if (isOR(opindex)) {
				if (evaResult == 1) {
					removeOrModifyCompareNode(compareList, parentNode, true);
					return ExpressionNode.EXPRESSION_NODE_TRUE;
				} else if (evaResult == 0) {
					removeOrModifyCompareNode(compareList, parentNode, false);
					return compareNode.getBrotherNode();
				}
			}
		}
		return null;
	}

	/**
	 * Only the first entry whose parent is parentNode changes, since the loop breaks after one
	 * match.
	 */
	private void removeOrModifyCompareNode(List compareList, ExpressionNode parentNode, boolean removeOrModify) {
		for (int i = 0; i < compareList.size(); i++) {
			ExpressionCompareNode cn = (ExpressionCompareNode) compareList.get(i);
			if (cn.getParentNode() != parentNode) {
				continue;
			}
			if (removeOrModify) {//删除
				compareList.remove(i);
			} else {//修改
				cn.setParentNode(null);
			}
			break;
		}
	}

	/**
	 * 比较节点
	 * 
	 * @param node
	 *            表达式中的比较节点
	 * @param compareList
	 *            比较的列表
	 * @return
	 */
	private ExpressionNode compareNode(ExpressionCompareNode node, List compareList) {
		int index = node.getIndex();
		ExpressionNode parent = node.getParentNode();
		ExpressionNode currNode = node.getSelfNode();
		// NON and function children are cleaned first and the result is written back through
		// replaceSlefNode.
		if (this.isNON(currNode) || currNode.isFunc()) {
			node.replaceSlefNode(this.remove_resurNode(currNode)); //非表达式子节点的优化
		}
		// With an empty list the node itself becomes the first entry.
		if (compareList.size() != 0) {//当比较的列表不为空时才进行比较处理
			boolean included = false;
			for (ListIterator iterator = compareList.listIterator(); iterator.hasNext();) {
				ExpressionCompareNode cnode = (ExpressionCompareNode) iterator.next();
				// Each earlier entry is compared with the current child; on result 1, an AND
				// parent writes currNode into the earlier entry's slot and any other parent keeps
				// the earlier node, and result 2 does the reverse, then the sibling is returned to
				// replace the parent.
				int result = expComparator.compare(currNode, cnode.getSelfNode());
				if (result == 0) {
					if (currNode != cnode.getSelfNode()) { //此时在循环中直接返回,在此替换相同的节点
						exchangeNode(parent, cnode.getSelfNode(), cnode);
						return node.getBrotherNode();
					}
					// The same object is already listed, so nothing is dropped and no second entry
					// is added.
					included = true; //all And condition is same ,should include current keyExpress
					break;
				} else if (result == 1) {
					if (isAND(parent)) {
						exchangeNode(parent, currNode, cnode);
					} else {
						exchangeNode(parent, cnode.getSelfNode(), cnode);
					}
					return node.getBrotherNode();
				} else if (result == 2) {
					if (isAND(parent)) {
						exchangeNode(parent, cnode.getSelfNode(), cnode);
					} else {
						exchangeNode(parent, currNode, cnode);
					}
					return node.getBrotherNode();
				} else {
					// specialCompare returns -1 here, so unless overridden this branch never drops
					// a child.
					int scRes = specialCompare(parent.getOp().getIndex(), node, cnode);
					if (scRes != -1) {
						exchangeNode(parent, cnode.getSelfNode(), cnode);
						return node.getBrotherNode();
					}
				}
			}
			if (!included) {
				// Registers the current child so later siblings and nested same-kind children are
				// compared with it.
				compareList.add(ExpressionCompareNode.create(parent, index));
			}
			return null;
		} else {
			compareList.add(node);
			return null;
		}
	}

	/**
	 * 对表达式中的节点进行特殊的比较
	 * 
	 * @param opIndex
	 *            - 父节点的操作符号索引
	 * @param comparedNode
	 *            - 父节点的一个子节点
	 * @param compareNode
	 *            - 父节点的另一个子节点，用来将父节点的两个子节点进行比较
	 * @return - 两个子节点没有重复时返回-1,否则返回其他值
	 */
	protected int specialCompare(int opIndex, ExpressionCompareNode comparedNode, ExpressionCompareNode compareNode) {
		return -1;
	}

	/**
	 * 判断表达式中的表达式是否为True/False表达式
	 * 
	 * @param node
	 *            表达式中的节点
	 * @return -1 表示不能计算值
	 */
	private int evaluateBoolean(ExpressionNode node) {
		// The comparator decides first; only its -1 (unknown) falls through to
		// specialEvaluateBoolean.
		int result = expComparator.evaluateBoolean(node);
		return result != -1 ? result : specialEvaluateBoolean(node);
	}

	/**
	 * 特殊情况下，表达式中节点的判断
	 * 
	 * @param node
	 *            表达式中的节点
	 * @return -1 表示不能计算值
	 */
	protected int specialEvaluateBoolean(ExpressionNode node) {
		// For operator index 24 the second operand is checked before the first, and only a
		// constant one: a trimmed value of "%" yields 1, any other value -1.
		if (node.isOperator() && node.getOp().getIndex() == 24) {//对于like计算进行特殊判断
			ExpressionNode nd1 = node.getNode(0);
			ExpressionNode nd2 = node.getNode(1);
			if (nd2.isConstExp()) {
				return specialEvaluateBooleanForLike(nd2);
			} else if (nd1.isConstExp()) {
				return specialEvaluateBooleanForLike(nd1);
			}
		}
		return -1;
	}

	private int specialEvaluateBooleanForLike(ExpressionNode nd2) {
		String value = nd2.evaluateString(this.getExpEvaluateHelper());
		if (value != null && value.trim().equals("%")) {
			return 1;
		}
		return -1;
	}

	/**
	 * 进行表达式树节点的替换
	 * 
	 * @param pnode
	 *            - 两个子节点的父节点
	 * @param node
	 *            - 需要替代子节点的新节点
	 * @param cn
	 *            - 需要替代的子节点
	 */
	private void exchangeNode(ExpressionNode pnode, ExpressionNode node, ExpressionCompareNode cn) {
		cn.replaceSlefNode(node);
		//兼容去除重复节点，影响的问题：比较的列表中保持同一个父亲的剔除和替换，小标问题处理 {替换保留第一个，剔除保留第二个}
		if (cn.getParentNode() == pnode)
			cn.setParentNode(null);
	}

	private void setParentNode(List compareList, ExpressionNode parentNode) {
		Iterator iter = compareList.iterator();
		while (iter.hasNext()) {
			ExpressionCompareNode cn = (ExpressionCompareNode) iter.next();
			if (cn.getParentNode() == null) {
				cn.setParentNode(parentNode);
				break;
			}
		}
	}

	/**
	 * Drops constant-true roots, returns the TRUE constant when none remain, and otherwise joins
	 * the rest left to right under operator 12 with return type 'L': [a, TRUE, b, c] gives
	 * op12(op12(a, b), c), and a single survivor is returned as is.
	 */
	private ExpressionNode MergeExpresions(ExpressionNode[] rootNodes) {
		//去除所有为true的表达式
		int length = rootNodes.length;
		//将逻辑表达式优化后的去除True后，保存下来的逻辑表达式
		ArrayList roots = new ArrayList(length);
		for (int i = 0; i < length; i++) {
			ExpressionNode root = rootNodes[i];
			//将根节点是true的过滤掉，所有的节点为true的过滤掉，实际上是and表达式
			if (!root.isConst() || !root.getConstData().toBoolean())
				roots.add(root);
		}
		if (roots.size() == 0)
			return ExpressionNode.EXPRESSION_NODE_TRUE;
		ExpressionNode node = null;
		for (Iterator iterator = roots.iterator(); iterator.hasNext();) {
			if (node == null)
				node = (ExpressionNode) iterator.next();
			else {
				ExpressionNode[] _ens = new ExpressionNode[] { node, (ExpressionNode) iterator.next() };
				node = new ExpressionNode(ExpOpsSys.getOpInfo(12), _ens, 2, 'L');
			}
		}
		return node;
	}

	/**
	 * Non-operator nodes give false before the operator index is read.
	 */
	private boolean isAND(ExpressionNode node) {
		if (!node.isOperator())
			return false;
		int index = node.getOp().getIndex();
		return isAND(index);
	}

	/**
	 * Protected so subclasses can change which indices count as AND; isAND_OR and isAND_OR_NON
	 * list the same indices themselves and do not call this.
	 */
	protected boolean isAND(int opIndex) {
		return (opIndex == 20 || opIndex == 12);
	}

	private boolean isOR(ExpressionNode node) {
		if (!node.isOperator())
			return false;
		int index = node.getOp().getIndex();
		return isOR(index);
	}

	protected boolean isOR(int opIndex) {
		return (opIndex == 19 || opIndex == 13);
	}

	private boolean isAND_OR(ExpressionNode node) {
		if (!node.isOperator())
			return false;
		int index = node.getOp().getIndex();
		return (index == 20 || index == 12 || index == 19 || index == 13);
	}

	private boolean isAND_OR_NON(ExpressionNode node) {
		if (!node.isOperator())
			return false;
		int index = node.getOp().getIndex();
		return (index == 20 || index == 12 || index == 19 || index == 13 || index == 15 || index == 22);
	}

	private boolean isNON(ExpressionNode node) {
		if (!node.isOperator())
			return false;
		int index = node.getOp().getIndex();
		return (index == 15 || index == 22);
	}

	/**
	 * Equal indices match, and the pairs 11/21, 12/20 and 13/19 each count as one operator, so
	 * nested chains under either member of a pair share a compare list.
	 */
	private boolean isOpEquals(int index1, int index2) {
		if (index1 == index2) {
			return true;
		}
		if ((index1 == 11 || index1 == 21) && (index2 == 11 || index2 == 21)) {
			return true;
		} else if ((index1 == 12 || index1 == 20) && (index2 == 12 || index2 == 20)) {
			return true;
		} else if ((index1 == 13 || index1 == 19) && (index2 == 13 || index2 == 19)) {
			return true;
		}
		return false;
	}

	private ExpressionNode handleFunc_if(ExpressionNode funcNode) {
		ExpressionNode _node = funcNode.getNode(0);
		// A constant condition replaces the call with the matching branch; a false one without a
		// third argument leaves the call unchanged.
		if (_node.isConst()) {// if(True,,)
			return _node.getConstData().toBoolean()//
			? funcNode.getNode(1)//
					: ((funcNode.getNodeCount() >= 3) ? funcNode.getNode(2) : funcNode);
		}
		return funcNode;
	}

	private ExpressionNode handleFunc_and_or(ExpressionNode funcNode) {
		int funcIndex = funcNode.getFunc().getIndex();
		// 只有一个参数时直接返回该参数
		if (funcNode.getNodeCount() == 1) {
			return funcNode.getNode(0);
		}
		List nodeList = new ArrayList(funcNode.getNodeCount());
		for (int i = 0; i < funcNode.getNodeCount(); i++) {
			ExpressionNode _node = funcNode.getNode(i);
			// Under index 65 a false constant decides the call, under 66 a true one; other
			// constants are dropped, so index 65 with (a, TRUE, b) becomes a call with (a, b), and
			// with (TRUE, TRUE) it becomes TRUE.
			if (_node.isConst()) {
				if (funcIndex == 65 && !_node.getConstData().toBoolean()) {
					return _node;
				}
				if (funcIndex == 66 && _node.getConstData().toBoolean()) {
					return _node;
				}
			} else {
				nodeList.add(_node);
			}
		}
		// Nothing dropped, so the original node is returned instead of building a new one.
		if (nodeList.size() == funcNode.getNodeCount()) {
			return funcNode;
		}
		if (nodeList.size() == 0) {
			return funcIndex == 65 ? ExpressionNode.EXPRESSION_NODE_TRUE : ExpressionNode.EXPRESSION_NODE_FALSE;
		}
		if (nodeList.size() == 1) {
			return (ExpressionNode) nodeList.get(0);
		}
		return new ExpressionNode(funcNode.getFunc(), (ExpressionNode[]) nodeList.toArray(new ExpressionNode[nodeList.size()]), nodeList.size(), funcNode.getReturnType());
	}

	private ExpressionNode handleFunc_same(ExpressionNode funcNode) {
		// Arguments that compareTo reports as equal give TRUE; otherwise the call stays.
		if (funcNode.getNode(0).compareTo(funcNode.getNode(1))) {
			return ExpressionNode.EXPRESSION_NODE_TRUE;
		}
		return funcNode;
	}

	private ExpressionNode handleFunc_ifnull(ExpressionNode funcNode) {
		ExpressionNode node0 = funcNode.getNode(0);
		// A constant-null first argument gives the second argument, any other constant the first,
		// and a non-constant one keeps the call.
		if (node0.isConstNull())
			return funcNode.getNode(1);
		if (node0.isConst())
			return node0;
		return funcNode;
	}
}
