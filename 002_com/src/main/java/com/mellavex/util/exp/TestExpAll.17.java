package com.mellavex.util.exp;
import com.mellavex.util.StringMap;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_Mapimpl_fortest;
import com.mellavex.util.exp.impl.ExpZzParser;
import com.mellavex.util.exp.util.ExpEvaluateHelper_Mapimpl;
import junit.framework.TestCase;

public class TestExpAll extends TestCase {
	ExpCompilerHelper_forTestObjectExp arcomp;
	Expression exp;

	public void test_sys_overloadfunc() {
		Expression exp = new Expression("strtodate('2002年1月10号','YYYY年MM月DD号')");
		exp.compile(null);
		exp = new Expression("strtodate('2002年1月10号')");
		exp.compile(null);
	}

	public void test_sys_priority() {
		exp = new Expression("22>1 or 33>2 and 44>3");
		exp.compile(arcomp);
		assertEquals("OR", exp.getRootNode().getOp().getName());
		assertEquals("(22>1) OR ((33>2) AND (44>3))", exp.formatZz(null, true));

		exp = new Expression("1-22>1 or 33>2 and 44>3");
		exp.compile(arcomp);
		assertEquals("OR", exp.getRootNode().getOp().getName());
		assertEquals(">", exp.getRootNode().getNode(0).getOp().getName());
		assertEquals("-", exp.getRootNode().getNode(0).getNode(0).getOp()
				.getName());

		// 结果是优先级相同的按照从左向右的次序计算，所以有如下结果
		exp = new Expression("1-22>-1 or 33>2 and 44>3");
		exp.compile(arcomp);
		assertEquals("OR", exp.getRootNode().getOp().getName());
		assertEquals(">", exp.getRootNode().getNode(0).getOp().getName());
		assertEquals("-", exp.getRootNode().getNode(0).getNode(0).getOp()
				.getName());

		assertEquals("(1-22>-1) OR ((33>2) AND (44>3))", exp.formatZz(null,
				true));
	}

	/**
	 * 测试宏命令和变量解析
	 */
	public void test_sys_resolveparams() {
		
		// 公共【】
		StringMap params = new StringMap();
		params.setValue("a", "1+2");
		params.setValue("b", "1>2");
		params.setValue("one", "1");
		params.setValue("fZ", "0.6");
		params.setValue("@zfxz", "0.1");
		
		params.setValue("zb1", "xxb.tzze");
		params.setValue("zb2", "xxb.tzze+xxb.lrze");
		
		params.setValue("qymc", "某公司");
		params.setValue("qyid", "209238239324823948234");
		
		params.setValue("bbqz", "20050501"); 
		params.setValue("bbqq", "20050101");
		
		params.setValue("gltj","b3>b4");
		params.setValue("bkcl","case when b3>1 then '#FF0000' when b3>0.5 then '#00FF00' else '#0000FF' end ");
		
		params.setValue("blank","");
		
		params.setValue("SF","YNSF");
		

		ExpEvaluateHelper_Mapimpl hh = new ExpEvaluateHelper_Mapimpl_fortest(params,null);
		// 【@变量】----------------------------------------------------------------------------
		Expression exp = new Expression("-@zfxz");
		exp.compile(hh, null, true);
		assertEquals(-0.1, exp.evaluateDouble(hh), 0.000001);
		
		exp = new Expression("if(23-21<=-@zfxz,'#FF0000',if(23-43>@zfxz,'#0000FF','#FFFFFF'))");
		exp.compile(hh, null, true);
		assertEquals("#FFFFFF", exp.evaluateString(hh));
		assertEquals("IF(23-21<=-@ZFXZ,'#FF0000',IF(23-43>@ZFXZ,'#0000FF','#FFFFFF'))", exp.formatZz(null, true));
		
		// 【表达式】----------------------------------------------------------------------------
		
		exp = new Expression("<#=a#>+fz");
		exp.compile(hh, null, true);
		assertEquals("3.6", exp.evaluateString(hh));
		assertEquals("1+2+0.6", exp.formatZz(null, true));// 经过计算以后的是数字而不是原来的表达式了。
	
		exp = new Expression("gltJ");
		exp.compile(hh, null, false);// 查询条件不计算常量表达式
		exp = new Expression("gltJ");
		exp.compile(hh, null, true);
		
		//case when b3>1 then '#FF0000' when b3>0.5 then '#00FF00' else '#0000FF' end
		exp = new Expression("bkcl");
		exp.compile(hh, null, false);
		
		// 【宏命令】----------------------------------------------------------------------------
		assertEquals("2092", hh.resolveMacro("<#=left(qyid,4)#>"));
		assertEquals("你好2092斯蒂芬", hh.resolveMacro("你好<#=left(qyid,4)#>斯蒂芬"));
		assertEquals("sdfs某公司sdfsdf", hh.resolveMacro("sdfs<#=qymc#>sdfsdf"));
		
		assertEquals("2005年05月", hh.resolveMacro("<#=datetostr(bbqz,'yyyy年mm月')#>"));
		assertEquals("你好209238239324823948234斯蒂芬", hh
				.resolveMacro("你好<#=qyid#>斯蒂芬"));
		
		//if(ZJJG.JXSF_LSXS>fZ,ZJJG.JXSF*fZ,ZJJG.JXSF-ZJJG.JXSF_BZC)*100
		// 可以对宏命令加上obj
		exp = new Expression("if(ZJJG.JXSF_LSXS>fz,ZJJG.JXSF*fz,ZJJG.JXSF-ZJJG.JXSF_BZC)*100");
		exp.compile(hh, null, false);
		assertEquals("IF(ZJJG.JXSF_LSXS>0.6,ZJJG.JXSF*0.6,ZJJG.JXSF-ZJJG.JXSF_BZC)*100",exp.formatZz(null, true));
	
		//if(ZJJG.<#=sf#>_LSXS>fZ,ZJJG.<#=sf#>*fZ,ZJJG.<#=sf#>-ZJJG.<#=sf#>_BZC)*100
		exp = new Expression("if(ZJJG.<#=sf#>_LSXS>fz,ZJJG.<#=sf#>*fz,ZJJG.<#=sf#>-ZJJG.<#=sf#>_BZC)*100");
		exp.compile(hh, null, false);
		assertEquals("IF(ZJJG.YNSF_LSXS>0.6,ZJJG.YNSF*0.6,ZJJG.YNSF-ZJJG.YNSF_BZC)*100",exp.formatZz(null, true));
	
		exp = new Expression("swjgfxzb.<#=sf#>");
		exp.compile(hh, null, false);
		assertEquals("SWJGFXZB.YNSF",exp.formatZz(null, true));
		
		
		// 【系统变量】----------------------------------------------------------------------------
		exp = new Expression("id()=qyid");
		exp.compile(hh, null, false);
		
		assertEquals("ID()=\"209238239324823948234\"",exp.formatZz(null, true));
		
		exp = new Expression("1+qyid");
		exp.compile(hh, null, false);
		assertEquals("1+209238239324823948234",exp.formatZz(null, true));
		
		exp = new Expression("MID(qyid,one)");
		exp.compile(hh, null, false);
		assertEquals("MID(209238239324823948234,1)",exp.formatZz(null, true));
		
		exp = new Expression("'1'^qyid");
		exp.compile(hh, null, false);
		assertEquals("'1'^\"209238239324823948234\"",exp.formatZz(null, true));
		
		exp = new Expression("bbq()=bbqz");
		exp.compile(hh, null, false);
		assertEquals("BBQ()=\"20050501\"", exp.formatZz(null, true));

		// 【\'】
		exp = new Expression("bbq()='<#=datetostr(bbqz,'yyyymm--')#>'");
		exp.compile(hh, null, false);
		assertEquals("BBQ()='200505--'", exp.formatZz(null, true));
		// 【%】
		exp = new Expression("bbq() like \"<#=datetostr(bbqz,'yyyymm%')#>\"");
		exp.compile(hh, null, false);
		assertEquals("BBQ() LIKE \"200505%\"", exp.formatZz(null, true));
		
		exp = new Expression("bbq() >= '<#=year(bbqz)#>01--' and bbq() <= \"<#=datetostr(bbqz,'yyyymm')#>--\"");
		exp.compile(hh, null, false);
		assertEquals("(BBQ()>='200501--') AND (BBQ()<=\"200505--\")", exp.formatZz(null, true));
		
		exp = new Expression("id()=qyid and zb1 is not null");
		exp.compile(hh, null, false);
		
	}

	/**
	 * 测试新的zz语法分析器
	 * 
	 * @throws Exception
	 */
	public void test_sys_zzparser() throws Exception
	{
		ExpZzParser parser = new ExpZzParser("@-1A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("@-1A2"));
		
		parser.parse("@-1xxb->A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("@-1XXB->A2"));
		parser.parse("@-1fact_sbxx->A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("@-1FACT_SBXX->A2"));
		parser.parse("@-1xxb.A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("@-1XXB.A2"));
		parser.parse("xxb->A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB->A2"));
		parser.parse("xxb.A2");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB.A2"));
		parser.parse("-b0.A2");
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("~"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("B0.A2"));
		parser.parse("-b0.@A2");
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("~"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("B0.@A2"));
		parser.parse("-xxb->A2");
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("~"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB->A2"));
		parser.parse("-xxb-> A2");
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("~"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("-"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals(">"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("A2"));
		parser.parse("-xxb- >A2");
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("~"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("-"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals(">"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("A2"));
		parser.parse("-1-xxb->A2");
		assertTrue(parser.nextToken() == 'I');
		assertTrue(parser.getTokenString().equals("-1"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("-"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("XXB->A2"));
		
		parser.parse("-0xfF");
		assertTrue(parser.nextToken() == 'I');
		assertTrue(parser.getTokenString().equals("-0xfF"));
		
		parser.parse("-0x");
		assertTrue(parser.nextToken() == 'I');
		assertTrue(parser.getTokenString().equals("-0x"));
		
		parser.parse("32.3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("32.3"));
		
		parser.parse("-323E3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("-323E3"));
		
		parser.parse("-323E-3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("-323E-3"));
		
		parser.parse("-32.3E3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("-32.3E3"));
		
		parser.parse("-32.3E-3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("-32.3E-3"));

		parser.parse("0xfF");
		assertTrue(parser.nextToken() == 'I');
		assertTrue(parser.getTokenString().equals("0xfF"));
		
		parser.parse("323E3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("323E3"));
		
		parser.parse("323E-3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("323E-3"));
		
		parser.parse("32.3E3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("32.3E3"));
		
		parser.parse("32.3E-3");
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("32.3E-3"));

		parser.parse("A%Q_14^\"sdfsdf\"");
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("A"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("%"));
		assertTrue(parser.nextToken() == '\u0003');
		assertTrue(parser.getTokenString().equals("Q_14"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals("^"));
		assertTrue(parser.nextToken() == 'C');
		assertTrue(parser.getTokenString().equals("sdfsdf"));
		
		parser.parse("\"abc\"#23434#,54,45.0");
		assertTrue(parser.nextToken() == 'C');
		assertTrue(parser.getTokenString().equals("abc"));
		assertTrue(parser.nextToken() == 'D');
		assertTrue(parser.getTokenString().equals("23434"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals(","));
		assertTrue(parser.nextToken() == 'I');
		assertTrue(parser.getTokenString().equals("54"));
		assertTrue(parser.nextToken() == '\u0002');
		assertTrue(parser.getTokenString().equals(","));
		assertTrue(parser.nextToken() == 'N');
		assertTrue(parser.getTokenString().equals("45.0"));

        parser.parse("x>y");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals(">"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse(" x > y ");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals(">"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse(" x > -y ");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals(">"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("~"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));

        parser.parse(" x and   y ");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("AND"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));

        parser.parse(" x or   y ");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("OR"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));

        parser.parse(" \"abc\"^'def' ");
        assertTrue(parser.nextToken() == 'C');
        assertTrue(parser.getTokenString().equals("abc"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("^"));
        assertTrue(parser.nextToken() == 'C');
        assertTrue(parser.getTokenString().equals("def"));
        
        parser.parse(" x !=  y ");
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("!="));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse("not x !=  y ");
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("NOT"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("!="));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse("not x LIKE  y ");
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("NOT"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("LIKE"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse("not x IS  y ");
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("NOT"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("X"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("IS"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("Y"));
        
        parser.parse("1+ @dim.devlll-23");
        assertTrue(parser.nextToken() == 'I');
        assertTrue(parser.getTokenString().equals("1"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("+"));
        assertTrue(parser.nextToken() == '\u0003');
        assertTrue(parser.getTokenString().equals("@DIM.DEVLLL"));
        assertTrue(parser.nextToken() == '\u0002');
        assertTrue(parser.getTokenString().equals("-"));
        assertTrue(parser.nextToken() == 'I');
        assertTrue(parser.getTokenString().equals("23"));
	}  
  
}
