package com.mellavex.util.exp;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import junit.framework.TestCase;

public class TestExpAll extends TestCase {


    ExpEvaluateHelper_forTestObjectExp areval;
    ExpCompilerHelper_forTestObjectExp arcomp;
    Expression exp;


    //CASE WHEN expressions
    public void test_op_case() throws Exception {
        // Every method returns null, yet the expected formatZz text below is still the full
        // expression: keywords upper-cased, quotes kept, literals and booleans as written.
        IFormatZz ifmt=new IFormatZz(){

            public String formatNode(ExpressionNode pnode, ExpressionNode nd) {
                return null;
            }

            public String formatNodeItSelf(ExpressionNode nd) {
                return null;
            }

            public String formatZz(ExpVar var) {
                return null;
            }};

            assertExpValue(1L,"CASE WHEN 1>2 THEN 0 WHEN 2>1 THEN 1 ELSE 2 END","case when 1>2 then 0 when 2>1 then 1 else 2 end",null,null);
            assertExpValue(1l,"CASE WHEN -1>2 THEN -1 WHEN 2>1 THEN 1 ELSE -2 END","case when -1>2 then -1 when 2>1 then 1 else -2 end",null,null);
            // LEFT('ABC'+'DEF',2) gives 'AB', which is not "A", so the ELSE branch 'B' is
            // expected.
            assertExpValue("B","CASE WHEN LEFT('ABC'+'DEF',2)=\"A\" THEN 'A' ELSE 'B' END","CASE WHEN LEFT('ABC'+'DEF',2)=\"A\" THEN 'A' ELSE 'B' END",null,null);
            // Neither WHEN holds (1>2 and 2>4 are false), so the ELSE value 2 is returned.
            Expression exp=new Expression("case when 1>2 then 0 when 2>4 then 1 else 2 end");
            exp.compile(null);
            assertEquals(2, exp.evaluateInt(null));
            exp=new Expression("case when 1>2 then 'shit' when 2>1 then 'yes' else \"god!\" end");
            exp.compile(null);
            assertEquals("yes", exp.evaluateString(null));
            assertEquals("CASE WHEN 1>2 THEN 'shit' WHEN 2>1 THEN 'yes' ELSE \"god!\" END",exp.formatZz(ifmt));
            // A CASE may stand as a WHEN condition. Here the inner CASE yields true, so the first
            // branch 'shit' wins even though 2>1 also holds.
            exp=new Expression("case when case when 1>2 then false else true end then 'shit' when 2>1 then 'yes' else 'god!' end");
            exp.compile(null);
            assertEquals("shit", exp.evaluateString(null));
            assertEquals("CASE WHEN CASE WHEN 1>2 THEN false ELSE true END THEN 'shit' WHEN 2>1 THEN 'yes' ELSE 'god!' END",exp.formatZz(ifmt));
            // Branches mix integer and decimal literals, and evaluateDouble is expected to give
            // 2.0 whichever branch carries the decimal.
            exp=new Expression("case when 1>2 then 1 when 2>1 then 2.0 else 3 end");
            exp.compile(null);
            assertEquals(2.0,exp.evaluateDouble(null),0);

            assertEquals("CASE WHEN 1>2 THEN 1 WHEN 2>1 THEN 2.0 ELSE 3 END",exp.formatZz(ifmt));
            exp=new Expression("case when 1>2 then 1.0 when 2>1 then 2 else 3 end");
            exp.compile(null);
            assertEquals(2.0,exp.evaluateDouble(null),0);
            // SUM(1,2,3)=6 is not below 4, and IF(3>2,true,false) is true, so the second branch
            // gives 2.0.
            exp=new Expression("case when sum(1,2,3)<4 then 1 when if(3>2,true,false) then 2.0 else 3 end");
            exp.compile(null);
            assertEquals(2.0,exp.evaluateDouble(null),0);
            assertEquals("CASE WHEN SUM(1,2,3)<4 THEN 1 WHEN IF(3>2,true,false) THEN 2.0 ELSE 3 END",exp.formatZz(ifmt));
            exp=new Expression("sum(case when true then 1 else 3 end,2)");
            exp.compile(null);
            assertEquals(3.0,exp.evaluateDouble(null),0);
            assertEquals("SUM(CASE WHEN true THEN 1 ELSE 3 END,2)",exp.formatZz(ifmt));
            // The CASE yields 2.0, so the sum is 2.0+2+3+4 = 11.0.
            exp=new Expression("sum(case when sum(1,2,3)<4 then 1 when if(3>2,true,false) then 2.0 else 3 end,2,3,4)");
            exp.compile(null);
            assertEquals(11.0,exp.evaluateDouble(null),0);
            exp=new Expression("case when true then false else true end");
            exp.compile(null);
            assertEquals(false,exp.evaluateBoolean(null));
            // + joins strings: 'yes' + 'shit' + "god!" gives "yesshitgod!".
            exp=new Expression("case when 1>2 then 'shit' when 2>1 then 'yes' else \"god!\" end+case when 4>2 then 'shit' when 2>1 then 'yes' else \"god!\" end+case when 1>2 then 'shit' when 2>6 then 'yes' else \"god!\" end");
            exp.compile(null);
            assertEquals("yesshitgod!",exp.evaluateString(null));
            assertEquals("CASE WHEN 1>2 THEN 'shit' WHEN 2>1 THEN 'yes' ELSE \"god!\" END+CASE WHEN 4>2 THEN 'shit' WHEN 2>1 THEN 'yes' ELSE \"god!\" END+CASE WHEN 1>2 THEN 'shit' WHEN 2>6 THEN 'yes' ELSE \"god!\" END",exp.formatZz(ifmt));
            // A CASE with no ELSE is accepted; the true branch gives 1, read here as the string
            // "1".
            exp=new Expression("CASE WHEN (3>2) OR (1<2) THEN 1 END");
            exp.compile(null);
            assertEquals("1", exp.evaluateString(null));
            exp=new Expression("CASE WHEN (3>2) OR (1<2) THEN (1) END");
            exp.compile(null);
            assertEquals("1", exp.evaluateString(null));
            exp=new Expression("CASE WHEN 3>2  THEN 1*2 END");
            exp.compile(null);
            assertEquals("2", exp.evaluateString(null));
            // The THEN branch is taken: 1*2+3 = 5. The next case takes ELSE instead: 45/5-2 = 7.
            exp=new Expression("CASE WHEN 3>2  THEN 1*2+3 else 45/5-2 END");
            exp.compile(null);
            assertEquals(5,exp.evaluateInt(null));
            exp=new Expression("CASE WHEN 1>2  THEN 1*2+3 else 45/5-2 END");
            exp.compile(null);
            assertEquals(7,exp.evaluateInt(null));
            exp=new Expression("1>2 and CASE WHEN 1>2  THEN FALSE else TRUE END");
            exp.compile(null);
            assertEquals(false,exp.evaluateBoolean(null));
            // When formatted, both operands of AND are wrapped in parentheses.
            assertEquals("(1>2) AND (CASE WHEN 1>2 THEN false ELSE true END)",exp.formatZz(ifmt));
            // A unary minus before a CASE is formatted with the CASE in parentheses, so this and
            // the bracketed form below give the same text.
            exp=new Expression("-CASE WHEN 1>2  THEN 3 else 4 END");
            exp.compile(null);
            assertEquals(-4,exp.evaluateInt(null));
            assertEquals("-(CASE WHEN 1>2 THEN 3 ELSE 4 END)",exp.formatZz(ifmt));
            exp=new Expression("-(CASE WHEN 1>2 THEN 3 else 4 END)");
            exp.compile(null);
            assertEquals(-4,exp.evaluateInt(null));
            assertEquals("-(CASE WHEN 1>2 THEN 3 ELSE 4 END)",exp.formatZz(ifmt));
            // A bare number in parentheses works as a WHEN condition; 1 counts as true.
            exp=new Expression("CASE WHEN (1) THEN 3 END");
            exp.compile(null);
            assertEquals(3,exp.evaluateInt(null));
            exp=new Expression("CASE WHEN (3>2) THEN (3) END");
            exp.compile(null);
            assertEquals(3,exp.evaluateInt(null));
            exp=new Expression("-(CASE WHEN (1>2) THEN (3) else (4) END)");
            exp.compile(null);
            assertEquals(-4,exp.evaluateInt(null));
            assertEquals("-(CASE WHEN 1>2 THEN 3 ELSE 4 END)",exp.formatZz(ifmt));
            exp=new Expression("CASE WHEN a THEN a.objs END");
            exp.compile(arcomp);
            assertEquals("[1,2,3]",exp.evaluateString(areval));

            exp=new Expression("CASE WHEN !a THEN a.objs else a.objs+[1,2] END");
            exp.compile(arcomp);
            assertEquals("[1,2,3,1,2]",exp.evaluateString(areval));
    }


    //Comparison operator 
    public void test_op_compare() throws Exception {
        // + binds tighter than !=, so this is 2!=5.
        exp = new Expression("2!=3+2");
        exp.compile(null);
        assertEquals(true, exp.evaluateBoolean(null));
        exp = new Expression("2<>3");
        exp.compile(null);
        assertEquals(true, exp.evaluateBoolean(null));
        // Truth values: NULL, NaN, 0, '', '0' and 'false' are false. Any other number, a date, a
        // non-empty string and any array, even [], are true.
        assertExpValue(false,"NULL","null",arcomp,areval);
        assertExpValue(true,"!NULL","!null",arcomp,areval);
        assertExpValue(false,"NaN","nan",arcomp,areval);
        assertExpValue(true,"!NaN","!nan",arcomp,areval);
        assertExpValue(false,"0","0",arcomp,areval);
        assertExpValue(true,"!0","!0",arcomp,areval);
        assertExpValue(true,"1","1",arcomp,areval);
        assertExpValue(true,"-1","-1",arcomp,areval);
        assertExpValue(true,"2-3","2-3",arcomp,areval);
        assertExpValue(false,"!(2-3)","!(2-3)",arcomp,areval);
        assertExpValue(true,"-0.0010","-0.001",arcomp,areval);
        assertExpValue(true,"#20010201#","#20010201#",arcomp,areval);
        assertExpValue(true,"#20010201#","#20010201#",arcomp,areval);
        assertExpValue(false,"''","''",arcomp,areval);
        assertExpValue(true,"'a'","'a'",arcomp,areval);
        assertExpValue(false,"'0'","'0'",arcomp,areval);
        assertExpValue(false,"'false'","'false'",arcomp,areval);
        assertExpValue(true,"[]","[]",arcomp,areval);
        assertExpValue(true,"[0]","[0]",arcomp,areval);
        assertExpValue(true,"DBL=NULL","dbl = null",arcomp,areval);
        assertExpValue(false,"'abc'>'def'","'abc' > 'def'",arcomp,areval);
        // A non-numeric string compared with a number gives false.
        assertExpValue(false,"'abc'>12","'abc' > 12//相当于nan和12做比较",arcomp,areval);
        // ASSTR turns 12 into a string, so this compares 'abc' with '12' as text and is true.
        assertExpValue(true,"'abc'>ASSTR(12)","'abc' > asstr(12)",arcomp,areval);
        assertExpValue(true,"1>0.1","1 >0.1",arcomp,areval);
        assertExpValue(true,"true>false","true > false",arcomp,areval);
        assertExpValue(true,"true=true","true = true",arcomp,areval);
        assertExpValue(true,"#20010201#>#20010101#","#2001-02-01# > #20010101#",arcomp,areval);
        assertExpValue(true,"#20010101#>=#20010101#","#2001-01-01# >= #20010101#",arcomp,areval);
        assertExpValue(true,"#20010101#<=#20010101#","#2001-01-01# <= #20010101#",arcomp,areval);
        // Strings and plain numbers holding a date are compared with date literals as dates.
        assertExpValue(true,"'20010101'>=#20010101#","'20010101' >= #20010101#",arcomp,areval);
        assertExpValue(true,"'2001-01-01'>=#20010101#","'2001-01-01' >= #20010101#",arcomp,areval);
        assertExpValue(true,"20010101>=#20010101#","20010101 >= #20010101#",arcomp,areval);
        assertExpValue(true,"'20010102'>#20010101#","'20010102' > #20010101#",arcomp,areval);
        assertExpValue(false,"'20010101'<#20000101#","'20010101' < #20000101#",arcomp,areval);
        assertExpValue(true,"#20010101#=#20010101#","#20010101# = #20010101#",arcomp,areval);
        // A string that is not a date is never equal to a date.
        assertExpValue(false,"#20010101#='20010101,2001'","#20010101# = '20010101,2001'",arcomp,areval);
        assertExpValue(false,"#20010101#=NULL","#20010101# = null",arcomp,areval);
        assertExpValue(false,"NULL=1","null = 1",arcomp,areval);
        assertExpValue(false,"1=NULL","1 = null",arcomp,areval);
        assertExpValue(false,"1.0=NULL","1.0 = null",arcomp,areval);
        assertExpValue(true,"1.0 IS  NOT NULL","1.0 is not null",arcomp,areval);
        assertExpValue(false,"NULL IS  NOT NULL","null is not null",arcomp,areval);
        assertExpValue(false,"'abc'=NULL","'abc' = null",arcomp,areval);
        // Unlike a Java double, NaN equals NaN and equals NULL, while NULL equals nothing but NULL
        // and NaN.
        assertExpValue(false,"NaN=0","nan = 0",arcomp,areval);
        assertExpValue(true,"NaN=NaN","nan = nan",arcomp,areval);
        assertExpValue(true,"NaN=NULL","nan = null",arcomp,areval);
        assertExpValue(true,"NaN IS NULL","nan is null",arcomp,areval);
        assertExpValue(true,"NULL IS NULL","null is null",arcomp,areval);
        assertExpValue(true,"NULL LIKE NULL","null like null",arcomp,areval);
        assertExpValue(true,"NULL=NULL","null = null",arcomp,areval);
        assertExpValue(false,"NULL!=NULL","null != null",arcomp,areval);


    }


    //range operator 
    public void test_op_dotdot() {
        // 1..3 expands to [1,2,3], and each +4, +5 appends an element, giving [1,2,3,4,5]. The sum
        // below is 15.
        Expression exp=new Expression("1..3+4+5");
        exp.compile(null);
        assertEquals("[1,2,3,4,5]",exp.evaluateString(null));
        exp=new Expression("sum(1..3+4+5)");
        exp.compile(null);
        assertEquals(15,exp.evaluateInt(null));
        // A range inside SUM adds all its elements: 1+2+3+3+4 = 13.
        exp=new Expression("sum(1..3,3,4)");
        exp.compile(null);
        assertEquals(13,exp.evaluateInt(null));
        // A descending range counts down. The parenthesised 4+5 is added as numbers first, so 9 is
        // appended.
        exp=new Expression("3..1+(4+5)");
        exp.compile(null);
        assertEquals("[3,2,1,9]",exp.evaluateString(null));
        exp=new Expression("#20011218#..#20011219#");
        exp.compile(null);
        assertEquals("[#20011218#,#20011219#]",exp.evaluateString(null));
        // A descending date range keeps both ends in the order written.
        exp=new Expression("#20011220#..#20011219#");
        exp.compile(null);
        assertEquals("[#20011220#,#20011219#]",exp.evaluateString(null));
    }


    //modulo operator 
    public void test_op_mod() throws Exception {
        // With null or NaN on the left, the remainder is expected to be 0. When the divisor is
        // NaN, null or 0, the expected message contains "by zero".
        AssertExp.c("3%2").all(1l).aZ().aReturntype('I');
        AssertExp.c("3%2.1").all(1l).aZ().aReturntype('I');
        AssertExp.c("'3.0'%2").all(1l).aZ().aReturntype('I');
        AssertExp.c("null%2").all(0l).aZ("NULL%2").aReturntype('I');
        AssertExp.c("NaN%2").all(0l).aZ().aReturntype('I');
        AssertExp.c("NaN%NaN").ee("by zero");
        AssertExp.c("null%null").ee("by zero");
        AssertExp.c("NaN%0").ee("by zero");
    }


    //'in' operator
    public void test_op_in() throws Exception {
        // IN compares whole elements; '1' is not matched as a substring of '123'.
        Expression exp=new Expression("'1' in ['123']");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));
        exp=new Expression("'1' in ['1','2','3']");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        // Nothing is IN an empty array.
        exp=new Expression("'1' in []");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));
        exp=new Expression("4 in (a.objs+4+5)");
        exp.compile(arcomp);
        assertEquals(true,exp.evaluateBoolean(areval));
        exp=new Expression("4 in (a.objs)");
        exp.compile(arcomp);
        assertEquals(false,exp.evaluateBoolean(areval));
        exp=new Expression("4 in a.objs");
        exp.compile(arcomp);
        assertEquals(false,exp.evaluateBoolean(areval));
        exp=new Expression("2 in a.objs");
        exp.compile(arcomp);
        assertEquals(true,exp.evaluateBoolean(areval));

    }


    //'is' operator 
    public void test_op_is() throws Exception {
        exp = new Expression("1+2 IS NULL");
        exp.compile(null);
        assertEquals(false, exp.evaluateBoolean(null));

    }


    //'like' operator 
    public void test_op_like() throws Exception {
        // LIKE also works on numbers, booleans and dates, matching when the values are equal.
        Expression exp =new Expression("0 like 0");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("true like true");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("#20070101# like #20070101#");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("null like null");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        // '' and null match each other in either order, but a non-empty string matches neither.
        exp =new Expression("'' like null");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("null like ''");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'' like ''");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'abc'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        // * and % both match any run of characters, including none. ? and _ each match exactly one
        // character.
        exp =new Expression("'abc' like 'abc*'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'ab*'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'ab*?'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'ab?'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like '*ab?'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like '?_?'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'abc%'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'ab_'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like 'ab*c'");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));

        // The pattern needs a trailing 'e', so it fails.
        exp =new Expression("'abc' like 'ab%ce'");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like ''");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));

        exp =new Expression("'abc' like null");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));

    }


    //'-' 
    public void test_op_minus() throws Exception {
        // A - right after a comparison operator is read as a unary minus on 1.
        Expression exp =new Expression("1!=-1");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        exp =new Expression("1>-1");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        exp =new Expression("1<-1");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));
        exp =new Expression("1 is -1");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));
        exp =new Expression("1<>-1");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        // FIND is expected to give -1 here, so <>-1 is false.
        exp =new Expression("FIND(\"县医院\",\"\")<>-1");
        exp.compile(null);

        assertEquals(false,exp.evaluateBoolean(null));
        // With a true second argument, formatZz keeps the double quotes as written.
        assertEquals("FIND(\"县医院\",\"\")<>-1",exp.formatZz(null,true));
        
        // Only parsing and compiling of IF with nested | and & are exercised; no result is
        // asserted.
        exp =new Expression("if((FIND('县医院',left('abc',1))<>-1)|(FIND('县人民医院',left('abc',1))<>-1)|(FIND('县中医医院',left('abc',1))<>-1)|(FIND('县中医院',left('abc',1))<>-1),('2'='1')&('2'='5'),1=1)");
        exp.compile(null);
    }


    //array operator '-' 
    public void test_op_minus_array() {
        // Array minus takes out every element that equals any value on the right. One value may be
        // given on its own instead of in an array.
        exp=new Expression("[1,2,3, 4]-[4,5]");
        exp.compile(null);
        assertEquals("[1,2,3]", exp.evaluateString(null));
        exp=new Expression("[1,2,3, 4]-4");
        exp.compile(null);
        assertEquals("[1,2,3]", exp.evaluateString(null));
        exp=new Expression("[1,2.1,3, 4.3]-4.3");
        exp.compile(null);
        assertEquals("[1,2.1,3]", exp.evaluateString(null));

        // Subtracting null removes every null element.
        exp=new Expression("[1,null,null,3, 4]-null");
        exp.compile(null);
        assertEquals("[1,3,4]", exp.evaluateString(null));
        // Removal is case-sensitive: 'a' is removed but 'A' stays.
        exp=new Expression("([1,null,null,'a','A',3, 4]-[null,'a']).join(',')");
        exp.compile(null);
        assertEquals("1,A,3,4", exp.evaluateString(null));
        // After the nulls are removed, the array is [1,'3a',4], so index 1 is '3a'. Indexing
        // starts at 0.
        exp=new Expression("([1,null,null,'3a', 4]-null)[1]");
        exp.compile(null);
        assertEquals("3a", exp.evaluateString(null));


    }


    //'NOT IN' 
    public void test_op_notin() throws Exception {
        // When formatted, NOT IN is upper-cased and the double quotes are kept.
        Expression exp=new Expression("\"1\" not in ['123']");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        assertEquals("\"1\" NOT IN ['123']",exp.formatZz(null,true));
        exp=new Expression("'1' not in ['1','2','3']");
        exp.compile(null);
        assertEquals(false,exp.evaluateBoolean(null));
        exp=new Expression("'1' not in []");
        exp.compile(null);
        assertEquals(true,exp.evaluateBoolean(null));
        exp=new Expression("2 not in a.objs");
        exp.compile(arcomp);
        assertEquals(false,exp.evaluateBoolean(areval));
    }

}
