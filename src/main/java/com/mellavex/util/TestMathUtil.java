/*
 * Checks MathUtil's statistics and rounding helpers against small hand-worked inputs. It focuses
 * on how each helper treats null arrays, NaN entries, length arguments and edge values. Many
 * helpers skip NaN entries, and most return NaN for null input, though tlog returns an empty array
 * and tscale returns null. The sort and index tests use 100000 random doubles with one NaN planted
 * at position 0 and check that it ends up last.
 */
package com.mellavex.util;

import java.util.Random;

import junit.framework.TestCase;

@SuppressWarnings("nls")
public class TestMathUtil extends TestCase
{

	public void testSsq() {
		assertEquals(true,Double.isNaN(MathUtil.ssq(null)));
		// NaN is skipped: 1+4+25+16+9 = 55.
		assertEquals(55,MathUtil.ssq(new double[]{1,2,5,4,3,Double.NaN}),1e-10);			
	}

	public void testStdevm() {
		
		assertEquals(1.732,MathUtil.stdevm(new double[]{1,2,3,4,5},2),0.001);
		
	}

	public void testCount() {
		
		assertEquals(0,MathUtil.count(null));
		assertEquals(6,MathUtil.count(new double[]{1,2,3,4,5,6}));
		// The NaN is not counted, so five entries give 4.
		assertEquals(4,MathUtil.count(new double[]{1,223,4,5,Double.NaN}));
	}
	
	public void testQuantile(){
		assertEquals(true,Double.isNaN(MathUtil.quantile(null, 0.5)));
		assertEquals(1,MathUtil.quantile(new double[]{1,2,5,4,3,Double.NaN}, 0),1e-10);
		assertEquals(3,MathUtil.quantile(new double[]{1,2,5,4,3}, 0.5),1e-10);
		// 2.4 fits rank (n+1)·p = 6·0.4 = 2.4 in the sorted 1..5, i.e. 2 plus 0.4 of the gap to 3.
		// The (n-1)·p rule would give 2.6 instead.
		assertEquals(2.4,MathUtil.quantile(new double[]{1,2,5,4,3}, 0.4),1e-10);
	}
	
	public void testMedian(){
		assertEquals(true,Double.isNaN(MathUtil.median(null)));
		assertEquals(3,MathUtil.median(new double[]{1,2,3,4,5}),1e-10);
		// With an even count the two middle values are averaged: (3+4)/2 = 3.5. Below, the sorted
		// 1,2,3,3,4,5 has the middle pair 3 and 3, giving 3.
		assertEquals(3.5,MathUtil.median(new double[]{1,2,3,4,5,6}),1e-10);
		assertEquals(3,MathUtil.median(new double[]{1,2,3,4,5,3}),1e-10);
	}
	
	public void testTop(){
		assertEquals(0,MathUtil.top(null, 10).length);
		// top returns the indexes of the largest values, biggest first: 7 at 3, 5 at 0, 4 at 5.
		int[] index=MathUtil.top(new double[]{5,1,2,7,3,4},3);
		assertEquals(3,index[0]);
		assertEquals(0,index[1]);
		assertEquals(5,index[2]);
	}
	
	public void testSort(){
		int N=100000;
		double[] data=new double[N];
		Random r=new Random();
		for(int i=0;i<N;i++){
			data[i]=r.nextDouble();
		}
		data[0]=Double.NaN;
		MathUtil.sort(data);
		// The NaN planted at index 0 must end last. The loop stops before it because any
		// comparison with NaN is false.
		assertTrue(Double.isNaN(data[N-1]));
		for(int i=1;i<N-1;i++){
			assertTrue(data[i-1]<=data[i]);
		}
		
	}
	public void testIndex(){
		int N=100000;
		double[] data=new double[N];
		Random r=new Random();
		for(int i=0;i<N;i++){
			data[i]=r.nextDouble();
		}
		data[0]=Double.NaN;
		int[] index=MathUtil.index(data,null);
		// index gives positions in descending order of value, with the NaN position last. The loop
		// checks strict > and stops before that last slot.
		assertTrue(Double.isNaN(data[index[N-1]]));
		for(int i=1;i<N-1;i++){
			assertTrue(data[index[i-1]]>data[index[i]]);
		}		
	}
	
	public void testRank(){
		double[] data = new double[] {1,3,2,4,6,5};
		// Rank is the 0-based position in descending order: 6 at index 4 gets 0, and 1 at index 0
		// gets 5.
		int[] r= new int[] {5,3,4,2,0,1};
		int[] rank=MathUtil.rank(data);
		for(int i=0;i<6;i++){
			assertEquals(rank[i],r[i]);
		}
	}
	
	public void testTlog(){
		double[] x = new double[] {Double.NaN,0,1,2};
		double[] y = MathUtil.tlog(x);
		// tlog takes natural logs element-wise: NaN stays NaN, 0 gives an infinite value, 1 gives
		// 0, and 2 gives ln 2. null gives an empty array.
		assertEquals(0,MathUtil.tlog(null).length);
		assertEquals(true,Double.isNaN(y[0]));
		assertEquals(true,Double.isInfinite(y[1]));
		assertEquals(true,y[2]==0);
		assertEquals(true,y[3]==Math.log(2));
	}
	
	public void testTscale(){
		double[] x = new double[] {Double.NaN,0,1,2};
		double[] y = MathUtil.tscale(x,0,1);
		// tscale maps min..max onto 0..1, so 1 becomes (1-0)/(2-0) = 0.5. Unlike tlog, null gives
		// null.
		assertNull(MathUtil.tscale(null,0,1));
		assertEquals(true,Double.isNaN(y[0]));
		assertEquals(true,y[1]==0);
		assertEquals(true,y[2]==0.5);
		assertEquals(true,y[3]==1);
		x  = new double[] {1,1,1,1,1,1};
		// A constant array has zero range, and each value stays 1 rather than becoming NaN from
		// 0/0.
		y = MathUtil.tscale(x,0,1);
		assertEquals(true,y[0]==1);
		assertEquals(true,y[1]==1);
		assertEquals(true,y[2]==1);
		assertEquals(true,y[3]==1);
		assertEquals(true,y[4]==1);
		assertEquals(true,y[5]==1);
		
	}	
	/**
	 * 求和测试
	 */
	public void testSum() {
		assertEquals(15, MathUtil.sum(new double[]{1,2,3,4,5,Double.NaN}, 6), 1e-6);
		assertTrue(Double.isNaN(MathUtil.sum(null,0)));
		// The second argument bounds how many entries are summed. Here 0 gives 0, whereas min and
		// max below give NaN for 0.
		assertEquals(0, MathUtil.sum(new double[]{1,2,3,4,5,Double.NaN},0),1e-6);
	}

	public void testMin(){
		assertTrue(Double.isNaN(MathUtil.min(null,2)));
		assertTrue(Double.isNaN(MathUtil.min(new double[]{1,2},0)));
		assertTrue(Double.isNaN(MathUtil.min(new double[]{Double.NaN,Double.NaN},2)));
	}
	
	public void testMax(){
		assertTrue(Double.isNaN(MathUtil.max(null,2)));
		assertTrue(Double.isNaN(MathUtil.max(new double[]{1,2},0)));
		assertTrue(Double.isNaN(MathUtil.max(new double[]{Double.NaN,Double.NaN},2)));
	}
	/**
	 * 求平均值测试
	 */
	public void testAvg() {
		assertTrue(Double.isNaN(MathUtil.avg(null,1,true)));
		// With false the NaN still counts in the divisor, 15/6 = 2.5; with true it is dropped,
		// 15/5 = 3.
		assertEquals(2.5, MathUtil.avg(new double[]{1,2,3,4,5,Double.NaN},6,false),1e-6);
		assertEquals(3, MathUtil.avg(new double[]{1,2,3,4,5,Double.NaN},6,true),1e-6);
	}
	/**
	 * 标准差测试
	 */
	public void testStddev() {
		assertTrue(Double.isNaN(MathUtil.stddev(null,1,true)));
		// The sum of squared deviations from 3 is 4+1+0+1+4 = 10, and 10/(5-1) = 2.5. So true
		// selects the n-1 divisor.
		assertEquals(MathUtil.stddev(new double[] {1, 2, 3, 4, 5}, 5, true), Math.sqrt(2.5),1e-8);
	}
	/**
	 * 方差测试
	 */
	public void testVar() {
		assertTrue(Double.isNaN(MathUtil.var(null,1,true)));
		assertEquals(MathUtil.var(new double[] {1, 2, 3, 4, 5}, 5, true), 2.5,1e-8);
	}
	/**
	 * 相关系数测试
	 */
	public void testCorrel() {
		assertEquals(MathUtil.correl(new double[] {1, 2, 3}, 3,new double[]{4,6,8},3), 1, 1e-6);
		assertEquals(MathUtil.correl(new double[] {1, 2, 3}, 3,new double[]{-4,-6,-8},3), -1, 1e-6);
		assertTrue(Double.isNaN(MathUtil.correl(new double[] {1, 2, 3}, 3,null,3)));
		// A length argument of 4 against a 3-element array yields NaN, as does a null second
		// array.
		assertTrue(Double.isNaN(MathUtil.correl(new double[] {1, 2, 3}, 3,new double[]{1,2,3},4)));
	}
	
	/**
	 * 常用对数测试
	 */
	public void testLog10() {
		assertEquals(0.0, MathUtil.log10(1.0), 1.0e-12);
		assertEquals(true,Double.isNaN(MathUtil.log10(Double.NaN)));
		assertEquals(9.0, MathUtil.log10(1.0000000000000001e9), 1.0e-8);
		assertEquals(9.0, MathUtil.log10(9.999999999999999e8), 1.0e-8);
		assertEquals(-4.9159884, MathUtil.log10(1.213421234e-5), 1.0e-8);
		// 由1e-100按倍数递增到1e100，跨度有200个量纲
		for (double v = 1.0e-100; v < 1.0e100; v *= 1.123456789) {
			assertEquals(v, Math.pow(10.0, MathUtil.log10(v)), v * 1.0e-12);
		}
	}
	
	public void testRound(){
		//分析错误异常
		assertTrue(Double.isNaN(MathUtil.round(Double.NaN,1)));
		assertEquals(0.1,MathUtil.round(0.09999999, 1),1e-8);
		assertEquals(100.0, MathUtil.round(149.999999, -2), 1.0e-8);
		assertEquals(200.0, MathUtil.round(150.000001, -2), 1.0e-8);
		assertEquals(0.0, MathUtil.round(149.999999, -3), 1.0e-8);
		
		assertEquals(82.0, MathUtil.round(81.5568032741434,0), 0);
		assertEquals(82.6, MathUtil.round(82.55,1),0);
		assertEquals(82.6, MathUtil.round(82.56,1),0);
		assertEquals(82.5, MathUtil.round(82.54,1),0);
		
		// Halves round away from zero: 1.5 gives 2, -0.5 gives -1, -1.5 gives -2.
		assertEquals(2, MathUtil.round(1.5,0),0);
		assertEquals(1, MathUtil.round(1.4,0),0);
		assertEquals(-1, MathUtil.round(-0.5,0),0);
		assertEquals(0, MathUtil.round(-0.4,0),0);
		assertEquals(-2, MathUtil.round(-1.6,0),0);
		assertEquals(-2, MathUtil.round(-1.5,0),0);
		assertEquals(-1, MathUtil.round(-1.4,0),0);
		
		// Negative digits round left of the point: 12.56 to tens gives 10, 125 gives 130, -125
		// gives -130.
		assertEquals(10,MathUtil.round(12.56,-1),0);
		assertEquals(120,MathUtil.round(123.0,-1),0);
		assertEquals(130,MathUtil.round(125.0,-1),0);
		assertEquals(-120,MathUtil.round(-123.0,-1),0);
		assertEquals(-130,MathUtil.round(-125.0,-1),0);
		//最大有效位数
		assertEquals(274290863842.08, MathUtil.round(274290863842.08, 10), 0);
		
		// At tens, 15.499999/10 = 1.5499999 rounds to 2, giving 20. At hundreds, 0.15499999 rounds
		// to 0.
		assertEquals(0, MathUtil.round(15.499999, -3), 0);
		assertEquals(0, MathUtil.round(15.499999, -2), 0);
		assertEquals(20, MathUtil.round(15.499999, -1), 0);
		assertEquals(100, MathUtil.round(115.499999, -2), 0);
		assertEquals(0, MathUtil.round(1.15499999, -2), 0);
	}

	public void testTrunc(){
		//分析错误异常
		assertTrue(Double.isNaN(MathUtil.trunc(Double.NaN,1)));
		// trunc drops digits toward zero, so -0.09999999 gives 0 and -149.999999 at -2 gives -100.
		assertEquals(0,MathUtil.trunc(0.09999999, 1),1e-8);
		assertEquals(100.0, MathUtil.trunc(149.999999, -2), 1.0e-8);
		assertEquals(0, MathUtil.trunc(-0.09999999, 1), 1.0e-8);
		assertEquals(-100.0, MathUtil.trunc(-149.999999, -2), 1.0e-8);
	}
	
	public void testCovar(){
		assertEquals(MathUtil.covar(new double[]{1,2,3},new double[]{1,2,3}), 1,1e-6);
		// Pairs with a NaN on either side are dropped, leaving (1,1),(2,2),(3,3). Deviations from
		// 2 then give (1+0+1)/(3-1) = 1.
		assertEquals(MathUtil.covar(new double[]{1,2,3,4,Double.NaN},new double[]{1,2,3,Double.NaN,5}), 1,1e-6);
	}
	
	public void testLs(){
		// The expected {6,7,8} equals {3,4,5}+3, the line through (1,4),(2,5),(3,6) taken from the
		// first and third arrays.
		assertEquals(MathUtil.ls(new double[]{4,5,6},new double[]{3,4,5},new double[]{1,2,3})[0],(new double[]{6,7,8})[0],1e-6);
		assertEquals(MathUtil.ls(new double[]{4,5,6},new double[]{3,4,5},new double[]{1,2,3})[1],(new double[]{6,7,8})[1],1e-6);
		assertEquals(MathUtil.ls(new double[]{4,5,6},new double[]{3,4,5},new double[]{1,2,3})[2],(new double[]{6,7,8})[2],1e-6);
	}
	
	
	public void testLnls(){
		// Uses the same data as testLs with every value passed through exp. Taking logs gives back
		// the figures of that test.
		assertEquals(MathUtil.lnls(new double[]{Math.exp(4),Math.exp(5),Math.exp(6)},new double[]{Math.exp(3),Math.exp(4),Math.exp(5)},new double[]{Math.exp(1),Math.exp(2),Math.exp(3)})[0],(new double[]{Math.exp(6),Math.exp(7),Math.exp(8)})[0],1e-6);
		assertEquals(MathUtil.lnls(new double[]{Math.exp(4),Math.exp(5),Math.exp(6)},new double[]{Math.exp(3),Math.exp(4),Math.exp(5)},new double[]{Math.exp(1),Math.exp(2),Math.exp(3)})[1],(new double[]{Math.exp(6),Math.exp(7),Math.exp(8)})[1],1e-6);
		assertEquals(MathUtil.lnls(new double[]{Math.exp(4),Math.exp(5),Math.exp(6)},new double[]{Math.exp(3),Math.exp(4),Math.exp(5)},new double[]{Math.exp(1),Math.exp(2),Math.exp(3)})[2],(new double[]{Math.exp(6),Math.exp(7),Math.exp(8)})[2],1e-6);
	}
	
	
	public void testDot(){
		assertEquals(MathUtil.dot(new double[]{1,2,3},new double[]{1,2,3}), 14,1e-6);
		// 1+4+9 = 14; the last two pairs each hold a NaN and add nothing.
		assertEquals(MathUtil.dot(new double[]{1,2,3,Double.NaN,1},new double[]{1,2,3,3,Double.NaN}), 14,1e-6);
	}
	
	public void testDevsq(){
		// Squared deviations from the mean 2 give 1+0+1 = 2. The NaN is skipped, and an array
		// holding only NaN gives NaN.
		assertEquals(MathUtil.devsq(new double[]{1,2,3,Double.NaN}), 2,1e-6);
		assertEquals(MathUtil.devsq(new double[]{1,2,3}), 2,1e-6);
		assertTrue(Double.isNaN(MathUtil.devsq(new double[]{Double.NaN})));
	}
	
	public void testgmean(){
		// The cube root of 1·2·4 = 8 is 2. NaN, 0 and -1 are left out, and with no positive value
		// the result is NaN.
		assertEquals(MathUtil.gmean(new double[]{1,2,4,Double.NaN}), 2,1e-6);
		assertEquals(MathUtil.gmean(new double[]{1,2,4,0}), 2,1e-6);
		assertEquals(MathUtil.gmean(new double[]{1,2,4,-1}), 2,1e-6);
		assertTrue(Double.isNaN(MathUtil.gmean(new double[]{0,-1,Double.NaN})));
	}
	
	public void testpcorr(){
		assertEquals(1,MathUtil.pcorr(new double[]{1,2,3}, new double[]{-1,-2,-3}, new double[]{1,2,3}),1e-6);
	}
	
}
