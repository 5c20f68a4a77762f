package com.mellavex.util.exp;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import com.mellavex.util.exp.impl.analysis.DTTestObj;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import junit.framework.TestCase;

/**
 * Each test compiles an expression before evaluating it, and checks both computed values and the
 * exact error text that compile reports for bad input.
 */
public class TestExpAll extends TestCase{

	/**
	 * Passed for expressions that name the identifier A, such as A.OBJS; plain literal expressions
	 * compile and evaluate with null instead.
	 */
	ExpEvaluateHelper_forTestObjectExp areval;
	ExpCompilerHelper_forTestObjectExp arcomp;   
    

    public void test_func_normal_test()
          throws Exception{
        // An integer literal alone compiles to return type 'I'.
        Expression exp= new Expression("10");
        exp.compile(null);
        assertEquals('I',exp.getReturnType());
        // This sample is expected to pass dttest with P near 0.1903347, checked to within 1e-6.
        exp=new Expression("dttest('norm',[-1.166607732, 0.417776081, -0.494343517, -0.907101195, " +
        "-0.700650434, 1.506669062, -1.416628256, 1.05706415, 0.451272201, -1.038314829, " +
        "-0.415587649, -0.296153514, -0.815025041, 1.608475064,0.292258253, 1.010349361, " +
        "-0.130643293, 0.25693425, 0.082750015, -0.968517265, -0.845396051, 1.730557171," +
        "-1.14621326, 0.322037308, -0.048522401, 0.725328271, 1.728843609, 0.793554401, " +
        "-0.51902413, -0.368842446,-0.42395866, 0.752962348, -1.445106726, 0.065576586, " +
        "1.098529809, -0.15428909, 0.395621717, 0.745957603,-1.11629226, -0.231059687, " +
        "-0.400531764, -2.905228064, -0.231575363, -1.518495819, -0.622038473,-1.135337004, " +
        "-0.696357033, 0.564261497, -0.528341334, 0.530309841, -0.965377713, -0.256733253," +
        "-1.408033821, -0.093614146, -1.030448878, -1.403471499, -1.90321934, -0.206970183, " +
        "0.819713869,2.399630509, 1.541798225, -0.90185675, 0.740006691, -0.218190847, " +
        "-2.263121158, -0.414328486, -1.517393969,1.30226989, 0.083250872, 0.568709852, " +
        "1.372102534, 0.552126869, -0.390687188, -0.253925481, 0.816726059,0.892516946, " +
        "0.842734714, 0.833725129, 0.095974744, 0.43148758, -0.456583064, -0.530486223, " +
        "-2.784280264,-0.519042072, -1.452667473, -0.31858051, 0.789230363, -0.236139769, " +
        "-1.167203396, 0.141690919, 1.062468737,-1.6523792, 0.035489775, 0.93532364, " +
        "-0.949682616, 0.972910867, 0.349787952, -0.053817424, 0.017866503,0.075637418])");
        exp.compile(null);
        DTTestObj p=(DTTestObj)exp.evaluateObject(null);
        assertEquals(((Double)p.getAnar().getAnalysisResult("P")).doubleValue(),0.1903347,0.000001);
        assertEquals(Boolean.TRUE,p.getAnar().getAnalysisResult("PASS"));

        // This sample ends in 400000, far outside the rest, and takes a third argument of 0.96;
        // the expected PASS is false.
        exp=new Expression("dttest('norm',[-0.432565, -1.665584, 0.125332, 0.287676, -1.146471," +
        " 1.190915, 1.189164, -0.037633, 0.327292, 0.174639, "+
        "       -0.186709, 0.725791, -0.588317, 2.183186, -0.136396, 0.113931, 1.066768, 0.059281," +
        " -0.095648, -0.832349, "+
        "       0.294411, -1.336182, 0.714325, 1.623562, -0.691776, 0.857997, 1.254001, -1.593730," +
        " -1.440964, 0.571148," +
        "        -0.399886, 0.689997, 0.815622, 0.711908, 1.290250, 0.668601, 1.190838, -1.202457," +
        " -0.019790, -0.156717," + 
        "        -1.604086, 0.257304, -1.056473, 1.415141, -0.805090, 0.528743, 0.219321, -0.921902," +
        " -2.170674, -0.059188," +
        "        -1.010634, 0.614463, 0.507741, 1.692430, 0.591283, -0.643595, 0.380337, -1.009116," +
        " -0.019511, -0.048221," +
        "        0.000043, -0.317859, 1.095004, -1.873990, 0.428183, 0.895638, 0.730957, 0.577857, " +
        "0.040314, 0.677089," +
        "        0.568900, -0.255645, -0.377469, -0.295887, -1.475135, -0.234004, 0.118445, 0.314809," +
        " 1.443508, -0.350975," +
        "        0.623234, 0.799049, 0.940890, -0.992092, 0.212035, 0.237882, -1.007763, -0.742045," +
        " 1.082295, -0.131500," +
        "        0.389880, 0.087987, -0.635465, -0.559573, 0.443653, -0.949904, 0.781182, 0.568961," +
        " -0.821714, -0.265607, 400000],0.96)");
        exp.compile(null);
        p=(DTTestObj)exp.evaluateObject(null);
        assertEquals(Boolean.FALSE,p.getAnar().getAnalysisResult("PASS"));
    }

    public void test_func_even() {
    	assertEquals(true,ExpFuncsSys.isEven2(2));
    	assertEquals(false,ExpFuncsSys.isEven2(9));
    	// Values past the int range and negative values are checked, so isEven2 must keep the full
    	// long.
    	assertEquals(true,ExpFuncsSys.isEven2(2222222222222222222L));
    	assertEquals(false,ExpFuncsSys.isEven2(999999999999999999L));
    	assertEquals(true,ExpFuncsSys.isEven2(-2));
    	assertEquals(false,ExpFuncsSys.isEven2(-9));
    	assertEquals(true,ExpFuncsSys.isEven2(-2222222222222222222L));
    	assertEquals(false,ExpFuncsSys.isEven2(-999999999999999999L));
    	// The expected values truncate toward zero and move an odd result one step away from zero:
    	// 8.3 gives 8, 7 gives 8, 6.8 gives 6, and -7 gives -8.
    	AssertExp.c("even(8.3)").a(8.0,1E-6).a((long)8).a(true).a("8").ao(new Long(8));
        AssertExp.c("even(7)").a(8.0,1E-6).a((long)8).a(true).a("8").ao(new Long(8));
        AssertExp.c("even(6.8)").a(6.0,1E-6).a((long)6).a(true).a("6").ao(new Long(6));
        AssertExp.c("even(-8.3)").a(-8.0,1E-6).a((long)-8).a(true).a("-8").ao(new Long(-8));
        AssertExp.c("even(-7)").a(-8.0,1E-6).a((long)-8).a(true).a("-8").ao(new Long(-8));
        AssertExp.c("even(-6.8)").a(-6.0,1E-6).a((long)-6).a(true).a("-6").ao(new Long(-6));
        AssertExp.c("even(MAX(8.3,1))").a(8.0,1E-6).a((long)8).a(true).a("8").ao(new Long(8));
        // even(8.3) is 8, so the inner result is 7, and even(7) is 8.
        AssertExp.c("even(even(8.3)-1)").a(8.0,1E-6).a((long)8).a(true).a("8").ao(new Long(8));
        AssertExp.c("even('8.3')").a(8.0,1E-6).a((long)8).a(true).a("8").ao(new Long(8));
        // Null, an empty string and a non-numeric string all give 0.
        AssertExp.c("even(Null)").all((long)0);
        AssertExp.c("even('')").all((long)0);
        AssertExp.c("even('ab')").all((long)0);
        
    	// Error messages are compared as literal text, so rewording a message breaks these tests.
    	AssertExp.ce("even()","函数EVEN没有足够的参数！");
        AssertExp.ce("even(0.52,0.52)","函数EVEN的参数太多");
        AssertExp.ce("even(as)","无法识别标识符“AS”");
    }

    public void test_func_find() throws Exception{
        Expression exp=new Expression("find('1','123')");
        exp.compile(null);
        assertEquals(0,exp.evaluateInt(null));

        exp=new Expression("find('2','123')");
        exp.compile(null);
        assertEquals(1,exp.evaluateInt(null));

        // find is case-sensitive with zero-based positions: the 'De' at 0 in 'Decdef' does not
        // match, and 'de' is found at 3.
        exp=new Expression("find('de','abcdef')");
        exp.compile(null);
        assertEquals(3,exp.evaluateInt(null));

        exp=new Expression("find('de','Decdef')");
        exp.compile(null);
        assertEquals(3,exp.evaluateInt(null));

        //search 大小写不敏感
        exp=new Expression("search('de','Decdef')");
        exp.compile(null);
        assertEquals(0,exp.evaluateInt(null));

        //search 大小写不敏感
        exp=new Expression("search('de',['abc','De','de'])");
        exp.compile(null);
        assertEquals(1,exp.evaluateInt(null));

        //字符串匹配
        exp=new Expression("find('de',['abc','De','de'])");
        exp.compile(null);
        assertEquals(2,exp.evaluateInt(null));

        AssertExp.c("find('bc','abcd')").a((double)1,0.0).a((long)1).a(true).a("1").ao(new Long(1));
        // A missing substring gives -1, which converts to true as a boolean; only a result of 0
        // converts to false.
        AssertExp.c("find('z','abcd')").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        AssertExp.c("find('B','abcd')").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        AssertExp.c("find(left('abcd',1),'abcd')").a((double)0,0.0).a((long)0).a(false).a("0").ao(new Long(0));
        // The inner find gives 1, and '1' is found at position 0 of '12345'.
        AssertExp.c("find(find('b','abcd'),'12345')").a((double)0,0.0).a((long)0).a(false).a("0").ao(new Long(0));
        AssertExp.c("find(a,'abcd')",arcomp,areval).all((long)-1);
        // A null needle or a null haystack gives -1.
        AssertExp.c("find(Null,'abcd')").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        AssertExp.c("find('b',Null)").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        
        AssertExp.ce("find()","给定的参数：)无法与函数FIND需要的参数列表相匹配！");
        AssertExp.ce("find('b')","给定的参数：(字符型)无法与函数FIND需要的参数列表相匹配！");
        AssertExp.ce("find('b',)","逗号附近语法错误");
        AssertExp.ce("find(,'abcd')","逗号附近语法错误");
        AssertExp.ce("find(b,'abcd')","无法识别标识符“B”");
        // Two adjacent quoted strings are parsed as two separate arguments, so this call has three
        // string arguments.
        AssertExp.ce("find('b','abcd''abcd')","给定的参数：(字符型,字符型,字符型)无法与函数FIND需要的参数列表相匹配！");
    }

    public void test_func_search() throws Exception{
    	AssertExp.c("search('bc','abcd')").a((double)1,0.0).a((long)1).a(true).a("1").ao(new Long(1));
        AssertExp.c("search('z','abcd')").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        AssertExp.c("search('B','abcd')").a((double)1,0.0).a((long)1).a(true).a("1").ao(new Long(1));
        AssertExp.c("search(left('abcd',1),'abcd')").a((double)0,0.0).a((long)0).a(false).a("0").ao(new Long(0));
        AssertExp.c("search(search('b','abcd'),'12345')").a((double)0,0.0).a((long)0).a(false).a("0").ao(new Long(0));
        AssertExp.c("search(Null,'abcd')").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        AssertExp.c("search('b',Null)").a((double)-1,0.0).a((long)-1).a(true).a("-1").ao(new Long(-1));
        
        AssertExp.ce("search()","给定的参数：)无法与函数SEARCH需要的参数列表相匹配！");
        AssertExp.ce("search('b')","给定的参数：(字符型)无法与函数SEARCH需要的参数列表相匹配！");
        AssertExp.ce("search('b',)","逗号附近语法错误");
        AssertExp.ce("search(,'abcd')","逗号附近语法错误");
        AssertExp.ce("search(b,'abcd')","无法识别标识符“B”");
        AssertExp.ce("search('b','abcd''abcd')","给定的参数：(字符型,字符型,字符型)无法与函数SEARCH需要的参数列表相匹配！");
    }

    //--------------------------函数测试

    public void test_func_format() throws Exception{
        Expression exp= new Expression("format('%.3f',4234234325345.5634)");
        exp.compile(null);
        assertEquals("4234234325345.563",exp.evaluateString(null));


        exp= new Expression("format('%.2f',312.835)");
        exp.compile(null);
        assertEquals("312.83",exp.evaluateString(null));

        exp= new Expression("format('%2d',1)");
        exp.compile(null);
        // The width pads with zeros, not spaces.
        assertEquals("01",exp.evaluateString(null));

        // A lone trailing % is kept as is, while %% becomes a single %.
        exp= new Expression("format('%2d%',1)");
        exp.compile(null);
        assertEquals("01%",exp.evaluateString(null));

        exp= new Expression("format('%2d%%abc',1)");
        exp.compile(null);
        assertEquals("01%abc",exp.evaluateString(null));

        exp= new Expression("format('%%5.3f',1.0) ");
        exp.compile(null);
        assertEquals("%5.3f",exp.evaluateString(null));

        // The ^ operator joins strings: '2005' and '01' give '200501'.
        exp= new Expression("'2005'^format('%2d',1)");
        exp.compile(null);
        assertEquals("200501",exp.evaluateString(null));
        
        // %t formats seconds as a duration and leaves out zero units: 10000 is 2*3600 + 46*60 +
        // 40.
        exp= new Expression("format('%t,%t,%t,%t',100,60,1,10000)");
        exp.compile(null);
        assertEquals("1分40秒,1分,1秒,2小时46分40秒",exp.evaluateString(null));

        AssertExp.c("format('%0:,6.3f',1245.5634)").all("1,245.563");
        AssertExp.c("format('%.3f',1.0)").all("1.000");
        AssertExp.c("format('%3d',1)").all("001");
        AssertExp.c("format('%,f',1111111111111.1111)").all("1,111,111,111,111.111");
        // %d rounds a fraction, so 12.5 gives 13.
        AssertExp.c("format('%d',12.5)").all("13");
        // The n: prefix picks argument n by zero-based index.
        AssertExp.c("format('%0:3d %1:.2f',12.5,10.4)").all("013 10.40");

        // The width is the total of integer and decimal digits: a width of 5 with 3 decimals
        // leaves 2 integer digits, giving 01.000.
        AssertExp.c("format('%5.3f',1.0)").all("01.000");
        AssertExp.c("format('%.3f',1232342342343.5634)").all("1232342342343.563");
        AssertExp.c("format('%3d','1')").all("001");
        // A null argument gives an empty string, but an empty string argument is formatted as 0.
        AssertExp.c("format('%3d',null)").all("");
        AssertExp.c("format('%3d','')").all("000");
        // A format with no % is returned unchanged.
        AssertExp.c("format('.3f',1.0)").all(".3f");

        AssertExp.ce("format()","函数FORMAT没有足够的参数！");
        AssertExp.ce("format('%.3f')","函数FORMAT没有足够的参数！");
        AssertExp.ce("format('%.3f',)","逗号附近语法错误");
        AssertExp.ce("format('%.3f',ab)","无法识别标识符“AB”");
    }

    public void test_func_if() throws Exception{
        // As a condition, a non-empty string, a date and a nonzero number are true; NULL, '' and 0
        // are false.
        assertExpValue(true, "IF('sdf',true,false)","if('sdf',true,false)",null,null);
        assertExpValue(false, "IF('',true,false)","if('',true,false)",null,null);
        assertExpValue(false, "IF(NULL,true,false)","if(null,true,false)",null,null);
        assertExpValue(true, "IF(12,true,false)","if(12,true,false)",null,null);
        assertExpValue(false, "IF(0,true,false)","if(0,true,false)",null,null);

        // With no else branch, a false condition gives false, NaN, 0 and null for the typed
        // results.
        AssertExp.c("if('','true')").a(false).a(Double.NaN).a((long)0).ao(null).a(null).aZ("IF('','true')");
        assertExpValue("true", "IF('a','true')","if('a','true')",null,null);
        assertExpValue(true, "IF(#20020101#,'true')","if(#20020101#,'true')",null,null);
        AssertExp.c("if(0,'true')").a(false).a(Double.NaN).a((long)0).ao(null).a(null).aZ("IF(0,'true')");
        assertExpValue("true", "IF(!0,'true')","if(!0,'true')",null,null);
        assertExpValue("true", "IF(!NULL,'true')","if(!null,'true')",null,null);
        assertExpValue("true", "IF(!'','true')","if(!'','true')",null,null);

        assertExpValue("exists","IF(A,'exists','null')","if(a,'exists','null')",arcomp,areval);
        assertExpValue("exists","IF(A.OBJS,'exists','null')","if(a.objs,'exists','null')",arcomp,areval);
        assertExpValue("true","IF(A.OBJS[1],'true','false')","if(a.objs[1],'true','false')",arcomp,areval);
        assertExpValue("true","IF(A.OBJS[1]-1,'true','false')","if(a.objs[1]-1,'true','false')",arcomp,areval);
        assertExpValue("false","IF(A.OBJS[1]-2,'true','false')","if(a.objs[1]-2,'true','false')",arcomp,areval);
        // objs[1] is 2, so 2-3 is -1, which is nonzero and therefore true, while 2-2 in the line
        // above is 0 and false.
        assertExpValue("true","IF(A.OBJS[1]-3,'true','false')","if(a.objs[1]/*objs[1]是2*/-3,'true','false')",arcomp,areval);
        assertExpValue("false","IF(!(A.OBJS[1]-3),'true','false')","if(!(a.objs[1]-3),'true','false')",arcomp,areval);
        AssertExp.c("if(true,a.objs,[1,2])",arcomp,areval).aarr("[1.0,2.0,3.0]").aZ("IF(true,A.OBJS,[1,2])");
        // Adding 1 to A.OBJS appends an element to the array rather than adding 1 to each element.
        AssertExp.c("if(true,a.objs+1,[1,2])",arcomp,areval).aarr("[1.0,2.0,3.0,1]").aZ("IF(true,A.OBJS+1,[1,2])");

        AssertExp.c("if('abcd',1,2)").all((long)1);
        AssertExp.c("if(left('abcd',1)='a',1,2)").all((long)1);
        // The return type follows both branches: two integers give 'I', a float mixed with an
        // integer gives 'N', a number mixed with a string gives '*', and arrays give 'R'.
        AssertExp.c("if(true,1,2)").all((long)1).aReturntype('I');
        AssertExp.c("if(!false,1,2)").all((long)1);
        AssertExp.c("if(left('abcd',1)='a' and 2 > 1,1.0,2)").all(1.0).aReturntype('N');
        AssertExp.c("if('',1,2)").all((long)2);
        AssertExp.c("if(false,1,2*3-4)").all((long)2);
        AssertExp.c("if('abcd',if(2>3,2,3),2)").all((long)3).aZ("IF('abcd',IF(2>3,2,3),2)");
        AssertExp.c("if(false,1,'C')").all("C").aReturntype('*');
        AssertExp.c("if(false,[1],['C'])").aarr("['C']").aReturntype('R');

        AssertExp.c("if(null,1,2)").all((long)2);
        AssertExp.c("if('',1,2)").all((long)2);

        AssertExp.ce("if()","给定的参数：)无法与函数IF需要的参数列表相匹配！");
        AssertExp.ce("if(,1,2)","逗号");
        AssertExp.ce("if('abcd',2,2,2)",
                    "给定的参数：(字符型,整型,整型,整型)无法与函数IF需要的参数列表相匹配！");
        AssertExp.ce("if(as,2,2)","无法识别标识符“AS”");
    }

    public void test_func_sin() throws Exception {
        AssertExp.c("sin(30*PI()/180)").all((double) 0.5, 0.00000001);
        AssertExp.c("sin(-30*PI()/180)").all((double) -0.5, 0.00000001);
        AssertExp.c("sin(MAX(30,1)*PI()/180)").all((double)0.5,0.00000001);
        // sin(30 degrees) is 0.5, so this takes the sine of 0.5 degrees, about 0.0087265.
        AssertExp.c("sin(sin(30*PI()/180)*PI()/180)").a(0.0087265);
        AssertExp.c("sin(sin(30*PI()/180)*PI()/180)").all(0.0087265);
        AssertExp.c("sin(sin(30*PI()/180)*PI()/180)").all(0.0087265);

        // A string holding an expression is not evaluated, so the result is NaN; a numeric string
        // such as '30' is converted to a number.
        AssertExp.c("sin('30*PI()/180')").all(Double.NaN);
        AssertExp.c("sin('30'*PI()/180)").all(0.5);
        AssertExp.c("sin(Null)").all(Double.NaN);
        AssertExp.c("sin('')").all(Double.NaN);
        AssertExp.c("sin('a')").all(Double.NaN);

        AssertExp.ce("sin()","函数SIN没有足够的参数！");
        AssertExp.ce("sin(30,30)","函数SIN的参数太多");
        AssertExp.ce("sin(as,2)","无法识别标识符“AS”");
    }



}
