/*
 * JUnit 4 tests that pin the IEEE 754 behaviour of ExpDoubleNaNArithmeticImpl for add, sub, div
 * and mult. A NaN operand yields NaN, infinities keep their sign rules, overflow goes to infinity
 * and underflow goes to zero. Ordinary operands must give the exactly rounded result. The three
 * comparison methods are only checked to return 0. JUnit makes a fresh test object, and so a fresh
 * instance, for each test method.
 */
package com.mellavex.util.exp;

import com.mellavex.util.exp.impl.ExpDoubleNaNArithmeticImpl;

import org.hamcrest.core.Is;
import org.junit.Assert;
import org.junit.Test;

public class TestExpDoubleNaNArithmeticImpl {
	private ExpDoubleNaNArithmetic edna=new ExpDoubleNaNArithmeticImpl();
	
	@Test
	public void testAdd(){
		// assertThat with Is.is compares boxed Doubles through Double.equals, which counts NaN as
		// equal to NaN; a primitive == check would never match NaN.
		Assert.assertThat(edna.add(-89.60, Double.NaN), Is.is(Double.NaN));
		Assert.assertThat(edna.add(Double.NaN, Double.MIN_VALUE), Is.is(Double.NaN));
		// Equality here is exact, so the sum must round to exactly 10.0 with no last-place error
		// left over.
		Assert.assertThat(edna.add(0.0001, 9.9999), Is.is(10.0000D));
		Assert.assertThat(edna.add(-897.782694, 298.143), Is.is(-599.639694));
		Assert.assertThat(edna.add(42.12345678909877, -2.797304339904333), Is.is(39.32615244919443));
		// Double.MIN_VALUE (2^-1074) is far below half an ulp of MAX_VALUE, so the sum rounds back
		// to MAX_VALUE instead of overflowing.
		Assert.assertThat(edna.add(Double.MAX_VALUE, Double.MIN_VALUE),Is.is(Double.MAX_VALUE));
		Assert.assertThat(edna.add(Double.POSITIVE_INFINITY, -3.2),Is.is(Double.POSITIVE_INFINITY));
		Assert.assertThat(edna.add(Double.NEGATIVE_INFINITY, 908.232),Is.is(Double.NEGATIVE_INFINITY));
	}
	
	@Test
	public void testSub(){
		// JUnit 4's assertEquals(double, double, delta) treats two NaN values as equal, so the NaN
		// expectations can pass; the delta of 0.0 makes every other case an exact match.
		Assert.assertEquals("有一个参数为Double.NaN，返回值就为Double.NaN",Double.NaN,
				edna.sub(Double.NaN, 0.0d),0.00d);
		Assert.assertEquals("有一个参数为Double.NaN，返回值就为Double.NaN",Double.NaN,
				edna.sub(-798.12d, Double.NaN),0.00d);
		Assert.assertEquals("有一个参数为Double.NaN，返回值就为Double.NaN",Double.NaN,
				edna.sub(Double.NaN, Double.NaN),0.00d);
		Assert.assertEquals("传参Double.NEGATIVE_INFINITY,80,返回Double.NEGATIVE_INFINITY",
				Double.NEGATIVE_INFINITY,edna.sub(Double.NEGATIVE_INFINITY, 80d),0.00d);
		// A finite value never changes an infinite operand, so -0.000001 minus +infinity is
		// -infinity.
		Assert.assertEquals("传参-0.000001,Double.POSITIVE_INFINITY，返回Double.NEGATIVE_INFINITY",
				Double.NEGATIVE_INFINITY, edna.sub(-0.000001d, Double.POSITIVE_INFINITY),0.00d);
		Assert.assertEquals("传参Double.POSITIVE_INFINITY, 0807392.13",
				Double.POSITIVE_INFINITY,edna.sub(Double.POSITIVE_INFINITY,807392.13),0.00d);
		Assert.assertEquals("传参-9232222.2,Double.NEGATIVE_INFINITY,返回Double.POSITIVE_INFINITY", 
				Double.POSITIVE_INFINITY,edna.sub(-9232222.2,Double.NEGATIVE_INFINITY),0.00d);
		// As in testAdd, MIN_VALUE is too small to move MAX_VALUE by even one ulp.
		Assert.assertEquals("传参Double.MAX_VALUE,Double.MIN_VALUE", 
				Double.MAX_VALUE,edna.sub(Double.MAX_VALUE,Double.MIN_VALUE),0.00d);
		Assert.assertEquals("传参720,6",714D,edna.sub(720D, 6D),0.00d);
		Assert.assertEquals("传参-188,3",-191D,edna.sub(-188D, 3D),0.00d);
	}
	
	@Test
	public void testDiv(){
		Assert.assertEquals("有一个参数为Double.NaN，返回值就为Double.NaN",Double.NaN,
				edna.div(Double.NaN, 0.0d),0.00d);
		Assert.assertEquals("有一个参数为Double.NaN，返回值就为Double.NaN",Double.NaN,
				edna.div(-798.12d, Double.NaN),0.00d);
		Assert.assertEquals("有一个参数为Double.NaN，返回值就为Double.NaN",Double.NaN,
				edna.div(Double.NaN, Double.NaN),0.00d);
		
		Assert.assertEquals("传参Double.NEGATIVE_INFINITY,80,返回Double.NEGATIVE_INFINITY",
				Double.NEGATIVE_INFINITY,edna.div(Double.NEGATIVE_INFINITY, 80d),0.00d);
		// A finite value divided by an infinity gives zero, signed by the XOR of the operand
		// signs: negative over positive here, negative over negative two assertions below.
		Assert.assertEquals("传参-0.000001,Double.POSITIVE_INFINITY，返回-0.0", 
				-0.0D, edna.div(-0.000001d, Double.POSITIVE_INFINITY),0.00d);
		Assert.assertEquals("传参Double.POSITIVE_INFINITY, 0807392.13",
				Double.POSITIVE_INFINITY,edna.div(Double.POSITIVE_INFINITY,807392.13),0.00d);
		Assert.assertEquals("传参-9232222.2,Double.NEGATIVE_INFINITY,返回0.0", 
				0.0D,edna.div(-9232222.2,Double.NEGATIVE_INFINITY),0.00d);
		
		// Division by zero yields an infinity with the dividend's sign instead of throwing:
		// -9232222.2/0 is -infinity, and even MIN_VALUE/0 is +infinity.
		Assert.assertEquals("传参-9232222.2, 0",Double.NEGATIVE_INFINITY,edna.div(-9232222.2,(double)0),0.00d);
		Assert.assertEquals("传参Double.MIN_VALUE, 0",Double.POSITIVE_INFINITY,edna.div(Double.MIN_VALUE,(double)0),0.00d);
		Assert.assertEquals("传参Double.MAX_VALUE, 0",Double.POSITIVE_INFINITY,edna.div(Double.MAX_VALUE,(double)0),0.00d);
		Assert.assertEquals("传参Double.NEGATIVE_INFINITY, 0",Double.NEGATIVE_INFINITY,
				edna.div(Double.NEGATIVE_INFINITY,(double)0),0.00d);
		Assert.assertEquals("传参Double.POSITIVE_INFINITY, 0",Double.POSITIVE_INFINITY,
				edna.div(Double.POSITIVE_INFINITY,(double)0),0.00d);
		// MAX_VALUE / MIN_VALUE is about 2^2098, beyond the double range, so it overflows to
		// +infinity; the reverse on the next assertion is about 2^-2098 and underflows to 0.0.
		Assert.assertEquals("传参Double.MAX_VALUE,Double.MIN_VALUE", 
				Double.POSITIVE_INFINITY,edna.div(Double.MAX_VALUE,Double.MIN_VALUE),0.00d);
		Assert.assertEquals("传参Double.MIN_VALUE,Double.MAX_VALUE", 
				0.0D,edna.div(Double.MIN_VALUE,Double.MAX_VALUE),0.00d);
		
		Assert.assertEquals("传参720,6",120D,edna.div(720D, 6D),0.00d);
		// -188/3 is not exact; -62.666666666666664 is the nearest double, and the zero delta
		// demands exactly that rounding.
		Assert.assertEquals("传参-188,3",-62.666666666666664,edna.div(-188D, 3D),0.00d);
		// 10/1e9 is correctly rounded to the nearest double to 1e-8, the same value the literal
		// 0.00000001 denotes, so exact comparison holds.
		Assert.assertEquals("传参10,1000000000",0.00000001D,edna.div(10D, 1000000000D),0.00d);
	}
	
	@Test
	public void testMult(){
		Assert.assertEquals("有一个参数为Double.NaN，返回值就为Double.NaN",Double.NaN,
				edna.mult(Double.NaN, 0.0d),0.00d);
		Assert.assertEquals("有一个参数为Double.NaN，返回值就为Double.NaN",Double.NaN,
				edna.mult(-798.12d, Double.NaN),0.00d);
		Assert.assertEquals("有一个参数为Double.NaN，返回值就为Double.NaN",Double.NaN,
				edna.mult(Double.NaN, Double.NaN),0.00d);
		Assert.assertEquals("传参Double.NEGATIVE_INFINITY,80,返回Double.NEGATIVE_INFINITY",
				Double.NEGATIVE_INFINITY,edna.mult(Double.NEGATIVE_INFINITY, 80d),0.00d);
		// Any nonzero finite factor keeps the infinity and flips its sign when negative, so
		// -0.000001 times +infinity is -infinity.
		Assert.assertEquals("传参-0.000001,Double.POSITIVE_INFINITY，返回Double.NEGATIVE_INFINITY",
				Double.NEGATIVE_INFINITY, 
				edna.mult(-0.000001d, Double.POSITIVE_INFINITY),0.00d);
		Assert.assertEquals("传参Double.POSITIVE_INFINITY, 0807392.13",
				Double.POSITIVE_INFINITY,edna.mult(Double.POSITIVE_INFINITY,807392.13),0.00d);
		Assert.assertEquals("传参-9232222.2,Double.NEGATIVE_INFINITY,返回Double.POSITIVE_INFINITY", 
				Double.POSITIVE_INFINITY,edna.mult(-9232222.2,Double.NEGATIVE_INFINITY),0.00d);
		// The product is exact: (2 - 2^-52)·2^1023 times 2^-1074 is 2^-50 less one last-place
		// unit, printed as 8.881784197001251E-16.
		Assert.assertEquals("传参Double.MAX_VALUE, Double.MIN_VALUE",
				8.881784197001251E-16d,edna.mult(Double.MAX_VALUE, Double.MIN_VALUE),0.00d);
		// MAX_VALUE squared overflows to +infinity, while MIN_VALUE squared (2^-2148) underflows
		// to 0.0 two assertions below.
		Assert.assertEquals("传参Double.MAX_VALUE, Double.MAX_VALUE",
				Double.POSITIVE_INFINITY,edna.mult(Double.MAX_VALUE, Double.MAX_VALUE),0.00d);
		Assert.assertEquals("传参Double.MIN_VALUE, Double.MIN_VALUE",
				0.0d,edna.mult(Double.MIN_VALUE, Double.MIN_VALUE),0.00d);
		Assert.assertEquals("传参720,6",4320.00d,edna.mult(720D, 6D),0.00d);
		Assert.assertEquals("传参-188,3",-564D,edna.mult(-188D, 3D),0.00d);
	}
	
	@Test
	public void testCompare(){
		// compare must return 0 even with a NaN operand, matching the assertion message that this
		// implementation does no ordering.
		Assert.assertEquals("此实现未对数据进行任何排序,仅返回0",0,edna.compare(Double.NaN, 33.1532));
	}
	
	@Test
	public void testCompare4sort_asc(){
		// Same rule for the ascending sort comparator, with NaN as the second argument.
		Assert.assertEquals("此实现未对数据进行任何排序,仅返回0",0,edna.compare4sort_asc(-13.1532, Double.NaN));
	}
	
	@Test
	public void testCompare4sort_desc(){
		// And for the descending one, with NaN on both sides.
		Assert.assertEquals("此实现未对数据进行任何排序,仅返回0",0,edna.compare4sort_desc(Double.NaN, Double.NaN));
	}
}
