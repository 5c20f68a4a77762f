/*
 * Builds one JUnit 3 suite that runs the ten DBF reader and writer test classes in the listed
 * order.
 */
package com.mellavex.dbf;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		// The suite is named after this class, so runners report the tests under that name.
		TestSuite suite = new TestSuite(AllTests.class.getName());
		//$JUnit-BEGIN$
		suite.addTestSuite(TestDBFWriter4.class);
		suite.addTestSuite(TestDBFWriteMemo1.class);
		suite.addTestSuite(TestDBFWriter2.class);
		suite.addTestSuite(TestDBFWriter3.class);
		suite.addTestSuite(TestDBFReadWrite.class);
		suite.addTestSuite(TestDBFReadWrite2.class);
		suite.addTestSuite(TestDBFReader.class);
		suite.addTestSuite(TestDBFWriter.class);
		suite.addTestSuite(TestDBFWriteHugeData.class);
		suite.addTestSuite(TestDBFWriteXX.class);
		//$JUnit-END$
		return suite;
	}

}
