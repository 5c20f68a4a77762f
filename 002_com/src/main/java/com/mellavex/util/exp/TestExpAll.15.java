package com.mellavex.util.exp;
import com.mellavex.util.SysFunc;
import com.mellavex.util.exp.fortest.B_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpCompilerHelper_forTestObjectExp;
import com.mellavex.util.exp.fortest.ExpEvaluateHelper_forTestObjectExp;
import com.mellavex.util.exp.impl.funcs.ExpFuncsSys;
import com.mellavex.util.exp.impl.funcs.ExpOpsSys;
import java.util.Calendar;
import junit.framework.TestCase;

/**
 * <p>Title:表达式公式编译测试</p>
 */
public class TestExpAll extends TestCase {
	ExpEvaluateHelper_forTestObjectExp areval;

	ExpCompilerHelper_forTestObjectExp arcomp;

	Expression exp;



	public void test_op_or() throws Exception {
		exp = new Expression("true or false");
		exp.compile(null);
		assertEquals(true, exp.evaluateBoolean(null));

		// 对数字的位或运算
		assertExpValue(true,"3|2","3|2", null, null);
		// Numbers are OR'ed bit by bit: 3|2 is 0b11|0b10 = 3.
		assertExpValue(3L, "3|2","3|2", null, null);
		// 0b0011|0b0010|0b1001 = 0b1011 = 11.
		assertExpValue(11L, "3|2|9","3|2|9", null, null);

		// 对字符串的位或运算
		assertExpValue("a", "'a'|'b'","'a'|'b'", null, null);
		// String | yields the first operand that is not empty, NULL, NaN, false or 0; here '' is
		// skipped, so 'b' wins.
		assertExpValue("b", "''|'b'|'c'","''|'b'|'c'", null, null);
		assertExpValue("c", "''|NULL|'c'","''|null|'c'", null, null);
		assertExpValue("c", "''|NULL|NaN|'c'","''|null|nan|'c'", null, null);
		assertExpValue("c", "0|NULL|NaN|false|'c'","0|null|nan|false|'c'", null, null);
		AssertExp.c("1|''|null|nan|false|'c'")
		   .all(1l).aZ("1|''|NULL|NaN|false|'c'");

		// 对数组的位或运算
		assertExpValue("b", "[(NULL|A).GETB().B1$+1+'a'][1]",
				"[(null|a).getb().b1$+1+'a'][1]//应该是一个一维数组",
				arcomp, areval);

		AssertExp.c("NULL|A.GETB()" ,arcomp, areval).a("B").acls(B_forTestObjectExp.class)
		   .aZ("NULL|(A.GETB())");

		AssertExp.c("NULL|A.GETB().B1$" ,arcomp, areval)
		   .aarr("['a','b','c']").aReturntype('*')
		   .aRootNode("|").aZ("NULL|(A.GETB().B1$)");
		AssertExp.c("a.nullstr|'abc'" ,arcomp, areval).a(true).a(Double.NaN).a("abc").ao("abc").aReturntype('*')
		   .aRootNode("|").aZ("(A.NULLSTR)|'abc'");
		AssertExp.c("a.nullstr|now()" ,arcomp, areval).a(true).a(System.currentTimeMillis(), 100D)
		   .ao(Calendar.getInstance()).aReturntype('*')
		   .aRootNode("|").aZ("(A.NULLSTR)|NOW()");
	}

	public void test_op_plus_array() {

		Expression exp;
		exp = new Expression("[1,2,3]+[4,5]");
		exp.compile(null);
		assertEquals("[1,2,3,4,5]", exp.evaluateString(null));
		exp = new Expression("[1,2,3]+4+5");
		exp.compile(null);
		assertEquals("[1,2,3,4,5]", exp.evaluateString(null));

		exp = new Expression("4+[1,2,3]");
		exp.compile(null);
		// With a scalar on the left, + prepends: 4+[1,2,3] gives [4,1,2,3].
		assertEquals("[4,1,2,3]", exp.evaluateString(null));

		// 对象下的数组运算
		exp = new Expression("a.objs+a.objs");
		exp.compile(arcomp);
		assertEquals("[1,2,3,1,2,3]", exp.evaluateString(areval));

		exp = new Expression("a.objs+max(a.objs)");
		exp.compile(arcomp);
		assertEquals("[1,2,3,3]", exp.evaluateString(areval));

		exp = new Expression("a.objs+1");
		exp.compile(arcomp);
		assertEquals("[1,2,3,1]", exp.evaluateString(areval));

		exp = new Expression("a.objs+[1]");
		exp.compile(arcomp);
		assertEquals("[1,2,3,1]", exp.evaluateString(areval));

		exp = new Expression("a.objs+1+[3,2]+max(a.objs)");
		exp.compile(arcomp);
		assertEquals("[1,2,3,1,3,2,3]", exp.evaluateString(areval));

		exp = new Expression("sum(a.objs+1+[3,2]+max(a.objs))");
		exp.compile(arcomp);
		assertEquals(15L, exp.evaluateInt(areval));//[1,2,3,1,3,2,3]的和是15

		exp = new Expression("sum(a.objs+1,[3,2],max(a.objs))");
		exp.compile(arcomp);
		// Passing separate arguments sums every element of every argument: (1+2+3+1)+(3+2)+3 = 15,
		// the same as the concatenated form above.
		assertEquals(15L, exp.evaluateInt(areval));

		//值混合的数组
		exp = new Expression("a.objs+max(a.objs).v");
		exp.compile(arcomp);
		assertEquals("[1,2,3,\"abc\"]", exp.evaluateString(areval));

		//		String表达式中子对象返回的是数组
		assertExpValue("a,b,c,1", "(A.GETB().B1$+1).JOIN(',')","(a.getb().b1$+1).join(',')",
				arcomp, areval);
		assertExpValue("a,b,c,d", "(A.GETB().B1$+'d').JOIN(',')","(a.getb().b1$+'d').join(',')",
				arcomp, areval);
		//对返回数组的对象进行操作
		assertExpValue("a,b,c", "(A+A.GETB().B1$)[0].GETB().B1$.JOIN(',')","(a+a.getb().b1$)[0].getb().b1$.join(',')",
				arcomp, areval);



	}
	//	 操作符：下标
	public void test_op_squarebracket(){
		// 对一维数组进行下标操作
		AssertExp.c("[1..3]/*应该是一个一维数组*/").aarr("[1,2,3]")
		.aZ("[1..3]");
		// Ranges include both ends, and indexes start at 0, so [1..3][0] is 1.
		AssertExp.c("[1..3][0]/*应该是一个一维数组*/").all(1L)
		   .aZ("[1..3][0]");

		AssertExp.c("[1..3].join(',')//应该是一个一维数组").all("1,2,3")
		   .aZ("[1..3].JOIN(',')");
		// 对数字区间组成的数组进行操作
		assertExpValue("1,2,3,4", "[1..3+4].JOIN(',')","[1..3+4].join(',')//应该是一个一维数组", null, null);
		assertExpValue("1,2,3,4,5,6", "[1..3+4..6].JOIN(',')","[1..3+4..6].join(',')//应该是一个一维数组", null, null);
		assertExpValue("1,2,3,4,5,6", "[[1..3]+[4..6]].JOIN(',')","[[1..3]+[4..6]].join(',')//应该是一个一维数组", null, null);
		assertExpValue("1,2,3,4,5,6", "[1..3+[4..6]].JOIN(',')","[1..3+[4..6]].join(',')//应该是一个一维数组", null, null);
		// Minus with an array on the left removes the element equal to 1 instead of subtracting
		// from each element, so [1..6]-1 gives 2,3,4,5,6 rather than 0..5.
		assertExpValue("2,3,4,5,6", "[(1..3+[4..6])-1].JOIN(',')","[1..3+[4..6]-1].join(',')//应该是一个一维数组", null, null);
		assertExpValue("1,2,3,4", "[1..3,4].JOIN(',')","[1..3,4].join(',')//应该是一个一维数组", null, null);
		// 对对象进行操作
		assertExpValue("a,b,c", "[A.GETB().B1$].JOIN(',')","[a.getb().b1$].join(',')//应该是一个一维数组",
				arcomp, areval);
		assertExpValue("a,b,c,d", "[A.GETB().B1$+'d'].JOIN(',')","[a.getb().b1$+'d'].join(',')//应该是一个一维数组",
				arcomp, areval);
		assertExpValue("b", "[A.GETB().B1$+1+'a'][1]","[a.getb().b1$+1+'a'][1]//应该是一个一维数组",
				arcomp, areval);
		// 二维数组进行下标操作运算
		AssertExp.c("[[1..3]][0][1]//应该是一个二维数组").all(2l)
		   .aZ("[[1..3]][0][1]");

		// Nested arrays join with their own brackets kept, so the inner arrays are not flattened.
		assertExpValue("[1,2,3],[4,5,6]", "[[1..3],[4,5,6]].JOIN(',')","[[1..3],[4,5,6]].JOIN(',')//应该是一个二维数组",
				null, null);

	}
	public void test_op_strconcat() throws Exception {
		exp = new Expression("'abc'^123");
		exp.compile(null);
		assertEquals("abc123", exp.evaluateString(null));
		exp = new Expression("'234'^123");
		exp.compile(null);
		// ^ always concatenates, even when the string looks numeric: '234'^123 gives "234123", not
		// a sum.
		assertEquals("234123", exp.evaluateString(null));
		exp = new Expression("'abc'+'def'");
		exp.compile(null);
		assertEquals("abcdef", exp.evaluateString(null));
	}

	public void test_op_weakly_typed(){
		//'12'转换成数字12
		// 字符串之间转换成double计算
		AssertExp.c("'12'*3").all(36d).aZ();
		// 字符串之间转换成double计算
		AssertExp.c("'12'*'3'").all(36d).aZ();
		// 字符串之间转换成double计算
		AssertExp.c("'12'/'3'").all(4d).aZ();
		// 字符串之间转换成double计算
		AssertExp.c("'12'-'3'").all(9D).aZ();
		// '12.0E2' parses with the exponent as 1200, and 1200/3 = 400.
		AssertExp.c("'12.0E2'/'3'").all(400D).aZ();//字符串转换成double计算

		//字符串之间相加时连接成字符串
		AssertExp.c("'1'+'1'").all("11").aZ();
		AssertExp.c("1+''+3").all("13").aZ();
		// '1'+'1' concatenates to "11", but * then parses "11" as a number: 11*2 = 22.
		AssertExp.c("('1'+'1')*2").all(22D).aZ();

		// A non-numeric string gives 0 under *, yet 'ab'/3 below gives NaN.
		AssertExp.c("'ab'*3").all(0d).aZ();


		AssertExp.c("null+3").all(3L).aZ("NULL+3");
		// NULL acts like 0 under + and * (null+3 is 3, NULL*3 is 0), but NULL/3 is NaN.
		AssertExp.c("NULL*3").all(0d).aZ();
		AssertExp.c("NULL/3").all(Double.NaN).aZ();

		// A one-element array acts as its element: [12]/3 = 4, whether the 3 is a number, a string
		// or a one-element array.
		AssertExp.c("[12]/3").a(true).a(4d).a(4L).ao(new Double(4D)).a("4").aZ();
		AssertExp.c("[12]/'3'").a(true).a(4d).a(4L).ao(new Double(4D)).a("4").aZ();
		AssertExp.c("[12]/['3']").a(true).a(4d).a(4L).ao(new Double(4D)).a("4").aZ();
		// With more than one element, / has no single value to use, so the result is NaN, false
		// and an empty string.
		AssertExp.c("[12,23]/3").a(false).a(Double.NaN).a(0L).ao(new Double(Double.NaN)).a("").aZ();
		AssertExp.c("[]/3").a(false).a(Double.NaN).a(0L).ao(new Double(Double.NaN)).a("").aZ();
		// + on an empty array appends instead of failing: []+3 is [3], while []/3 and []*3 are
		// NaN.
		AssertExp.c("[]+3").a(true).a(3d).a(3L).ao(new Long(3L)).aarr("[3]").a("[3]").aZ();
		AssertExp.c("[]*3").a(false).a(Double.NaN).a(0L).ao(new Double(Double.NaN)).a("").aZ();

		// false counts as 0, so 1/false is +infinity; as a long it becomes Long.MAX_VALUE, and as
		// a string it becomes "∞".
		AssertExp.c("1/false").a(true).a(Double.POSITIVE_INFINITY).a(Long.MAX_VALUE).ao(new Double(Double.POSITIVE_INFINITY)).a("∞").aZ();
		AssertExp.c("1/true").a(true).a(1d).a(1L).ao(new Double(1D)).a("1").aZ();
		AssertExp.c("1+true").a(true).a(2d).a(2L).ao(new Double(2D)).a("2").aZ();
		AssertExp.c("1+false").a(true).a(1d).a(1L).ao(new Double(1D)).a("1").aZ();
		// 1-true = 0, and a zero result evaluates to false as a boolean.
		AssertExp.c("1-true").a(false).a(0d).a(0L).ao(new Double(0D)).a("0").aZ();
		AssertExp.c("1-false").a(true).a(1d).a(1L).ao(new Double(1D)).a("1").aZ();

		// 字段成员进行运算
		AssertExp.c("A*3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("A.objs[2]*3" ,arcomp, areval).a(true).a(9D).a(9L).ao(new Double(9D)).a("9").aZ("A.OBJS[2]*3");
		AssertExp.c("'ab'/3").all(Double.NaN).aZ();
		AssertExp.c("A/3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("A-3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("A*3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("A.objs[2]/3" ,arcomp, areval).a(true).a(1D).a(1L).ao(new Double(1D)).a("1").aZ("(A.OBJS[2])/3");

		AssertExp.c("'ab'+3").a(true).a(Double.NaN).a(0L).ao("ab3").a("ab3").aZ();
		AssertExp.c("A+3" ,arcomp, areval).a(true).a(Double.NaN).a(0L).ao("A3").a("A3").aZ();
		AssertExp.c("A.objs[2]+3" ,arcomp, areval).a(true).a(6D).a(6L).ao(new Double(6D)).a("6").aZ("A.OBJS[2]+3");
		//		NaN参与的运算
		AssertExp.c("-Nan-3" ,arcomp, areval).all(Double.NaN).aZ("(-NaN)-3");
		AssertExp.c("NaN+3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("NaN*3" ,arcomp, areval).all(Double.NaN).aZ();
		AssertExp.c("NaN/3" ,arcomp, areval).all(Double.NaN).aZ();

		//		对日期值的运算
		AssertExp.c("TODAY()/1000/60/60").a(true).a(((System.currentTimeMillis()+0D)/1000/60/60)).a(System.currentTimeMillis()/1000/60/60).ao(new Double((System.currentTimeMillis()+0D)/1000/60/60)).aReturntype('N').aZ("((TODAY()/1000)/60)/60");
		AssertExp.c("NOW()/1000/60/60").a(true).a(((System.currentTimeMillis()+0D)/1000/60/60)).a(System.currentTimeMillis()/1000/60/60).ao(new Double((System.currentTimeMillis()+0D)/1000/60/60)).aReturntype('N').aZ("((NOW()/1000)/60)/60");

	}

	public void test_performance_compile() throws Exception{
		long l = System.currentTimeMillis();
		ExpressionCompiler comp = new ExpressionCompiler();
		for(int i=0;i<10000;i++){
			comp.compile("if(1>2,sum("
					+"(sum(2+if(false,if(true,1,2),45),4,5)"
					+"+"
					+"34/56*32/6),34,1,2,4),0)");

			comp.compile("if(if(1>2,true,false),sum("
					+"(sum(2+if(false,if(true,1,2),45),4,5)"
					+"+"
					+"34/56*32/6),34,1,2,4),0)");

			comp.compile("if(1>2,3,4)");

			comp.compile("sum(2+345,4,5)");
		}
		long time = System.currentTimeMillis() - l;
		// The bound is wall-clock milliseconds over 10000 rounds of four compiles, so it depends
		// on machine speed and load.
		assertTrue(time < 800);

		System.out.println("编译四个复杂的表达式1000次\t"+(System.currentTimeMillis()-l));
	}

	/**
	 * This test asserts nothing; it only prints the memory in use and the elapsed time.
	 */
	public void test_performance_eval() throws Exception{
		SysFunc.showUsedMem();
		long l = System.currentTimeMillis();

		Expression exp;
		exp = new Expression("if(3>2,sum((sum(2+if(false,if(true,1,2),45),4,5)"
				+"+"
				+"34/56*32/6),34,1,2,4),0)");
		exp.compile(null);
		System.out.println(exp.evaluateDouble(null));

		for(int i=0;i<10000;i++){
			exp.evaluateDouble(null);
		}

		exp = new Expression("if(if(1>2,true,false),sum("
				+"(sum(2+if(false,if(true,1,2),45),4,5)"
				+"+"
				+"34/56*32/6),34,1,2,4),0)");
		exp.compile(null);
		for(int i=0;i<10000;i++){
			exp.evaluateDouble(null);
		}

		exp = new Expression("if(\"sdfsdf\">\"2\",3,4)");
		exp.compile(null);
		for(int i=0;i<10000;i++){
			exp.evaluateDouble(null);
		}

		exp = new Expression("sum(2+345,4,5)");
		exp.compile(null);
		for(int i=0;i<10000;i++){
			exp.evaluateDouble(null);
		}

		exp = new Expression("sum(sum(2,34/56*32/6),34,1,2,4)");
		exp.compile(null);
		for(int i=0;i<10000;i++){
			exp.evaluateDouble(null);
		}

		System.out.println("Expression.evaluateDouble\t"
				+"\r\nsum(sum(2,34/56*32/6),34,1,2,4)"
				+"\r\n"+(System.currentTimeMillis()-l));
		SysFunc.showUsedMem();
	}

	public void test_performance_getfuncinfo(){
		long l = System.currentTimeMillis();
		for(int i=0;i<10000;i++){
			ExpFuncOp inf;
			inf = ExpFuncsSys.getFuncInfo("SUM");
			// The name lookup and the index lookup must resolve to the same entry; the check
			// compares only the index.
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
			inf = ExpFuncsSys.getFuncInfo("CHAR");
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
			inf = ExpFuncsSys.getFuncInfo("SAME");
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
		}
		long time = System.currentTimeMillis() - l;
		// Wall-clock bound for 30000 name lookups.
		assertTrue(time < 30);
		System.out.println("getFuncInfo\t"+time);
	}

	/**
	 * No time bound here; each entry found by the other lookup is checked against the index
	 * lookup.
	 */
	public void test_performance_getfuncinfo_old(){
		long l = System.currentTimeMillis();
		for(int i=0;i<10000;i++){
			ExpFuncOp inf;
			inf = ExpFuncsSys.getFuncInfo_old("SUM");
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
			inf = ExpFuncsSys.getFuncInfo_old("CHAR");
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
			inf = ExpFuncsSys.getFuncInfo_old("SAME");
			assertTrue(inf.getIndex() == ExpFuncsSys.getFuncInfo(inf.getIndex()).getIndex());
		}
		System.out.println("getFuncInfo_old\t"+(System.currentTimeMillis()-l));
	}

	public void test_performance_getopinfo(){
		long l = System.currentTimeMillis();
		for(int i=0;i<10000;i++){
			ExpOpsSys inf;
			inf = ExpOpsSys.getOpInfo("+");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo("-");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo(">=");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo("|");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo("<>");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo("!");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo("~");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo(",");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
			inf = ExpOpsSys.getOpInfo(":");
			assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		}
		long time = System.currentTimeMillis()-l;
		// Wall-clock bound covers only the symbol operators in the loop.
		assertTrue(time < 40);
		System.out.println("getOpInfo\t"+time);
		ExpOpsSys inf;
		// Word operators, in any letter case, are checked once outside the timed loop, so they do
		// not count toward the 40 ms bound.
		inf = ExpOpsSys.getOpInfo("or");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("and");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("Or");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("And");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("!=");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("not");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("is");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("like");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
		inf = ExpOpsSys.getOpInfo("IN");
		assertTrue(inf.getIndex() == ExpOpsSys.getOpInfo(inf.getIndex()).getIndex());
	}
}
