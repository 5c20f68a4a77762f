/*
 * Test helper that compiles one expression string and then runs chained assertions against its
 * evaluation; every assertion that returns AssertExp returns this. The static c factories create
 * an instance and compile it, while ce checks for a compile error and ee for an evaluation error.
 * The all overloads push one expected value through every typed evaluation (long, double, boolean,
 * string, object) and the return type. compile must run before any assertion, because it sets the
 * expression and helpers that every check reads.
 */
package com.mellavex.util.exp;

import com.mellavex.util.StrFunc;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import junit.framework.Assert;

/**
 * 计算公式的断言助手。
 * 该类用于在junit测试中，简化验证公式的过程。
 * <p>用法示例：</p>
 * <li>使用最简洁的一句话，来验证公式，该语句以字符串“c”开始：</li>
 * 
 * <pre>
 * AssertExp.c("2+3").a(5); // 2+3等于5
 * AssertExp.c("now()").aZ();// 验证公式的原始字符串和解析后的公式字符串相同
 * </pre>
 * 
 * <li>也支持关注单个公式的多个验证。字符a代表assert：</li>
 * 
 * <pre>
 * AssertExp exp=AssertExp.c("2+3").a(5);
 * // 接着继续对该公式进行验证
 * exp.a(6.0).a(true).a("5");
 * </pre>
 * 
 * <li>支持：
 * <ul>
 * <li>直接计算int、string、double、boolean、calendar、对象。不抛出异常。注意，不能计算数组</li>
 * <li>验证表达式的FormatZz，不抛出异常</li>
 * <li>验证表达式是否抛出异常</li>
 * <li>验证表达式的returnType</li>
 * <li>验证表达式的数组计算，但是要求内容只能是常量计算</li>
 * <li>验证所有类型</li>
 * </ul>
 * </li>
 * 
 * 
 */
public final class AssertExp {
	private String expzz;
	private ExpCompilerHelper comph;
	private ExpEvaluateHelper evalh;
	private Expression exp;
	/**
	 * Reset by compile and set by the first aReturntype call, so only the first return-type check
	 * after a compile takes effect.
	 */
	private boolean haveAssertReturnType;
	
	/**
	 * 编译计算公式
	 * @param expzz 计算公式字符串
	 * @param comph 编译帮助器
	 * @param evalh 计算公式帮助器
	 * @param resolveCustomFunc 编译后是否解析自定义函数
	 * @return
	 */
	public AssertExp compile(String expzz,ExpCompilerHelper comph,ExpEvaluateHelper evalh,boolean resolveCustomFunc){
		this.expzz=expzz;
		this.comph=comph;
		this.evalh=evalh;
		haveAssertReturnType=false;
		exp=new Expression(expzz);
		exp.compile(comph,null,resolveCustomFunc);
		return this;
	}
	
	/**
	 * 断言编译计算公式出错
	 * 
	 * 编译语法错误会抛出异常，此方法验证expectedException应该是异常信息的一部分
	 * 
	 * 如果没有抛出异常，本方法会报错，表示测试不正确。
	 * @param expzz 测试的公式的字符串
	 * @param expectedException 期望异常信息应该包含的内容。例如：期望公式abcde 编译后的异常信息应该包含“未定义的变量:abcde”，而目前没有
	 * @param comph 编译公式用的环境
	 */
	public static void ce(String expzz, String expectedException,ExpCompilerHelper comph) {
		Expression exp=new Expression(expzz);
		try{
			// ce uses the plain compile, whereas the c factories use the overload with the
			// resolveCustomFunc flag.
			exp.compile(comph);
			Assert.fail("编译"+expzz+",应该出错!");
		}catch(Exception ex){
			// Assert.fail throws an Error rather than an Exception, so a compile that wrongly
			// succeeds is reported instead of being caught here.
			Assert.assertTrue("异常信息应该包含：“"+expectedException+"”，但目前没有。异常信息是："+ex.getMessage(), ex.getMessage().indexOf(expectedException)>=0);
		}
	}
	public static void ce(String expzz, String expectedException) {
		ce(expzz,expectedException,null);
	}
	
    /**
     * This factory always passes true, so custom functions are resolved after compiling.
     */
    public static AssertExp c(String expzz, ExpCompilerHelper comph,ExpEvaluateHelper evalh) {
    	AssertExp r=new AssertExp();
    	r.compile(expzz,comph,evalh,true);
    	return r;
    }
    
    /**
	 * 编译计算公式
	 * @param expzz 计算公式字符串
	 * @param comph 编译帮助器
	 * @param evalh 计算公式帮助器
	 * @param resolveCustomFunc 编译后是否解析自定义函数
	 * @return
	 */
    public static AssertExp c(String expzz, ExpCompilerHelper comph,ExpEvaluateHelper evalh,boolean resolveCustomFunc) {
    	AssertExp r=new AssertExp();
    	r.compile(expzz,comph,evalh,resolveCustomFunc);
    	return r;
    }
    
    /**
     * Compiles and evaluates with both helpers null.
     */
    public static AssertExp c(String expzz) {
    	return c(expzz,null,null);
    }
    
    /**
     * 验证公式的计算结果等于expectedValue， 对int、string、boolean、double、calendar都进行验证
     * @param expectedValue 期望值
     * @return
     */
    public AssertExp ao(Object expectedValue){
    	return ao(expectedValue,0.000001);
    }
    /**
     * 验证公式的计算结果等于expectedValue， 对int、string、boolean、double、calendar都进行验证
     * @param expectedValue 期望值
     * @param delta 容差参数，Double比较时固定使用0.000001
     * @return
     */
    public AssertExp ao(Object expectedValue,double delta){
    	// The comparison depends on the expected value's type. A Calendar must match within 100
    	// ms, and a Double within 0.000001 whatever delta is passed. Integer types are compared as
    	// long values, and anything else with equals.
    	Object actualobj=exp.evaluateObject_primiteValue(evalh);
    	if (expectedValue instanceof Calendar) {
			Assert.assertTrue(expzz+"返回值应该是日期型", actualobj instanceof Calendar);
			// For example, an expected 12:00:00.000 passes for an actual 12:00:00.050 but fails
			// for 12:00:00.100, because the difference must be strictly below 100.
			Assert.assertTrue(Math.abs(((Calendar) expectedValue).getTimeInMillis() - ((Calendar) actualobj).getTimeInMillis()) < 100);
			return this;
		} else if(expectedValue instanceof Double){
			Assert.assertTrue(expzz+"返回值应该是Double型", actualobj instanceof Double);
			Assert.assertEquals(((Double) expectedValue).doubleValue(), ((Double) actualobj).doubleValue(), 0.000001);
			return this;
		}else{
			String errmsg=expzz+"计算的结果应该是："+expectedValue+"，但实际是："+actualobj;
			// Comparing as long lets an expected Integer 5 match an actual Long 5, which equals
			// would reject.
			if(ExpUtil.isInt(expectedValue) && ExpUtil.isInt(actualobj)){
				Assert.assertEquals(errmsg,((Number) expectedValue).longValue(), ((Number) actualobj).longValue());
				return this;
			}
			// A null expected value passes only when the actual value is also null. Any other
			// actual fails here, before expectedValue.equals could dereference null.
			if(expectedValue==null && expectedValue!=actualobj){
				Assert.fail(errmsg);
			}
			Assert.assertTrue(errmsg, expectedValue==actualobj || expectedValue.equals(actualobj));
			return this;
		}
    }
    
    /**
     * 验证公式计算返回long类型，等于expectedValue
     * @param expectedValue
     */
    public AssertExp a(long expectedValue) {
    	long actualint=exp.evaluateInt(evalh);
		Assert.assertEquals(expzz+"计算的结果应该是："+expectedValue+"，但实际是："+actualint,expectedValue,actualint);
		return this;
	}
    
    /**
     * 验证公式计算返回double类型，等于expectedValue，误差为0.000001
     * @param expectedValue
     */
    public AssertExp a(double expectedValue) {
    	return a(expectedValue,0.000001);
	}
    
    /**
     * 验证公式计算返回double类型，等于expectedValue，误差为delta
     * @param expectedValue
     */
    public AssertExp a(double expectedValue,double delta) {
    	double actualdbl=exp.evaluateDouble(evalh);
		Assert.assertEquals(expzz+"计算的结果应该是："+expectedValue+"，但实际是："+actualdbl,expectedValue,actualdbl,delta);
		return this;
	}
    
    /**
     * 验证公式计算返回boolean类型，等于expectedValue
     * @param expectedValue
     */
    public AssertExp a(boolean expectedValue) {
    	boolean actualboolean=exp.evaluateBoolean(evalh);
		Assert.assertEquals(expzz+"计算的结果应该是："+expectedValue+"，但实际是："+actualboolean,expectedValue,actualboolean);
		return this;
	}

	 /**
     * 验证公式计算返回string类型，等于expectedValue
     * @param expectedValue
     */
    public AssertExp a(String expectedValue) {
    	String actualstr=exp.evaluateString(evalh);
		Assert.assertEquals(expzz+"计算的结果应该是："+expectedValue+"，但实际是："+actualstr,expectedValue,actualstr);
		return this;
	}
    
    /**
     * 验证公式计算字符串内部编码等于期望字符串
     * @param expectedFormatZz
     * @return
     */
    public AssertExp aZ(String expectedFormatZz) {
    	// A null expected string skips the check entirely.
    	if(expectedFormatZz!=null){
    		String actualFormatZz=exp.formatZz(null,true);
    		Assert.assertEquals(expzz+" FormatZZ的结果应该是："+expectedFormatZz+"，但实际是："+actualFormatZz,expectedFormatZz,actualFormatZz);
    	}
    	return this;
    }
    
    /**
     * 验证公式返回值的字符串表达式，和公式本身相同
     * @return
     */
    public AssertExp aZ(){
    	return aZ(expzz);
    }
    
    /**
     * For true, the expression must also evaluate to "true", 1 and 1.0; for false, to "false", 0
     * and 0.0. The return type must be 'L' or '*'.
     */
    public AssertExp all(boolean v){
    	a(v);
    	a(v?"true":"false");
    	ao(new Boolean(v));
    	a(v?1:0);
    	a(v?1.0:0.0);
    	aReturntype('L','*');
    	return this;
    }
    /**
     * For example, all(0) also expects false, "0" and 0.0, with return type 'I' or '*'.
     */
    public AssertExp all(long v){
    	a(v);
    	a(v==0?false:true);
    	a(String.valueOf(v));
    	ao(new Long(v));
    	a(v+0.0);
    	aReturntype('I','*');
    	return this;
    }
    public AssertExp all(double v){
    	return all(v,0.000001);
    }
    /**
     * @param v 验证值
     * @param e 误差
     */
    public AssertExp all(double v,double e){
    	a(v,e);
    	ao(new Double(v));
    	// The expected boolean is true only for a non-NaN value whose magnitude exceeds 1e-11. So
    	// 0.5 gives true, while 0.0 and NaN give false.
    	a(!Double.isNaN(v) && Math.abs(v-0.0)>0.00000000001);
    	a(StrFunc.double2str(v, 0, 7, false));
    	// The expected long truncates toward zero and maps NaN to 0. For example, 2.9 gives 2 and
    	// -2.9 gives -2.
    	a(Double.isNaN(v)?0L:(long)v);
    	aReturntype('N','*');
    	return this;
    }
    
    public AssertExp all(String v){
    	a(v);
    	a(StrFunc.parseDouble(v, Double.NaN));
    	// The long check is skipped when the expression evaluates to an infinite double, because
    	// casting infinity to long clamps to Long.MAX_VALUE or Long.MIN_VALUE.
    	if(!Double.isInfinite(exp.evaluateDouble(evalh))){
    		a((long)StrFunc.parseDouble(v, 0.0));
    	}
    	ao(v);
    	a(ExpUtil.obj2bool(v));
    	aReturntype('C','*');
    	return this;
    }
    
    /**
     * Evaluates through evaluateObject and requires an exception whose message contains the
     * expected text. It returns void, so it ends a chain.
     */
    public void ee(String expectedException){
    	try{
    		exp.evaluateObject(evalh);
    		Assert.fail("计算"+expzz+",应该出错!");
    	}catch(Exception ex){
    		Assert.assertTrue("异常信息应该包含：“"+expectedException+"”，但目前没有。异常信息是："+ex.getMessage(), ex.getMessage().indexOf(expectedException)>=0);
    	}
    }
    
    /**
     * 任意类型都验证，v应该是Integer Double Boolean Calendar中的一种类型
     * @param v
     * @return
     */
    public AssertExp all(Object v){
    	// Unlike the typed overloads, this one does not check the return type.
    	ao(v);
    	a(StrFunc.parseDouble(v, Double.NaN));
    	if(!Double.isInfinite(exp.evaluateDouble(evalh))){
    		a(StrFunc.parseInt(v, 0));
    	}
    	String expectedstr=ExpUtil.obj2str(v,evalh);
    	// A NaN expected value must evaluate to an empty string rather than to the text
    	// ExpUtil.obj2str produces.
    	if(v instanceof Double && ((Double)v).isNaN()){
    		expectedstr="";
    	}
    	a(expectedstr);
    	a(ExpUtil.obj2bool(v));
    	return this;
    }
    
    /**
     * Turns the value into a Calendar through StrFunc.parseCalendar and formats it to millisecond
     * precision; aarr uses it in its failure message.
     */
    public static final String formatDateTime(Object l){
    	DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    	return df.format(new Date(StrFunc.parseCalendar(l, null).getTimeInMillis()));
    }
    
    /**
     * 验证是数组，且判断数组中的值，expected为数组验证公式zz
     * @param string
     * @return
     */
	public AssertExp aarr(String string) {
		// The expected array expression is compiled and evaluated with no helpers, so it can only
		// use constants. The two arrays must have the same size, and items are then compared pair
		// by pair: integers as long values, calendars by exact milliseconds, and all others by
		// equals.
		ExpVarArray actualobj=exp.evaluateArray(evalh);
		Assert.assertTrue(actualobj!=null);
		Expression exp1=new Expression(string);
		exp1.compile(null);
		ExpVarArray expectedobj=exp1.evaluateArray(null);
		
		Assert.assertEquals(expectedobj.size(),actualobj.size());
		for(int i=0;i<expectedobj.size();i++){
			Object a=expectedobj.getItem(i).toObject_primitValue(null);
			Object b=actualobj.getItem(i).toObject_primitValue(evalh);
			if(ExpUtil.isInt(a) && ExpUtil.isInt(b)){
				Assert.assertEquals(((Number)a).longValue(),((Number)b).longValue());
			}
			else if(a instanceof Calendar && b instanceof Calendar){
				Assert.assertEquals(formatDateTime(b)+"与期望的值"+formatDateTime(a)+"不相等", ((Calendar)a).getTimeInMillis(),((Calendar)b).getTimeInMillis());
			}else{
				Assert.assertEquals(a, b);	
			}
		}
		return this;
	}
	
	public AssertExp aReturntype(char c){
		// After the first return-type assertion following a compile, later calls return without
		// checking.
		if(haveAssertReturnType){
			return this;
		}
		haveAssertReturnType=true;
		Assert.assertEquals(c, exp.getReturnType());
		return this;
	}
	
	public AssertExp aReturntype(char c,char c1){
		if(haveAssertReturnType){
			return this;
		}
		haveAssertReturnType=true;
		// Passes when the return type equals either character.
		Assert.assertTrue(c==exp.getReturnType() || c1==exp.getReturnType());
		return this;
	}
	
    /*
     * 检查根节点
     */
    public AssertExp aRootNode(String name) {
    	// Compares the root node's toString with the given name.
    	Assert.assertEquals(exp.getRootNode().toString(), name);
    	return this;
    }
    
    /**
     * The evaluated object must be non-null and an instance of cls; for example, Number.class
     * accepts a Long result.
     */
    public AssertExp acls(Class cls){
    	Object actualobj=exp.evaluateObject(evalh);
    	Assert.assertTrue(actualobj!=null && cls.isInstance(actualobj));
    	return this;
    }
}
