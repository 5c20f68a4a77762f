/*
 * Checks ExpressionNodeComparator.compare on pairs of compiled conditions, mostly A compared
 * against a constant or against B. Every case goes through assertExp, which compiles both strings
 * with the same helper, takes their root nodes and compares them in the given order. The expected
 * codes fit one reading in every listed case: 0 for the same condition, 1 when every value that
 * meets the first also meets the second, 2 when the reverse holds, and -1 otherwise. Leading and
 * trailing spaces in the source text do not change the result.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.util.ExpressionNodeComparator;

import junit.framework.TestCase;

public class TestExpressionNodeComparator extends TestCase {
	ExpressionNodeComparator expCpt = new ExpressionNodeComparator();
	ExpCompilerHelper_forTestObjectExp arcomp = new ExpCompilerHelper_forTestObjectExp();
	Expression result;

	public void testLike() {
		// Different right-hand operands give -1, and identical text gives 0.
		assertExp("A like B", "A like A", -1);
		assertExp("A like A", " A like A", 0);
		// This 2 and the 1 on the next line fit * and % acting as wildcards: 'ab' lies inside
		// 'ab*', and 'ab%' lies inside 'a%'.
		assertExp("A like 'ab*'", " A like 'ab'", 2);
		assertExp("A like 'ab%'", " A like 'a%'", 1);
		// A null pattern gives -1 against 'a%'.
		assertExp("A like null", " A like 'a%'", -1);
	}

	public void testCompareOp_great() {
		// A>3 lies inside A>1, giving 2, and A>0 contains A>1, giving 1.
		assertExp("A>1 ", " A>3", 2);
		assertExp("A>1 ", " A>1", 0);
		assertExp("A>1 ", " A>0", 1);
		assertExp("A>B ", " A>B", 0);

		// A>1 and A>=1 differ only at 1, where A>1 is the narrower, giving 1; A>=2 lies inside
		// A>1, giving 2.
		assertExp("A>1 ", " A>=1", 1);
		assertExp("A>1 ", " A>=2", 2);
		assertExp("A>1 ", " A>=0", 1);
		assertExp("A>B ", " A>=B", 1);

		// No value satisfies both conditions in these pairs, so each gives -1.
		assertExp("A>1 ", " A<1", -1);
		assertExp("A>B ", " A<B", -1);
		assertExp("A>1 ", " A<=1", -1);
		assertExp("A>B ", " A<=B", -1);

		// A>1 never takes 1, so it lies inside A!=1 (1); A>1 admits 2 and A!=2 admits 0, so
		// neither holds the other (-1).
		assertExp("A>1 ", " A!=1", 1);
		assertExp("A>1 ", " A!=2", -1);
		assertExp("A>1 ", " A!=0", 1);
		assertExp("A>B ", " A!=B", 1);
		// A=2 lies inside A>1 (2), while 1 and 0 fail A>1 (-1).
		assertExp("A>1 ", " A=1", -1);
		assertExp("A>1 ", " A=2", 2);
		assertExp("A>1 ", " A=0", -1);
		assertExp("A>B ", " A=B", -1);

	}

	public void testCompareOp_greatequal() {
		assertExp("A>=1 ", " A>3", 2);
		assertExp("A>=1 ", " A>0", 1);
		// A>1 lies inside A>=1, giving 2.
		assertExp("A>=1 ", " A>1", 2);
		assertExp("A>=B ", " A>B", 2);
		assertExp("A>=1 ", " A>=1", 0);
		assertExp("A>=1 ", " A>=2", 2);
		assertExp("A>=1 ", " A>=0", 1);
		assertExp("A>=B ", " A>=B", 0);

		assertExp("A>=1 ", " A<1", -1);
		assertExp("A>=B ", " A<B", -1);
		assertExp("A>=1 ", " A<=1", -1);
		assertExp("A>=B ", " A<=B", -1);

		// A>=1 admits 1, which A!=1 rejects, and A!=1 admits 0, which A>=1 rejects, so -1; A!=0
		// does contain A>=1, giving 1.
		assertExp("A>=1 ", " A!=1", -1);
		assertExp("A>=1 ", " A!=2", -1);
		assertExp("A>=1 ", " A!=0", 1);
		assertExp("A>=B ", " A!=B", -1);
		assertExp("A>=1 ", " A=1", 2);
		assertExp("A>=1 ", " A=2", 2);
		assertExp("A>=1 ", " A=0", -1);
		assertExp("A>=B ", " A=B", 2);
	}

	public void testCompareOp_less() {
		assertExp("A<1 ", " A>3", -1);
		assertExp("A<B ", " A>B", -1);
		assertExp("A<1 ", " A>=1", -1);
		assertExp("A<B ", " A>=B", -1);

		assertExp("A<1 ", " A<1", 0);
		// A<0 lies inside A<1 (2), and A<2 contains A<1 (1).
		assertExp("A<1 ", " A<0", 2);
		assertExp("A<1 ", " A<2", 1);
		assertExp("A<B ", " A<B", 0);
		assertExp("A<1 ", " A<=1", 1);
		assertExp("A<1 ", " A<=0", 2);
		assertExp("A<1 ", " A<=2", 1);
		assertExp("A<B ", " A<=B", 1);

		assertExp("A<1 ", " A!=1", 1);
		assertExp("A<1 ", " A!=2", 1);
		// A<1 admits 0, which A!=0 rejects, so -1.
		assertExp("A<1 ", " A!=0", -1);
		assertExp("A<B ", " A!=B", 1);
		assertExp("A<1 ", " A=1", -1);
		assertExp("A<1 ", " A=2", -1);
		assertExp("A<1 ", " A=0", 2);
		assertExp("A<B ", " A=B", -1);
	}

	public void testCompareOp_lessequal() {
		assertExp("A<=1 ", " A>3", -1);
		assertExp("A<=B ", " A>B", -1);
		assertExp("A<=1 ", " A>=1", -1);
		assertExp("A<=B ", " A>=B", -1);

		// A<1 lies inside A<=1, giving 2.
		assertExp("A<=1 ", " A<1", 2);
		assertExp("A<=1 ", " A<0", 2);
		assertExp("A<=1 ", " A<2", 1);
		assertExp("A<=B ", " A<B", 2);
		assertExp("A<=1 ", " A<=1", 0);
		assertExp("A<=1 ", " A<=0", 2);
		assertExp("A<=1 ", " A<=2", 1);
		assertExp("A<=B ", " A<=B", 0);

		assertExp("A<=1 ", " A!=1", -1);
		assertExp("A<=1 ", " A!=2", 1);
		assertExp("A<=1 ", " A!=0", -1);
		assertExp("A<=B ", " A!=B", -1);
		assertExp("A<=1 ", " A=1", 2);
		assertExp("A<=1 ", " A=2", -1);
		assertExp("A<=1 ", " A=0", 2);
		assertExp("A<=B ", " A=B", 2);
	}

	public void testCompareOp_equal() {
		// A=1 fails A>1 and A>2 (-1) but lies inside A>0 (1).
		assertExp("A=1 ", " A>1", -1);
		assertExp("A=1 ", " A>2", -1);
		assertExp("A=1 ", " A>0", 1);
		assertExp("A=B ", " A>B", -1);

		assertExp("A=1 ", " A>=1", 1);
		assertExp("A=1 ", " A>=2", -1);
		assertExp("A=1 ", " A>=0", 1);
		assertExp("A=B ", " A>=B", 1);

		assertExp("A=1 ", " A<1", -1);
		assertExp("A=1 ", " A<2", 1);
		assertExp("A=1 ", " A<0", -1);
		assertExp("A=B ", " A<B", -1);
		assertExp("A=1 ", " A<=1", 1);
		assertExp("A=1 ", " A<=2", 1);
		assertExp("A=1 ", " A<=0", -1);
		assertExp("A=B ", " A<=B", 1);

		assertExp("A=1 ", " A=1", 0);
		assertExp("A=1 ", " A=2", -1);
		assertExp("A=1 ", " A=0", -1);
		assertExp("A=B ", " A=B", 0);
		assertExp("A=1 ", " A!=1", -1);
		assertExp("A=1 ", " A!=2", 1);
		assertExp("A=1 ", " A!=0", 1);
		assertExp("A=B ", " A!=B", -1);
	}

	public void testCompareOp_notequal() {
		// A>1 never takes 1, so it lies inside A!=1 (2); A>0 can take 1, so -1.
		assertExp("A!=1 ", " A>1", 2);
		assertExp("A!=1 ", " A>2", 2);
		assertExp("A!=1 ", " A>0", -1);
		assertExp("A!=B ", " A>B", 2);

		assertExp("A!=1 ", " A>=1", -1);
		assertExp("A!=1 ", " A>=2", 2);
		assertExp("A!=1 ", " A>=0", -1);
		assertExp("A!=B ", " A>=B", -1);

		assertExp("A!=1 ", " A<1", 2);
		assertExp("A!=1 ", " A<2", -1);
		assertExp("A!=1 ", " A<0", 2);
		assertExp("A!=B ", " A<B", 2);

		assertExp("A!=1 ", " A<=1", -1);
		assertExp("A!=1 ", " A<=2", -1);
		assertExp("A!=1 ", " A<=0", 2);
		assertExp("A!=B ", " A<=B", -1);

		assertExp("A!=1 ", " A=1", -1);
		assertExp("A!=1 ", " A=2", 2);
		assertExp("A!=1 ", " A=0", 2);
		assertExp("A!=B ", " A=B", -1);

		// The same operator with a different constant means neither set holds the other, so -1.
		assertExp("A!=1 ", " A!=1", 0);
		assertExp("A!=1 ", " A!=2", -1);
		assertExp("A!=1 ", " A!=0", -1);
		assertExp("A!=B ", " A!=B", 0);

	}

	public void testSpe() {
		// Bare operands give 0 only when their text matches, and a condition against a bare
		// constant gives -1 whichever side it is on.
		assertExp("A", "1", -1);
		assertExp("A", "B", -1);
		assertExp("B", "B", 0);
		assertExp("1", "1", 0);
		assertExp("A>1", "1", -1);
		assertExp("1", "A=1", -1);
	}

	/**
	 * 判断compare的返回值
	 * 
	 * @param s1
	 * @param s2
	 * @param expected
	 */
	private void assertExp(String s1, String s2, int expected) {
		Expression exp1 = new Expression(s1);
		exp1.compile(arcomp);
		ExpressionNode node1 = exp1.getRootNode();

		Expression exp2 = new Expression(s2);
		exp2.compile(arcomp);
		ExpressionNode node2 = exp2.getRootNode();
		// Argument order matters: A<1 against A<=1 gives 1, and A<=1 against A<1 gives 2.
		int i = expCpt.compare(node1, node2);
		assertEquals(expected, i);
	}

}
