package com.mellavex.util;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

// JUnit tests for the StrFunc string utilities.
public class TestStrFunc extends TestCase {
  /**
   * 在指定的字符串某一位置的后面，截取一段被指定字符包围的字符串
   */
  public void testExtractQuotedStr(){
    assertEquals("要搜索\"，而字符串中是全角的引号，找不到，因此应该返回frominde后的字符串",
        "dasff\u201ddsf", StrFunc.extractQuotedStr("fdfasdf\u201cdasff\u201ddsf", 7, '\"', new VarInt(8)));
    
    assertEquals("找到了引号，返回引号见的字符串",
        "dasff",StrFunc.extractQuotedStr("fdfasdf\"dasff\"dsf", 7, '\"', new VarInt(8)));
    
    assertEquals("2个引号之间相连，故应该返回的是长度为0的字符串", 
        "", StrFunc.extractQuotedStr("fdfasdf\"\"dasff\"\"dsf", 7, '\"', new VarInt(8)));
    
    assertEquals("找到了引号，返回引号见的字符串",
        "dasff",StrFunc.extractQuotedStr("fdfasdf\"dasff\"dsf", 7, '\"', new VarInt(8)));
    
    // The quote at index 1 lies before fromindex, so the cut starts at index 8 and stops at the
    // trailing quote, giving 4dasffdsf.
    assertEquals("位置7后，字符串最后，找到了引号，应该返回截取的从第8个至引号前的字符串",
        "4dasffdsf", StrFunc.extractQuotedStr("f\"dfasdf4dasffdsf\"", 7, '\"', new VarInt(8)));
    
    assertEquals("fromindex为2,后面是AAdasffAdsf,但是，连着的2个A，第2个A会被忽略掉，返回值应为Adasff",
        "Adasff",StrFunc.extractQuotedStr("sdfAAdasffAdsf", 2, 'A', new VarInt(8)));
    
    assertEquals("fromindex为2,后面是AAdasffdsfA,再出现A则为字符串末，不会返回长度为0的字符串，返回值应为Adasffdsf",
        "Adasffdsf",StrFunc.extractQuotedStr("sdfAAdasffdsfA", 2, 'A', new VarInt(8)));
    
    assertEquals("fromindex为2,后面是AAdasffdsf,再未出现A，则返回A",
        "A",StrFunc.extractQuotedStr("sdfAAdasffdsf", 2, 'A', new VarInt(8)));
    
    // The int[] overload takes the same arguments as VarInt: from index 2 the text is fc, ended by
    // the quote at index 5.
    assertEquals("第2个位置后到找到字符\"之间字符串为fc，应该返回fc",
        "fc",StrFunc.extractQuotedStr("asdfc\"dasf\"sdafd\t", 2, '\"', new int[]{8,6,2}));
    
    try {
			int[] t=null;
			assertEquals("第2个位置后到找到字符\"之间字符串为fc，应该返回fc",
			    "fc",StrFunc.extractQuotedStr("asdfc\"dasf\"sdafd\t", 2, '\"',t));
			fail("应该抛NullPointerException，却没有");
		} catch (NullPointerException e) {
			fail("传参null值的情况，应该要处理");
		}
		
		try {
			StrFunc.extractQuotedStr(null, 0, '\"',new VarInt(3));
			fail("应该抛NullPointerException，却没有");
		} catch ( NullPointerException e) {
			fail("传参null值的情况，应该要处理");
		}
    
    try {
    	StrFunc.extractQuotedStr("fdfasdf\u201cdasff\u201ddsf", 100, '\"', new VarInt(8));
    	fail("应该抛StringIndexOutOfBoundsException，却没有");
    } catch (StringIndexOutOfBoundsException e) {
    	fail("传参fromindex 长度大于字符串长度，应该要处理");
    }
    
    try {
    	StrFunc.extractQuotedStr("asdf\"dasf\"sdafd\t", 2, '\"', new int[]{});
    	fail("应该抛ArrayIndexOutOfBoundsException，却没有");
    } catch (ArrayIndexOutOfBoundsException e) {
    	fail("传参int数组长度为0，应该要处理");
    }
    
    try {
    	StrFunc.extractQuotedStr("ArrayIndexOutOfBoundsException", '\"');
    	fail("应该抛NullPointerException，却没有");
    } catch (NullPointerException e) {
    	fail("这个函数压根就不能用，直接报nullPointerException异常,因为这个函数默认给VarInt赋值null，然后调用4个参数的函数");
    }
  }
  public void testGetTagLineAttrStr(){
    assertEquals("传参2个参数长度均为1，返回长度为0的字符串",
        "",StrFunc.getTagLineAttrStr("a", "b"));
    
    assertEquals("传参:￥界面4$g，dsafdsghbtrnum",
        "sghbtrnu", StrFunc.getTagLineAttrStr("￥界面4$g", "dsafdsghbtrnum"));
    
    assertEquals("传参：4tf ， df   rgrs43t    ",
        "rgrs43t", StrFunc.getTagLineAttrStr("4tf", "df   rgrs43t    "));
  }
  public void testStrpcut(){
    // The separator '0' (byte 48) is absent from the buffer, so the cut runs from index 3 to the
    // end and yields the last six bytes.
    assertEquals("传递参数：new byte[]{34,42,77,53,22,18,34,66,22}，0， new int[]{3,5,8}",
        new String(new byte[]{53,22,18,34,66,22}),
        StrFunc.strpcut(new byte[]{34,42,77,53,22,18,34,66,22}, '0', new int[]{3,5,8}));
    
    // Byte 50 is '2', so the cut starting at index 0 stops before it and keeps only byte 34.
    assertEquals("传递参数：new byte[]{34,50,77,53,22,66,37}，2， new int[]{0,5}",
        String.valueOf(new char[]{34}),
        StrFunc.strpcut(new byte[]{34,50,77,53,22,66,37}, '2', new int[]{0,5}));
    
    try {
      StrFunc.strpcut(null, '0', new int[1]);
      fail("这个地方应该会抛出NullPointerException异常");
    } catch (NullPointerException e) {
      fail("null传参应该有所处理");
    }
	  try {
	  	StrFunc.strpcut(new byte[]{33}, '0', new int[]{});
	  	fail("这个地方应该会抛出ArrayIndexOutOfBoundsException异常");
		} catch (ArrayIndexOutOfBoundsException e) {
			fail("错误的传参应该有所处理,建议这个地方的传参int[]改为int");
		}
	  
	  try {
			assertEquals("index[0]中数值大于buf的长度", 
			    "",
			    StrFunc.strpcut("7".getBytes(), '0', new int[]{100}));
			fail("这个地方应该会抛出StringIndexOutOfBoundsException异常");
		} catch (StringIndexOutOfBoundsException e) {
			fail("index[0]中数值大于buf的长度,应该有所处理");
		}
  }
  
  public void testStrEquals(){
    // Two nulls compare equal, but null never equals a non-null string.
    assertTrue("传参2个参数均为null",StrFunc.strEquals(null, null));
    
    assertFalse("传参1个参数为null",StrFunc.strEquals("dsfadsf", null));
    
    assertFalse("传参1个参数为null",StrFunc.strEquals(null, "!$#%$#^%@^"));
    
    assertFalse("传参:发热隔热购买,fdsfarbtr",StrFunc.strEquals("发热隔热购买", "fdsfarbtr"));
    
    // Non-ASCII characters are compared by content.
    assertTrue("传参2个参数均为：!$#%#!%\u3082\u3071\u3076\u00f9\u01d8\u3117\u2299\u2237\u2208\uffe0\u25cb",
        StrFunc.strEquals("!$#%#!%\u3082\u3071\u3076\u00f9\u01d8\u3117\u2299\u2237\u2208\uffe0\u25cb",
        "!$#%#!%\u3082\u3071\u3076\u00f9\u01d8\u3117\u2299\u2237\u2208\uffe0\u25cb"));
  }
  public void testStrofascii(){
    assertEquals("传参A","A",StrFunc.strofascii('A'));
    
    assertEquals("传参A","\t",StrFunc.strofascii('\t'));
    
    assertEquals("传参(char)89","Y",StrFunc.strofascii((char)89));
    
    try {
      StrFunc.strofascii((char)65535);
      StrFunc.strofascii((char)13266);
      fail("这个地方应该会抛ArrayIndexOutOfBoundsException异常却没有");
    } catch (ArrayIndexOutOfBoundsException e) {
      fail("传参不在ascii码表范围内的应该有所处理");
    }
  }
  public void testStr2double(){
    // Null, empty and unparsable text all return the given default.
    assertEquals("传入的参数为null，返回默认值",
        Double.valueOf(0.0),Double.valueOf(StrFunc.str2double(null, 0)));
    
    assertEquals("传入的参数长度为0字串，返回默认值",
        Double.valueOf(Double.MAX_VALUE),Double.valueOf(StrFunc.str2double("", Double.MAX_VALUE)));
    
    assertEquals("传入的参数为-66.8，返回-66.8",
        Double.valueOf(-66.8),Double.valueOf(StrFunc.str2double("-66.8", 0)));
    
    assertEquals("传入的参数为c，返回默认值",
        Double.valueOf(Double.MIN_VALUE),Double.valueOf(StrFunc.str2double("c",Double.MIN_VALUE)));
    
    // 9223372036854775807 cannot be held exactly in a double and rounds to 2^63, which is the
    // expected literal.
    assertEquals("传入的参数为9223372036854775807",
        Double.valueOf(9223372036854775807.0D),
        Double.valueOf(StrFunc.str2double("9223372036854775807",Double.MIN_VALUE)));
  }
  public void testStr2long(){
    assertEquals("传入的参数为null，返回默认值",
        0,StrFunc.str2long(null, 0));
    
    assertEquals("传入的参数长度为0字串，返回默认值",
        Long.MAX_VALUE,StrFunc.str2long("", Long.MAX_VALUE));
    
    assertEquals("传入的参数为-998，返回-998",
        -998,StrFunc.str2long("-998", 43513465143L));
    
    assertEquals("传入的参数为c，返回默认值",
        Long.MIN_VALUE,StrFunc.str2long("c",Long.MIN_VALUE));
    
    assertEquals("传入的参数为9223372036854775807",
        9223372036854775807L,
        StrFunc.str2long("9223372036854775807",0));
  }
  public void testStr2float(){
    assertEquals("传入的参数为null，返回默认值",
        Float.valueOf(0.0F),Float.valueOf(StrFunc.str2float(null, 0)));
    
    assertEquals("传入的参数长度为0字串，返回默认值",
        Float.valueOf(Float.MAX_VALUE),Float.valueOf(StrFunc.str2float("", Float.MAX_VALUE)));
    
    assertEquals("传入的参数为-66.8，返回-66.8",
        Float.valueOf(-66.8F),Float.valueOf(StrFunc.str2float("-66.8", -9F)));
    
    assertEquals("传入的参数为c，返回默认值",
        Float.valueOf(Float.MIN_VALUE),Float.valueOf(StrFunc.str2float("c",Float.MIN_VALUE)));
    
    // The float result also rounds to 2^63, about 9.223372E18.
    assertEquals("传入的参数为9223372036854775807",
        Float.valueOf(9.223372036854775807E18F),
        Float.valueOf(StrFunc.str2float("9223372036854775807",8.43245F)));
  }
  public void testLong2str(){
    // The result is left-padded with zeros up to the minimum length: 1 with length 5 gives 00001.
    assertEquals("传入的参数为1L，最小长度为5","00001",StrFunc.long2str(1, 5));
    
    assertEquals("传入的参数为9223372036854775807L，最小长度为5",
        "9223372036854775807",StrFunc.long2str(Long.MAX_VALUE, 5));
    
    // A length that is negative or not above the digit count adds no padding.
    assertEquals("传入的参数为1L，最小长度为-2","1",StrFunc.long2str(1, -2));
    
    // The minus sign counts toward the length and the zeros go after it: Long.MIN_VALUE has 20
    // characters, so 10 zeros bring it to 30.
    assertEquals("传入的参数为-9223372036854775808，最小长度为30",
        "-00000000009223372036854775808",StrFunc.long2str(Long.MIN_VALUE, 30));
    
    try {
      StrFunc.long2str(1, Integer.MAX_VALUE);
      fail("应该抛出OutOfMemoryError异常，却没有");
    } catch (OutOfMemoryError e) {
      fail("传参过大应该进行处理");
    }
  }
  public void testObject2str(){
    assertNull("传入的objcet为null",StrFunc.object2str(null));
    
    // NaN converts to null, just as a null object does.
    assertNull("传入Double.NaN",StrFunc.object2str(Double.valueOf(Double.NaN)));
    
    assertEquals("传入的为byte类型-66","-66",StrFunc.object2str(Byte.valueOf((byte)(-66))));
    
    // A double keeps at most 10 decimal places, so 3.1234567891012 becomes 3.1234567891.
    assertEquals("传入new Double(3.1234567891012),double转String时，精度为10",
        "3.1234567891",StrFunc.object2str(new Double(3.1234567891012)));
    
    assertEquals("传入new BigDecimal(82)","82",StrFunc.object2str(new BigDecimal(82)));
    
    assertEquals("传入new BigInteger(\"9223372036854775807\")","9223372036854775807",
        StrFunc.object2str(new BigInteger("9223372036854775807")));
    
    // An integral Long prints without a decimal part.
    assertEquals("传入(long)1341324325，应返回1341324325，精度为10",
        "1341324325",StrFunc.object2str(Long.valueOf(1341324325)));
    
    assertEquals("传入字符6","6",StrFunc.object2str(Character.valueOf('6')));
    
    assertEquals("传入字符串00FFCC","00FFCC",StrFunc.object2str("00FFCC"));
    
    // Calendar and Date values are formatted as yyyy-MM-dd, without time.
    assertEquals("传入Calendar类型日期字符串",
        new SimpleDateFormat("yyyy-MM-dd").format(new Date()),StrFunc.object2str(Calendar.getInstance()));
    
    assertEquals("传入Date类型日期字符串",
        new SimpleDateFormat("yyyy-MM-dd").format(new Date()),StrFunc.object2str(new Date()));
  }
  
  /**
   * Case is ignored for true, while 1 and 是 are not read as true.
   */
  public void testStr2boolean(){
  	assertFalse("传参 null，应该返回false", StrFunc.str2boolean(null));
  	assertTrue("传参 TruE，应该返回true", StrFunc.str2boolean("TruE"));
  	assertFalse("传参 1，应该返回false", StrFunc.str2boolean("1"));
  	assertFalse("传参 是，应该返回false", StrFunc.str2boolean("是"));
  }
}
