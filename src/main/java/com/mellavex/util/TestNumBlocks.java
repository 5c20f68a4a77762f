/*
 * Tests NumBlocks, which parses a definition string of numeric intervals plus an optional label
 * string and turns them into indexed intervals. The bracket form writes each interval as "(a,b]"
 * with ~~ for the lowest bound and ~ for the highest. The hyphen form "0-100-1000" gives
 * consecutive intervals. Each check builds a NumBlocks and calls compile with a no-op helper and a
 * fresh ExpressionCompiler, and only then queries bounds, labels and matches. The tests check both
 * the parsed results and the exact error messages for malformed or overlapping definitions.
 */
package com.mellavex.util;

import com.mellavex.util.exp.ExpCompilerHelper;
import com.mellavex.util.exp.ExpException;
import com.mellavex.util.exp.ExpFuncOp;
import com.mellavex.util.exp.ExpVar;
import com.mellavex.util.exp.ExpressionCompiler;

import junit.framework.TestCase;

public class TestNumBlocks extends TestCase{
  /**
   * Holds the instance under test between setUp and tearDown, and is reassigned for each row or
   * case.
   */
  private NumBlocks nbs = null;
  /**
   * Each row is {interval definition, label definition}; many rows are malformed and only have
   * their compile error printed by testNumBlocks.
   */
  private String[][] arrFields;

  /**
   * JUnit runs this before every test method, so the table is rebuilt fresh each time.
   */
  protected void setUp() throws Exception {
    super.setUp();
    //[字段，显示]
    arrFields = new String[][]{
        {"  (  -~,8   \r  )  \n[9,   10]  ","[a][b]"},
        {"  (1.23,\n7.56](      8\n,\r\r\n\n50  )   [\n100.45,  \r ~)  ","[a][b]"},
        {"(~~,8.5)[9,10.6][50,89]","[a  ]\r [d]"},
        {"(~~,8.5)[9,10.6][50,89]","[a][d][c][d]"},
        {"(~~,10.5)(78,100.6)[400,500][600.7,~)","[a \r\n       ][ b][ c][d]"},
        {"(-~,8)[9,10]",""},
        {"(~~,8.5)[9,10.6][50,89]",""},
        {"(-15.7,10)(10.3,10.6)[50,~)",""},
        {"(~~,8.5)[9,10.6)(50,89](300,~)",""},
        {"(~~ \r,8.5    \r   )[9,\n             10.6\n][50\r,89]",""},
        {"(~~,~)",""},
        {"(~~,20.5](20,30][40,~)",""},
        {"(~~,20](20,~)[40,~)",""},
        {"(~~,7](10,30](~~,80)",""},
        {"(~~,7](10,30](-~,80)",""},
        {"(10,30][50,40)(70,80]",""},
        {"(10,30][50,50)(70,80]",""},
        {"(~~,20](20,~][40,~)",""},
        {"(~~,7](10,30][~~,80)",""},
        {"(~~,7](10,30][-~,80)",""},
        {"[~~,30](70,80]",""},
        {"[-~,30](70,80]",""},
        {"(10,30](70,~]",""},
        {"(3,5](,)(10,20)",""},
        {"(3,5]()(10,20)",""},
        {"(3,5](",""},
        {"(3,5](10",""},
        {"(3,5])",""},
        {"--,5]asdf(10,20)",""},
        {"-8,5]asdf(10,20)",""},
        {"(-10,5]asdf(10,20)",""},
        {"(~~,7)[asdf][60,100)",""},
        {"(~,8)[9,10]",""},
        {"(~1,8)[9,10]",""},
        {"(-~,8)[9,10][20,~3]",""},
        {"(-~,8)[9,asdf][20,55]",""},
        {"(--,8)[9,10]",""},
        {"(-~2,8)[9,10]",""},
        {"(~~,~10)(12.3,14)[34,35]",""},
        {"(~~,8.5)[9,10][50,~",""},
        {"(~~,8.5)[9,10][50,89",""},
        {"(~~,8.3)[9,10[50,89",""},
        {"(~~,8.4)[9,10aabb[50,89",""},
        {"(~~,8.5)[9,10.6][50,89]","a][b][c]"},
        {"(~~,8.5)[9,10.6][50,89]","[a]b][c]"},
        {"(~~,8.5)[9,10.6][50,89]","[a][b[c]"},
        {"(~~,8.5)[9,10.6][50,89]","[a][d][c"},
        {"(~~,8.5)[23,46][50,89]","[a][][c]"},
        {"(~~,8.5)[23,46][50,89]","[a][[][c]"},
    };
  }

  /**
   * Drops the last built NumBlocks so it does not carry over into the next test.
   */
  protected void tearDown() throws Exception {
    nbs = null;
    super.tearDown();
  }

  public void testCreateTime() throws Exception {
  }
  
  /**
   * Construction, compile and printing sit inside the try, so a bad row only prints its message
   * and the loop moves on; with no asserts, this test only fails on an error outside that block.
   */
  public void testNumBlocks() throws Exception {
    System.out.println("表达式及说明测试 :");
    int size = arrFields.length;
    for (int j=0;j<size;j++){
      try{
        nbs = new NumBlocks(arrFields[j][0],arrFields[j][1]);
        nbs.compile(getCompilerHelp(), getCompiler());
        System.out.println(nbs.toString()+" 说明: "+nbs.dispToString());
      }catch(Exception err){
          System.err.println(err.getMessage());
        }
    }
    System.out.println();
  }
  /**
   * Traces one four-interval definition: index 0 is (-inf,8.5), 1 is [9,10.6), 2 is (50,89] and 3
   * is (300,+inf). With an empty label string, labels are generated from the bounds. For example,
   * 60 falls in (50,89], so match(60,2) holds, and 500 exceeds 300, so indexOf gives 3.
   */
  public void testFunction(){
    System.out.println("公共方法测试 :");
    String str = "(~~,8.5)[9,10.6)(50,89](300,~)"; 
    String dis = "";
    System.out.println("fields: "+str);
    System.out.println("disps: "+dis);
    nbs = new NumBlocks(str,dis);
    nbs.compile(getCompilerHelp(), getCompiler());
    System.out.println(nbs.dispToString());
    assertEquals(nbs.size(),4);
    assertEquals(nbs.getDisp(0),"小于8.5");
    assertEquals(nbs.getDisp(1),"9到10.6");
    assertEquals(nbs.getDisp(2),"50到89");
    assertEquals(nbs.getDisp(3),"大于300");
    assertEquals(nbs.getLowValue(0)==Double.NEGATIVE_INFINITY,true);
    assertEquals(nbs.getLowValue(1)==9,true);
    assertEquals(nbs.getHighValue(2)==89,true);
    assertEquals(nbs.getHighValue(3)==Double.POSITIVE_INFINITY,true);
    assertEquals(nbs.isMinValue(0),true);
    assertEquals(nbs.isMinValue(1),false);
    assertEquals(nbs.isMaxValue(2),false);
    assertEquals(nbs.isMaxValue(3),true);
    assertEquals(nbs.includeHighValue(2),true);
    assertEquals(nbs.includeLowValue(0),false);
    assertEquals(nbs.match(60,2),true);
    assertEquals(nbs.indexOf(500),3);

    System.out.println(nbs.toString());
    System.out.println();
  }

  /**
   * The first three definitions list the same four intervals in different orders and must all
   * compile. The later ones must fail, and the message names the 1-based positions of the
   * overlapping pair.
   */
  public void test2() {
    String nb;
    String nm="[1][2][3][4]";
    NumBlocks nbk;
    nb="(~~,-10](-10,0](0,23](23,~)";
    nbk=new NumBlocks(nb,nm);
    nbk.compile(getCompilerHelp(), getCompiler());
    nb="(23,~)(0,23](-10,0](~~,-10]";
    nbk=new NumBlocks(nb,nm);
    nbk.compile(getCompilerHelp(), getCompiler());
    nb="(0,23](-10,0](23,~)(~~,-10]";
    nbk=new NumBlocks(nb,nm);
    nbk.compile(getCompilerHelp(), getCompiler());
    
    nb="[0,23](-10,0](23,~)(~~,-10]";
    nbk=new NumBlocks(nb,nm);
    try{
      nbk.compile(getCompilerHelp(), getCompiler());
      fail("期望抛异常，不该运行到这里。");
    }
    catch(Exception ex)
    {
    	// "[0,23]" and "(-10,0]" both hold 0, so intervals 1 and 2 overlap.
    	assertEquals("[0,23](-10,0](23,~)(~~,-10]: 第 1 个区间与 2 个区间重叠", ex.getMessage());
    }
    
    nb="(0,23](-10,10](23,~)(~~,-10]";
    nbk=new NumBlocks(nb,nm);
  try{
    nbk.compile(getCompilerHelp(), getCompiler());
    fail("期望抛异常，不该运行到这里。");
    }
    catch(Exception ex)
    {
    	// "(0,23]" and "(-10,10]" share (0,10], so interval 1 overlaps interval 2.
    	assertEquals("(0,23](-10,10](23,~)(~~,-10]: 第 1 个区间与 2 个区间重叠", ex.getMessage());
    }

    nb="(0,30](-10,0](23,~)(~~,-10]";
    nbk=new NumBlocks(nb,nm);
  try{
    nbk.compile(getCompilerHelp(), getCompiler());
    fail("期望抛异常，不该运行到这里。");
    }
    catch(Exception ex)
    {
    	// "(0,30]" and "(23,~)" share (23,30], so interval 1 meets interval 3.
    	assertEquals("(0,30](-10,0](23,~)(~~,-10]: 第 1 个区间与 3 个区间重叠", ex.getMessage());
    	
    }
  }
  
  /**
   * hr对的几种形式，结束。没有任何别的分隔符。虽然后面的分隔符可以不要，但在一般情况下，都是这几种常见的分隔符。
   */
  public void testHr(){
		// In the hyphen form, n numbers make n-1 intervals, each [low, high) per the helper's
		// checks; for example, "0-100-1000" gives [0,100) and [100,1000).
		assertEquals("0-100", new double[]{0}, new double[]{100}, new String[]{"0到100"});
		assertEquals("0-100-1000", new double[]{0, 100}, new double[]{100, 1000}, new String[]{"0到100", "100到1000"});
		assertEquals("~~-0-100-1000", new double[]{Double.NEGATIVE_INFINITY, 0, 100}, new double[]{0, 100, 1000}, new String[]{"小于0", "0到100", "100到1000"});
		assertEquals("~~-0-100-1000-~", new double[]{Double.NEGATIVE_INFINITY, 0, 100, 1000}, new double[]{0, 100, 1000, Double.POSITIVE_INFINITY}, new String[]{"小于0", "0到100", "100到1000", "大于1000"});

		//前两个区间应该有交集的，所以编译将出错了
		assertCompileFail("0-50-50-100", "0-50-50-100: 第 2 个区间与 3 个区间重叠");
		// Spaces, tabs and CR/LF around the numbers and hyphens are ignored.
		assertEquals(" 0    - 100  ", new double[]{0}, new double[]{100}, new String[]{"0到100"});
		assertEquals(" 0 \t- 100 ", new double[]{0}, new double[]{100}, new String[]{"0到100"});
		assertEquals(" 0 \r\n- 100 ", new double[]{0}, new double[]{100}, new String[]{"0到100"});
		assertEquals("\t 0 \r\n- 100 ", new double[]{0}, new double[]{100}, new String[]{"0到100"});
		
		
		// These cover an empty definition, fewer than two values, an empty number between hyphens,
		// and an interval whose bounds are both infinite.
		assertCompileFail("", "数据型分段的分段定义不能为空。");
		assertCompileFail("1", "数值型分段的定义【1】非法，期望至少有2个数值来组成一个区间。");
		assertCompileFail("a", "数值型分段的定义【a】非法，期望至少有2个数值来组成一个区间。");
		assertCompileFail("1,2", "1,2: 第 1 个区间应该以 ( 或 [ 开头");
		assertCompileFail("~~", "数值型分段的定义【~~】非法，期望至少有2个数值来组成一个区间。");
		assertCompileFail("~", "数值型分段的定义【~】非法，期望至少有2个数值来组成一个区间。");
		assertCompileFail("-", 	"数值型分段的定义【-】非法，期望至少有2个数值来组成一个区间。");
		assertCompileFail(" - ", "数值型分段的定义【-】非法，期望至少有2个数值来组成一个区间。");
		assertCompileFail("~-", "数值型分段的定义【~-】非法，期望至少有2个数值来组成一个区间。");
		assertCompileFail("1-", 	"数值型分段的定义【1-】非法，期望至少有2个数值来组成一个区间。");
		assertCompileFail("-2", "数值型分段的定义【-2】以-分隔，它的第1个数字是空的。期望是一个数字（~~表示最小值，~表示最大值）。");
		assertCompileFail("1--2",	"数值型分段的定义【1--2】以-分隔，它的第2个数字是空的。期望是一个数字（~~表示最小值，~表示最大值）。");
		assertCompileFail("~~-~", "不允许定义【~~-~】这样的区间，区间的边界必须有一个是数字。");

		// Whitespace inside a number is dropped, so "1-2 2 " reads as 1 to 22 and "2 -1 2" as 2 to
		// 12.
		assertEquals("1-2 2 ", new double[]{1}, new double[]{22}, new String[]{"1到22"});
		assertEquals("2 -1 2", new double[]{2}, new double[]{12}, new String[]{"2到12"});
		
		// Bounds must rise left to right; 100 followed by 50 is reported as an overlap.
		assertCompileFail("0-100-50", "数值型分段的定义【0-100-50】中有2区间重叠了。期望区间由小到大，并且没有重复。");

  }
  
  /**
   * 得到hr格式的分段中文字说明。
   */
  public void testHrDisp(){
		// Labels are split on hyphens like the bounds. Label i replaces the generated text for
		// interval i. Missing labels fall back to the generated text, and extra ones are ignored.
		// The empty first label in "-a-b-c-d" also falls back, and tabs are kept as written.
		assertDispEquals("0-100", "a", new String[]{"a"});
		assertDispEquals("0-100-1000", "a-b", new String[]{"a", "b"});
		assertDispEquals("~~-0-100-1000", "a-b-c", new String[]{"a", "b", "c"});
		assertDispEquals("~~-0-100-1000-~", "a-b-c-d", new String[]{"a", "b", "c", "d"});
		
		assertDispEquals("0-100", "", new String[]{"0到100"});
		assertDispEquals("0-100-1000", "a", new String[]{"a", "100到1000"});
		assertDispEquals("0-100-1000", "a-b-c-d", new String[]{"a", "b"});
		assertDispEquals("0-100-1000", "-a-b-c-d", new String[]{"0到100","a"});
		assertDispEquals("0-100-1000", "\ta-\tb-\tc-\td", new String[]{"\ta","\tb"});
  }
 
	
	/**
	 * Passes null labels; the check passes only if compile throws with exactly the expected
	 * message.
	 */
	private void assertCompileFail(String actualStr, String expectErrorMsg) {
		NumBlocks actual = new NumBlocks(actualStr, null);
		try{
			actual.compile(getCompilerHelp(), getCompiler());
			fail("期望抛异常，不该运行到这里。");
		}catch(Exception e){
			assertEquals(expectErrorMsg, e.getMessage());
		}
	}

	/**
	 * Checks only the first expectDisps.length labels, so extra intervals go unchecked.
	 */
	private void assertDispEquals(String fieldStr, String dispStr, String[] expectDisps) {
		NumBlocks actual = new NumBlocks(fieldStr, dispStr);
		actual.compile(getCompilerHelp(), getCompiler());
		for(int i=0; i<expectDisps.length; ++i){
			assertEquals(expectDisps[i], actual.getDisp(i));
		}
	}

	/**
	 * Overloads TestCase.assertEquals for the hyphen form. Each low must match within 1e-6 and be
	 * included unless infinite, and every high must be excluded, which confirms [low, high)
	 * intervals.
	 */
	private void assertEquals(String actualStr, double[] expectLows, double[] expectHighs, String[] expectDisps) {
		NumBlocks actual = new NumBlocks(actualStr, null);
		actual.compile(getCompilerHelp(), getCompiler());
		for(int i=0; i<expectLows.length; ++i){
			assertEquals(expectLows[i], actual.getLowValue(i), 0.000001);
			assertTrue(actual.includeLowValue(i) || Double.isInfinite(expectLows[i]));
		}
		for(int i=0; i<expectHighs.length; ++i){
			assertEquals(expectHighs[i], actual.getHighValue(i), 0.000001);
			assertFalse(actual.includeHighValue(i));
		}
		for(int i=0; i<expectDisps.length; ++i){
			assertEquals(expectDisps[i], actual.getDisp(i));
		}
	}

	/**
	 * compile needs a helper; this one resolves every function and variable name to null.
	 */
	private ExpCompilerHelper getCompilerHelp() {
		return new ExpCompilerHelper(){//为了调用NumBlocks的compile,这里要创建一个ExpCompilerHelper
			public ExpFuncOp getFuncInfo(String funcName) {
				return null;
			}

			public ExpVar getExpVar(String var) throws ExpException {
				return null;
			}
		};
	}

	/**
	 * Returns a new compiler on each call, so no compiler state is shared between cases.
	 */
	private ExpressionCompiler getCompiler() {
		return new ExpressionCompiler();
	}
  
}
