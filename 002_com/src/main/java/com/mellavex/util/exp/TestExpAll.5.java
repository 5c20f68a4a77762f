package com.mellavex.util.exp;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import com.mellavex.util.exp.impl.analysis.ClusterObj;
import com.mellavex.util.exp.impl.analysis.OutlierObj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Exercises expression functions end to end: each case builds an Expression, compiles it, then
 * evaluates it and checks the result, or checks the compile error message.
 */
public class TestExpAll extends TestCase {

	ExpEvaluateHelper_forTestObjectExp areval;
	ExpCompilerHelper_forTestObjectExp arcomp;
	
	Expression exp;
	public void test_func_cluster() throws Exception {
		// Three samples with two attributes each, split into 2 clusters. The first sample stands
		// apart from the other two, so the split is 2 and 1.
		Expression exp = new Expression("cluster('birch',[[100,0.1],[200,25],[300,30]],2)");
		exp.compile(null);
		ClusterObj c1 = (ClusterObj) exp.evaluateObject(null);
		
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(2,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(2,c1.getCTResult().getClusterSampleCount(0));
		Assert.assertEquals(1,c1.getCTResult().getClusterSampleCount(1));
		
		// Same one-attribute gaps as the birch case, but kmean is expected to number its clusters
		// the other way round: cluster 0 holds 1 sample and cluster 1 holds 2. Cluster index order
		// depends on the algorithm.
		exp = new Expression("cluster('kmean',[[0.1],[25],[30]],2)");
		exp.compile(null);
		c1 = (ClusterObj) exp.evaluateObject(null);
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(2,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(1,c1.getCTResult().getClusterSampleCount(0));
		Assert.assertEquals(2,c1.getCTResult().getClusterSampleCount(1));
		
		// A flat list is taken as one sample per element, each with a single attribute. The
		// expected counts match birch's order, not kmean's.
		exp = new Expression("cluster('classic',[0.1,25,30],2)");
		exp.compile(null);
		c1 = (ClusterObj) exp.evaluateObject(null);
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(2,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(2,c1.getCTResult().getClusterSampleCount(0));
		Assert.assertEquals(1,c1.getCTResult().getClusterSampleCount(1));			

		// Two bracketed columns give 2 fields over 13 samples. The bare column and the
		// single-bracket forms below must both give 1 field.
		exp = new Expression("cluster([[a.y4],[a.y5]],3)");
		exp.compile(arcomp);
		c1 = (ClusterObj) exp.evaluateObject(areval);
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(3,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(13,c1.getCTResult().getSampleNumber());
		Assert.assertEquals(2,c1.getCTResult().getFieldsNumber());
		

						
		exp = new Expression("cluster(a.y4,3)");
		exp.compile(arcomp);
		c1 = (ClusterObj) exp.evaluateObject(areval);
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(3,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(13,c1.getCTResult().getSampleNumber());
		Assert.assertEquals(1,c1.getCTResult().getFieldsNumber());
		
		
		exp = new Expression("cluster([a.y4],3)");
		exp.compile(arcomp);
		c1 = (ClusterObj) exp.evaluateObject(areval);
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_COUNTS_RATIO"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_SMPL_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("CLUST_CENTERS"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_CLUST_INDEX"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("SMPL_ATTR_NUM"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MAX_VALUES"));
		Assert.assertNotNull(c1.getAnalysisResult().getAnalysisResult("MIN_VALUES"));
		Assert.assertEquals(3,c1.getCTResult().getClusterNumber());
		Assert.assertEquals(13,c1.getCTResult().getSampleNumber());
		Assert.assertEquals(1,c1.getCTResult().getFieldsNumber());
	}

	public void test_func_outlier() throws Exception{

		
		// The // comments inside the string are part of the expression text, so the parser must
		// skip line comments inside array literals. There are 15 rows of 5 values each.
		String data2 = "[ //公司1， 公司2，公司3……\n"
			   + "[ 44.73, 45.47, 45.39, 45.33, 45.24 ],//1月\n"
			   + "[ 45.57, 46.87, 45.40, 46.68, 44.29 ],//2月\n" 
			   + "[ 46.39, 45.31, 46.74, 46.06, 45.51 ],//3月\n"
			   + "[ 45.54, 46.27, 44.57, 45.36, 45.72 ],//…… \n" 
			   + "[ 45.58, 45.59, 46.02, 45.45, 46.42 ],\n"
			   + "[ 45.91, 45.38, 44.98, 44.91, 45.17 ],\n" 
			   + "[ 45.98, 45.29, 45.50, 45.77, 46.44 ],\n"
			   + "[ 46.30, 45.65, 45.21, 45.43, 45.57 ],\n" 
			   + "[ 45.77, 45.38, 45.65, 45.25, 45.89 ],\n"
			   + "[ 44.10, 45.44, 45.27, 45.53, 44.65 ],\n" 
			   + "[ 45.95, 46.22, 46.71, 45.92, 45.90 ],\n"
			   + "[ 44.87, 44.98, 45.91, 45.18, 45.64 ],\n" 
			   + "[ 44.70, 45.89, 46.67, 45.84, 45.07 ],\n"
			   + "[ 45.90, 45.80, 46.30, 46.34, 46.34 ],\n" 
			   + "[ 44.90, 46.23, 45.31, 45.29, 45.16 ] ]";

		
		Expression exp = new Expression("outlier('xbarr'," + data2 + ")");
		exp.compile(null);
		
		OutlierObj obj = (OutlierObj) exp.evaluateObject(null);
		
		// The chart comes back as a map with an "ext" file suffix and a non-empty byte[] under
		// "data".
		Map r= (Map) obj.getChart(100, 100);
		Assert.assertEquals(".jpg", r.get("ext"));
		Assert.assertEquals(true, ((byte[])r.get("data")).length >0 );
	}
	
	public void test_func_correl() throws Exception{
		Expression exp= new Expression("correl([1,2,3],[1,2,3])");
		exp.compile(null);
		// Identical series correlate at exactly 1, and reversed series at -1, within 1e-7.
		Assert.assertEquals(1.0,exp.evaluateDouble(null),1e-7);
		
		exp= new Expression("correl([3,2,1],[1,2,3])");
		exp.compile(null);
		Assert.assertEquals(-1.0,exp.evaluateDouble(null),1e-7);
		
		// The second series ends in null, yet a finite value is still expected. The looser 1e-4
		// tolerance allows for rounding of the reference value.
		exp= new Expression("correl([0.31,106801.97,343328.60,579222,225017.80],[2.29,27360.75,11943.85,78672.35,null])");
		exp.compile(null);
		Assert.assertEquals(0.828639474,exp.evaluateDouble(null),1e-4);

		// Series of unequal length yield NaN rather than an error. So does an empty series.
		exp= new Expression("correl([3,2,1],[1,2,3,4])");
		exp.compile(null);
		Assert.assertEquals(true,Double.isNaN(exp.evaluateDouble(null)));
		
		exp= new Expression("correl([],[1,2,3,4])");
		exp.compile(null);
		Assert.assertEquals(true,Double.isNaN(exp.evaluateDouble(null)));
		
		
		exp= new Expression("correl(a.y4,a.y5)");
		exp.compile(arcomp);
		Assert.assertEquals(0.967178977,exp.evaluateDouble(areval),1e-6);
		
		
		AssertExp.c("correl([1,2,3],[1,2,3])").all(1.0);			
		AssertExp.c("correl([1,2,3],[3,2,1])").all(-1.0);			
		AssertExp.c("correl([3,2,1],[1,2,3,4])").all(Double.NaN);			
		AssertExp.c("correl([0.31,106801.97,343328.60,579222,225017.80],[2.29,27360.75,11943.85,78672.35,null])").all(0.8286395);	
		// Zero arguments and one argument report the same message. A trailing comma is reported as
		// a syntax error, not as a missing argument.
		AssertExp.ce("correl()", "函数CORREL没有足够的参数！");
		AssertExp.ce("correl(['a'])", "函数CORREL没有足够的参数！");
		AssertExp.ce("correl(['a'],)", "逗号附近语法错误");
		AssertExp.ce("correl(['a'],ab)", "无法识别标识符“AB”");
		AssertExp.ce("correl([1,2,3],[1,2,3],[1,2,3])", "函数CORREL的参数太多");
		
		
	}	
	
	public void test_func_datetostr() {
		// Lower-case q gives the quarter as digits, padded when doubled: January gives "01",
		// September gives "3". Upper-case Q gives the quarter as a Chinese numeral: November gives
		// "四".
		exp= new Expression("datetostr(#20020110#,'yyyy年-qq季')");
		exp.compile(null);
		assertEquals("2002年-01季", exp.evaluateString(null));
		
		exp= new Expression("datetostr(#20020910#,'yyyy年-q季')");
		exp.compile(null);
		assertEquals("2002年-3季", exp.evaluateString(null));
		
		exp= new Expression("datetostr(#20020110#,'yyyy年-QQ季')");
		exp.compile(null);
		assertEquals("2002年-一季", exp.evaluateString(null));
		
		exp= new Expression("datetostr(#20021110#,'yyyy年-Q季')");
		exp.compile(null);
		assertEquals("2002年-四季", exp.evaluateString(null));
		
		AssertExp.c("datetostr(#2010-5-20#)").all("2010-05-20");
		AssertExp.c("datetostr(#2010-5-20#,'yyyy-mm-dd')").all("2010-05-20");
		AssertExp.c("datetostr(#2010-5-20#,'yyyymmdd')").all("20100520");
		AssertExp.c("datetostr(#2010-5-20#,'yyyy/mm/dd')").all("2010/05/20");
		AssertExp.c("datetostr(#2010-5-20#,'mm/dd/yyyy')").all("05/20/2010");
		AssertExp.c("datetostr(#2010-5-20#,'yyyy年mm月dd日')").all("2010年05月20日");
		// Upper-case parts render as Chinese numerals. Mixing in lower-case dd keeps the day as
		// digits.
		AssertExp.c("datetostr(#2010-5-20#,'YYYY年MM月DD日')").all("二零一零年五月二十日");
		AssertExp.c("datetostr(#2010-5-20#,'YYYY年MM月dd日')").all("二零一零年五月20日");
		AssertExp.c("datetostr(#2010-5-20#,'YY年MM月DD日')").all("一零年五月二十日");
		AssertExp.c("datetostr(#2010-5-20#,'yy年mm月dd日')").all("10年05月20日");
		
		// A plain string date is parsed. mmm gives the English month abbreviation.
		AssertExp.c("datetostr('20010801','ddmmmyyyy')").all("01Aug2001");
		//测试当前日期
		String todaystr = new SimpleDateFormat("yyyyMMdd").format(new Date());
		AssertExp.c("datetostr(today(),'yyyymmdd')").all(todaystr);
		AssertExp.c("datetostr(#10-5-20#,'yymmdd')").all("100520");
		AssertExp.c("datetostr(#2010-5-20#,'yyyy')").all("2010");
		//输入了非法的日期语法 抛空
		AssertExp.c("datetostr('2010111','yyyymmdd')").all(null);
		//日期值超出规定范围
		AssertExp.c("datetostr(#2010-2-29#,'yyyy-mm-dd')").all("2010-03-01");
		
		// A null input and an empty string both yield null.
		AssertExp.c("datetostr(null,'yyyymmdd')").all(null);
		AssertExp.c("datetostr('','yyyymmdd')").all(null);
		
		AssertExp.ce("datetostr()", "给定的参数：)无法与函数DATETOSTR需要的参数列表相匹配！");
		AssertExp.ce("datetostr(as)", "无法识别标识符“AS”");
		AssertExp.ce("datetostr(#2010-5-20#,)", "逗号附近语法错误");
		//非法的日期常量
		AssertExp.ce("datetostr(#2010-'a'-20#,'yyyymmdd')", "不合法的日期常量表达式");
		// The error for too many arguments lists the inferred argument types.
		AssertExp.ce("datetostr(#2010-5-20#,'yyyy-mm-dd',1)", "给定的参数：(日期型,字符型,整型)无法与函数DATETOSTR需要的参数列表相匹配！");
		
	}
	
	public  void test_func_decode()
	{
		// Arguments after the first come in search/result pairs, and a trailing unpaired value is
		// the default. Here 1 matches neither 2 nor 4, so the default 'b' is returned.
		Expression exp= new Expression("decode(1,2,'a',4,'a','b')");
		exp.compile(null);
		Assert.assertEquals("b",exp.evaluateString(null));	
		
		exp= new Expression("decode(1,2,'a',1,'z','b')");
		exp.compile(null);
		Assert.assertEquals("z",exp.evaluateString(null));	

		
		// Matching is case-sensitive: 'a' skips 'A' and matches 'a'. The integer result reads back
		// as the string "2".
		exp= new Expression("decode('a','A',1,'a',2)");
		exp.compile(null);
		Assert.assertEquals("2",exp.evaluateString(null));	
		
		exp= new Expression("decode('a','A',1,'a',2,3)");
		exp.compile(null);
		Assert.assertEquals("2",exp.evaluateString(null));	
		
		// Nothing matches, so the trailing default 3 is returned.
		exp= new Expression("decode('a','A',1,'b',2,3)");
		exp.compile(null);
		Assert.assertEquals("3",exp.evaluateString(null));	
	}
	

}
