/*
 * Checks that FlowChart.clone gives a copy with its own shape list. It loads a chart from a
 * classpath resource, clones it and writes the clone to a file in a temporary directory; setUp
 * creates that directory before each test and tearDown removes it afterwards. A shape is then
 * added to the clone, and the original's shape count must stay the same.
 */
package com.mellavex.util.flowchart;

import com.mellavex.util.FileFunc;

import java.io.FileOutputStream;
import java.io.InputStream;

import junit.framework.TestCase;

/**
 * flowchart克隆测试
 * 
 * 
 */
public class TestFlowChartClone extends TestCase {

	private String tempdir = null;

	public void setUp() throws Exception{
		tempdir=FileFunc.createTempDir(null, "TestFlowChartClone",
				true);
	}
	
	/**
	 * flowchart克隆
	 * 
	 * @throws Exception
	 */
	public void testClone() throws Exception {
		FlowChart fc = new FlowChart();
		InputStream fis = Settings4Test
				.getTestInputStream("test_flowchartparser.xml");
		try {
			fc.loadFromDoc(fis);
		} finally {
			fis.close();
		}
		
		FlowChart newchart = (FlowChart) fc.clone();
		// 写出克隆图到文件。
		FileOutputStream fos = new FileOutputStream(FileFunc.includePathSeparator(tempdir)+"test_clone.xml");
		try {
			newchart.writeToDoc(fos);
		} finally {
			fos.close();
		}

		// 向克隆图内添加图形，原图图形数不应该增加。
		Shape s = Shape.createShapeInstance(newchart,
				Shape.SHAPE_STYLE_POLYLINE);
		// The original's count is taken before the append, so any growth caused by the clone
		// sharing a list shows up as a difference.
		int oldcount = fc.getShapeCount();
		newchart.appendShape(s);
		int newcount = fc.getShapeCount();
		assertEquals("fc不应该添加图片", oldcount, newcount);

	}
	
	/**
	 * 执行每一个框架测试后，清除创建的临时文件夹
	 * 
	 * 
	 */
	public void tearDown(){
		FileFunc.removeDir(tempdir);
	}

}
