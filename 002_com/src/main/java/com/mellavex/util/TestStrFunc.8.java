package com.mellavex.util;

import com.mellavex.util.i18n.I18N;
import com.mellavex.util.i18n.UtilResourceBundleFactory;
import java.util.Arrays;

import junit.framework.TestCase;

public class TestStrFunc extends TestCase {

	/**
	 * Expects getIdCardCode to throw an exception whose message equals the localized
	 * "com.mellavex.util.StrFunc.7" text with the code filled in. fail() throws an Error, which the
	 * catch of Exception does not take, so a missing exception still fails the test.
	 */
	private void testGetIdCardCodeException(String code) {
		String exception = I18N.getString("com.mellavex.util.StrFunc.7", UtilResourceBundleFactory.class,new String[]{code});
		try{
			StrFunc.getIdCardCode(code);
			fail("传参"+code+"\t应该抛出"+exception+"异常却没有");
		}catch (Exception e) {
			assertEquals("传参"+code+"\t应该抛出"+exception+"异常却抛出了"+e.getMessage()+"的异常",exception,e.getMessage());
		}
	}

	public void testGetIdCardCode() throws Exception {
		assertEquals('3',StrFunc.getIdCardCode("53332519970525050"));
		assertEquals('0',StrFunc.getIdCardCode("14040019780821572"));
		assertEquals('7',StrFunc.getIdCardCode("43032119920803523"));
		assertEquals('9',StrFunc.getIdCardCode("13102620050820599"));
		assertEquals('5',StrFunc.getIdCardCode("42010319841127123"));
		assertEquals('5',StrFunc.getIdCardCode("42010319841127211"));
		assertEquals('1',StrFunc.getIdCardCode("42010319841127205"));
		assertEquals('8',StrFunc.getIdCardCode("42010319841127143"));
		assertEquals('4',StrFunc.getIdCardCode("42010319841127639"));
		assertEquals('6',StrFunc.getIdCardCode("42010319841127355"));
		assertEquals('5',StrFunc.getIdCardCode("42010319841127983"));
		assertEquals('2',StrFunc.getIdCardCode("42010319841127605"));
		assertEquals('2',StrFunc.getIdCardCode("42010319841127541"));
		assertEquals('X',StrFunc.getIdCardCode("42010319841127775"));
		assertEquals('4',StrFunc.getIdCardCode("42010319841127401"));
		assertEquals('X',StrFunc.getIdCardCode("42010319841127417"));
		
		//非法参数：null、长度不足、长度为18
		testGetIdCardCodeException(null);
		testGetIdCardCodeException("45432");
		// An 18-character number is rejected, so getIdCardCode takes only the 17-character body
		// and returns its check character, which may be 'X'.
		testGetIdCardCodeException("420103198411274014");
	}
	
	public void testIsPhoneNumber() {
		assertFalse("传参null",StrFunc.isPhoneNumber(null));
		assertFalse("传参110",StrFunc.isPhoneNumber("110"));
		assertFalse("传参80086",StrFunc.isPhoneNumber("80086"));
		assertTrue("传参8356123",StrFunc.isPhoneNumber("8356123"));
		assertTrue("传参83561234",StrFunc.isPhoneNumber("83561234"));
		assertFalse("传参707181234",StrFunc.isPhoneNumber("707181234"));
		assertFalse("传参0101234567",StrFunc.isPhoneNumber("0101234567"));
		assertTrue("传参01083561234",StrFunc.isPhoneNumber("01083561234"));
		assertTrue("传参13707181234",StrFunc.isPhoneNumber("13707181234"));
		assertTrue("传参10612345678",StrFunc.isPhoneNumber("10612345678"));
		assertTrue("传参18707181234",StrFunc.isPhoneNumber("18707181234"));
		// The same digits that pass without a prefix are rejected once '+' is put in front.
		assertFalse("传参+18707181234",StrFunc.isPhoneNumber("+18707181234"));
		assertFalse("传参11572735804",StrFunc.isPhoneNumber("11572735804"));
		assertTrue("传参+8610612345678",StrFunc.isPhoneNumber("+8610612345678"));
		assertTrue("传参+8513707181234",StrFunc.isPhoneNumber("+8513707181234"));
		assertFalse("传参+861707181234",StrFunc.isPhoneNumber("+861707181234"));
		assertTrue("传参：+815111111111",StrFunc.isPhoneNumber("+815111111111"));
		// These digits pass with a leading '+' but are rejected without it.
		assertFalse("传参：+815111111111",StrFunc.isPhoneNumber("815111111111"));
		assertFalse("传参：0601012345678",StrFunc.isPhoneNumber("0601012345678"));
		assertTrue("传参10601083561234",StrFunc.isPhoneNumber("10601083561234"));
		assertTrue("传参+8610601083561234",StrFunc.isPhoneNumber("+8610601083561234"));
		assertFalse("传参+860601012345678",StrFunc.isPhoneNumber("+860601012345678"));
		assertFalse("传参+8606010123456789",StrFunc.isPhoneNumber("+8606010123456789"));
		assertFalse("传参42010319841127417",StrFunc.isPhoneNumber("42010319841127417"));
	}

	public void testFormatSize() {
		assertEquals("Double.NaN","0b",StrFunc.formatSize(Double.NaN));
		// Double.MIN_VALUE is the smallest positive double, so this checks that a tiny positive
		// size prints as "0b".
		assertEquals("小于0的数","0b",StrFunc.formatSize(Double.MIN_VALUE));
		try {
			StrFunc.formatSize(Double.MAX_VALUE);
		} finally{
			fail("传参过大，应该有所处理");
		}
		
		long[] values = new long[20];
		
		values[0]=0;
		values[1]=10;
		values[2]=100;
		values[3]=103;
		values[4]=200;
		values[5]=1023;
		values[6]=1024;
		values[7]=1025;
		values[8]=664151;
		
		// 1024 * 1.22 = 1249.28, cast to 1249; 1249 / 1024 = 1.22, which prints as "1.2K".
		values[9]=(long)(Math.pow(2, 10)*1.22);
		values[10]=(long)(Math.pow(2, 10)*1000);
		
		values[11]=(long)(Math.pow(2, 20)*2);
		values[12]=(long)(Math.pow(2, 20)*1.51);
		values[13]=(long)(Math.pow(2, 20)*1.56);

		values[14]=(long)(Math.pow(2, 30)*2.01);
		values[15]=(long)(Math.pow(2, 30)*2.11);

		values[16]=(long)(Math.pow(2, 40)*2);
		values[17]=(long)(Math.pow(2, 40)*3.99);
		values[18]=(long)(Math.pow(2, 40)*5.4444);

		// Terabytes are the largest unit: 8.8888888 * 1024 = 9102.22, so this prints "9102.2T"
		// rather than moving to a larger unit.
		values[19]=(long)(Math.pow(2, 50)*8.8888888);
		
		String[] result = new String[20];
		result[0]="0b";
		result[1]="10b";
		result[2]="100b";
		result[3]="103b";
		result[4]="200b";
		result[5]="1023b";
		// The unit switches at exactly 1024, so 1023 stays "1023b". 1025 / 1024 = 1.001 rounds to
		// "1K" with no trailing ".0".
		result[6]="1K";
		result[7]="1K";
		// 664151 / 1024 = 648.58, shown with one decimal as "648.6K".
		result[8]="648.6K";
		result[9]="1.2K";
		result[10]="1000K";
		result[11]="2M";
		result[12]="1.5M";
		result[13]="1.6M";
		result[14]="2G";
		result[15]="2.1G";
		result[16]="2T";
		// 3.99T rounds up to a whole unit and prints as "4T".
		result[17]="4T";
		result[18]="5.4T";
		result[19]="9102.2T";
		
		long[] p= values;
		String[] r= result;
		int len = p==null?0:p.length;
		for(int i=0;i<len;i++){
			long d = p[i];
			String rr = r[i];
			String f = StrFunc.formatSize(d);
			assertEquals(d+" "+rr+" "+f +" 不正确",rr,f);
		}
	}

	/**
	 * 测试按字符分割
	 */
	public void testSplitByChar() {
		assertNull("传参null",StrFunc.splitByChar(null, '$'));
		assertTrue("传参\"1\",'$'",Arrays.equals(StrFunc.splitByChar("1", '$'),new String[]{"1"}));
		// A trailing separator yields a trailing empty element, unlike String.split, which drops
		// trailing empty strings.
		assertTrue("传参\"1$dasffdas$dsa$\",'$'",Arrays.equals(StrFunc.splitByChar("1$dasffdas$dsa$", '$'),new String[]{"1","dasffdas","dsa",""}));
	
		assertEquals(null,StrFunc.splitByChar(null, '$',0));
		assertEquals("",StrFunc.splitByChar("",'$',0));
	
		assertEquals("1",StrFunc.splitByChar("1",'$',0));
	
		assertEquals("1",StrFunc.splitByChar("1$2",'$',0));
		assertEquals("2",StrFunc.splitByChar("1$2",'$',1));

		assertEquals("",StrFunc.splitByChar("1$2$",'$',2));
		assertEquals("2dd",StrFunc.splitByChar("1$2dd$",'$',1));
		
		// An index past the last piece gives null, while the empty piece after a trailing
		// separator gives "".
		assertNull("分割后的数组长度小于等于index的值",StrFunc.splitByChar("1$2",'$',2));

	}

	/**
	 * 测试按字符分割并转换成int
	 */
	public void testSplitIntByChar() {
		// The last argument is the fallback, returned for null input, an index with no piece, or a
		// piece that is not an int.
		assertEquals(-1, StrFunc.splitIntByChar(null, '$', 0, -1));
		assertEquals(0, StrFunc.splitIntByChar("", '#', 60, 0));
		assertEquals(1, StrFunc.splitIntByChar("1", '$', 0, -1));
		assertEquals(1, StrFunc.splitIntByChar("1$2", '$', 0, Integer.MAX_VALUE));
		assertEquals(-1, StrFunc.splitIntByChar("-1$2", '$', 0, 33));
		assertEquals(234, StrFunc.splitIntByChar("1$234$23", '$', 1, -1));
		// "21474836479" is larger than Integer.MAX_VALUE (2147483647), so the fallback -1 is
		// returned.
		assertEquals(-1, StrFunc.splitIntByChar("1-21474836479-23", '-', 1, -1));
		assertEquals(89, StrFunc.splitIntByChar("1$234$23", '$', 8, 89));
	}

	public void testStr2intarray() {
		//长度为1
		assertTrue("传参-5645",Arrays.equals(new int[]{-5645}, StrFunc.str2intarray("-5645", ' ')));
		//最后有分割字符
		assertTrue(Arrays.equals(new int[]{5, 56, 45, 56, 34, -546, 67, 567, -23, 45}, StrFunc
				.str2intarray("5,56,45,56,34,-546,67,567,-23,45,", ',')));
		// A leading separator adds an empty piece that becomes 0, but a trailing separator adds no
		// element.
		assertTrue("字符串开头含分割符的返回0", Arrays.equals(new int[]{0, 5, 56, 45, 56, 34, -546,
				67, 567, -23, 45}, StrFunc
				.str2intarray(",5,56,45,56,34,-546,67,567,-23,45", ',')));
		assertNull("String s传参null",StrFunc.str2intarray(null, '$'));
		assertNull("String s传参\"\"",StrFunc.str2intarray("", '$'));
		
		//字符串超出int范围
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("-56489789897876575575", ' ')));
		// Values outside the int range become 0 rather than throwing.
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("56489789897876575575", ' ')));
		//除分隔符外，还包含其他非数字的字符
		assertTrue("除分隔符外，还包含其他非数字字符,该段返回0", Arrays.equals(new int[]{-90, 80, 0,
				88}, StrFunc.str2intarray("-90,80,0x134,88", ',')));
		
		//长度为1
		assertTrue("传参-5645",Arrays.equals(new int[]{-5645}, StrFunc.str2intarray("-5645", " ")));
		//最后有分割字符
		assertTrue(Arrays.equals(new int[]{5, 56, 45, 56, 34, -546, 67, 567, -23, 45}, StrFunc
				.str2intarray("5,56,45,56,34,-546,67,567,-23,45,", ",")));
		assertTrue("字符串开头含分割符的返回0", Arrays.equals(new int[]{0, 5, 56, 45, 56, 34, -546,
				67, 567, -23, 45}, StrFunc
				.str2intarray(",5,56,45,56,34,-546,67,567,-23,45", ",")));
		assertNull("String s传参null",StrFunc.str2intarray(null, "$"));
		assertNull("String s传参\"\"",StrFunc.str2intarray("", "$"));
		
		//测试分隔符为null或空串的情况
		assertNull("均传参null",StrFunc.str2intarray(null,null));
		// An empty source string returns null before the empty separator is used.
		assertNull("均传参\"\"",StrFunc.str2intarray("","")); 
		try{
			StrFunc.str2intarray("5,2,6",null);
			fail("这里应该抛NullPointerException异常却没有");
		}catch (NullPointerException e) {
			fail("对于分隔符的传参null，应该做处理");
		}
		try{
			StrFunc.str2intarray("5,2,6",""); 
			fail("这里应该抛OutOfMemoryError异常却没有");
		}catch(OutOfMemoryError e){
			fail("对于分隔符的传参\"\"，应该做处理");
		}

		//字符串超出int范围
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("-56489789897876575575", " ")));
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("56489789897876575575", " ")));
		//除分隔符外，还包含其他非数字字符
		assertTrue("除分隔符外，还包含其他非数字字符，该段返回0", Arrays.equals(new int[]{-90, 80, 0,
				88}, StrFunc.str2intarray("-90,80,0x134,88", ",")));
		
		
		//长度为1
		assertTrue("传参-5645",Arrays.equals(new int[]{-5645}, StrFunc.str2intarray("-5645", "$$")));
		//最后有分割字符
		assertTrue(Arrays.equals(new int[]{5, 56, 45, 56, 34, -546, 67, 567, -23, 45}, StrFunc
				.str2intarray("5--56--45--56--34---546--67--567---23--45--", "--")));
		// Separators are matched left to right, so above, "---546" split on "--" leaves "-546".
		assertTrue("字符串开头含分割符的返回0", Arrays.equals(new int[]{0, 5, 56, 45, 56, 34, -546,
				67, 567, -23, 45}, StrFunc
				.str2intarray("%%%5%%%56%%%45%%%56%%%34%%%-546%%%67%%%567%%%-23%%%45", "%%%")));
		assertNull("String s传参null",StrFunc.str2intarray(null, "^^"));
		assertNull("String s传参\"\"",StrFunc.str2intarray("", "&&"));
		
		//字符串超出int范围
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("-56489789897876575575", "~!")));
		assertTrue("字符串超出int范围返回0", Arrays.equals(new int[]{0}, StrFunc
				.str2intarray("56489789897876575575", "~!")));
		//除分隔符外，还包含其他非数字字符，该段返回0
		assertTrue("除分隔符外，还包含其他非数字字符，该段返回0", Arrays.equals(new int[]{-90, 80, 0,
				88}, StrFunc.str2intarray("-90,,80,,0x134,,88", ",,")));
		
		 
		//性能测试：分隔符为字符串
		long p=System.currentTimeMillis();
		// Timing only: the elapsed milliseconds are printed, and no assertion depends on speed.
		int len=10000;
		for(int i=0;i<len;i++){
			StrFunc.str2intarray("5,56,45,56,34,-546,67,567,-23,45,", ",");
			StrFunc.str2intarray("8  80  -7  33  76  -131  32", "  ");
		}
		System.out.println("str2intarray(final String s, final String separator)耗时:"+(System.currentTimeMillis()-p));
		//性能测试：分隔符为单个char
		p=System.currentTimeMillis();
		len=10000;
		for(int i=0;i<len;i++){
			StrFunc.str2intarray("5,56,45,56,34,-546,67,567,-23,45,", ',');
			StrFunc.str2intarray("8 80 -7 33 76 -131 32", ' ');
		}
		System.out.println("str2intarray(final String s, final char separator)耗时:"+(System.currentTimeMillis()-p));
	}
}
