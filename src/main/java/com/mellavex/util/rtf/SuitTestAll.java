/*
 * Groups the image, macro, RTF-to-HTML and RTF utility test classes into one JUnit 3 suite,
 * returned from the static suite() method that runners look for.
 */
package com.mellavex.util.rtf;

import com.mellavex.util.image.TestImageUtil;
import com.mellavex.util.macro.TestMacroResolve;

import junit.framework.Test;
import junit.framework.TestSuite;

public class SuitTestAll {

    public static Test suite() {
    	TestSuite ts=new TestSuite();
    	ts.addTestSuite(TestImageUtil.class);
    	ts.addTestSuite(TestMacroResolve.class);
    	ts.addTestSuite(TestRtfToHtml.class);
    	ts.addTestSuite(TestRtfUtil.class);
    	return ts;
    }
   
}
