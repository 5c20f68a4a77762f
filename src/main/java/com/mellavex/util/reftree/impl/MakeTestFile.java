/*
 * Writes a test file of "name=child1,...,child9" lines in the format BigFileRefTreeMaker.readFile
 * parses. It recurses five levels from "A" through the shared print stream, which save opens
 * before makeMultiRow runs.
 */
package com.mellavex.util.reftree.impl;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * 产生测试数据文件。
 *
 */
public class MakeTestFile {

	private static String fn = "d:\\111.txt";
	private PrintStream print;

	public static void main(String[] args) throws Exception{
		MakeTestFile ff = new MakeTestFile();
		long l = System.currentTimeMillis();
		ff.save(fn);
		System.out.println(System.currentTimeMillis() - l);
	}

	public void save(String fn) throws Exception{
		FileOutputStream out = new FileOutputStream(fn);
		BufferedOutputStream writer = new BufferedOutputStream(out);
		print = new PrintStream(writer);
		makeMultiRow("A",5);
		print.flush();
		print.close();
	}

	/**
	 *
	 * @param ch String
	 * @param level int
	 */
	private void makeMultiRow(String ch,int level){
		if( level == 0)
		  return;
		// Levels 5 to 1 each print rows, giving 1+9+81+729+6561 = 7381 lines. Children of the last
		// level appear only on the right side.
		String row  = makeRow(ch,9);
		print.println(row);
		int idx = row.indexOf("=");
		String[] chs = row.substring(idx + 1).split(",");
		for(int i=0;i< chs.length;i++){
			makeMultiRow(chs[i],level-1);
		}
	}


	private String makeRow(String pre,int cnt){
		char ch = pre.charAt(0);
		StringBuffer buf = new StringBuffer(1024);
		buf.append(pre).append("=");
		// Child names put the first char in front: "A" gives AA1..AA9, and "AA1" gives
		// AAA11..AAA19.
		String s = ch + pre;
		for(int i = 1;i<=cnt;i++){
			buf.append(s).append(i);
			if(i < cnt)
			  buf.append(",");
		}
		return buf.toString();
	}
}
