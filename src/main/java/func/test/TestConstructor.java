/*
 * Checks reflective constructor lookup against Java's overload resolution, using three parallel
 * class hierarchies as argument types. Each constructor stores a distinct number in var, so test()
 * shows which one ran. main builds one instance directly, then asks FuncSys.getConstructor for the
 * runtime classes, invokes the result and prints var.
 */
package func.test;

import func.FuncSys;

import java.lang.reflect.Constructor;

public class TestConstructor{
	public static void main(String[] args)throws Exception{
		TestFuncSysSuper t0 = new TestFuncSysSuper();
		TestFuncSysMid t1 = new TestFuncSysMid();
		TestFuncSysSub t2 = new TestFuncSysSub();
		TestFuncSysSubSub t3 = new TestFuncSysSubSub();
		
		TestFuncSysSuper1 t00 = new TestFuncSysSuper1();
		TestFuncSysMid1 t11 = new TestFuncSysMid1();
		TestFuncSysSub1 t22 = new TestFuncSysSub1();
		TestFuncSysSubSub1 t33 = new TestFuncSysSubSub1();
		
		TestFuncSysSuper2 t000 = new TestFuncSysSuper2();
		TestFuncSysMid2 t111 = new TestFuncSysMid2();
		TestFuncSysSub2 t222 = new TestFuncSysSub2();
		TestFuncSysSubSub2 t333 = new TestFuncSysSubSub2();
		
		// javac picks the (Mid, Mid1, Sub2) overload here, setting var to 12, because it is more
		// specific than the 9 and 10 overloads.
		TestConstructor tt = new TestConstructor(t1, t11, t333);
		Constructor c = FuncSys.getConstructor(TestConstructor.class,	new Class[]{
				t1.getClass(), t11.getClass(), t333.getClass()});
		System.out.println(c != null);
		// tt is replaced, so test() prints the value set by whichever constructor the lookup
		// returned.
		tt = (TestConstructor)c.newInstance(new Object[]{t1, t11, t333});
		tt.test();
		
		// Only the var = 1 constructor has one parameter, and it is declared as the supertype
		// TestFuncSysSuper.
		Constructor cc = FuncSys.getConstructor(TestConstructor.class, new Class[]{t1.getClass()});
		System.out.println(cc != null);		
	}
	
	private int var = 0;
	public TestConstructor(
			TestFuncSysSuper t0){
		var =1;		
	}
	public TestConstructor(
			TestFuncSysSuper t0,
			TestFuncSysMid1 t1){
		var = 7;		
	}
	public TestConstructor(
			TestFuncSysMid t0,
			TestFuncSysSuper1 t1){
		var = 8;		
	}
	public TestConstructor(
			TestFuncSysMid t0,
			TestFuncSysSuper1 t1,
			TestFuncSysSuper2 t2){
		var = 9;		
	}
	public TestConstructor(
			TestFuncSysSuper t0,
			TestFuncSysMid1 t1,
			TestFuncSysSub2 t2){
		var = 10;		
	}
	public TestConstructor(
			TestFuncSysMid t0,
			TestFuncSysMid1 t1,
			TestFuncSysSub2 t2){
		var = 12;		
	}
	
	public void test(){
		System.out.println(var);
	}
}
