package func;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import junit.framework.TestCase;
import junit.framework.TestSuite;

/**创建自定义的Suite，对于所有的public且以test开始,返回值为void的方法，都创建一个新的test加入
 * 到suite中，这样就不用写testXXXX()方法了。如果有很多测试方法，可以使用此类，简化编写代码。
 * 此类最好搭配{@link func.ParamsProcess}类使用,例如
 * <pre>
 * public void testProcess(){
 *    final int i1=0;
 *    final AbsMoveSpace abs=new AbsMoveSpace(2);
 *    ParamsProcess pp=new ParamsProcess(){
 *         public void process(Object expected,Object input) throws Exception{
 *         abs.addPhase((int)expected);
 *         assertEquals((int)input,abs.getPhaseOffset(i1));
 *         }
 *    };
 *    pp.addParam(0,0);
 *    pp.test();
 *   }
 * </pre>
 * 
 */
public class FuncSuite {
	/**对test中的方法，通过suite添加到系统中
	 * @param suite 添加到的目录对象
	 * @param test 包含要创建的test的类
	 */
	public static void addTest(TestSuite suite, TestCase test){
		// getMethods also returns inherited public methods, so test methods declared in
		// superclasses are added too.
		Method[] methods=test.getClass().getMethods();
		for(int i=0,len=methods==null?0:methods.length;i<len;i++){
			Method m=methods[i];
			if(isPublicTestMethod(m)){//符合条件的才加
				// Each test method gets its own copy of the prototype, with its fields copied
				// over. The name set on the copy selects the method JUnit runs.
				TestCase cTest=(TestCase)FuncSuite.cloneObject(test);
				cTest.setName(m.getName());
				suite.addTest(cTest);
			}
		}
	}
	
	public static Object cloneObject(Object obj){
		try{
			// This needs an accessible no-argument constructor. Any failure is rethrown unchecked.
			Object o=obj.getClass().newInstance();
			FuncSys.cloneObject(obj,o);
			return o;
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	private static boolean isPublicTestMethod(Method m){
		if(isTestMethod(m) && Modifier.isPublic(m.getModifiers())){
			return true;
		}else return false;
		
	}
	private static boolean isTestMethod(Method m){
		String name = m.getName();
		Class[] parameters = m.getParameterTypes();
		Class returnType = m.getReturnType();
		// The name must start with lowercase "test", take no arguments and return void.
		if(parameters.length==0 && name.startsWith("test") && returnType.equals(Void.TYPE)){
			return true;
		}else return false;
		
	}

}
