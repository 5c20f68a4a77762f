/*
 * JUnit 3 tests for ImageUtil that write output into a temporary directory made in setUp and
 * removed in tearDown, then compare each output file's MD5 checksum with a stored fixture. They
 * cover the hex encoder and decoder alone and in both round-trip orders, plus rendering an HTML
 * fixture to PNG.
 */
package com.mellavex.util.image;

import com.mellavex.util.FileFunc;
import com.mellavex.util.rtf.MD5Checksum;
import com.mellavex.util.rtf.Settings4Test;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

import junit.framework.TestCase;

public class TestImageUtil extends TestCase {
	/**
	 * Path of the temporary directory; JUnit runs setUp before each test method, so every test
	 * writes into a directory of its own.
	 */
	private String tempdir=null;
	public void setUp()throws Exception{
		tempdir=FileFunc.createTempDir(null, "TestImageUtil", true);
	}

	public void testImageToAscii() throws IOException, NoSuchAlgorithmException{
		BufferedInputStream bis=new BufferedInputStream(Settings4Test.getTestInputStream("testImageUtil.bmp"));
		try{
			// Closing bos in the inner finally flushes its buffer before the checksum below reads
			// the file.
			BufferedOutputStream bos=new BufferedOutputStream(Settings4Test.getOutputStream(tempdir, "testImageUtil_test.ascii"));
			try{
				ImageUtil.imageToAscii(bis,bos);
			}finally{
				bos.close();
			}
		}finally{
			bis.close();
		}
		// Equal checksums require the encoder's output to match the fixture byte for byte,
		// lowercase digits included.
		String source=(new MD5Checksum()).getMD5Checksum(new File(Settings4Test.getTestFile("testImageUtilascii.txt")));
		String target=(new MD5Checksum()).getMD5Checksum(new File(FileFunc.includePathSeparator(tempdir)+"testImageUtil_test.ascii"));
		assertEquals("生成的ascii的MD5应该同testImageUtil.ascii:",source,target);
	}
	
	public void testAsciiToImage() throws IOException, NoSuchAlgorithmException{
		BufferedReader br=new BufferedReader(new FileReader(new File(Settings4Test.getTestFile("testImageUtilascii.txt"))));
		try{
			OutputStream fw;
			fw=Settings4Test.getOutputStream(tempdir, "testImageUtil_test.bmp");
			try{
				String tmp=null;
				StringBuffer sb=new StringBuffer();
				// readLine drops line terminators, so a hex fixture spread over several lines
				// still joins into one unbroken string of pairs.
				while((tmp=br.readLine())!=null){
					sb.append(tmp);
				}
				ImageUtil.asciiToImage(sb.toString(),fw);
			}finally{
				fw.close();
			}
		}finally{
			br.close();
		}
		String source=(new MD5Checksum()).getMD5Checksum(new File(Settings4Test.getTestFile("testImageUtil.bmp")));
		String target=(new MD5Checksum()).getMD5Checksum(new File(FileFunc.includePathSeparator(tempdir)+"testImageUtil_test.bmp"));
		assertEquals("生成的BMP的MD5应该同testImageUtil.ascii:",source,target);
	}
	
	/**
	 * Encodes the BMP fixture, then decodes that text; the result must equal the original file,
	 * showing the two methods undo each other.
	 */
	public void testImageToAsciiToImage() throws IOException, NoSuchAlgorithmException{
		BufferedInputStream bis=new BufferedInputStream(Settings4Test.getTestInputStream("testImageUtil.bmp"));
		try{
			BufferedOutputStream bos=new BufferedOutputStream(Settings4Test.getOutputStream(tempdir, "testImageUtil_test.ascii"));
			try{
				ImageUtil.imageToAscii(bis,bos);
			}finally{
				bos.close();
			}
		}finally{
			bis.close();
		}
		// Reads the text file written just above, so it relies on bos having been closed before
		// this point.
		BufferedReader br=new BufferedReader(new FileReader(new File(FileFunc.includePathSeparator(tempdir)+"testImageUtil_test.ascii")));
		try{
			FileOutputStream fw = new FileOutputStream(new File(FileFunc.includePathSeparator(tempdir)+"testImageUtil_test.bmp"));
			try{
				String tmp=null;
				StringBuffer sb=new StringBuffer();
				while((tmp=br.readLine())!=null){
					sb.append(tmp);
				}
				ImageUtil.asciiToImage(sb.toString(),fw);
			}finally{
				fw.close();
			}
		}finally{
			br.close();
		}
		String source=(new MD5Checksum()).getMD5Checksum(new File(Settings4Test.getTestFile("testImageUtil.bmp")));
		String target=(new MD5Checksum()).getMD5Checksum(new File(FileFunc.includePathSeparator(tempdir)+"testImageUtil_test.bmp"));
		assertEquals("生成的BMP的MD5应该相同:",source,target);
	}
	
	/**
	 * The reverse trip: decode the hex fixture to bytes, encode those again, and expect the same
	 * text.
	 */
	public void testAsciiToImageToAscii() throws NoSuchAlgorithmException, IOException{
		BufferedReader br=new BufferedReader(new FileReader(new File(Settings4Test.getTestFile("testImageUtilascii.txt"))));
		try{
			FileOutputStream fw = new FileOutputStream(new File(FileFunc.includePathSeparator(tempdir)+"testImageUtil_test.bmp"));
			try{
				String tmp=null;
				StringBuffer sb=new StringBuffer();
				while((tmp=br.readLine())!=null){
					sb.append(tmp);
				}
				ImageUtil.asciiToImage(sb.toString(),fw);
			}finally{
				fw.close();
			}
		}finally{
			br.close();
		}
		// Reads back the BMP written just above, which fw's close in the finally block has already
		// flushed.
		BufferedInputStream bis=new BufferedInputStream(new FileInputStream(FileFunc.includePathSeparator(tempdir)+"testImageUtil_test.bmp"));
		try{
			BufferedOutputStream bos=new BufferedOutputStream(Settings4Test.getOutputStream(tempdir, "testImageUtil_test.ascii"));
			try{
				ImageUtil.imageToAscii(bis,bos);
			}finally{
				bos.close();
			}
		}finally{
			bis.close();
		}
		String source=(new MD5Checksum()).getMD5Checksum(new File(Settings4Test.getTestFile("testImageUtilascii.txt")));
		String target=(new MD5Checksum()).getMD5Checksum(new File(FileFunc.includePathSeparator(tempdir)+"testImageUtil_test.ascii"));
		assertEquals("生成的ascii的MD5应该相同:",source,target);
	}
	public void testHtmlToImage() throws Exception{
		OutputStream fos=Settings4Test.getOutputStream(tempdir, "testHtmlToImage_test.png");
		try{
			File f=new File(Settings4Test.getTestFile("testRtfToHtmlConvertResult.html"));
			// Renders the HTML fixture 1000 wide and 2000 high on cyan, the size and colour the
			// stored PNG must share for the checksums to match.
			ImageUtil.getImageFromHtml(f, fos, "png",1000,2000,Color.cyan);
		}finally{
			fos.close();
		}
		String source=(new MD5Checksum()).getMD5Checksum(new File(Settings4Test.getTestFile("testHtmlToImage_test.png")));
		String target=(new MD5Checksum()).getMD5Checksum(new File(FileFunc.includePathSeparator(tempdir)+"testHtmlToImage_test.png"));
		assertEquals("生成的png的MD5应该相同:",source,target);
	}
	
	public void tearDown(){
		// Removes the directory made in setUp, so files from one test are not left for the next.
		FileFunc.remove(tempdir);
	}
}
