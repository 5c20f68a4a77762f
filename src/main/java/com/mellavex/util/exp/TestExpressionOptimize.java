/*
 * Checks that ExpressionOptimize.optimize turns one or more compiled Expression objects into a
 * single simplified expression whose formatZz(null) text equals an expected string. Each test
 * method calls assertExp, and every call ends in the array form of assertExp. That form compiles
 * each Expression with the shared ExpCompilerHelper_forTestObjectExp, optimizes the whole array
 * and keeps the result in a field before comparing its text. The String form of assertExp splits
 * its input at newline characters, so each line becomes one member of the array. The expected
 * strings show that separate members are joined with '&' in the output, while operators written
 * inside one expression print as AND or OR, so each case also fixes the exact output format,
 * including spacing and parentheses.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.util.ExpressionOptimize;

import junit.framework.TestCase;

/**
 * The JUnit 3 runner builds a new instance for each test method, so the fields below start fresh
 * per test method but are shared by all assertions within one.
 */
public class TestExpressionOptimize extends TestCase{
	/**
	 * One optimizer instance serves every assertExp call within a test method; only
	 * optimize(Expression[]) is used.
	 */
	ExpressionOptimize expOpt=new ExpressionOptimize();
	/**
	 * Helper handed to Expression.compile for each input before it reaches the optimizer.
	 */
	ExpCompilerHelper_forTestObjectExp arcomp=new ExpCompilerHelper_forTestObjectExp();
	/**
	 * Holds the most recent optimized expression; it is read only inside assertExp, right after it
	 * is set.
	 */
	Expression result;
	/**
	 * Constant sub-expressions fold to numbers or true/false, and the folded value then
	 * short-circuits AND/OR: 2>1 AND A>B keeps only A>B, while 1>2 AND A>B becomes false.
	 */
	public void testMergeConst(){
		assertExp(new Expression[]{new Expression("1")}, "1");
		assertExp(new Expression[]{new Expression("1+2")}, "3");

		assertExp(new Expression[]{new Expression("2>1")}, "true");
		assertExp(new Expression[]{new Expression("true")}, "true");
		
		assertExp(new Expression[]{new Expression("2>1 AND 1>2")}, "false");
		assertExp(new Expression[]{new Expression("1>2 AND 2>1")}, "false");
		assertExp(new Expression[]{new Expression("2>1 OR 1>2")}, "true");
		assertExp(new Expression[]{new Expression("1>2 OR 2>1")}, "true");
		
		// Several members combine as a conjunction: one false member (here 1>2 AND 2>1) makes the
		// whole answer false, and members that all fold to true give true.
		assertExp(new Expression[]{new Expression("1>2 AND 2>1"),new Expression("3>4"),new Expression("5>6")}, "false");
		assertExp(new Expression[]{new Expression("2>1 AND 1<2"),new Expression("3<4 OR 4<3"),new Expression("3>1 OR 1>2 OR 2>2")}, "true");

		// A negation of a constant folds as well: !(3>2) is false, which makes the two-member
		// conjunction false.
		assertExp(new Expression[]{new Expression("!(true)")}, "false");
		assertExp(new Expression[]{new Expression("!(3>2)"),new Expression("!(1>2)")}, "false");

		assertExp(new Expression[]{new Expression("2>1 AND A>B")}, "A>B");
		assertExp(new Expression[]{new Expression("1>2 AND A>B")}, "false");
		assertExp(new Expression[]{new Expression("2>1 OR A>B")}, "true");
		assertExp(new Expression[]{new Expression("1>2 OR A>B")}, "A>B");

		assertExp(new Expression[]{new Expression("2>1 AND A>B AND 3>2"),}, "A>B");
		// A false member overrides a member that still holds a variable, so A>B disappears from
		// the result.
		assertExp(new Expression[]{new Expression("2>1 AND A>B"),new Expression("false"),new Expression("true")}, "false");
		// Two surviving non-constant members are each parenthesized and joined with &, after the
		// constants in the first member have been dropped.
		assertExp(new Expression[]{new Expression("2>1 AND A>B AND 3>2"),new Expression("A like 'ab%'")}, "(A>B)&(A LIKE 'ab%')");

		// Inside the double negation, A>B AND 1<0 folds to false through 1<0, so the result is
		// false; with OR, 1>0 makes it true.
		assertExp(new Expression[]{new Expression("!(!(A>B AND 1<0))")}, "false");
		assertExp(new Expression[]{new Expression("!(!(A>B OR 1>0))")}, "true");
		// The second member folds to false through 1<0, so the conjunction is false even though
		// the first member is true.
		assertExp(new Expression[]{new Expression("!(!(A>B OR 1>0))"),new Expression("A<1 AND 1<0")}, "false");
	}
	/**
	 * Identical LIKE predicates under AND collapse to one, while different plain-name patterns
	 * stay side by side.
	 */
	public void testLike(){
		assertExp(new Expression[]{new Expression("A like B AND A like A")}, "(A LIKE B) AND (A LIKE A)");
		assertExp(new Expression[]{new Expression("A like A AND A like A")}, "A LIKE A");
		
		// Both '*' and '%' act as trailing wildcards: 'ab*' with 'ab' keeps the exact 'ab', and
		// 'ab%' with 'a%' keeps the longer prefix, because any match of 'ab%' also matches 'a%'.
		assertExp(new Expression[]{new Expression("A like 'ab*' AND A like 'ab'")}, "A LIKE 'ab'");
		assertExp(new Expression[]{new Expression("A like 'ab%' AND A like 'a%'")}, "A LIKE 'ab%'");
		
		// Narrowing works across members: 'ab%' from the first member and 'abc%' from the second
		// leave only 'abc%'.
		assertExp(new Expression[]{new Expression("A like 'ab%' AND A like 'a%'"),new Expression("A like 'abc%'")}, "A LIKE 'abc%'");
		// 'adbc%' and 'abc%' share no prefix relation, so both survive; the output lists 'abc%'
		// first, not in input order.
		assertExp(new Expression[]{new Expression("A like 'ab%' AND A like 'a%'"),new Expression("A like 'adbc%'"),new Expression("A like 'abc%'")}, "(A LIKE 'abc%')&(A LIKE 'adbc%')");
		// The OR member still admits every value starting with 'abc', so its conjunction with
		// 'abc%' reduces to A LIKE 'abc%'.
		assertExp(new Expression[]{new Expression("A like 'ab*' OR A like 'ab'"),new Expression("A like 'abc%'")}, "A LIKE 'abc%'");
		// The leading spaces that the split leaves on the second line do not change the result.
		assertExp("A like 'a*' \n  A like 'ab%'","A LIKE 'ab%'"); //不同公式组合
		// Four lines: the LIKE pair narrows to 'ab%'; A<B AND B>A keeps one copy because both
		// state the same relation; the duplicated A>1 collapses; and B<1 OR B<2 widens to B<2.
		assertExp("A like 'a*' \n  A like 'ab%' \n A<B AND B>A AND (A>1 AND A>1) \n B<1 OR B<2","(A LIKE 'ab%')&((A<B) AND (A>1))&(B<2)");

		assertExp("A like 'a_' \n  A like 'ab%'","(A LIKE 'a_')&(A LIKE 'ab%')"); //含下划线无法作优化
		assertExp("A like 'a_b' \n  A like 'ab%'","(A LIKE 'a_b')&(A LIKE 'ab%')"); 
		
		// An empty pattern is not treated as a wildcard, so neither side of the OR is dropped.
		assertExp(new Expression[]{new Expression("A like '' OR A like 'ab'")}, "(A LIKE '') OR (A LIKE 'ab')");
	}

	/**
	 * A>1 is paired with each operator against the constants 0, 1 and 2 and against the name B.
	 * The pair collapses only when one side implies the other, and contradictory pairs such as A>1
	 * AND A<1 are left as written rather than folded to false.
	 */
	public void testCompareOp_great(){
		//------------------------------------------------------
		//    A>1      A>=1     A=1    A<1     A!=1
		//------------------------------------------------------
		//A>B
		assertExp(new Expression[]{new Expression("A>1 AND A>3")}, "A>3");
		assertExp(new Expression[]{new Expression("A>1 AND A>1")}, "A>1");
		// Every A above 1 is also above 0, so the stricter A>1 stays.
		assertExp(new Expression[]{new Expression("A>1 AND A>0")}, "A>1");
		assertExp(new Expression[]{new Expression("A>B AND A>B")}, "A>B");
		//A>=B
		assertExp(new Expression[]{new Expression("A>1 AND A>=1")}, "A>1");
		// A>=2 implies A>1, so A>=2 wins; against A>=1 or A>=0, it is A>1 that is stricter.
		assertExp(new Expression[]{new Expression("A>1 AND A>=2")}, "A>=2");
		assertExp(new Expression[]{new Expression("A>1 AND A>=0")}, "A>1");
		assertExp(new Expression[]{new Expression("A>B AND A>=B")}, "A>B");
		//A<B          从A>X 不能推出 A<Y的情况
		assertExp(new Expression[]{new Expression("A>1 AND A<1")}, "(A>1) AND (A<1)");
		assertExp(new Expression[]{new Expression("A>B AND A<B")}, "(A>B) AND (A<B)");
		//A<=B         从A>X不能推出 A<=Y的情况
		assertExp(new Expression[]{new Expression("A>1 AND A<=1")}, "(A>1) AND (A<=1)");
		assertExp(new Expression[]{new Expression("A>B AND A<=B")}, "(A>B) AND (A<=B)");		
		//A!=B
		assertExp(new Expression[]{new Expression("A>1 AND A!=1")}, "A>1");
		assertExp(new Expression[]{new Expression("A>1 AND A!=2")}, "(A>1) AND (A!=2)");
		assertExp(new Expression[]{new Expression("A>1 AND A!=0")}, "A>1");
		// With a symbolic bound the same rule works by operator alone: A>B implies A!=B.
		assertExp(new Expression[]{new Expression("A>B AND A!=B")}, "A>B");
		//A=B
		assertExp(new Expression[]{new Expression("A>1 AND A=1")}, "(A>1) AND (A=1)");
		assertExp(new Expression[]{new Expression("A>1 AND A=2")}, "A=2");
		assertExp(new Expression[]{new Expression("A>1 AND A=0")}, "(A>1) AND (A=0)");
		assertExp(new Expression[]{new Expression("A>B AND A=B")}, "(A>B) AND (A=B)");
	}

	/**
	 * Same grid for A>=1, where the boundary value 1 decides: with A>1 the result is A>1, with A=1
	 * it is A=1, and with A!=1 both terms are kept rather than rewritten to A>1.
	 */
	public void testCompareOp_greatequal(){
		//------------------------------------------------------
		//    A>1     A>=1      A=1    A<1    A!=1
		//------------------------------------------------------
		//A>B
		assertExp(new Expression[]{new Expression("A>=1 AND A>3")}, "A>3");
		assertExp(new Expression[]{new Expression("A>=1 AND A>0")}, "A>=1");
		assertExp(new Expression[]{new Expression("A>=1 AND A>1")}, "A>1");
		assertExp(new Expression[]{new Expression("A>=B AND A>B")}, "A>B");
		//A>=B
		assertExp(new Expression[]{new Expression("A>=1 AND A>=1")}, "A>=1");
		assertExp(new Expression[]{new Expression("A>=1 AND A>=2")}, "A>=2");
		assertExp(new Expression[]{new Expression("A>=1 AND A>=0")}, "A>=1");
		assertExp(new Expression[]{new Expression("A>=B AND A>=B")}, "A>=B");
		//A<B          从A>X 不能推出 A<Y的情况
		assertExp(new Expression[]{new Expression("A>=1 AND A<1")}, "(A>=1) AND (A<1)");
		assertExp(new Expression[]{new Expression("A>=B AND A<B")}, "(A>=B) AND (A<B)");
		//A<=B         从A>X不能推出 A<=Y的情况
		assertExp(new Expression[]{new Expression("A>=1 AND A<=1")}, "(A>=1) AND (A<=1)");
		assertExp(new Expression[]{new Expression("A>=B AND A<=B")}, "(A>=B) AND (A<=B)");		
		//A!=B
		assertExp(new Expression[]{new Expression("A>=1 AND A!=1")}, "(A>=1) AND (A!=1)");
		assertExp(new Expression[]{new Expression("A>=1 AND A!=2")}, "(A>=1) AND (A!=2)");
		// 0 lies outside A>=1, so A!=0 is redundant; 1 and 2 fall inside the range, so A!=1 and
		// A!=2 stay.
		assertExp(new Expression[]{new Expression("A>=1 AND A!=0")}, "A>=1");
		assertExp(new Expression[]{new Expression("A>=B AND A!=B")}, "(A>=B) AND (A!=B)");
		//A=B
		assertExp(new Expression[]{new Expression("A>=1 AND A=1")}, "A=1");
		assertExp(new Expression[]{new Expression("A>=1 AND A=2")}, "A=2");
		assertExp(new Expression[]{new Expression("A>=1 AND A=0")}, "(A>=1) AND (A=0)");
		// A=B implies A>=B, so A=B replaces the pair.
		assertExp(new Expression[]{new Expression("A>=B AND A=B")}, "A=B");
	}	
	
	/**
	 * Mirror of the A> grid: of two upper bounds the smaller is kept, so A<1 AND A<0 gives A<0,
	 * and A<1 AND A<=0 gives A<=0.
	 */
	public void testCompareOp_less(){
		//------------------------------------------------------
		//    A>1     A>=1     A=1     A<1     A!=1
		//------------------------------------------------------
		//A>B    从A<X 不能推出 A>Y的情况
		assertExp(new Expression[]{new Expression("A<1 AND A>3")}, "(A<1) AND (A>3)");
		assertExp(new Expression[]{new Expression("A<B AND A>B")}, "(A<B) AND (A>B)"); 
		//A>=B    从A<X 不能推出 A>=Y的情况
		assertExp(new Expression[]{new Expression("A<1 AND A>=1")}, "(A<1) AND (A>=1)");
		assertExp(new Expression[]{new Expression("A<B AND A>=B")}, "(A<B) AND (A>=B)");
		//A<B   
		assertExp(new Expression[]{new Expression("A<1 AND A<1")}, "A<1");
		assertExp(new Expression[]{new Expression("A<1 AND A<0")}, "A<0");
		assertExp(new Expression[]{new Expression("A<1 AND A<2")}, "A<1");
		assertExp(new Expression[]{new Expression("A<B AND A<B")}, "A<B");
		//A<=B   
		assertExp(new Expression[]{new Expression("A<1 AND A<=1")}, "A<1");
		assertExp(new Expression[]{new Expression("A<1 AND A<=0")}, "A<=0");
		assertExp(new Expression[]{new Expression("A<1 AND A<=2")}, "A<1");
		assertExp(new Expression[]{new Expression("A<B AND A<=B")}, "A<B");		
		//A!=B
		assertExp(new Expression[]{new Expression("A<1 AND A!=1")}, "A<1");
		assertExp(new Expression[]{new Expression("A<1 AND A!=2")}, "A<1");
		assertExp(new Expression[]{new Expression("A<1 AND A!=0")}, "(A<1) AND (A!=0)");
		assertExp(new Expression[]{new Expression("A<B AND A!=B")}, "A<B");
		//A=B             
		assertExp(new Expression[]{new Expression("A<1 AND A=1")}, "(A<1) AND (A=1)");
		assertExp(new Expression[]{new Expression("A<1 AND A=2")}, "(A<1) AND (A=2)");
		// A=0 satisfies A<1 and replaces the pair; A=1 and A=2 do not, so both sides remain.
		assertExp(new Expression[]{new Expression("A<1 AND A=0")}, "A=0");
		assertExp(new Expression[]{new Expression("A<B AND A=B")}, "(A<B) AND (A=B)");
	}
	/**
	 * Against A<1, the stricter A<1 is kept; against A<2, A<=1 is kept, because every A<=1 is
	 * below 2.
	 */
	public void testCompareOp_lessequal(){
		//------------------------------------------------------
		//    A>1     A>=1     A=1     A<1    A!=1
		//------------------------------------------------------
		//A>B    从A<X 不能推出 A>Y的情况
		assertExp(new Expression[]{new Expression("A<=1 AND A>3")}, "(A<=1) AND (A>3)");
		assertExp(new Expression[]{new Expression("A<=B AND A>B")}, "(A<=B) AND (A>B)"); 
		//A>=B    从A<X 不能推出 A>=Y的情况
		assertExp(new Expression[]{new Expression("A<=1 AND A>=1")}, "(A<=1) AND (A>=1)");
		assertExp(new Expression[]{new Expression("A<=B AND A>=B")}, "(A<=B) AND (A>=B)");
		//A<B   
		assertExp(new Expression[]{new Expression("A<=1 AND A<1")}, "A<1");
		assertExp(new Expression[]{new Expression("A<=1 AND A<0")}, "A<0");
		assertExp(new Expression[]{new Expression("A<=1 AND A<2")}, "A<=1");
		assertExp(new Expression[]{new Expression("A<=B AND A<B")}, "A<B");
		//A<=B   
		assertExp(new Expression[]{new Expression("A<=1 AND A<=1")}, "A<=1");
		assertExp(new Expression[]{new Expression("A<=1 AND A<=0")}, "A<=0");
		assertExp(new Expression[]{new Expression("A<=1 AND A<=2")}, "A<=1");
		assertExp(new Expression[]{new Expression("A<=B AND A<=B")}, "A<=B");		
		//A!=B
		assertExp(new Expression[]{new Expression("A<=1 AND A!=1")}, "(A<=1) AND (A!=1)");
		assertExp(new Expression[]{new Expression("A<=1 AND A!=2")}, "A<=1");
		assertExp(new Expression[]{new Expression("A<=1 AND A!=0")}, "(A<=1) AND (A!=0)");
		assertExp(new Expression[]{new Expression("A<=B AND A!=B")}, "(A<=B) AND (A!=B)");
		//A=B             
		assertExp(new Expression[]{new Expression("A<=1 AND A=1")}, "A=1");
		assertExp(new Expression[]{new Expression("A<=1 AND A=2")}, "(A<=1) AND (A=2)");
		assertExp(new Expression[]{new Expression("A<=1 AND A=0")}, "A=0");
		assertExp(new Expression[]{new Expression("A<=B AND A=B")}, "A=B");
	}

	/**
	 * A=1 is kept alone whenever it satisfies the other comparison, such as A>0, A>=1, A<2 or
	 * A!=2; otherwise both terms stay, so A=1 AND A=2 is not reduced to false.
	 */
	public void testCompareOp_equal(){
		//------------------------------------------------------
		//    A>1     A>=1    A=1     A<1    A!=1
		//------------------------------------------------------
		//A>B  
		assertExp(new Expression[]{new Expression("A=1 AND A>1")}, "(A=1) AND (A>1)");
		assertExp(new Expression[]{new Expression("A=1 AND A>2")}, "(A=1) AND (A>2)");
		assertExp(new Expression[]{new Expression("A=1 AND A>0")}, "A=1");
		assertExp(new Expression[]{new Expression("A=B AND A>B")}, "(A=B) AND (A>B)"); 
		//A>=B  
		assertExp(new Expression[]{new Expression("A=1 AND A>=1")}, "A=1");
		assertExp(new Expression[]{new Expression("A=1 AND A>=2")}, "(A=1) AND (A>=2)");
		assertExp(new Expression[]{new Expression("A=1 AND A>=0")}, "A=1");
		assertExp(new Expression[]{new Expression("A=B AND A>=B")}, "A=B");
		//A<B  
		assertExp(new Expression[]{new Expression("A=1 AND A<1")}, "(A=1) AND (A<1)");
		assertExp(new Expression[]{new Expression("A=1 AND A<2")}, "A=1");
		assertExp(new Expression[]{new Expression("A=1 AND A<0")}, "(A=1) AND (A<0)");
		assertExp(new Expression[]{new Expression("A=B AND A<B")}, "(A=B) AND (A<B)");
		//A<=B  
		assertExp(new Expression[]{new Expression("A=1 AND A<=1")}, "A=1");
		assertExp(new Expression[]{new Expression("A=1 AND A<=2")}, "A=1");
		assertExp(new Expression[]{new Expression("A=1 AND A<=0")}, "(A=1) AND (A<=0)");
		assertExp(new Expression[]{new Expression("A=B AND A<=B")}, "A=B");
		//A=B  
		assertExp(new Expression[]{new Expression("A=1 AND A=1")}, "A=1");
		assertExp(new Expression[]{new Expression("A=1 AND A=2")}, "(A=1) AND (A=2)");
		assertExp(new Expression[]{new Expression("A=1 AND A=0")}, "(A=1) AND (A=0)");
		assertExp(new Expression[]{new Expression("A=B AND A=B")}, "A=B");		
		//A!=B
		assertExp(new Expression[]{new Expression("A=1 AND A!=1")}, "(A=1) AND (A!=1)");
		assertExp(new Expression[]{new Expression("A=1 AND A!=2")}, "A=1");
		assertExp(new Expression[]{new Expression("A=1 AND A!=0")}, "A=1");
		// Symbolically, A=B absorbs only its own repeat and the non-strict A>=B and A<=B; paired
		// with A>B, A<B or A!=B, both terms remain.
		assertExp(new Expression[]{new Expression("A=B AND A!=B")}, "(A=B) AND (A!=B)");
	}	
	/**
	 * A!=1 is dropped when the other comparison already excludes 1, as with A>2, A>=2, A<0, A<=0,
	 * A=2 or A=0; when 1 lies in the other range, as with A>0 or A<2, both terms stay.
	 */
	public void testCompareOp_notequal(){
		//------------------------------------------------------
		//    A>1        A>=1     A=1     A<1      A!=1
		//------------------------------------------------------
		//A>B
		assertExp(new Expression[]{new Expression("A!=1 AND A>1")}, "A>1");
		assertExp(new Expression[]{new Expression("A!=1 AND A>2")}, "A>2");
		assertExp(new Expression[]{new Expression("A!=1 AND A>0")}, "(A!=1) AND (A>0)");
		assertExp(new Expression[]{new Expression("A!=B AND A>B")}, "A>B"); 
		//A>=B
		assertExp(new Expression[]{new Expression("A!=1 AND A>=1")}, "(A!=1) AND (A>=1)");
		assertExp(new Expression[]{new Expression("A!=1 AND A>=2")}, "A>=2");
		assertExp(new Expression[]{new Expression("A!=1 AND A>=0")}, "(A!=1) AND (A>=0)");
		assertExp(new Expression[]{new Expression("A!=B AND A>=B")}, "(A!=B) AND (A>=B)");
		//A<B
		assertExp(new Expression[]{new Expression("A!=1 AND A<1")}, "A<1");
		assertExp(new Expression[]{new Expression("A!=1 AND A<2")}, "(A!=1) AND (A<2)");
		assertExp(new Expression[]{new Expression("A!=1 AND A<0")}, "A<0");
		assertExp(new Expression[]{new Expression("A!=B AND A<B")}, "A<B");
		//A<=B
		assertExp(new Expression[]{new Expression("A!=1 AND A<=1")}, "(A!=1) AND (A<=1)");
		assertExp(new Expression[]{new Expression("A!=1 AND A<=2")}, "(A!=1) AND (A<=2)");
		assertExp(new Expression[]{new Expression("A!=1 AND A<=0")}, "A<=0");
		assertExp(new Expression[]{new Expression("A!=B AND A<=B")}, "(A!=B) AND (A<=B)");
		//A=B 
		assertExp(new Expression[]{new Expression("A!=1 AND A=1")}, "(A!=1) AND (A=1)");
		assertExp(new Expression[]{new Expression("A!=1 AND A=2")}, "A=2");
		assertExp(new Expression[]{new Expression("A!=1 AND A=0")}, "A=0");
		assertExp(new Expression[]{new Expression("A!=B AND A=B")}, "(A!=B) AND (A=B)");
		//A!=B
		assertExp(new Expression[]{new Expression("A!=1 AND A!=1")}, "A!=1");
		// Two different != constants cannot absorb each other, so both are kept.
		assertExp(new Expression[]{new Expression("A!=1 AND A!=2")}, "(A!=1) AND (A!=2)");
		assertExp(new Expression[]{new Expression("A!=1 AND A!=0")}, "(A!=1) AND (A!=0)");
		assertExp(new Expression[]{new Expression("A!=B AND A!=B")}, "A!=B");
	}
	/**
	 * An if with a constant condition is replaced by the chosen branch, and that branch is
	 * optimized too (A>1 AND A>2 becomes A>2); with a non-constant condition the call stays,
	 * printed in upper case.
	 */
	public void testFunc_if(){
		assertExp(new Expression[]{new Expression("if(3>1,A,B)")}, "A");
		assertExp(new Expression[]{new Expression("if(3>1,A>1 AND A>2,B>1 AND B>2)")}, "A>2");
		assertExp(new Expression[]{new Expression("if(A,A,B)")}, "IF(A,A,B)");
	}
	/**
	 * The function forms of and and or fold like the operators: true drops out of and(...) and
	 * makes or(...) true; without constants the call keeps all its arguments, A and A>1 included.
	 */
	public void testFunc_and_or(){
		assertExp(new Expression[]{new Expression("and(3>1,A,B)")}, "AND(A,B)");
		assertExp(new Expression[]{new Expression("or(3>1,A,B)")}, "true");
		assertExp(new Expression[]{new Expression("and(A,A>1,B)")}, "AND(A,A>1,B)");
		assertExp(new Expression[]{new Expression("or(A,A>1,B)")}, "OR(A,A>1,B)");
	}
	/**
	 * same with two identical arguments folds to true.
	 */
	public void testFunc_same(){
		assertExp(new Expression[]{new Expression("same(A,A)")}, "true");
	}
	/**
	 * ifnull with a NULL first argument yields the second argument; a constant string first
	 * argument is returned as it stands.
	 */
	public void testFunc_ifnull(){
		assertExp(new Expression[]{new Expression("ifnull(NULL,A)")}, "A");		
		assertExp(new Expression[]{new Expression("ifnull('A',A)")}, "'A'");		
	}
	/** test 空表达式 */
	public void testNullExp(){
		// Null tests are only re-printed in upper case; the expected IS NOT NULL text contains two
		// spaces, and the comparison must match it exactly.
		assertExp("A is null","A IS NULL");
		assertExp("A is not null","A IS  NOT NULL");
	}
	public void testMultiExp(){
		// A>4 absorbs A>1 inside the first member, but A>4, A<1 and A=3 sit in separate members
		// and stay apart, because a conflict between members is not folded to false.
		assertExp(new Expression[]{new Expression("A>4 AND ((A>1 AND B>1) AND (A>1 OR B>1))"),new Expression("A<1"),new Expression("A=3")}, "((A>4) AND (B>1) AND ((A>1) OR (B>1)))&(A<1)&(A=3)");
		// '~' prints as a minus sign in results; here A>~1 AND A>0 keeps A>0, the larger lower
		// bound.
		assertExp(new Expression[]{new Expression("A>~1 AND A>0")}, "A>0");
		// Nested ANDs are flattened before merging: B>2, B>3 and B>1 leave B>3, and A<~1, A<1 and
		// A<0 leave A<-1.
		assertExp(new Expression[]{new Expression("((B>2 AND B>3) AND A<~1) AND ((B>1 AND A<1) AND A<0)")}, "(B>3) AND (A<-1)");
		// Under OR each branch is simplified on its own, and nothing is merged across the OR.
		assertExp(new Expression[]{new Expression("((B>2 AND B>3) AND A<~1) OR ((B>1 AND A<1) AND A<0)")}, "((B>3) AND (A<-1)) OR ((B>1) AND (A<0))");
		// The first member drops B<A as a restatement of A>B; the IF picks its true branch, where
		// B>3 absorbs B>1 OR B>2; inside the negation the bounds merge before ! is applied.
		assertExp(new Expression[]{new Expression("2<A AND((A>B AND A>1) AND B<A)"),new Expression("IF(3>2,B>3 AND (B>1 OR B>2),B)"),new Expression("!(((B>2 AND A<1) AND A<0) AND ((B>2 OR B>3) AND A<~1))")}, "((2<A) AND (A>B))&(B>3)&(!((B>2) AND (A<-1)))");

		// The nested if resolves to B>2, then the flattened conjunction keeps B>2, A<-1 and B<0;
		// B<0 absorbs B<5, while B>2 and B<0 are both kept.
		assertExp(new Expression[]{new Expression("!((if(3>2,B>2,A<1) AND A<0) AND ((B>2 OR B>3) AND A<~1 AND(B<0 AND B<5)))")}, "!((B>2) AND (A<-1) AND (B<0))");
		// AND(false,...) folds to false, which makes the outer AND false as well.
		assertExp(new Expression[]{new Expression("(AND(false,A>2)) AND B>1")}, "false");
		// !(A>3 AND A>4) reduces to !(A>4) and merges with the second !(A>4); the repeated
		// SAME(A,B) in the OR collapses, and B>2 absorbs B>1.
		assertExp(new Expression[]{new Expression("!(A>3 AND A>4) AND (B>1 AND (!(A>4) AND B>2) AND (SAME(A,B) OR SAME(A,B)))")},"(!(A>4)) AND (B>2) AND SAME(A,B)");
		// Within the OR, A=1 AND A>=1 reduces to A=1; A<0 OR 1>A keeps the wider 1>A, written as
		// in the input with the constant on the left.
		assertExp(new Expression[]{new Expression("((B<3 OR 3=B) OR (A=1 AND A>=1)) AND ((A<0 OR 1>A) AND (B<3 OR (A>2 AND A=2)))")},"((B<3) OR (3=B) OR (A=1)) AND (1>A) AND ((B<3) OR ((A>2) AND (A=2)))");
		
		// The order and nesting of the same bounds do not change the result: the larger lower
		// bound on A is kept, and the term on B is carried along.
		assertExp("A>1 AND (A>2 AND B>1)","(A>2) AND (B>1)");
		assertExp("A>1 AND (B>2 AND A>2)","(A>2) AND (B>2)");
		assertExp("A>2 AND (A>1 AND B>1)","(A>2) AND (B>1)");
		assertExp("A>2 AND (B>1 AND A>1)","(A>2) AND (B>1)");
		assertExp("A>2 AND (A>1 AND A>1)","A>2");
		// Bounds on the same variable also merge across lines, into one AND-joined expression
		// rather than a &-joined one.
		assertExp("(A>2 AND B>1) \n A>1","(A>2) AND (B>1)");
		assertExp("(A>1 AND B>1) \n A>2","(A>2) AND (B>1)");
		// A '&' inside one line gives the same &-joined output as separate lines would.
		assertExp("A>1 & B>1 \n A like 'a*' AND A like 'ab'","(A>1)&(B>1)&(A LIKE 'ab')");
		// The first line folds to false, which overrides the LIKE line.
		assertExp("3>1 & 3<1 \n A like 'a*' AND A like 'ab'","false");//3>1 & 3<1  => false
		assertExp("3>1 | A>1 \n A like 'a*' AND A like 'ab*' \n A like 'abcd'","A LIKE 'abcd'");//3>1 | A>1   => true
		// Repeated identical members, and A AND A, all reduce to a single A.
		assertExp("A \n A AND A \n A ","A");
		// NOT(A) prints as ( NOT A), and VALUE(A) AND A is kept as written.
		assertExp("NOT(A) \n VALUE(A) AND A \n A ","( NOT A)&(VALUE(A) AND A)");
		// The four orders of A>1, A>2 and A>3 across members all yield A>3, so the merge does not
		// depend on member order.
		assertExp(new Expression[]{new Expression("A>2"),new Expression("A>1"),new Expression("A>3")},"A>3");//多个没有like公式组合（A>2,A>1,A>3）优化后A>3
		assertExp(new Expression[]{new Expression("A>1"),new Expression("A>2"),new Expression("A>3")},"A>3");//多个没有like公式组合（A>1,A>2,A>3）优化后A>3
		assertExp(new Expression[]{new Expression("A>3"),new Expression("A>2"),new Expression("A>1")},"A>3");//多个没有like公式组合（A>3,A>2,A>1）优化后A>3
		assertExp(new Expression[]{new Expression("A>3"),new Expression("A>1"),new Expression("A>2")},"A>3");//多个没有like公式组合（A>3,A>1,A>2）优化后A>3
		//--------------自己等于自己的情况----------
		assertExp("A>B AND A=A","A>B");
		assertExp("A>B OR A=A","true");
		assertExp("A>B AND (A OR A=A)","A>B");
		assertExp("(A>2 AND A=A) AND (A>1 AND A>3)","A>3");
		assertExp("(A>2 AND A=A) AND (A>1 AND A>3)","A>3");
		assertExp("(A>2 AND A>B) AND (A=A AND (A>3 AND A>1))","(A>3) AND (A>B)");
		//--------------通配符的问题----------------
		assertExp("A>B AND A like '%'","A>B");
		assertExp("A>B AND '%' like B","A>B");
		// Dropping the '%' predicate leaves the two OR groups unchanged, each parenthesized.
		assertExp("A like '%' and (A>0 or B>0) AND (A>B or B<0)","((A>0) OR (B>0)) AND ((A>B) OR (B<0))");
	}
	/**
	 * Compiles every expression with arcomp before the array is passed to optimize, so the
	 * optimizer receives only compiled inputs; the caller's objects themselves are compiled.
	 */
	private void assertExp(Expression[] exps,String expect){
		for (int i = 0; i < exps.length; i++) {
			exps[i].compile(arcomp);
		}
		result=expOpt.optimize(exps);
		// formatZz is called with null, and the comparison is exact, so the spacing and
		// parentheses in expect must match character for character.
		assertEquals(expect,result.formatZz(null));
	}
	private void assertExp(String exps,String expect){
		// String.split drops only trailing empty pieces and keeps the spaces around each piece;
		// input without a newline becomes a one-element array.
		String[] _exps=exps.split("\n");
		Expression[] expArr=new Expression[_exps.length];
		
		for (int i=0;i<_exps.length;i++) {
			expArr[i]=new Expression(_exps[i]);
		}
		assertExp(expArr, expect);
	}
}
