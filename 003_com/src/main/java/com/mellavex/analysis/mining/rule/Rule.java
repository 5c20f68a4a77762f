/*
 * Holds one association rule: a left item set, an optional right item, and counters for the
 * baskets containing the whole set and the left side. Support and confidence are derived from
 * those counters. compareTo ranks rules by confidence, count and length, and equals treats two
 * rules as the same when their length, right item and left set agree. AprioriAlgorithm creates
 * rules, raises their counts and sorts them through these methods.
 */
package com.mellavex.analysis.mining.rule;

import com.mellavex.util.StrFunc;

import java.util.HashSet;
import java.util.Set;

public class Rule implements Comparable {

	/**
	 * Number of items in the rule; 1 for a seed that has no right side.
	 */
	private int length;

	/**
	 * Baskets containing every item of set, raised one at a time through countAddOne.
	 */
	private int count;

	/**
	 * Union of left and right, used to test which baskets contain the rule.
	 */
	private Set set;

	private Set left;

	private Object right;

	/**
	 * Baskets containing the left side; confidence divides by it.
	 */
	private int leftCount;

	/**
	 * Total basket count; support divides by it.
	 */
	private int basketCount;

	public Rule(int basketCount, int length, Set left, Object right) {
		this.length = length;
		this.basketCount = basketCount;
		this.left = left;
		this.right = right;
		if (right != null && left.contains(right)) {
			throw new IllegalArgumentException("规则中存在重复的元素.");
		}
		set = new HashSet();
		set.addAll(left);
		// A length-1 seed keeps right out of set, so set equals left.
		if (length > 1) {
			set.add(right);
		}
	}

	public int getLength() {
		return length;
	}

	public int getCount() {
		return count;
	}

	public void countAddOne() {
		count++;
	}

	public Set getLeft() {
		return left;
	}

	public Object getRight() {
		return right;
	}

	public double getConfidence() {
		// For example, count 6 with leftCount 8 gives 0.75.
		return (double) count / (double) leftCount;
	}

	public double getSupport() {
		// For example, count 6 out of 50 baskets gives 0.12.
		return (double) count / (double) basketCount;
	}

	public Set getSet() {
		return set;
	}

	public void setLeftCount(int count) {
		leftCount = count;
	}

	public int getLeftCount() {
		return leftCount;
	}

	public int compareTo(Object o) {
		Rule rule = null;
		if (o instanceof Rule) {
			rule = (Rule) o;
			// Higher confidence sorts first, then higher count, then fewer items; any argument
			// that is not a Rule causes an exception.
			if (getConfidence() > rule.getConfidence()) {
				return -1;
			} else if (getConfidence() < rule.getConfidence()) {
				return 1;
			} else {
				if (getCount() > rule.getCount()) {
					return -1;
				} else if (getCount() < rule.getCount()) {
					return 1;
				} else {
					if (getLength() < rule.getLength()) {
						return -1;
					} else if (getLength() > rule.getLength()) {
						return 1;
					} else {
						return 0;
					}
				}
			}
		}
		throw new RuntimeException("类型不一致, 无法进行比较.");
	}

	/**
	 * Rule(A,B,C =&gt;&gt; D; support=2%; confidence=65%)
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(60);
		sb.append("Rule(");
		Object[] os = left.toArray(new Object[0]);
		for (int i = 0; i < os.length; i++) {
			if (os[i] == null) {
				sb.append("null");
			} else {
				sb.append(os[i].toString());
			}
			if (i != os.length - 1) {
				sb.append(",");
			}
		}
		sb.append(" =>> ");
		if (right == null) {
			sb.append("null");
		} else {
			sb.append(right.toString());
		}
		sb.append("; support=");
		sb.append(StrFunc.double2str(100.0 * getSupport(), 1, 1, false));
		sb.append("%; confidence=");
		sb.append(StrFunc.double2str(100.0 * getConfidence(), 1, 1, false));
		sb.append("%)");
		return sb.toString();
	}

	public boolean equals(Object obj) {
		if (obj instanceof Rule) {
			Rule rule = (Rule) obj;
			if (rule.length != this.length)
				return false;
			if (this.right != null && rule.right == null)
				return false;
			if (this.right == null && rule.right != null)
				return false;
			if (this.right != null && !this.right.equals(rule.right))
				return false;
			// Left sets are compared as sets, regardless of each set's iteration order.
			Object[] ta = left.toArray(new Object[0]);
			Object[] ra = rule.getLeft().toArray(new Object[0]);
			// Equal sizes plus every element of this left side found in the other's means both
			// sets hold the same elements.
			if (ta.length != ra.length)
				return false;
			for (int i = 0; i < ta.length; i++) {
				if (!rule.getLeft().contains(ta[i]))
					return false;
			}
			return true;
		} else {
			return false;
		}
	}
}
