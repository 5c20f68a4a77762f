package com.mellavex.util.exp;

import com.mellavex.analysis.stat.regression.RegressionModel;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import com.mellavex.util.exp.impl.analysis.PredictObj;
import com.mellavex.util.exp.impl.analysis.RegressObj;
import com.mellavex.util.exp.util.ExpSuperCompilerHelper;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestExpAll extends TestCase {

	Expression exp;

	public void test_func_or() throws Exception {

		assertExpValue(true, "OR(true,true,true)", "or(true,true,true)", null, null);
		assertExpValue(true, "OR(true)", "OR(true)", null, null);
		assertExpValue(false, "OR(true) AND false", "or(true) and false", null, null);
		assertExpValue(true, "OR(false,AND(true))", "or(false, and(true))", null, null);
		assertExpValue(false, "IF(false,OR(true),false)", "if(false, or(true), false)", null, null);

		assertExpValue(true, "OR(1>2,2>3,1>0)", "OR(1>2,2>3,1>0)", null, null);
		assertExpValue(false, "!OR(1>2,2>3,1>0)", "!OR(1>2,2>3,1>0)", null, null);
		assertExpValue(false, "OR(1>2)", "OR(1>2)", null, null);
		assertExpValue(true, "OR(3>2)", "OR(3>2)", null, null);

		AssertExp.c("or(true)").all(true);
		AssertExp.c("or(false)").all(false);
		AssertExp.c("or(!true)").all(false);
		AssertExp.c("or(!false)").all(true);
		AssertExp.c("or(true,123)").all(true);
		// 0, '' and false all count as false, while a non-empty string such as '1' counts as true.
		AssertExp.c("or(false,!true,0,'',5<3)").all(false);
		AssertExp.c("or(false,!true,0,'1',5<3)").all(true);
		AssertExp.c("or(true,0)").all(true);
		AssertExp.c("or('ab','ab',5>3)").all(true);
		AssertExp.c("or('ab',or('a','b'),true)").all(true);
		// null, '' and 0 on their own make OR false.
		AssertExp.c("or(null)").all(false);
		AssertExp.c("or('')").all(false);
		AssertExp.c("or(0)").all(false);

		// An empty argument list, a bare comma and the unknown identifier AS are rejected at
		// compile time with the messages given.
		AssertExp.ce("or()","\u51fd\u6570OR\u6ca1\u6709\u8db3\u591f\u7684\u53c2\u6570\uff01");
		AssertExp.ce("or(,)","\u9017\u53f7\u9644\u8fd1\u8bed\u6cd5\u9519\u8bef\uff0c\u51fa\u9519\u4f4d\u7f6e:3");
		AssertExp.ce("or(as)","\u65e0\u6cd5\u8bc6\u522b\u6807\u8bc6\u7b26\u201cAS\u201d");

	}
	

	public void test_func_predict() throws Exception {
		
		//使用默认参数
		Expression exp = new Expression("predict([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12])");
		exp.compile(null);
		assertEquals(13, exp.evaluateDouble(null), 0.000001);

		//修改模型名，以及参数
		exp = new Expression("predict([9466660, 41232066, 9981269], 'polyone', 'period=3').predicts[1]");
		exp.compile(null);
		// With period=3 the model yields three predictions, and [1] takes the second one; the
		// tolerance is 1000 on a value near 21 million.
		assertEquals(20998578.5, exp.evaluateDouble(null), 1000);
		
		//使用模型别名
		exp = new Expression("arima([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12])");
		exp.compile(null);
		assertEquals(13, exp.evaluateDouble(null), 0.000001);

		//函数名和模型别名都大小写不敏感
		exp = new Expression("predict([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12],'Polyone')");
		exp.compile(null);
		assertEquals(13, exp.evaluateDouble(null), 0.000001);

		exp = new Expression("predict([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12],'Trend','Trend=LINEAR')");
		exp.compile(null);
		assertEquals(13, exp.evaluateDouble(null), 0.000001);
		
		//索引modeldesc
		exp = new Expression("predict([1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12],'Polyone').modeldesc");
		exp.compile(null);
		assertEquals(true, exp.evaluateString(null).indexOf("趋势")>=0);
		
		//索引state
		exp = new Expression("predict([1],'Polyone').state");
		exp.compile(null);
		// One data point is too few to fit, so the result reports state solvefail and a fixed
		// message instead of throwing.
		assertEquals("solvefail", exp.evaluateString(null));

		//索引exceptionmsg
		exp = new Expression("predict([1],'Polyone').exceptionmsg");
		exp.compile(null);
		assertEquals("有效分析数据太少，分析过程失败(时间序列分析趋势分析模型)", exp.evaluateString(null));

		//索引NonMissingObservations
		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone').NonMissingObservations[5]");
		exp.compile(null);
		assertEquals(6, exp.evaluateDouble(null), 0.000001);
		
		//索引predicts
		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone')");
		exp.compile(null);
		// The missing value does not shift the fit, so the prediction stays 13.
		assertEquals(13, exp.evaluateDouble(null), 0.000001);
		
		//取得对象后再取属性
		{
			// Reuses the expression compiled above and reads the same properties directly from the
			// object.
			PredictObj o = (PredictObj)exp.evaluateObject(null);
			
			//取数据
			double[] NonMissingObservations=(double[])o._exp_getProperty("NonMissingObservations", null);
			assertEquals(6, NonMissingObservations[5], 0.000001);
			

			//取模型描述
			assertEquals(true, o._exp_getProperty("modeldesc",null).toString().indexOf("趋势")>=0);
			
			//取模型名
			assertEquals("TREND", o._exp_getProperty("modelname",null));

		}
		
		//设置period
		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone','PERIOD=2').predicts");
		exp.compile(null);
		// PERIOD=2 gives two predictions, written as "[13,14]".
		assertEquals("[13,14]", exp.evaluateString(null));
		
		//hcalcy
		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone').hcalcy(5)");
		exp.compile(null);
		// hcalcy takes a zero-based position: position 5 gives 6, and position 12, one past the
		// data, gives 13.
		assertEquals(6, exp.evaluateDouble(null), 0.000001);

		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone','PERIOD=2').hcalcy(12)");
		exp.compile(null);
		assertEquals(13, exp.evaluateDouble(null), 0.000001);

		exp = new Expression("predict([1, 2, 3, 4, 5, nan, 7, 8, 9, 10, 11, 12],'Polyone','PERIOD=2').hcalcy(11.5)");
		exp.compile(null);
		// A fractional position lands on the line between points, so 11.5 gives 12.5.
		assertEquals(12.5, exp.evaluateDouble(null), 0.000001);

		ExpEvaluateHelper_forTestObjectExp eval = new ExpEvaluateHelper_forTestObjectExp();	
		ExpCompilerHelper_forTestObjectExp comp = new ExpCompilerHelper_forTestObjectExp();
		exp = new Expression("predict(a.doublearray,'Polyone','PERIOD=2').hcalcy(11.5)");
		exp.compile(comp);
		// The same call on a.doublearray must give the same 12.5 as the literal array.
		assertEquals(12.5, exp.evaluateDouble(eval), 0.000001);
		
	}

	public void test_func_product() throws Exception {
		exp = new Expression("product(2,4,5)");
		exp.compile(null);
		assertEquals(40.0, exp.evaluateDouble(null), 0.0);
		exp = new Expression("product(2*3,if(2>1,4,3),5)");
		exp.compile(null);
		assertEquals(120.0, exp.evaluateDouble(null), 0.0);

		// As a long, 4.5 becomes 4 and -4.5 becomes -4, so the conversion truncates toward zero.
		AssertExp.c("product(1.5,3)").a(4.5,0.000001).a(4L).a(true).a("4.5").ao(new Double(4.5));
		AssertExp.c("product(1.5,-3)").a(-4.5,0.000001).a(-4L).a(true).a("-4.5").ao(new Double(-4.5));
		AssertExp.c("product(1.5,-3,-2)").all(9.0);
		AssertExp.c("product(1.5,MAX(3,1))").a(4.5,0.000001).a(4L).a(true).a("4.5").ao(new Double(4.5));
		// A whole product renders as "9", without a trailing ".0".
		AssertExp.c("product(product(1.5,3),2)").a(9.0,0.000001).a(9L).a(true).a("9").ao(new Double(9));
		AssertExp.c("product(1,0)").all(0.0,0.000001);
		// A numeric string such as '3' is converted; null, '' and 'a' give NaN instead of failing.
		AssertExp.c("product(1.5,'3')").all(4.5,0.000001);
		AssertExp.c("product(1,pi())").all(3.1415927);
		// A formula inside a string is not evaluated, so 'pi()' fails numeric conversion and the
		// product is NaN rather than a compile error.
		AssertExp.c("product(1,'pi()')").all(Double.NaN);
		AssertExp.c("product(1,null)").all(Double.NaN,1e-5);
		AssertExp.c("product(1,'')").all(Double.NaN,1e-5);
		AssertExp.c("product(1,'a')").all(Double.NaN);
		
		AssertExp.ce("product()","\u51fd\u6570PRODUCT\u6ca1\u6709\u8db3\u591f\u7684\u53c2\u6570\uff01");
		AssertExp.ce("product(as,2)","\u65e0\u6cd5\u8bc6\u522b\u6807\u8bc6\u7b26\u201cAS\u201d");
		AssertExp.ce("product(,2)","\u9017\u53f7\u9644\u8fd1\u8bed\u6cd5\u9519\u8bef");
		
	}

	public void test_func_regress() throws Exception {
        Expression exp = new Expression("regress([ 19, 6, 8 ],[ [ 1, 0, -1 ], [ 5, 2, 4 ] ],'LINEAR')");
        exp.compile(null);
        RegressObj o = (RegressObj)exp.evaluateObject(null);
        // An error of 0 means the fit passes exactly through all three observations.
        Assert.assertEquals(0.0,((Double)o._exp_getProperty("error", null)).doubleValue(),0.001);

       
        exp = new Expression("regress([ 19, 6, 8 ], [[ 5, 2, 4 ]] ,'LINEAR')");
        exp.compile(null);
        
        o = (RegressObj)exp.evaluateObject(null);
        
        ExpEvaluateHelper_forTestObjectExp eval = new ExpEvaluateHelper_forTestObjectExp();	
		ExpCompilerHelper_forTestObjectExp comp = new ExpCompilerHelper_forTestObjectExp();
        
		exp = new Expression("regress(a.y4, a.x4, 'LINEAR')");
		exp.compile(comp);
        o = (RegressObj)exp.evaluateObject(eval);
        
        RegressionModel line=(RegressionModel)o.getAna();
        // The residual error is only checked to within 1000.
        Assert.assertEquals(1120341.0,((Double)line.getAnalysisResult().getAnalysisResult("error")).doubleValue(),1000);
        
		exp = new Expression("regress(a.y5, a.x5, 'LINEAR')");
		exp.compile(comp);
        o = (RegressObj)exp.evaluateObject(eval);
        
        line=(RegressionModel)o.getAna();
        Assert.assertEquals(1105290.0,((Double)line.getAnalysisResult().getAnalysisResult("error")).doubleValue(),1000);

	}

	public void test_func_replaceregex(){
		

        //fullMatch参数	
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','',true)").a(true).a("sdfsd").ao("sdfsd").a(Double.NaN).aZ("RPX('23123sdfsd45345','[0-9]+','',true)");
		// When the fourth argument is left out, every match is replaced, the same as passing true.
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','')").a(true).a("sdfsd").ao("sdfsd").a(Double.NaN).aZ("RPX('23123sdfsd45345','[0-9]+','')");
		// With false only the first match is replaced.
		AssertExp.c("rpx('23123sdfsd45345','[0-9]+','',false)").a(true).a("sdfsd45345").ao("sdfsd45345").a(Double.NaN).aZ("RPX('23123sdfsd45345','[0-9]+','',false)");
		// $0 in the replacement stands for the whole match.
		AssertExp.c("rpx('23123sdfsd45345','[0-9]+','$0_')").a(true).a("23123_sdfsd45345_").ao("23123_sdfsd45345_").a(Double.NaN).aZ("RPX('23123sdfsd45345','[0-9]+','$0_')");
	
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','',true)").all("sdfsd");
		AssertExp.c("replaceregex('23123sdfsd45345','a','',true)").all("23123sdfsd45345");
		AssertExp.c("replaceregex('23123sdfsd45345','5.*','',true)").all("23123sdfsd4");
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','#',true)").all("#sdfsd#");
		// With three arguments the third is the replacement, so true is inserted as the text
		// "true".
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+',true)").all("truesdfsdtrue");
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','',false)").all("sdfsd45345");
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','')").all("sdfsd");
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+')").all("sdfsd");
		AssertExp.c("replaceregex(asstr('23123sdfsd45345'),'sd','#',true)").all("23123#f#45345");
		AssertExp.c("replaceregex(replaceregex('23123sdfsd45345','[0-9]+','',true),'sd','',true)").all("f");
		AssertExp.c("rpx('23123sdfsd45345','[0-9]+','$0_')").all("23123_sdfsd45345_");
		// An empty pattern leaves the input unchanged, whatever the replacement's type.
		AssertExp.c("replaceregex('23123sdfsd45345','','#',true)").all("23123sdfsd45345");
		AssertExp.c("replaceregex('23123sdfsd45345','',11,true)").all("23123sdfsd45345");
		AssertExp.c("replaceregex('23123sdfsd45345','',#2010-10-10#,true)").all("23123sdfsd45345");
		// 0 as the fourth argument acts as false.
		AssertExp.c("replaceregex('23123sdfsd45345','[0-9]+','',0)").all("sdfsd45345");
		// A null input gives null.
		AssertExp.c("replaceregex(Null,'[0-9]+','',true)").all(null);

		//错误参数测试
		AssertExp.ce("replaceregex()","\u7ed9\u5b9a\u7684\u53c2\u6570\uff1a)\u65e0\u6cd5\u4e0e\u51fd\u6570RPX\u9700\u8981\u7684\u53c2\u6570\u5217\u8868\u76f8\u5339\u914d\uff01");
		AssertExp.ce("replaceregex(as)","\u65e0\u6cd5\u8bc6\u522b\u6807\u8bc6\u7b26\u201cAS\u201d");
		AssertExp.ce("replaceregex('bc',)","\u9017\u53f7\u9644\u8fd1\u8bed\u6cd5\u9519\u8bef");
		// A fifth argument does not fit the parameter list and fails at compile time.
		AssertExp.ce("replaceregex('bc','abcd','dd',true,123)","\u7ed9\u5b9a\u7684\u53c2\u6570\uff1a(\u5b57\u7b26\u578b,\u5b57\u7b26\u578b,\u5b57\u7b26\u578b,\u903b\u8f91\u578b,\u6574\u578b)\u65e0\u6cd5\u4e0e\u51fd\u6570RPX\u9700\u8981\u7684\u53c2\u6570\u5217\u8868\u76f8\u5339\u914d\uff01");

		
	}

	public void test_func_round() {
		// Halves round away from zero, so -0.5 goes to -1.0 and 0.5 to 1.0.
		exp = new Expression("ROUND(-0.5, 0)");
		exp.compile(null);
		assertEquals(-1.0, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(0.5, 0)");
		exp.compile(null);
		assertEquals(1.0, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(1.475, 2)");
		exp.compile(null);
		// 1.475 is held as a double just below 1.475, yet it must round up to 1.48; plain binary
		// half-up rounding would give 1.47.
		assertEquals(1.48, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(-1.475, 2)");
		exp.compile(null);
		assertEquals(-1.48, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(-1.476, 2)");
		exp.compile(null);
		assertEquals(-1.48, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(312.835, 2)");
		exp.compile(null);
		assertEquals(312.84, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(312.839999, 2)");
		exp.compile(null);
		assertEquals(312.84, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(-312.839999, 2)");
		exp.compile(null);
		assertEquals(-312.84, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(312.834999, 2)");
		exp.compile(null);
		assertEquals(312.83, exp.evaluateDouble(null), 0.0);

		exp = new Expression("ROUND(-312.834999, 2)");
		exp.compile(null);
		assertEquals(-312.83, exp.evaluateDouble(null), 0.0);

		//舍入到整数
		exp = new Expression("round(0.5,0)");
		exp.compile(null);
		assertEquals(1.0, exp.evaluateDouble(null), 0.0);

		//舍入到10
		exp = new Expression("round(14.5,-1)");
		exp.compile(null);
		assertEquals(10.0, exp.evaluateDouble(null), 0.0);

		//舍入到10
		exp = new Expression("round(15.5,-1)");
		exp.compile(null);
		assertEquals(20.0, exp.evaluateDouble(null), 0.0);

		//舍入到100
		exp = new Expression("round(-1236.5,-2)");
		exp.compile(null);
		assertEquals(-1200.0, exp.evaluateDouble(null), 0.0);

		AssertExp.c("round(2.16,1)").all(2.2);
		AssertExp.c("round(2.15,1)").all(2.2);
		AssertExp.c("round(2.14,1)").all(2.1);
		AssertExp.c("round(2.14,0)").all(2.0);
		AssertExp.c("round(2.94,0)").all(3.0);
		AssertExp.c("round(2.49,0)").all(2.0);
		AssertExp.c("round(1515.193,-1)").all(1520.0);
		AssertExp.c("round(1514.193,-1)").all(1510.0);
		AssertExp.c("round(2.16,MIN(3,1))").all(2.2);
		AssertExp.c("round(round(2.16,1),0)").all(2.0);
		AssertExp.c("round('2.16','1')").all(2.2);
		AssertExp.c("round(2.16,3)").all(2.16);
		// Rounding 2.16 to thousands leaves 0.0.
		AssertExp.c("round(2.16,-3)").all(0.0);
		AssertExp.c("round(PI(),3)").all(3.142);
		// A null or empty digit count acts as 0, but a null or empty value gives NaN.
		AssertExp.c("round(2.16,null)").all(2.0);
		AssertExp.c("round(null,1)").all(Double.NaN);
		AssertExp.c("round(2.16,'')").all(2.0);
		AssertExp.c("round('',1)").all(Double.NaN);

		AssertExp.ce("round()","\u7ed9\u5b9a\u7684\u53c2\u6570\uff1a)\u65e0\u6cd5\u4e0e\u51fd\u6570ROUND\u9700\u8981\u7684\u53c2\u6570\u5217\u8868\u76f8\u5339\u914d\uff01");
		AssertExp.ce("round(as,2)","\u65e0\u6cd5\u8bc6\u522b\u6807\u8bc6\u7b26\u201cAS\u201d");
		AssertExp.ce("round(,2)","\u9017\u53f7\u9644\u8fd1\u8bed\u6cd5\u9519\u8bef");

	}

	public void test_func_seconds(){
		ExpSuperCompilerHelper sucmp = new ExpSuperCompilerHelper();
		Expression exp = new Expression("seconds(#20090409#,#20090408 12:00:00#)");
		exp.compile(sucmp);
		// Midnight on the 9th minus noon on the 8th is 12 hours, 12 * 3600 = 43200.
		assertEquals(43200L,exp.evaluateInt(null));
		
		exp = new Expression("seconds(#20090409#,null)");
		exp.compile(sucmp);
		assertEquals(-1L,exp.evaluateInt(null));
		
		exp = new Expression("seconds(null,#20090409#)");
		exp.compile(sucmp);
		assertEquals(-1L,exp.evaluateInt(null));
		
		AssertExp.c("seconds(#20090409#,#20090408 12:00:00#)").all(43200L);
		// Swapping the arguments gives the same count, so the result is not signed.
		AssertExp.c("seconds(#20090408 12:00:00#,#20090409#)").all(43200L);
		AssertExp.c("seconds('20090409',#20090408 12:00:00#)").all(43200L);
		AssertExp.c("seconds('2009-04-09',#20090408 12:00:00#)").all(43200L);
		// A date string that cannot be parsed yields -1, like a null or empty date.
		AssertExp.c("seconds('2009049',#20090408 12:00:00#)").all(-1L);
		AssertExp.c("seconds('2009111',#20090408 12:00:00#)").all(-1L);
		
		AssertExp.c("seconds(null,#20090408 12:00:00#)").all(-1L);
		AssertExp.c("seconds('',#20090408 12:00:00#)").all(-1L);
		// From noon on 8 April to midnight on 11 November is 216.5 days, and 216.5 * 86400 =
		// 18705600.
		AssertExp.c("seconds(#20091111#,#20090408 12:00:00#)").all(18705600L);
		
		AssertExp.ce("seconds()","\u7ed9\u5b9a\u7684\u53c2\u6570");
		AssertExp.ce("seconds('admin')","\u7ed9\u5b9a\u7684\u53c2\u6570");
		AssertExp.ce("seconds('admin',)","\u9017\u53f7\u9644\u8fd1\u8bed\u6cd5\u9519\u8bef");
		AssertExp.ce("seconds('admin',ab)","\u65e0\u6cd5\u8bc6\u522b\u6807\u8bc6\u7b26\u201cAB\u201d");
		AssertExp.ce("seconds(#20090409#,#20090409#,#20090409#,#20090409#)","\u7ed9\u5b9a\u7684\u53c2\u6570");
	}

	

}
