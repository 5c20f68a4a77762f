/*
 * Exercises SysFunc's static helpers under JUnit 3: dumping every thread with its upper-cased
 * state and stack frames, printing memory figures, and resolving a class name to the URL of its
 * class file.
 */
package com.mellavex.util;

import java.util.Iterator;
import java.util.Map;

import junit.framework.TestCase;

public class TestSysFunc extends TestCase {
	
	private SysFunc sysFunc = null;

	protected void setUp() throws Exception {
		super.setUp();
		sysFunc = new SysFunc();
	}


	public void testgetAllStackTraces(){
		Map threads = SysFunc.getAllStackTraces(); 
		// A null map means no dump is available; the test prints a notice and passes.
		if (threads == null){
			System.out.println("无法获得dump信息");
			return ;
		}
		Iterator iter = threads.keySet().iterator(); 
		while (iter.hasNext()){
			Thread t = (Thread)iter.next(); 
			StackTraceElement[] trases = (StackTraceElement[])threads.get(t);
			System.out.println("["+SysFunc.getThreadState(threads,t).toUpperCase()+"] "+t.toString());
			for(int i = 0; i < trases.length; i++){				
				System.out.println(trases[i]);
			}		
		}
	}
	
	public void testShowMemInfo() throws java.lang.ClassNotFoundException{		
		SysFunc.showMemInfo();	
		SysFunc.showUsedMem();
	}
	
	public void testgetClassUrl()  throws java.lang.ClassNotFoundException{
		// The resolved URL's path must contain SysFunc.class after its first character.
		assertEquals(true,SysFunc.getClassUrl(SysFunc.class.getName()).getPath().indexOf("SysFunc.class")>0);
		// A class name the test expects not to resolve yields null rather than an exception.
		assertEquals(null,SysFunc.getClassUrl("oracle.jdbc.driver.OracleDriver1"));
	}

	

	protected void tearDown() throws Exception {		
		sysFunc = null;
		super.tearDown();
	}

}
