/*
 * Checks that 80537/8067566*100, about 0.998, formats through StrFunc.double2str as "1.00".
 */
package func;

import com.mellavex.util.StrFunc;

import junit.framework.TestCase;

/**测试double值转成保留两位小数的字符串
 * */
public class Double2StringTest extends TestCase{
	
	public void test1(){
		double d1 = 80537;
		
		double r = d1/8067566*100;
		
		assertEquals("1.00", StrFunc.double2str(r,2,2,false));
		
	}
}
