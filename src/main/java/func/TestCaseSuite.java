/*
 * Builds a suite named "test" with one cloned TestT(3) per public no-argument void test* method.
 */
package func;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**测试用例创建套件
 *
 */
public class TestCaseSuite extends TestCase{
	
	public TestCaseSuite(){
		super();
		
	}
	public static Test suite(){
		TestSuite suite=new TestSuite("test");
		TestT t=new TestT(3);
		
		FuncSuite.addTest(suite, t);
		return suite;
	}
	
}
