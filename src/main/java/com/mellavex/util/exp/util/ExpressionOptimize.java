/*
 * Simplifies compiled expression trees: constant subtrees are folded into constant nodes, logical
 * operators and a few functions collapse once an argument is constant, and redundant terms are
 * then removed from chains of and/or operators. optimize requires every input to be compiled and
 * folds each root through mergeConstants. With several inputs it joins them under operator 12, but
 * returns at once if any input folds to false. removeDuplicate then walks the tree, gathering
 * ExpressionCompareNode entries for the leaf terms of a same-kind and/or chain into a shared list
 * and comparing each new term with them through expComparator. Subclasses can add rules through
 * the protected hooks.
 */
package com.mellavex.util.exp.util;

import com.mellavex.util.StrFunc;
import com.mellavex.util.exp.ExpConstData;
import com.mellavex.util.exp.ExpEvaluateHelper;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.Expression;
import com.mellavex.util.exp.ExpressionNode;
import com.mellavex.util.exp.impl.funcs.ExpOpsSys;
import com.mellavex.util.i18n.I18N;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ExpressionOptimize {

	/**
	 * Decides whether a term is constantly true or false, and how two terms relate; compareNode
	 * uses results 0, 1 and 2 to drop one of the two terms.
	 */
	protected ExpressionNodeComparator expComparator = new ExpressionNodeComparator();

	/**
	 * Hook for the helper used when a LIKE pattern is evaluated; with null here the pattern is
	 * evaluated without a helper.
	 */
	protected ExpEvaluateHelper getExpEvaluateHelper() {
		return null;
	}

	/**
	 * Returns null for null or empty input and throws if any expression is not compiled; otherwise
	 * the result is always a new Expression.
	 */
	public Expression optimize(Expression[] exps) {
		if (exps == null || exps.length == 0) return null;
		int length = exps.length;

		for (int i = 0; i < length; i++) {
			if (!exps[i].isCompiled()) {
				throw new RuntimeException(I18N.getString(
						"com.mellavex.util.exp.util.expressionoptimize.exp",
						"{0}表达式优化必须经过编译", exps[i]));
			}
		}

		ExpressionNode expRootNode =  null;
		if (length == 1) {
			expRootNode = mergeConstants(exps[0].getRootNode());
		} else {
			ExpressionNode[] optExpNodes = new ExpressionNode[length];
			for (int i = 0; i < length; i++) {
				Expression exp = exps[i];
				ExpressionNode root = mergeConstants(exp.getRootNode());
				// A constant false input makes the whole conjunction false, so later inputs are
				// neither checked nor folded, e.g. [x>1, false] returns the false constant.
				if (root.isConst() && !root.getConstData().toBoolean()) return new Expression(root);
				optExpNodes[i] = root;
			}
			expRootNode = MergeExpresions(optExpNodes);
		}
		// A tree that is already a constant expression has no terms left to deduplicate.
		if (!expRootNode.isConstExp())
			expRootNode = removeDuplicate(expRootNode);
		return new Expression(expRootNode);
	}

	private ExpressionNode mergeConstants(ExpressionNode root) {
		if (root.isConst() || root.isData()) return root;
		return _mergeConstants(root);
	}

	/**
	 * Recursive folding: a constant-expression node is evaluated once with no helper and replaced
	 * by a constant; other nodes get their children folded and are rebuilt, and function nodes
	 * then pass through handleFunction.
	 */
	private ExpressionNode _mergeConstants(ExpressionNode node) {
		if (node.isData() || node.isConst())
			return node;

		if (node.isConstExp()) {
			Object oo = node.evaluateObject(null);
			char tp = node.getReturnType();
			// An untyped '*' result that evaluated to a String is given type 'C' so the constant
			// carries a concrete type.
			if (oo != null && tp == '*' && oo instanceof String) {
				tp = 'C';
			}
			if (node.isFunc()) {
				ExpFuncOp func = node.getFunc();
				// keep the format argument on the folded constant
				if (func.getIndex() == 38
						&& node.getNodeCount() > 1) {
					ExpressionNode fmtNode = node.getNode(1);
					String fmtStr = fmtNode.evaluateString(null);
					if (!StrFunc.isNull(fmtStr)) {
						ExpConstData dtConst = new ExpConstData(oo, tp);
						dtConst.setStrDateFormat(fmtStr);
						return new ExpressionNode(dtConst);
					}
				}
			}
			return new ExpressionNode(new ExpConstData(oo, tp));
		}

		ExpressionNode[] nodes = node.getNodes();
		ExpressionNode mergedNode = null;
		ExpressionNode _node = null;
		int length = nodes.length;
		List nodeList = new ArrayList(length);
		ExpressionNode n;
		for (int i = 0; i < length; i++) {
			_node = nodes[i];
			// Under operator 23, a child operator 22 is kept itself and only its first operand is
			// folded, written back into that child's own array.
			if (node.isOperator() && _node.isOperator() && (_node.getOp().getIndex() == 22) && node.getOp().getIndex() == 23) {
				nodeList.add(_node);
				_node.getNodes()[0] = _mergeConstants(_node.getNode(0));
			} else {
				n = _mergeConstants(_node);
				nodeList.add(n);
				// When an and/or/negation parent gets a constant child, the replacement from
				// mergeAND_OR_NON is folded again and the loop stops, so later children are
				// handled by that refold; e.g. a AND true becomes fold(a).
				if (isAND_OR_NON(node)) {
					mergedNode = mergeAND_OR_NON(node, n, i);
					if (mergedNode != null) {
						node = _mergeConstants(mergedNode);
						break;
					}
				}
			}
		}
		// Without a short-circuit, a new node with the same operator and the folded children is
		// built, leaving the input node untouched.
		if (mergedNode == null) {
			node = new ExpressionNode(node.getOp(),
					(ExpressionNode[]) nodeList.toArray(new ExpressionNode[nodeList.size()]),
					nodeList.size(), node.getReturnType());
		}
		if (node.isFunc()) {
			node = handleFunction(node);
		}
		return node;
	}

	/**
	 * Returns null unless the child is constant, and picks the other operand as index 0 to 1,
	 * otherwise 0, so it expects two operands. And: true gives the sibling, false the child. Or:
	 * true gives the child, false the sibling. Any other operator inverts the constant. The
	 * sibling is the unfolded original, which is why the caller folds the result again.
	 */
	private ExpressionNode mergeAND_OR_NON(ExpressionNode node, ExpressionNode child, int nodeIndex) {
		if (!child.isConst())
			return null;
		if (isAND(node)) {
			if (child.getConstData().toBoolean()) {
				return node.getNode(nodeIndex == 0 ? 1 : 0);
			} else {
				return child;
			}
		} else if (isOR(node)) {
			if (child.getConstData().toBoolean()) {
				return child;
			} else {
				return node.getNode(nodeIndex == 0 ? 1 : 0);
			}
		} else {
			if (child.getConstData().toBoolean()) {
				return ExpressionNode.EXPRESSION_NODE_FALSE;
			} else {
				return ExpressionNode.EXPRESSION_NODE_TRUE;
			}
		}
	}

	/**
	 * Function indexes without a rule here go to the optimizeFunction hook.
	 */
	private ExpressionNode handleFunction(ExpressionNode funcNode) {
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
	 * Hook for subclasses; returns the node unchanged by default.
	 */
	protected ExpressionNode optimizeFunction(ExpressionNode funcNode) {
		return funcNode;
	}

	private ExpressionNode removeDuplicate(ExpressionNode root) {
		return remove_resurNode(root);
	}

	/**
	 * Function and negation children are rewritten in place in their arrays, and each outermost
	 * and/or node starts a fresh compare list; other operators are returned without visiting their
	 * children.
	 */
	private ExpressionNode remove_resurNode(ExpressionNode node) {
		if (node.isConstExp() || node.isConst() || node.isData()) return node;

		ExpressionNode[] nodes = node.getNodes();
		if (node.isFunc()) {
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = remove_resurNode(nodes[i]);
			}
		} else if (node.isOperator()) {
			if (isNON(node)) {
				for (int i = 0; i < nodes.length; i++) {
					nodes[i] = remove_resurNode(nodes[i]);
				}
			} else if (isAND_OR(node)) {
				node = remove_handleAND_OR(node, new ArrayList());
			}
		}
		return node;
	}

	/**
	 * A nested and/or of the same kind, per isOpEquals, shares compareList, so its terms are
	 * compared with the outer chain's terms; a different kind gets a new list. Leaf children are
	 * first tested for a constant truth value and then compared with the recorded terms, and any
	 * replacement found is returned in place of parent.
	 */
	private ExpressionNode remove_handleAND_OR(ExpressionNode parent, List compareList) {

		ExpressionNode[] pChildren = parent.getNodes();
		int index = parent.getOp().getIndex();
		for (int i = 0; i < pChildren.length; i++) {
			ExpressionNode currNode = pChildren[i];
			if (isAND_OR(currNode)) {
				if (isOpEquals(index, currNode.getOp().getIndex())) {
					pChildren[i] = remove_handleAND_OR(currNode, compareList);
				} else {
					pChildren[i] = remove_handleAND_OR(currNode, new ArrayList());
				}
				// Re-attaches the first entry whose parent was cleared by exchangeNode or a
				// short-circuit to the current parent.
				setParentNode(compareList, parent);
				// compareTo false means the nested node was rewritten, so the parent's children
				// are scanned again from the start with the same list.
				if (!pChildren[i].compareTo(currNode)) {
					return remove_handleAND_OR(parent, compareList);
				}
			} else {
				ExpressionCompareNode compareNode = ExpressionCompareNode.create(parent, i);
				ExpressionNode changeNode = handleEvaBooleanNode(index, compareNode, compareList);
				if (changeNode != null) {
					// A replacement found at the first child is the not-yet-scanned sibling, so it
					// still goes through remove_resurNode unless it is constant.
					if (i == 0 && !changeNode.isConstExp())
						return remove_resurNode(changeNode);
					else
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
	 * Treats 1 as true, 0 as false and -1 as undecided. Under and, a true term yields its sibling
	 * and keeps the parent's entry detached, while false yields the false constant and removes
	 * that entry; or is the mirror case.
	 */
	private ExpressionNode handleEvaBooleanNode(int opindex, ExpressionCompareNode compareNode, List compareList) {

		int evaResult = evaluateBoolean(compareNode.getSelfNode());
		if (evaResult == -1) return null;
		ExpressionNode parentNode = compareNode.getParentNode();

		if (isAND(opindex)) {
			if (evaResult == 1) {
				removeOrModifyCompareNode(compareList, parentNode, false);
				return compareNode.getBrotherNode();
			} else if (evaResult == 0) {
				removeOrModifyCompareNode(compareList, parentNode, true);
				return ExpressionNode.EXPRESSION_NODE_FALSE;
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
		return null;
	}

	/**
	 * Acts only on the first entry owned by parentNode: it is removed when removeOrModify is true,
	 * otherwise its parent is cleared so setParentNode can re-attach it.
	 */
	private void removeOrModifyCompareNode(List compareList, ExpressionNode parentNode, boolean removeOrModify) {
		for (int i = 0; i < compareList.size(); i++) {
			ExpressionCompareNode nd = (ExpressionCompareNode) compareList.get(i);
			if (nd.getParentNode() == parentNode) {
				if (removeOrModify) {
					compareList.remove(i);
				} else {
					nd.setParentNode(null);
				}
				break;
			}
		}
	}

	/**
	 * Returning the sibling replaces parent with its other operand, dropping the current term. A
	 * match at 0 on a different object, or any non -1 from specialCompare, keeps the recorded
	 * term. At 1, and keeps the current term in the recorded slot and other operators keep the
	 * recorded one; 2 is the reverse. Unmatched terms are recorded as a new entry.
	 */
	private ExpressionNode compareNode(ExpressionCompareNode node, List compareList) {
		int index = node.getIndex();
		ExpressionNode parent = node.getParentNode();
		ExpressionNode currNode = node.getSelfNode();
		if (isNON(currNode) || currNode.isFunc()) {
			node.replaceSlefNode(remove_resurNode(currNode));
		}
		if (compareList.size() == 0) {
			compareList.add(node);
			return null;
		} else {
			boolean included = false;
			ListIterator iterator = compareList.listIterator();
			while (iterator.hasNext()) {
				ExpressionCompareNode cnode = (ExpressionCompareNode) iterator.next();
				int result = expComparator.compare(currNode, cnode.getSelfNode());
				if (result == 0) {
					// The same object means this term is already recorded, e.g. after a rescan, so
					// no entry is added.
					if (currNode != cnode.getSelfNode()) {
						exchangeNode(parent, cnode.getSelfNode(), cnode);
						return node.getBrotherNode();
					} else {
						included = true;
						break;
					}
				} else if (result == 1) {
					if (isAND(parent))
						exchangeNode(parent, currNode, cnode);
					else
						exchangeNode(parent, cnode.getSelfNode(), cnode);
					return node.getBrotherNode();
				} else if (result == 2) {
					if (isAND(parent))
						exchangeNode(parent, cnode.getSelfNode(), cnode);
					else
						exchangeNode(parent, currNode, cnode);
					return node.getBrotherNode();
				} else {
					if (specialCompare(parent.getOp().getIndex(), node, cnode) != -1) {
						exchangeNode(parent, cnode.getSelfNode(), cnode);
						return node.getBrotherNode();
					}
				}

			}
			if (!included) {
				compareList.add(ExpressionCompareNode.create(parent, index));
			}
			return null;
		}
	}

	/**
	 * Hook: -1 means no relation; any other value makes compareNode keep the recorded term and
	 * drop the current one.
	 */
	protected int specialCompare(int opIndex, ExpressionCompareNode comparedNode, ExpressionCompareNode compareNode) {
		return -1;
	}

	/**
	 * Only a -1 from expComparator falls through to the special rules.
	 */
	private int evaluateBoolean(ExpressionNode node) {
		int result = expComparator.evaluateBoolean(node);
		if (result != -1)
			return result;
		return specialEvaluateBoolean(node);

	}

	/**
	 * For operator 24, checks the second operand first and then the first for a constant pattern;
	 * anything else is undecided.
	 */
	protected int specialEvaluateBoolean(ExpressionNode node) {
		if (node.isOperator() && node.getOp().getIndex() == 24) {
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

	// a pattern of only "%" matches everything
	private int specialEvaluateBooleanForLike(ExpressionNode nd2) {
		// Surrounding spaces are ignored, so " % " also gives 1; null or any other string gives
		// -1, never 0.
		String v = nd2.evaluateString(getExpEvaluateHelper());
		if (v != null && v.trim().equals("%")) return 1;
		return -1;
	}

	/**
	 * Puts node into the recorded entry's slot; an entry owned by the parent being collapsed loses
	 * its parent link so setParentNode can re-attach it to the replacing node.
	 */
	private void exchangeNode(ExpressionNode pnode, ExpressionNode node, ExpressionCompareNode cn) {
		cn.replaceSlefNode(node);
		if (cn.getParentNode() == pnode)
			cn.setParentNode(null);
	}

	private void setParentNode(List compareList, ExpressionNode parentNode) {
		for (Iterator iter = compareList.iterator(); iter.hasNext(); ) {
			ExpressionCompareNode cn = (ExpressionCompareNode) iter.next();
			if (cn.getParentNode() == null) {
				cn.setParentNode(parentNode);
				return;
			}
		}
	}


	/**
	 * Constant-true roots are dropped, and an empty remainder gives the true constant. Otherwise
	 * the rest is chained left-nested under operator 12 typed 'L': [a, b, c] becomes ((a op b) op
	 * c).
	 */
	private ExpressionNode MergeExpresions(ExpressionNode[] rootNodes) {
		int length = rootNodes.length;
		ArrayList roots = new ArrayList(length);
		for (int i = 0; i < length; i++) {
			ExpressionNode root = rootNodes[i];
			if (!(root.isConst() && root.getConstData().toBoolean()))
				roots.add(root);
		}
		if (roots.size() == 0) return ExpressionNode.EXPRESSION_NODE_TRUE;

		ExpressionNode node = null;
		Iterator iterator = roots.iterator();
		while (iterator.hasNext()) {
			if (node == null)
				node = (ExpressionNode) iterator.next();
			else {
				ExpressionNode[] _ens = new ExpressionNode[]{node, (ExpressionNode) iterator.next()};
				node = new ExpressionNode(ExpOpsSys.getOpInfo(12), _ens, 2, 'L');
			}
		}
		return node;
	}

	private boolean isAND(ExpressionNode node) {
		if (!node.isOperator()) return false;
		int index = node.getOp().getIndex();
		return isAND(index);
	}

	/**
	 * Protected so subclasses can extend which operator indexes count as and.
	 */
	protected boolean isAND(int opIndex) {
		return opIndex == 20 || opIndex == 12;
	}

	private boolean isOR(ExpressionNode node) {
		if (!node.isOperator()) return false;
		int index = node.getOp().getIndex();
		return isOR(index);
	}

	protected boolean isOR(int opIndex) {
		return opIndex == 19 || opIndex == 13;
	}

	private boolean isAND_OR(ExpressionNode node) {
		if (!node.isOperator()) return false;
		int index = node.getOp().getIndex();
		return (index == 20 || index == 12 || index == 19 || index == 13);
	}

	private boolean isAND_OR_NON(ExpressionNode node) {
		if (!node.isOperator()) return false;
		int index = node.getOp().getIndex();
		return (index == 20
				|| index == 12
				|| index == 19
				|| index == 13
				|| index == 15
				|| index == 22);
	}

	private boolean isNON(ExpressionNode node) {
		if (!node.isOperator()) return false;
		int index = node.getOp().getIndex();
		return index == 15 || index == 22;
	}

	/**
	 * Besides equal indexes, 11 with 21, 12 with 20 and 13 with 19 count as the same kind, which
	 * decides whether a nested node shares the compare list.
	 */
	private boolean isOpEquals(int index1, int index2) {
		if (index1 == index2)
			return true;
		else {
			if ((index1 == 11 || index1 == 21)
					&& (index2 == 11 || index2 == 21))
				return true;
			else if ((index1 == 12 || index1 == 20)
					&& (index2 == 12 || index2 == 20))
				return true;
			else if ((index1 == 13 || index1 == 19)
					&& (index2 == 13 || index2 == 19))
				return true;
			else
				return false;
		}
	}


	/**
	 * A constant condition selects the second argument, or the third when false; with false and
	 * fewer than three arguments the node is kept.
	 */
	private ExpressionNode handleFunc_if(ExpressionNode funcNode) {
		ExpressionNode _node = funcNode.getNode(0);
		if (_node.isConst())
			return _node.getConstData().toBoolean() ? funcNode.getNode(1) : (funcNode.getNodeCount() >= 3) ? funcNode.getNode(2) : funcNode;
		else
			return funcNode;
	}

	/**
	 * A single argument is returned by itself. Under 65 a false constant decides the result, and
	 * under 66 a true one does. Other constants are dropped. If none remains, the constant result
	 * is returned; if one argument remains, it is returned alone.
	 */
	private ExpressionNode handleFunc_and_or(ExpressionNode funcNode) {
		int funcIndex = funcNode.getFunc().getIndex();
		if (funcNode.getNodeCount() == 1) {
			return funcNode.getNode(0);
		} else {
			List nodeList = new ArrayList(funcNode.getNodeCount());
			ExpressionNode _node = null;
			for (int i = 0; i < funcNode.getNodeCount(); i++) {
				_node = funcNode.getNode(i);
				if (_node.isConst()) {
					if (funcIndex == 65 && !_node.getConstData().toBoolean())
						return _node;
					if (funcIndex == 66 && _node.getConstData().toBoolean())
						return _node;
				} else nodeList.add(_node);
			}
			// No constant argument at all leaves the original node unchanged.
			if (nodeList.size() == funcNode.getNodeCount())
				return funcNode;
			else {
				if (nodeList.size() == 0)
					return funcIndex == 65 ? ExpressionNode.EXPRESSION_NODE_TRUE : ExpressionNode.EXPRESSION_NODE_FALSE;
				if (nodeList.size() == 1)
					return (ExpressionNode) nodeList.get(0);
				else {
					// The rebuilt node keeps the function and return type, e.g. f65(a, true, b)
					// becomes f65(a, b).
					return new ExpressionNode(funcNode.getFunc(), (ExpressionNode[]) nodeList.toArray(new ExpressionNode[nodeList.size()]), nodeList.size(), funcNode.getReturnType());
				}
			}
		}
	}

	/**
	 * Expects at least two arguments; folds to the true constant only when the first two are equal
	 * by compareTo.
	 */
	private ExpressionNode handleFunc_same(ExpressionNode funcNode) {
		if (funcNode.getNode(0).compareTo(funcNode.getNode(1)))
			return ExpressionNode.EXPRESSION_NODE_TRUE;
		else
			return funcNode;
	}

	/**
	 * A constant null first argument yields the second argument, another constant yields itself,
	 * and a non-constant leaves the node unchanged.
	 */
	private ExpressionNode handleFunc_ifnull(ExpressionNode funcNode) {
		ExpressionNode node0 = funcNode.getNode(0);
		if (node0.isConstNull())
			return funcNode.getNode(1);
		else if (node0.isConst())
			return node0;
		else
			return funcNode;
	}
}
