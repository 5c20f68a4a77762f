package com.mellavex.util.flowchart;

import java.io.InputStream;

/**
 * 用于测试用例不读写文件,读取的xml和输出的xml都放入jar中.使用本类进行文件管理.要求文件名在
 * <classpath>.testspace下.
 * 
 * 
 */
public class Settings4Test {
	/**
	 * 获取测试中用到的文件的输入流的方法。
	 * 
	 * @param filename,名字不带路径，可以在testspace包下。
	 * @return
	 * 
	 */
	public static InputStream getTestInputStream(String filename) {
		// The relative path resolves against this class's package, so files live under
		// com/mellavex/util/flowchart/testspace; a missing file yields null.
		return Settings4Test.class.getResourceAsStream("testspace/"
				+ filename);
	}

	public static String getTestFile(String filename) {
		return Settings4Test.class.getResource("testspace/"
				+ filename).getFile();
	}

}
