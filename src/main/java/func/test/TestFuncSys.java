/*
 * Exercises FuncSys.cloneObject on a local class holding an array; main runs only that test.
 */
package func.test;

import func.FuncSys;
import func.FuncTestCase;

public class TestFuncSys extends FuncTestCase{
	public static void main(String[] args)throws Exception{
		TestFuncSys t = new TestFuncSys();
		t.testCloneObject();
	}
	
	public void testNewInstanceObject()throws Exception{
		class NewInstance{
			public NewInstance(){}
			public NewInstance(String s){}
		}
		NewInstance c1 = new NewInstance();
		c1.getClass().getDeclaredConstructors();
		
		try{
			// NewInstance is local to an instance method, so its constructors take the enclosing
			// TestFuncSys as a hidden parameter. newInstance therefore throws, and the empty catch
			// absorbs it.
			NewInstance c2 = (NewInstance)c1.getClass().newInstance();
			assertNotNull(c2);
		}catch(Exception e){
			
		}
		System.out.println();
	}
	
	public void testCloneObject()throws Exception{
		class CloneObjectElement{
			String[] str = {"1", "2"};
		}
		CloneObjectElement c1 = new CloneObjectElement();
		CloneObjectElement c2 = new CloneObjectElement();
		CloneObjectElement c3;
		c3 = (CloneObjectElement)FuncSys.cloneObject(c1, c2);
		System.out.println(c1.str);
		System.out.println(c3.str);
		int index = 0;
		// After this change, c3.str[0] prints "3" if c3 shares c1's array, or "1" if the array was
		// copied.
		c1.str[index] = "3";
		System.out.println(c1.str[index]);
		System.out.println(c3.str[index]);
	}	
}
