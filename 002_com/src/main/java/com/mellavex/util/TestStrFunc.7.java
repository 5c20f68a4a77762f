package com.mellavex.util;
import java.io.UnsupportedEncodingException;

import junit.framework.TestCase;

public class TestStrFunc extends TestCase {
    
    //test chopString
    public void testChopString() throws Exception {
    	// The text mixes ASCII, Chinese characters, CRLF breaks and leading spaces, and runs well
    	// past 255 bytes in every charset tested.
    	String str = "上报9XXB(封面)\r\n"+
        "E1_1(E1-1承销项目明细专项监管报表)\r\n"+
        "    E1_2(E1-2证券投资业务持仓情况专项监管报表) \r\n"+
        "E1_3_1(E1-3-1资产管理业务主要持仓情况专项监管报表)\r\n"+
        "E1_3_2(E1-3-2资产管理业务主要持仓情况专项监管报表)\r\n"+
        "E1_4(E1-4财务顾问项目明细专项监管报表)\r\n"+
        "E1_5(E1-5服务特定机"+
        "XXB(封面)\r\n"+		//重复上面7行数据
        "E1_1(E1-1承销项目明细专项监管报表)\r\n"+
        "E1_2(E1-2证券投资业务持仓情况专项监管报表)\r\n"+
        "E1_3_1(E1-3-1资产管理业务主要持仓情况专项监管报表)\r\n"+
        "E1_3_2(E1-3-2资产管理业务主要持仓情况专项监管报表)\r\n"+
        "E1_4(E1-4财务顾问项目明细专项监管报表)\r\n"+
        "E1_5(E1-5服务特定机构或产品的席位等相关信息专项监管报表)\r\n"+
        "E1_6_1(E1-6-1证券公司信息系统专项监管报表—使用系统情况)";
    	
    	//编码不存在
    	try {
			// "utf9" is not a valid charset name, so the call must throw the checked exception
			// instead of returning.
			StrFunc.chopString(str, "utf9", 8);
			fail("应该会抛UnsupportedEncodingException异常的却没有");
		}catch(UnsupportedEncodingException e) {
			
		}
		//要截取的长度小于1
		assertNull("要截取的长度小于1", StrFunc.chopString(str, "gbk", -8));
		//要截取的长度等于1
		assertEquals("要截取的长度等于1", "", StrFunc.chopString(str, "gb2312", 1));
		//被截取的串为null
		assertNull("被截取的串为null", StrFunc.chopString(null, "Unicode", 20));
		//被截取的串为""
		assertEquals("被截取的串为\"\"", "", StrFunc.chopString("", "GB18030", 100));
		
		//要截取的长度大于被截字符串的长度
		assertEquals("要截取的长度大于被截字符串的长度 ", str, StrFunc.chopString(str, "UTF-16", Integer.MAX_VALUE));
		
		//测试不同编码下，要截取指定长度，各编码下的实际长度
		String[] mspic = {
				"gb2312","GBK","GB18030","UTF-8","UTF-16",
				"Unicode","ISO-8859-1","UTF-16BE","UTF-16LE","US-ASCII",null,""
		};
		//测试指定长度为255字节，不同编码下截取后的长度 
		int[] msplen = {
				254,254,254,255,252,
				252,255,254,254,255,255,255
		};
		//各编码下要截取的字节长度
		int[] mspLength = {
				255,255,255,255,255,
				255,255,255,255,255,255,255
		};
		// Each expected length is at most the 255-byte limit, so chopString must never exceed it
		// and must stop on a whole character. For example, GBK expects 254 because the next
		// two-byte character would not fit in the one byte left.
		for (int i = 0; i < mspic.length; i++) {
			String getStr = StrFunc.chopString(str, mspic[i], mspLength[i]);
			// The result is measured in the same charset used for chopping, because byte counts
			// differ between charsets.
			assertEquals("测试编码:"+mspic[i]+" 截取长度："+mspLength[i]
					, msplen[i], getStr.getBytes(mspic[i]).length);
		}
    }
    
    
    //test stringHash
    public void testStringHash() {
    	/*
    	 * “202cb962ac59075b964b07152d234b70”
    	 * “d41d8cd98f00b204e9800998ecf8427e”
    	 * “40bd001563085fc35165329ea1ff5c5ecbdbbeef”
    	 */
    	String alg201ch = "202cb962ac59075b964b07152d234b70";
    	// A SHA-1 digest is 40 lowercase hex characters, and an MD5 digest is 32.
    	String alg40ch = "40bd001563085fc35165329ea1ff5c5ecbdbbeef";
		
		//MD5
		String str = StrFunc.stringHash("123", "MD5");
		assertEquals(alg201ch, str);
		//MD5 不区分大小写
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", StrFunc.stringHash(null, "md5"));
		//SHA与SHA1是同一算法     40bd001563085fc35165329ea1ff5c5ecbdbbeef
		assertEquals(alg40ch, StrFunc.stringHash("123", "sha"));
		assertEquals(alg40ch, StrFunc.stringHash("123", "SHA1"));
		assertEquals(alg40ch, StrFunc.stringHash("123", "SHA-1"));
		
		//DES是加密算法但不是程序提供的指定算法
		assertNull("DES虽然是加密算法，但不是程序提供的指定算法", StrFunc.stringHash("123", "DES"));
		//DSA是加密算法但不是程序提供的指定算法
		assertNull("DSA虽然是加密算法，但不是程序提供的指定算法", StrFunc.stringHash("123", "DSA"));
		//RSA是加密算法但不是程序提供的指定算法
		assertNull("RSA虽然是加密算法，但不是程序提供的指定算法", StrFunc.stringHash("123", "RSA"));
		//算法名为null
		assertNull("算法为null返回null", StrFunc.stringHash("123", null));
		//查一非Hash算法
		assertNull("junit不是加密算法", StrFunc.stringHash("123", "junit"));
		
    }

}
