/*
 * JUnit 3 tests that print SysMetric font and text measurements to standard output rather than
 * asserting them; main runs the class through the text-mode TestRunner.
 */
package com.mellavex.util.swing;

import com.mellavex.swing.SysMetric;
import com.mellavex.util.SysFunc;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class SysMetricTest extends TestCase {

    public static void main(String[] args){
        TestRunner.run(SysMetricTest.class);
    }
    
    public void testGetTextWidth() {
        // The elapsed milliseconds cover only the first SysMetric.fontNames access, with used
        // memory printed before and after it.
        long l1=System.currentTimeMillis();
        SysFunc.showUsedMem();
        System.out.println("len=" + SysMetric.fontNames.length);
        long l2=System.currentTimeMillis();
        l2=l2-l1;
        System.out.println("装入耗时"+l2+"毫秒!");
    	
        SysFunc.showUsedMem();
        System.out.println("\'a\'.width=" + SysMetric.getCharWidth("宋体", 9, 'a'));
        System.out.println("\'毫\'.width=" + SysMetric.getCharWidth("宋体", 9, '毫'));
    }

    public void testGetTextHeight() {
    	int len = SysMetric.getTextHeight("啊啊阿阿aaaa1111短短", "宋体",11);
    	System.out.println("h=" + len);
    }

    public void testGetCharHeight() {
    }

    public void testGetCharWidth() {
    }

}
