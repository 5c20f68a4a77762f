package com.mellavex.util;

import com.mellavex.util.i18n.I18N;
import com.mellavex.util.i18n.UtilResourceBundleFactory;
import java.io.UnsupportedEncodingException;

import junit.framework.TestCase;

public class TestStrFunc extends TestCase {
	/**
	 * 测试getContentType(String)及getContentType(String, String)
	 * 该方法用于根据扩展名获得mime type。
	 *
	 */
	public void testGetContentType() {
		String ls_act;
		String ls_exp;
		ls_exp = "application/octet-stream";
		ls_act = StrFunc.getContentType(null);
		assertEquals("传入参数为空，返回application/octet-stream",ls_exp,ls_act);
		ls_act = StrFunc.getContentType("");
		assertEquals("传入参数长度为0，返回application/octet-stream", ls_exp, ls_act);
		// Trailing dots leave no extension, so the default type is returned.
		ls_act = StrFunc.getContentType("mail....");
		assertEquals(
				"传入参数mail....，返回application/octet-stream",ls_exp,ls_act);
		ls_act = StrFunc.getContentType("SAD");
		assertEquals("传入参数为SAD，返回application/octet-stream", ls_exp, ls_act);

		ls_exp = "text/xml";
		//返回text/xml
		ls_act = StrFunc.getContentType("mail.xml");
		assertEquals("传入参数为mail.xml，返回text/xml", ls_exp, ls_act);

		// Only the text after the last dot counts as the extension.
		ls_act = StrFunc.getContentType("c.8_2.ppt");
		ls_exp = "application/vnd.ms-powerpoint";
		assertEquals("传入参数为c.8_2.ppt，返回application/vnd.ms-powerpoint",ls_exp,ls_act);
		ls_act = StrFunc.getContentType("com.util.eldalio.java");
		ls_exp = "text/plain";
		assertEquals("传入参数为com.util.eldalio.java，返回text/plain",ls_exp,ls_act);
		ls_act = StrFunc.getContentType("com.mellavex.util.StrFunc.class");
		ls_exp = "application/octet-stream";
		assertEquals("传入参数为com.esen.util.StrFunc.class，返回application/octet-stream",ls_exp,ls_act);
		// Extension matching ignores case: "MP3" maps like "mp3".
		ls_act = StrFunc.getContentType("happynewyear.MP3");
		ls_exp = "audio/mpeg";
		assertEquals("传入参数为happynewyear.mp3，返回audio/mpeg",ls_exp,ls_act);

		// With a non-null charset, "; charset=..." is appended even to the default type.
		assertEquals("传入参数为空,utf-8，返回application/octet-stream", "application/octet-stream; charset=utf-8",
				StrFunc.getContentType(null, "utf-8"));
		// A null charset appends nothing.
		assertEquals("传入参数长度为0，返回application/octet-stream", "application/octet-stream", StrFunc.getContentType("", null));
		assertEquals("传入参数mail....，返回application/octet-stream", "application/octet-stream",
				StrFunc.getContentType("mail....", null));
		assertEquals("传入参数为SAD，返回application/octet-stream", "application/octet-stream", StrFunc.getContentType("SAD", null));
		assertEquals("传入参数为mail.xml，返回text/xml", "text/xml; charset=utf-8", StrFunc.getContentType("mail.xml", "utf-8"));
		assertEquals("传入参数为c.8_2.ppt，返回application/vnd.ms-powerpoint", "application/vnd.ms-powerpoint; charset=gbk",
				StrFunc.getContentType("c.8_2.ppt", "gbk"));
		assertEquals("传入参数为com.util.eldalio.java，返回text/plain", "text/plain; charset=gb2312",
				StrFunc.getContentType("com.util.eldalio.java", "gb2312"));
		assertEquals("传入参数为com.esen.util.StrFunc.class，返回application/octet-stream",
				"application/octet-stream", StrFunc.getContentType("com.mellavex.util.StrFunc.class", null));
		assertEquals("传入参数为happynewyear.mp3，返回audio/mpeg", "audio/mpeg; charset=gbk",
				StrFunc.getContentType("happynewyear.MP3", "gbk"));
	}

	/**
	 * 测试decryptPlainPassword(String s)
	 * 该方法用于对字符串s进行解密，并返回解密的结果。
	 *
	 */
	public void testDecryptPlainPassword() {
		String s;
		String ls_act;
		String ls_exp;
		//传参s为null的情况，应返回长度为0的字符串
		s = null;
		ls_act = StrFunc.decryptPlainPassword(s);
		ls_exp = "";
		assertEquals(
				"传入参数为空，返回长度为0的字符串",ls_exp, ls_act);

		//传参s的长度为0，应返回长度为0的字符串
		s = "";
		ls_act = StrFunc.decryptPlainPassword(s);
		ls_exp = "";
		assertEquals(
				"传入参数长度为0，返回长度为0的字符串",ls_exp, ls_act);

		//正确的加密字符串
		s = "[$`.!encrypt:]417677eebf158e0fc1c4398d82539bdab1dc4e60620132e124f7cd2c620b66a7c38443eeb4df53a8bf55ed2441b2";
		// Input starting with the "[$`.!encrypt:]" prefix is treated as hex ciphertext.
		ls_act = StrFunc.decryptPlainPassword(s);
		ls_exp = "jfioraen\u00e9\u3118\u311a\u2e88\u7396\u8086\u30e0\u30c6\ufe5d\\\u25ce\u00a4\u2666\u263c";
		assertEquals("传参："+s,ls_exp, ls_act);

		s = "[$`.!encrypt:]1dfdcbfc4b048e271d3e570c244edde94ccfa5d2b7430da1d0";
		ls_act = StrFunc.decryptPlainPassword(s);
		ls_exp = "635 和个体户◇ª㈱ ";
		assertEquals("传参："+s+" ",ls_exp, ls_act);

		//传参:5943180,字符串没有加密，返回原串5943180
		s = "5943180";
		// Without the prefix the input comes back unchanged.
		ls_act = StrFunc.decryptPlainPassword(s);
		ls_exp = "5943180";
		assertEquals("传参:"+s+",字符串没有加密，返回原串", ls_exp, ls_act);

		//对后面含有非法字符的加密格式串进行解密
		s = "[$`.!encrypt:]zgop4176e7eef158";
		ls_exp = "[$`.!encrypt:]zgop417677eebf158";
		try {
			ls_act = StrFunc.decryptPlainPassword(s);
			assertEquals("传参："+ls_exp,ls_exp, ls_act);
			fail("应该抛出NumberFormatException却没有");
		} catch (NumberFormatException ne) {
			fail("应该对错误的传参进行处理");
		}
	}

	/**
	 * 测试decryptBytes(byte data[],int k)
	 *
	 */
	public void testDecryptBytes() throws UnsupportedEncodingException {
		byte[] bbytes={(byte)43, (byte)15, (byte)-47, (byte)-74, (byte)-5, (byte)88, (byte)82, (byte)15,  (byte)-7, (byte)-89, (byte)78, (byte)81, (byte)82, (byte)65, (byte)94, (byte)-46, (byte)40, (byte)117, (byte)-13, (byte)-123, (byte)-3, (byte)26};
		// Integer.MAX_VALUE is passed as the key; the third case uses 86.
		byte[] r_bbytes=StrFunc.decryptBytes(bbytes,Integer.MAX_VALUE);
		byte[] result_bytes=null;
		// getBytes() with no charset depends on the JVM default encoding; the cases below name the
		// charset.
		result_bytes="佛而非df！￥#%￥".getBytes();
		assertTrue( "传参：new byte[]{43,15,-47,-74,-5,88,82,15,-7,-89,78,81,82,65,94,-46,40"
				+ ",117,-13,-123,-3,26},种子2147483647，加密后返回值应该为："+"佛而非df！￥#%￥",
				java.util.Arrays.equals(result_bytes,r_bbytes));

		bbytes=new byte[]{(byte)44, (byte)58, (byte)-6, (byte)-4, (byte)48,
				(byte)90, (byte)42, (byte)125, (byte)93, (byte)83, (byte)55, (byte)41,
				(byte)7, (byte)49, (byte)-98, (byte)-102, (byte)1, (byte)-127, (byte)118,
				(byte)-107, (byte)-69, (byte)16, (byte)-98, (byte)-81, (byte)88,
				(byte)123, (byte)122, (byte)-89};
		r_bbytes=StrFunc.decryptBytes(bbytes,Integer.MAX_VALUE);
		result_bytes="㈱™¢®©☎☎♣♠ǒǐ".getBytes("utf-8");
		assertTrue( "传参：new byte[]{44,58,-6,-4,48,90,42,125,93,83,55,41,7,49,-98,-102,1,-127,118,-107,-69,16,-98,-81,88,123,122,-89},"
				+ "加密种子2147483647，加密后返回值应该为："+"㈱™¢®©☎☎♣♠ǒǐ"+"utf-8编码",
				java.util.Arrays.equals(result_bytes,r_bbytes));

		bbytes=new byte[]{(byte)-7, (byte)-40, (byte)53, (byte)-16, (byte)121, (byte)36
				,(byte)123,(byte)64,(byte)46,(byte)102, (byte)-111, (byte)62, (byte)50, (byte)-69,
				(byte)-3,(byte)-23,(byte)21,(byte)-55, (byte)-20,(byte)-2,(byte)-26,(byte)-36,(byte)-88,(byte)-46,
				(byte)-28,(byte)123,(byte)-49,(byte)121};
		r_bbytes=StrFunc.decryptBytes(bbytes,86);
		result_bytes="是代号为5y64后台跳入\\(^o^)/~".getBytes("gbk");
		assertTrue( "传参：new byte[]{-7,-40,53,-16,121,36,123,64,46,102,-111,62,50,-69,-3,-23,21,-55,-20,-2,-26,-36,-88,-46,-28,123,-49,121},"
				+ "加密种子86,加密后返回值应该为："+"是代号为5y64后台跳入\\(^o^)/~，gbk编码",
				java.util.Arrays.equals(result_bytes,r_bbytes));

		//传参为null，看是否报NullPointerException
		try{
    		r_bbytes=StrFunc.decryptBytes(null,86);
			fail("应该抛出NullPointerException却没有");
    	}catch(NullPointerException ne){
    		fail("应该对null传参进行处理");
    	}
	}

	/**
	 * 测试setStrLengthL(String s,int l,char c)
	 * 该方法返回将字符串s设置为长度为l的左补齐字符为c的字符串
	 *
	 */
	public void testSetStrLengthL() {
		String esp=null;
		String actual=null;
		String exp=null;
		exp="55555";
		//将null字符串设置为长度为5的左补齐字符为‘5’的字符串
		//期望："55555"
		actual=StrFunc.setStrLengthL(null,5,'5');
		// A null string is padded as if empty.
		assertEquals("将null字符串设置为长度为5的补齐字符为‘5’的字符串",exp,actual);
		//当l<=0的时候，esp应该返回null
		esp=StrFunc.setStrLengthL(null,0,'$');
		// A length of 0 or below returns null, not an empty string.
		assertNull("l<=0,返回null",esp);
		esp=StrFunc.setStrLengthL("fdasft43t",-88,'"');
		assertNull("l<=0,返回null",esp);
		//测试一般性传参
		esp=StrFunc.setStrLengthL("45",5,'"');
		assertEquals("传参：45 ，5，\" ", "\"\"\"45", esp);
		esp=StrFunc.setStrLengthL("43154351",3,'W');
		// A longer string keeps its rightmost l characters: "43154351" to length 3 gives "351".
		assertEquals("传参：43154351 ，3，W ", "351", esp);
		esp=StrFunc.setStrLengthL("dasgreg",7,'Q');
		// A string already of length l is returned as is.
		assertEquals("传参：dasgreg ，7，Q ", "dasgreg", esp);
	}

	/**
	 * 测试urlparam2str(String txt)
	 * 该方法对含特殊字符的URL参数还原，使其不乱码
	 *
	 */
	public void testUrlparam2str() {
		String txt=null;
		String exp=null;
		String acr=null;
		//传参为null
		acr=StrFunc.urlparam2str(txt);
		assertNull("传参null",acr);

		txt="dfasd囧囧纳米哦";
		exp="dfasd囧囧纳米哦";
		acr=StrFunc.urlparam2str(txt);
		assertEquals("传参"+txt,exp,acr);

		txt="dsaf$dsafd$dsfa";
		exp="dsafdsafddsfa";
		acr=StrFunc.urlparam2str(txt);
		// A $ followed by an unrecognised character is dropped and the character is kept:
		// "dsaf$dsafd" gives "dsafdsafd".
		assertEquals("传参"+txt,exp,acr);

		txt="$t$n$r$$$a56$u1234$a5";
		exp="\t\n\r$V\u12345";
		acr=StrFunc.urlparam2str(txt);
		// $t, $n and $r become tab, newline and carriage return, and $$ becomes a single $. $aXX
		// takes two hex digits, so $a56 gives 'V' (0x56). $uXXXX takes four hex digits. A trailing
		// $a5 with one digit drops "$a" and keeps "5".
		assertEquals("传参"+txt,exp,acr);

		txt="$$$a877";
		exp="$\u00877";
		acr=StrFunc.urlparam2str(txt);
		assertEquals("传参"+txt,exp,acr);

		txt="$uabcd$u";
		exp="\uABCD";
		acr=StrFunc.urlparam2str(txt);
		// A trailing "$u" with no digits produces nothing.
		assertEquals("传参"+txt,exp,acr);

		txt="dsafdsgfe$";
		exp="dsafdsgfe$";
		acr=StrFunc.urlparam2str(txt);
		// A lone $ at the very end is kept as is.
		assertEquals("传参"+txt,exp,acr);

		txt="fsdfe$u963F$u5CF0$u7F51$u54E6$u3002$u7684$u5341$u5206$u70ED$u95F9$u68A6$u51DD";
		exp="fsdfe阿峰网哦。的十分热闹梦凝";
		acr=StrFunc.urlparam2str(txt);
		assertEquals("传参"+txt,exp,acr);
		try{
		txt="ds$u876";
		exp="ds876";
		acr=StrFunc.urlparam2str(txt);
		assertEquals("传参"+txt,exp,acr);
		fail("应该抛出StringIndexOutOfBoundsException却没有");
		}catch(StringIndexOutOfBoundsException se){
		fail("源代码case u，部分，应为txt.length() > i + 4");
		}
	}

	/**
	 * 测试unescapeURIComponent(String esc)
	 *
	 */
	public void testUnescapeURIComponent() throws Exception {
		String esc=null;
		String exp=null;
		String acr=null;
		esc=null;
		acr=StrFunc.unescapeURIComponent(esc);
		assertNull("传参null",acr);

		esc="%87%03%3f%42%89%6A";
		exp="\uFFFD\003?B\uFFFDj";
		// %87 and %89 are not valid UTF-8 on their own and come back as U+FFFD.
		acr=StrFunc.unescapeURIComponent(esc);
		assertEquals("传参"+esc,exp,acr);

		// 测试Unicode编码
		String s = "测试";
		String esc1 = "%25u6D4B%25u8BD5";
		acr = StrFunc.unescapeURIComponent(esc1);
		// %25 decodes to '%', and the resulting %uXXXX is then read as a UTF-16 code unit, so
		// "%25u6D4B" yields one Chinese character.
		assertEquals("传参" + esc1, s, acr);

		//测试含一般ASCII字符，特殊字符，和乱码
		s = "1@~!<123>?/dir}{可口可乐＋\u2014\u2014)^%$#@!`*&^';|-=HI}";
		esc = "1%40%257E%2521%253C123%253E%253F%2Fdir%257D%257B%25u53EF%25u53E3%25u53EF%25u4E50%25uFF0B%25u2014%25u2014%2529%255E%2525%2524%2523%40%2521%2560*%2526%255E%2527%253B%257C-%253DHI%257D";
		acr = StrFunc.unescapeURIComponent(esc);
		assertEquals("传参" + esc, s, acr);

		s = "1${EA|AF}$可口可乐";
		esc = "1%2524%257BEA%257CAF%257D%2524%25u53EF%25u53E3%25u53EF%25u4E50";
		acr = StrFunc.unescapeURIComponent(esc);
		assertEquals("传参" + esc, s, acr);

		// 测试乱码
		try {
			String s1 =
			"dsfrgt房间爱死了空格仟吉3他435t！#￥%￥……@*%I";
			// This input has '%' followed by non-hex characters and is expected to throw
			// IllegalArgumentException.
			acr = StrFunc.unescapeURIComponent(s1);
			fail("应该抛出IllegalArgumentException却没有");
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * 补充测试传参为null的情况
	 * @throws UnsupportedEncodingException
	 */
	public void testEncoding2GBK() throws UnsupportedEncodingException{
		String arg=null;
		arg=StrFunc.encoding2GBK(arg);
		assertNull("传参:null",arg);
		arg="附近的萨姆v哦▋♥♣⊿拾\u3023\u6724əua:sヒブてびる┣╋⊙∩≤";
		byte[] v1=new byte[]{(byte) 239, (byte) 191, (byte) 189, (byte) 239, (byte) 191, (byte) 189, (byte) 239, (byte) 191, (byte)189, (byte)239,
		                               (byte) 191, (byte) 189, (byte) 239, (byte) 191, (byte)189,(byte) 239, (byte) 191, (byte) 189,(byte) 239,
		                               (byte) 191, (byte) 189,(byte) 196, (byte) 183,(byte) 118,(byte) 197,(byte) 182,(byte) 239, (byte) 191, (byte)189,
		                               (byte) 239, (byte) 191, (byte) 189,(byte) 63,(byte) 63,(byte) 239, (byte) 191, (byte) 189,(byte) 83,
		                               (byte) 202, (byte) 176,(byte) 239,(byte) 191, (byte) 189,(byte) 66, (byte) 239, (byte)191, (byte) 189,
		                               (byte) 84, (byte) 63,(byte) 117,(byte)97,(byte)58,(byte)115, (byte) 239,(byte) 191, (byte) 189,
		                               (byte) 210, (byte)165,(byte)214,(byte)164,(byte)198,(byte)164,(byte)211,(byte)164,(byte)239, (byte) 191, (byte) 189,
		                               (byte) 199, (byte)169, (byte) 239, (byte) 191, (byte) 189,(byte)209, (byte) 161,(byte)201, (byte) 161,
		                               (byte) 239, (byte) 191, (byte) 189};
		// getBytes() uses the platform default charset, so the expected byte table only matches
		// under the matching default.
		assertTrue("传参：附近的萨姆v哦▋♥♣⊿拾\u3023\u6724əua:sヒブてびる┣╋⊙∩≤",
				java.util.Arrays.equals(v1,StrFunc.encoding2GBK(arg).getBytes()));
	}
	public void testDecoding2UTF8() throws UnsupportedEncodingException{
		String arg=null;
		arg=StrFunc.decoding2UTF8(arg);
		assertNull("传参:null",arg);
		arg="就哦么夫人步伐";
		// The expected value uses the platform default charset in new String, so this assertion
		// depends on the JVM default encoding.
		assertEquals("传参:就哦么夫人步伐", new String(arg.getBytes("ISO-8859-1")), StrFunc.decoding2UTF8(arg));
	}

	/**
	 * 测试isEncryptedPlainPassword(String s)
	 * 该方法返回字符串s是否为标准加密字符串，即是否为使用加密方法对密码加密得到的一串Hex字符串
	 *
	 */
	public void testIsEncryptedPlainPassword() {
		String s = null;
		assertFalse("传参为null，应返回false", StrFunc.isEncryptedPlainPassword(s));

		s = "[$`.!encrypt:";
		// The prefix without its closing ']' is not recognised.
		assertFalse("传参为[$`.!encrypt:，应返回false", StrFunc.isEncryptedPlainPassword(s));

		s = "graf34t09gjdfjgltmjhb5wg;argtj5";
		assertFalse("传参为graf34t09gjdfjgltmjhb5wg;argtj5，应返回false", StrFunc.isEncryptedPlainPassword(s));

		s = "[$`.!encrypt:]1dfdcbfc4b048e271d3e570c244edde94ccfa5d2b7430da1d0";
		assertTrue("传参为[$`.!encrypt:]1dfdcbfc4b048e271d3e570c244edde94ccfa5d2b7430da1d0，应返回true",
				StrFunc.isEncryptedPlainPassword(s));

		s = "[$`.!encrypt:]zgop4176e7eef158";
		// The prefix followed by non-hex characters is not recognised.
		assertFalse("传参为[$`.!encrypt:]zgop4176e7eef158，应返回false", StrFunc.isEncryptedPlainPassword(s));
	}
	
	public void testNull2blank() {
		String s = null;
		assertEquals("传参为null", "", StrFunc.null2blank(s));
		s = "寂寞了米偶尔吧";
		assertEquals("传参String类型", s, StrFunc.null2blank(s));
		Character c = Character.valueOf('5');
		// Non-String arguments are converted to their string form, for example Double.MAX_VALUE
		// becomes "1.7976931348623157E308".
		assertEquals("传参char类型", "5", StrFunc.null2blank(c));
		assertEquals("传参double类型", "1.7976931348623157E308", StrFunc.null2blank(Double.valueOf(Double.MAX_VALUE)));
		assertEquals("传参Exception类型", "java.lang.Exception: test", StrFunc.null2blank(new Exception("test")));
	}
	
	public void testStrOfchar() {
		String s = null;
		char c;
		int len;
		c = 'a';
		len = 5;
		int count = 0;
		s = "产生" + len + "个" + c + "的字符串";
		assertEquals(s, "aaaaa", StrFunc.strOfchar(c, len));
		len = 23;
		c = ' ';
		s = "产生" + len + "个空格的字符串";
		assertEquals(s, "                       ", StrFunc.strOfchar(c, len));
		c = 'Z';
		count = -8;
		// A negative count returns an empty string rather than throwing.
		assertEquals("count<=0的情况", "", StrFunc.strOfchar(c, count));
	}

	/**
	 * Builds the expected message fragment. Null or non-8-character codes use key .2 filled with
	 * the code. Otherwise it uses key .1 with its last 4 characters cut off, so only that prefix
	 * has to appear in the thrown message.
	 */
	private void testIDCException(String code) {
		String exception = "";
		if (code == null || code.length() != 8) {
			exception = I18N.getString("com.mellavex.util.StrFunc.2", UtilResourceBundleFactory.class,
					new String[] { code });
		} else {
			exception = I18N.getString("com.mellavex.util.StrFunc.1", UtilResourceBundleFactory.class);
			// Cutting 4 characters assumes the key .1 template is at least 4 characters long;
			// otherwise substring throws.
			exception = exception.substring(0, exception.length() - 4);
		}
		try {
			StrFunc.IDC(code);
			fail("应该抛出" + exception + "异常却没有");
		} catch (Exception e) {
			assertTrue("应该抛出" + exception + "异常却抛出了" + e.getMessage() + "的异常",
					-1 != e.getMessage().indexOf(exception));
		}
	}
	public void testIDC() throws Exception {
		testIDCException(null);
		// Each of these fails either because it is not exactly 8 characters or because it contains
		// non-alphanumeric characters.
		testIDCException("dasf#");
		testIDCException("das2q35fsdaf32");
		testIDCException("da#!6d3g");
		assertEquals("传入参数ab3420gA，应该返回7", "7", StrFunc.IDC("ab3420gA"));
		assertEquals("传入参数00000000，应该返回0", "0", StrFunc.IDC("00000000"));
		// The check result is a single character, which can be "X" as well as a digit.
		assertEquals("传入参数01111111，应该返回X", "X", StrFunc.IDC("01111111"));
	}

}
