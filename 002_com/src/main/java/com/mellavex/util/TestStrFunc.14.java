package com.mellavex.util;

import junit.framework.TestCase;

/**
 * 这是{@link StrFunc}的单元测试套件
 */
public class TestStrFunc extends TestCase {
	/**
	 * 断言字符是否是26个小写字母(a~z).包括a和z。
	 */
	public void testIsabc_z() {
		//输入n，应该返回true
		assertTrue("n是小写字母，返回TRUE",StrFunc.isabc_z('n'));
		//输入边界值a，应该返回true
		assertTrue("a是小写字母，返回TRUE",StrFunc.isabc_z('a'));
		//输入边界值z，应该返回true
		assertTrue("z是小写字母，返回TRUE",StrFunc.isabc_z('z'));
		//输入f，应该返回true
		assertTrue("f是小写字母，返回TRUE",StrFunc.isabc_z('f'));

		//输入R，应该返回false
		assertFalse("R是大写字母，返回false",StrFunc.isabc_z('R'));
		//输入非字母、数字
		assertFalse("7是数字，返回false",StrFunc.isabc_z('7'));
		// '$' is code 36, like '7' (55) and 'R' (82) below 'a' (97), so a range test on 'a' to 'z'
		// must reject it; only '吖' below lies above 'z' (122).
		assertFalse("$是非字母的ascii码中字符，返回false",StrFunc.isabc_z('$'));
		//输入非英文
		assertFalse("吖是汉字，返回false",StrFunc.isabc_z('吖'));
	}
	/**
	 * 判断字符串是否只由字母、数字和下划线组成
	 *
	 */
	public void testIsABC_xyz_123() {
		// 输入为_adf_aAzFD_13_DF8d，应该返回true
		assertTrue("_adf_aAFD_13_DF8d是由字母数字和下划线组成，应该返回true", StrFunc
				.isABC_xyz_123("_adf_aAzFD_13_DF8d"));
		// 输入为asdfDSAFGRdf，应该返回true
		assertTrue("asdfDSAFGRdf是由字母组成，应该返回true", StrFunc
				.isABC_xyz_123("asdfDSAFGRdf"));
		// 输入为54625，应该返回true
		assertTrue("54625是由数字组成，应该返回true", StrFunc
				.isABC_xyz_123("54625"));
		// 输入为___，应该返回true
		assertTrue("___是由下划线组成，应该返回true", StrFunc
				.isABC_xyz_123("___"));
		// 输入包含非字母数字或下划线的字符,返回为false
		assertFalse(
				"adsf3 0#2@$%包含非字母数字或下划线，应该返回false", StrFunc
						.isABC_xyz_123("a_Ad|{};:sf3 0#2@$%"));
		// 输入包含符号、空格和汉字,返回为false
		assertFalse(
				"adsf3 0#2@$%包含非字母数字或下划线，应该返回false", StrFunc
						.isABC_xyz_123("-+ 328c3GD的03*&^%$#@!~/\\"));
	}
	/**
	 * 断言字符串是否是一个有效数字形式.
	 *
	 */
	public void testIsNumber() {
		//输入值为null时,应该返回false
		assertFalse("传入对象为空,应该返回false", StrFunc.isNumber(null)); 

		//输入值为""时,应该返回false
		assertFalse("传入对象为长度为0的字符串,应该返回false", StrFunc.isNumber(""));
		
		//输入值为包含非数字的其他元素的字符串,应该返回false
		assertFalse("传入对象包含非数字的其他元素,应该返回false", StrFunc.isNumber("0x7F"));
		
		//输入值为负数,应该返回true
		assertTrue("传入对象为-0.00000001,应该返回true", StrFunc.isNumber("-0.00000001"));
		
		//输入值为正数,应该返回true
		assertTrue("传入对象为13413243254315,应该返回true", StrFunc.isNumber("13413243254315"));
		
		//输入值为负数,应该返回true
		assertTrue("传入对象为-98,应该返回true", StrFunc.isNumber("-98"));
	}
	/**
	 * 判断类名是否为esen的包。
	 *
	 */
	public void testIsSanLibClass() {
		//输入为“com.mellavex.util.SysFunc”返回为true
		assertTrue("com.mellavex.util.SysFunc是com.sanlink下的类，应该返回true",
				StrFunc.isSanLibClass("com.mellavex.util.SysFunc"));
		//输入为“com.mellavex.util.tmpfile.TestSmartTempFileFactory”返回为true
		assertTrue("com.mellavex.util.tmpfile.TestSmartTempFileFactory" +
				"是com.esen下的类，应该返回true",
				StrFunc.isSanLibClass("com.mellavex.util.tmpfile.TestSmartTempFileFactory"));
		//输入为“libsvm.svm_model”返回为false
		//因为libsvm.svm_model不是com.eldalio,com.mellavex,com.esensoft下的类
		assertFalse("libsvm.svm_model不是com.eldalio,com.mellavex,com.esensoft下的类，" +
				"应该返回false",
				StrFunc.isSanLibClass("libsvm.svm_model"));
	}
	/**
	 * 判断字符串是否为组织结构机构代码标识
	 *
	 */
	public void testIsPdy() {
		// 字符串为空，返回false
		assertFalse("字符串为空，返回false", StrFunc.isPdy(null));
		// 字符串长度不为9,返回false
		assertFalse("字符串长度不为9,返回false", StrFunc.isPdy("AHE324"));
		// 字符串长度不为9,返回false
		assertFalse("字符串长度不为9,返回false", StrFunc.isPdy("DEGOAdfd023532)&^*(Q#R4"));
		// 含有非大写字母和数字的字符，返回false
		assertFalse("符串含非大写字母和数字的字符", StrFunc.isPdy("DA#!6ZF46"));
		// 含有非大写字母和数字的字符，返回false
		assertFalse("符串含非大写字母和数字的字符", StrFunc.isPdy("{cdF463G3"));
		// 返回值为true
		assertTrue("ab3420gA返回值为7,ab3420gA7,应返回true", StrFunc
				.isPdy("AB3420GA7"));
		// 返回值为true
		assertTrue("Z3C5F432返回值为0,Z3C5F4320,应返回true", StrFunc
				.isPdy("Z3C5F4320"));
		
		//返回值错误,返回false
		assertFalse("ab3420gA返回值为7,ab3420gA8,应返回false", StrFunc
				.isPdy("AB3420GA8"));
		
		// 返回值为true
		assertTrue("01111111返回值为X,01111111X,应返回true", StrFunc
				.isPdy("01111111X"));

		// 返回值为false,因为返回值应为0,而不是8
		assertFalse("00000000返回值为0,000000008,应返回false", StrFunc
				.isPdy("000000008"));

		// 字符x应该为大写X,返回false
		assertFalse("01111111返回值为X,01111111x,应返回false", StrFunc
				.isPdy("01111111x"));
		
		//组织机构代码校验码只有数字和X
		assertFalse("组织机构代码校验码只有数字和X,应返回false", StrFunc
				.isPdy("FAAD3ACFW"));
	}
	
	/**
	 * 判断给定字符串是否为正确的二代身份证id
	 * @throws Exception
	 */
	public void testIsIdCard() throws Exception {
		//字符串为空，返回false
		assertFalse("传入对象为空,应该返回false", StrFunc.isIdCard(null));
		//输入值为空字符串
		assertFalse("传入对象为长度不为18的字符串,应该返回false", StrFunc.isIdCard(""));
		//长度不为18
		assertFalse("传入对象为长度不为18的字符串,应该返回false", StrFunc.isIdCard("3241234235345451454151343"));
		
		//该身份证id不合法
		assertFalse("140311197409288233不是合法的二代身份证id,应该返回false", StrFunc.isIdCard("140311197409288233"));
		//id含有字母R
		assertFalse("R4031D1a74092C8233不是合法的二代身份证id,应该返回false", StrFunc.isIdCard("R4031D1a74092C8233"));
		
		//正确的id,应返回true
		assertTrue("210804197101253921是合法的二代身份证id，应返回true", StrFunc.isIdCard("210804197101253921"));
		//含有非数字和X抑或x的字符
		assertFalse("abcdefghijklmnopq7不是合法的二代身份证id,应该返回false", StrFunc.isIdCard("abcdefghijklmnopq7"));
	}
	
	/**
	 * 判断请求端是否为firefox
	 */
	public void testIsFirefox(){
		//传参为null，应该返回false
		assertFalse("传参null，应该返回false", StrFunc.isFirefox(null));
		
		//firefox字串
		assertTrue(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1" +
				"是firefox字串，应该返回true", StrFunc.isFirefox(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1"));
		
		//IE字串
		assertFalse("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)" +
				"是IE字串，应该返回false", StrFunc.isFirefox("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)"));
		
		//Chrome字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 " +
				"(KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13" +
				"是Chrome字串，应该返回false", 
				StrFunc.isFirefox("Mozilla/5.0 (Windows; U; Windows NT 5.2) " +
				"AppleWebKit/525.13 (KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13"));
		
		//safari字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
				"(KHTML, like Gecko) Version/3.1Safari/525.13" +
				"是Safari字串，应该返回false", StrFunc.isFirefox("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
						"(KHTML, like Gecko) Version/3.1Safari/525.13"));
	}
	/**
	 * 判断请求方是否为IE
	 */
	public void testIsIE(){
		//传参为null，应该返回false
		assertFalse("传参null，应该返回false", StrFunc.isIE(null));
		
		//firefox字串
		assertFalse(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1" +
				"是firefox字串，应该返回false", StrFunc.isIE(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1"));
		
		//IE字串
		assertTrue("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)" +
				"是IE字串，应该返回true", StrFunc.isIE("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)"));
		
		//Chrome字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 " +
				"(KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13" +
				"是Chrome字串，应该返回false", 
				StrFunc.isIE("Mozilla/5.0 (Windows; U; Windows NT 5.2) " +
				"AppleWebKit/525.13 (KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13"));
		
		//safari字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
				"(KHTML, like Gecko) Version/3.1Safari/525.13" +
				"是Safari字串，应该返回false", StrFunc.isIE("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
						"(KHTML, like Gecko) Version/3.1Safari/525.13"));
	}
	/**
	 * 判断请求方是否为google浏览器
	 */
	public void testIsChrome(){
		//传参为null，应该返回false
		assertFalse("传参null，应该返回false", StrFunc.isChrome(null));
		
		//firefox字串
		assertFalse(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1" +
				"是firefox字串，应该返回false", StrFunc.isChrome(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1"));
		
		//IE字串
		assertFalse("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)" +
				"是IE字串，应该返回false", StrFunc.isChrome("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)"));
		
		//Chrome字串
		assertTrue("Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 " +
				"(KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13" +
				"是Chrome字串，应该返回true", 
				StrFunc.isChrome("Mozilla/5.0 (Windows; U; Windows NT 5.2) " +
				"AppleWebKit/525.13 (KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13"));
		
		//safari字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
				"(KHTML, like Gecko) Version/3.1Safari/525.13" +
				"是Safari字串，应该返回false", StrFunc.isChrome("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
						"(KHTML, like Gecko) Version/3.1Safari/525.13"));
	}
	/**
	 * 判断请求端是否为safari浏览器
	 */
	public void testIsSafari(){
		//传参为null，应该返回false
		assertFalse("传参null，应该返回false", StrFunc.isSafari(null));
		
		//firefox字串
		assertFalse(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1" +
				"是firefox字串，应该返回false", StrFunc.isSafari(" Mozilla/5.0 (Windows; U; Windows NT 5.2)Gecko/2008070208 Firefox/3.0.1"));
		
		//IE字串
		assertFalse("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)" +
				"是IE字串，应该返回false", StrFunc.isSafari("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT6.0)"));
		
		//safari字串
		assertTrue("Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
				"(KHTML, like Gecko) Version/3.1Safari/525.13" +
				"是Safari字串，应该返回true", StrFunc.isSafari(
						"Mozilla/5.0 (Windows; U; Windows NT 5.2)AppleWebKit/525.13 " +
						"(KHTML, like Gecko) Version/3.1Safari/525.13"));
		
		//Chrome字串
		assertFalse("Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 " +
				"(KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13" +
				"是Chrome字串，应该返回false", StrFunc.isSafari(
						"Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 " +
						"(KHTML,like Gecko) Chrome/0.2.149.27 Safari/525.13"));
	}
    

	/**
	 * 在表达式的左边及右边添加上引号标记，并且将表达式中的引号标记替换为两个引号标记
	 */
	public void testQuotedStr(){
		//传参为null，应该返回null
		assertEquals("传参为null", null, StrFunc.quotedStr(null, '0'));
		
		//传参为dasfd,用双引号括起来
		assertEquals("传参为dasfd,用双引号括起来", "\"dasfd\"", StrFunc.quotedStr("dasfd", '\"'));
		
		//传参为dsfsdf"dsafds"dsaf,用双引号括起来
		assertEquals("传参为dsfsdf\"dsafds\"dsaf,用双引号括起来", "\"dsfsdf\"\"dsafds\"\"dsaf\"", StrFunc.quotedStr("dsfsdf\"dsafds\"dsaf", '\"'));
		
		//传参为dsaf'dsf,用单引号括起来
		assertEquals("传参为dsaf'dsf,用单引号括起来", "'dsaf''dsf'", StrFunc.quotedStr("dsaf'dsf", '\''));
	}
    
}
