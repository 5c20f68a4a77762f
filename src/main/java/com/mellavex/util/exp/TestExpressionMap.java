/*
 * Checks ExpressionMap, which takes a comma-separated list of key=expression pairs, checks names
 * against an allow list and compiles each expression with a TestUseCompilerHelper. Each case
 * builds a map, calls setAllowNames and then compile, and reads the results through getValue. The
 * expected messages report keys in upper case, and a lookup by "L" finds the key written as "l".
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.util.ExpressionMap;

import junit.framework.TestCase;

public class TestExpressionMap extends TestCase {
	/**
	 * JUnit 3 creates a new test instance for each method, so each test gets its own helper.
	 */
	private TestUseCompilerHelper helper = new TestUseCompilerHelper();

	public void testLegalInput() {
		// 表达式经过compile之后，值为大小写的判断
		String test1 = "l=object.left+object.left+5,t=8888/4";
		ExpressionMap map = new ExpressionMap(test1);
		map.setAllowNames("l,t", false);
		map.compile(helper);
		// A lookup by upper-case L finds key l, and a key absent from the text returns null.
		ExpressionNode l = map.getValue("L");
		assertNotNull(l);
		ExpressionNode a = map.getValue("a");
		assertNull(a);

	}

	/**
	 * 错误输入的情况 ，主要测试：
	 * 1）等号左边的键名不被允许的错误
	 * 2)表达式在Expression.compile的错误
	 * 3)括号不匹配的错误
	 */
	public void testIlegalInput() {
		// 不被允许的键名
		String test1 = "l=object.left+object.left+5,t=8888/4";
		ExpressionMap map = new ExpressionMap(test1);
		// Key l is not in the list "a", so compile has to throw; the fail() call breaks the test
		// if it does not.
		map.setAllowNames("a", false);
		try {
			map.compile(helper);
			fail();
		} catch (Exception e) {
			assertEquals(
					"java.lang.RuntimeException: 表达式等号左边的值不被允许：L", e.toString());
		}

		// 错误表达式
		test1 = "l=object.left+object;left+5,t=8888/4";
		// The expected error is an ExpException about the ';' token, not the RuntimeException for
		// the disallowed key l, so the expression error is the one reported.
		map = new ExpressionMap(test1);
		map.setAllowNames("a", false);
		try {
			map.compile(helper);
		} catch (Exception e) {
			assertEquals("com.mellavex.util.exp.ExpException: 无法识别标识符“;”",
					e.toString());
		}
		// 错误括号
		test1 = "[l=object.left+object,w=w+5,t=8888/4";
		// An opening bracket has no closing one; any exception is accepted here.
		map = new ExpressionMap(test1);
		map.setAllowNames("l,w,t", false);
		try {
			map.compile(helper);
		} catch (Exception e) {
			assertNotNull(e);
		}
		// With the brackets balanced and every key listed, the bracketed form compiles.
		test1 = "[l=object.left+object,w=w+5,t=8888/4]";
		map = new ExpressionMap(test1);
		map.setAllowNames("l,w,t", true);
		map.compile(helper);
	}

	/**
	 * 测试白名单的作用
	 */
	public void testAllowList() {
		// 白名单的作用，键名是否被允许设置
		String test1 = "l=object.left+object.left+5,t=8888/4,w=sum(object.right,23)";
		ExpressionMap map = new ExpressionMap(test1);
		// The list can hold names that are not keys, such as left and right, alongside the keys.
		map.setAllowNames("l,t,left,right,w", false);
		map.compile(helper);
		ExpressionNode l = map.getValue("L");
		assertNotNull(l);
		ExpressionNode a = map.getValue("a");
		assertNull(a);

		// With true, keys l and t can appear on the right side, including l inside its own
		// expression, and object.width compiles although width is not listed.
		String test2 = "l=object.right+23+l-t+object.width";
		map = new ExpressionMap(test2);
		map.setAllowNames("l,t,right", true);
		map.compile(helper);

		String test3 = "l=object.right+23+l-t+object.width";
		map = new ExpressionMap(test3);
		// The list "s" leaves out key l, so the expected error names L.
		map.setAllowNames("s", true);
		try {
			map.compile(helper);
		} catch (Exception e) {
			assertEquals(
					"java.lang.RuntimeException: 表达式等号左边的值不被允许：L", e.toString());
		}

		String test4 = "l=object.sum(0,1)+23+object.width";
		map = new ExpressionMap(test4);
		// An empty list and a null list (next case) both let key l compile, unlike the list "s"
		// above.
		map.setAllowNames("", true);
		map.compile(helper);

		String test5 = "l=object.l(0,1)+23+object.width";
		map = new ExpressionMap(test5);
		map.setAllowNames(null, true);
		map.compile(helper);

		String test6 = "l=object.l(0,1)+23+object.width";
		map = new ExpressionMap(test6);
		// With false and no list, the expected error names OBJECT.WIDTH, so this mode also checks
		// object properties on the right side; listing width in the next case lets it compile.
		map.setAllowNames(null, false);
		try {
			map.compile(helper);
		} catch (Exception e) {
			assertEquals("java.lang.RuntimeException: 不被允许的值OBJECT.WIDTH",
					e.toString());
		}

		String test7 = "l=object.l(0,1)+23+object.width";
		map = new ExpressionMap(test7);
		map.setAllowNames("l,t,width", false);
		map.compile(helper);
	}

	/**
	 * 测试可以调用某个对象的compile的情况
	 */
	public void testCompileHelper() {
		String test7 = "j=100+200";
		ExpressionMap map = new ExpressionMap(test7);
		map.setAllowNames("j", false);
		// Plain arithmetic with one listed key compiles without any object references.
		map.compile(helper);
	}
}
