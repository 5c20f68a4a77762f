/*
 * Checks BufferedReader2, a character reader that reads lines, reads up to a terminator line,
 * parses key=value maps and tag attributes into a StringMap, and reads raw characters, all across
 * many buffer sizes. testBase and testReadLine_largeFile loop over buffer sizes and call the
 * per-size test methods. Each of those builds a fresh reader with one of the create helpers and
 * asserts the text each call returns in order. The expected values make each call's contract
 * visible: for example, a readLineUntil result never includes the terminator line itself. A
 * separate static test checks the strCompare helpers of StrFunc and BufferedReader2.
 */
package com.mellavex.io;

import com.mellavex.util.StrFunc;
import com.mellavex.util.StringMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class TestBufferedReader2 extends TestCase {
	public BufferedReader2 createBufferedReader2FromStr(String s){
		return new BufferedReader2(new StringReader(s));
	}
	public BufferedReader2 createBufferedReader2FromStr(String s,int bufsize){
		return new BufferedReader2(new StringReader(s),bufsize);
	}
	/**
	 * The InputStreamReader uses the platform default charset, so resource files with non-ASCII
	 * content decode according to that setting.
	 */
	public BufferedReader2 createBufferedReader2FromStm(InputStream in,int bufsize){
		return new BufferedReader2(new InputStreamReader(in),bufsize);
	}
	/**
	 * Running each scenario over many buffer sizes, down to a single character, makes line breaks,
	 * quotes and terminators fall across buffer refills at every possible offset.
	 */
	public void testBase() throws IOException{
		//每次循环，测试包括含有换行符\r,\n,\r\n 的文本
		for(int i=1;i<64;i++){
			testReadLine(i);
			testReadMap(i);
			testReadTag(i);
			testReadBytes(i);
			testReadLineUntil(i);
		}
		// Line and map tests use sizes 672 to 8184 in steps of 8 here, while the tag, byte and
		// until tests take i itself, 84 to 1023.
		for(int i=84;i<1024;i++){
			testReadLine(i*8);
			testReadMap(i*8);
			testReadTag(i);
			testReadBytes(i);
			testReadLineUntil(i);
		}
	}
	public void testReadLine(int bufsize) throws IOException{
		//测试从字符串中按行读取
		BufferedReader2 t = createBufferedReader2FromStr("abc\r\ndef\r\n123\r\n4",bufsize);
		// Drains the reader line by line; every readLine while ready() holds must yield a line,
		// not null.
		while(t.ready()){
			assertTrue(t.readLine()!=null);
		}
		
		//包含特殊特殊字符\r
		t = createBufferedReader2FromStr("a\rb\n",bufsize);
		// A lone \r ends the line "a", and readLineUntil returns the lines before the one equal to
		// "b".
		assertEquals("a",t.readLineUntil("b"));
		
		//测试一行内容包含结束符\r\n
		t = createBufferedReader2FromStr("abc\r\ndef\r\n123\r\n4",bufsize);
		// Lines collected before the terminator are joined with the same break the input used,
		// \r\n here and \n below.
		assertEquals("abc\r\ndef",t.readLineUntil("123"));
		t = createBufferedReader2FromStr("abc\ndef\n123\n4",bufsize);
		assertEquals("abc\ndef",t.readLineUntil("123"));
		
		//测试结束符所在行不会被返回
		t = createBufferedReader2FromStr("a\nb\nc\nd",bufsize);
		assertEquals("a\nb",t.readLineUntil("c"));
		assertEquals("d",t.readLine());
		
		//测试要找的结束符在第一行
		t = createBufferedReader2FromStr("aa\nb\nc\nd",bufsize);
		// When the very first line is the terminator, the result is the empty string, and reading
		// resumes on the line after it.
		assertEquals("",t.readLineUntil("aa"));
		assertEquals("b",t.readLine());
		assertEquals("c",t.readLineUntil("d"));
		
		//测试文本包含空行
		t = createBufferedReader2FromStr("a\nb\nc\n\nd",bufsize);
		assertEquals("a\nb",t.readLineUntil("c"));
		assertEquals("",t.readLine());
		assertEquals("d",t.readLine());
		
		//测试文本包含空行(\r\n)
		t = createBufferedReader2FromStr("a\nb\nc\r\n\nd",bufsize);
		// "c\r\n\nd" gives "c", then an empty line from the bare \n, then "d", so \r\n counts as
		// one break and not two.
		assertEquals("a\nb",t.readLineUntil("c"));
		assertEquals("",t.readLine());
		assertEquals("d",t.readLine());
		
		//测试跳过行
		t = createBufferedReader2FromStr("abc\r\ndef\r\n123\r\n4",bufsize);
		// skipLineUntil consumes lines up to and including "def", so the next read starts at
		// "123".
		t.skipLineUntil("def");
		assertEquals("123",t.readLineUntil("4"));
		
		t = createBufferedReader2FromStr("abc\ndef\n123\n4",bufsize);
		t.skipLineUntil("def");
		assertEquals("123",t.readLineUntil("4"));
		
		// 测试空行的读取
		t = createBufferedReader2FromStr("a\r\n\r\nb",bufsize);
		assertEquals("a",t.readLine());
		assertEquals("",t.readLine());
		assertEquals("b",t.readLine());
		
		// 测试getContentMap
		t = createBufferedReader2FromStr("abc=\"value1\rnext\n\nnext\"\n\r\n\ndef=1\"2\naaa\n123=\"vv\"\"v\"\n4=\r\n</head>\r\n\r\nhello",bufsize);
		StringMap sm = t.getContentMap("</head>");
		assertEquals(3, sm.size());
		assertEquals("value1\rnext\n\nnext",sm.get("abc"));
		assertEquals("1\"2",sm.get("def"));
		assertEquals("vv\"v",sm.get("123"));
		assertEquals(null,sm.get("4"));
		assertEquals("",t.readLine());
		assertEquals("hello",t.readLine());
		
		// The resource is resolved relative to TestTxtLoader's package on the classpath, and the
		// reader is created on the stream per buffer size.
		InputStream in = TestTxtLoader.class.getResourceAsStream("Task.txt");
		t = createBufferedReader2FromStm(in,bufsize);
		assertEquals("<head>",t.readLine());
		sm = t.getContentMap("</head>");
		assertEquals("9QUXOZVLD1IZTXOQ50KTT1LONMQJKKYD",sm.get("guid"));
		assertEquals(null,sm.get("majorVersion"));
		assertEquals("",t.readLine());
		assertEquals("<option>",t.readLine());
		t.skipLineUntil("</option>");
		assertEquals("",t.readLine());
		assertEquals("<reports>",t.readLine());
		assertEquals("",t.readLineUntil("</reports>"));
		while(t.ready()){
			assertTrue(t.readLine()!=null);
		}
		in.close();
		
	}
	public void testReadMap(int bufsize) throws IOException{
		// loadFromString passes only the first character of the map's separator and equal strings
		// to readMap.
		StringMap sm = new StringMap();
		loadFromString(sm,bufsize,"a=1\r\nb=2\r\n");
		assertEquals("1",sm.get("a"));
		assertEquals("2",sm.get("b"));
		
		sm.clear();
		loadFromString(sm,bufsize,"a=\"1=2;3=4\"");
		assertEquals("1=2;3=4",sm.get("a"));
		
		sm.clear();
		loadFromString(sm,bufsize,"a=1\r\n\r\nb=2\r\n");
		assertEquals("1",sm.get("a"));
		assertEquals("2",sm.get("b"));
		
		sm.clear();
		// A leading empty line and blank lines between entries are skipped without adding keys.
		loadFromString(sm,bufsize,"\r\na=1\r\n\r\nb=2\r\n");
		assertEquals("1",sm.get("a"));
		assertEquals("2",sm.get("b"));
		
		sm.clear();
		loadFromString(sm,bufsize,"a=1\nb=2\n");
		assertEquals("1",sm.get("a"));
		assertEquals("2",sm.get("b"));
		
		sm.clear();
		loadFromString(sm,bufsize,"a=1\n\nb=2\n");
		assertEquals("1",sm.get("a"));
		assertEquals("2",sm.get("b"));
		
		sm.clear();
		loadFromString(sm,bufsize,"a=1\n\nb=\"2=3\"\nc=3");
		assertEquals("1",sm.get("a"));
		assertEquals("2=3",sm.get("b"));
		assertEquals("3",sm.get("c"));
		
		sm = new StringMap(";","=");
		sm.clear();
		// Runs of the separator, such as ";;;", yield no empty entries.
		loadFromString(sm,bufsize,"a=1;;;b=2;");
		assertEquals("1",sm.get("a"));
		assertEquals("2",sm.get("b"));
		
		sm = new StringMap(" ","=");
		sm.clear();
		// With a space separator, a quoted value may itself hold spaces and '=' ("ad的" maps to "
		// =的哦e").
		loadFromString(sm,bufsize," 你好=我  他=不是吧  ad的=\" =的哦e\"  还有=y");
		assertEquals("我",sm.get("你好"));		
		assertEquals("不是吧",sm.get("他"));		
		assertEquals(" =的哦e",sm.get("ad的"));		
		assertEquals("y",sm.get("还有"));
		
		sm = new StringMap("\r\n","=");
		sm.clear();
		// Only '\r' reaches readMap as the separator here. Pairs are still expected to split on
		// \r\n, and a leading bare \r is expected to be skipped.
		loadFromString(sm,bufsize,"\r你好=我\r\n\r\n他=不是吧\r\nad的=\" =的哦e\"\r\n\r\n还有=y\r\n\r\n");
		assertEquals("我",sm.get("你好"));		
		assertEquals("不是吧",sm.get("他"));		
		assertEquals(" =的哦e",sm.get("ad的"));		
		assertEquals("y",sm.get("还有"));
		
		sm = new StringMap("\r\n","=");
		sm.clear();
		// The same '\r' separator is expected to split \n-only input identically.
		loadFromString(sm,bufsize,"\n你好=我\n\n他=不是吧\nad的=\" =的哦e\"\n\n还有=y\n\n");
		assertEquals("我",sm.get("你好"));		
		assertEquals("不是吧",sm.get("他"));		
		assertEquals(" =的哦e",sm.get("ad的"));		
		assertEquals("y",sm.get("还有"));
		
		
		// Inside quotes each doubled quote becomes one, so """#ff0000""" yields "#ff0000" wrapped
		// in single quotes.
		BufferedReader2 t = createBufferedReader2FromStr("expppt.bkcolor=\"\"\"#ff0000\"\"\"\r\nText=效果:自适应,无效果\r\n</cl>",bufsize);
		sm = t.getContentMap("</cl>");
		assertEquals("\"#ff0000\"",sm.getValue("expppt.bkcolor"));
		assertEquals("效果:自适应,无效果",sm.getValue("Text"));
		
		t = createBufferedReader2FromStr("expppt.bkcolor=\"\"\"#ff0000\"\r\nText=效果:自适应,无效果\r\n</cl>",bufsize);
		sm = t.getContentMap("</cl>");
		assertEquals("\"#ff0000",sm.getValue("expppt.bkcolor"));
		assertEquals("效果:自适应,无效果",sm.getValue("Text"));
		
		// The terminator never appears, so parsing ends at end of input. The quoted value keeps
		// its embedded \r\n and turns each "" pair into one quote.
		t = createBufferedReader2FromStr("expppt.bkcolor=\"\"\"#ff\"\"\"\"00\r\n00\"",bufsize);
		sm = t.getContentMap("</cl>");		
		assertEquals("\"#ff\"\"00\r\n00",sm.getValue("expppt.bkcolor"));
		
		// "a=" stores nothing (null), while the quoted empty value "" is stored as an empty
		// string.
		t = createBufferedReader2FromStr("a=\nexpppt.bkcolor=\"\"",bufsize);
		sm = t.getContentMap("</cl>");		
		assertEquals("",sm.getValue("expppt.bkcolor"));
		assertEquals(null,sm.getValue("a"));
	}
	
	public void testReadBytes(int bufsize) throws IOException{
		StringMap sm = new StringMap();
		byte[] bytes = new byte[10];
		
		sm = new StringMap(" ","=");
		// Reads single characters and a char block. The bytes array is filled from characters, so
		// the asserts compare ASCII values.
		BufferedReader2 t = createBufferedReader2FromStr("<a v1=1 v2=2 v3=\"a b\">\r\n<a/>",bufsize);
		assertEquals('<',t.read());
		// Reads the five characters "a v1=" after the '<' already consumed, so index 1 is the
		// space and index 4 is '='.
		t.read(bytes,0,5);
		assertEquals('a',bytes[0]);
		assertEquals(' ',bytes[1]);
		assertEquals('=',bytes[4]);
		
		// The next single read continues right after the block, at the value '1'.
		assertEquals('1',t.read());
		
	}
	
	public void testReadTag(int bufsize) throws IOException{
		StringMap sm = new StringMap();
		sm = new StringMap(" ","=");
		BufferedReader2 t = createBufferedReader2FromStr("<a v1=1 v2=2 v3=\"a b\">\r\n<a/>",bufsize);
		// With attributes present, readTag returns only "<" plus the tag name, fills sm from the
		// rest up to '>', and consumes the line end, so the next readLine gives "<a/>".
		assertEquals("<a",t.readTag(sm));
		assertEquals("1",sm.get("v1"));
		assertEquals("2",sm.get("v2"));
		assertEquals("a b",sm.get("v3"));
		assertEquals("<a/>",t.readLine());
		
		sm = new StringMap(" ","=");
		t = createBufferedReader2FromStr("<a v1=1 v2=2 v3=\"a b\" v4=a>\r\n<a/>",bufsize);
		assertEquals("<a",t.readTag(sm));
		assertEquals("1",sm.get("v1"));
		assertEquals("2",sm.get("v2"));
		assertEquals("a b",sm.get("v3"));
		assertEquals("a",sm.get("v4"));
		assertEquals("<a/>",t.readLine());

		sm = new StringMap(" ","=");
		// Empty quoted values are kept as "", while an unquoted empty value ("v3= ") stores no
		// key.
		t = createBufferedReader2FromStr("<a v1=1 v2=\"\" v3= v4=\"\">\r\n<a/>",bufsize);
		assertEquals("<a",t.readTag(sm));
		assertEquals("1",sm.get("v1"));
		assertEquals("",sm.get("v2"));
		assertEquals(null,sm.get("v3"));
		assertEquals("",sm.get("v4"));
		assertEquals("<a/>",t.readLine());
		
		sm = new StringMap(" ","=");
		// Double spaces between attributes are tolerated, and an empty value right before '>' is
		// dropped.
		t = createBufferedReader2FromStr("<a v1=1 v2=2  v3=\"a b\"  v4=>\n<a/>",bufsize);
		assertEquals("<a",t.readTag(sm));
		assertEquals("1",sm.get("v1"));
		assertEquals("2",sm.get("v2"));
		assertEquals("a b",sm.get("v3"));
		assertEquals(null,sm.get("v4"));
		assertEquals("<a/>",t.readLine());
		
		sm = new StringMap(" ","=");
		t = createBufferedReader2FromStr("<cl r=1 c=11>\r\nText=当月\r\n发放金额\r\n(￥)\r\nsc=L2\r\n</cl>",bufsize);
		assertEquals("<cl",t.readTag(sm));
		assertEquals("1",sm.get("r"));
		assertEquals("11",sm.get("c"));
		
		sm = new StringMap(" ","=");
		t = createBufferedReader2FromStr("<a>\n<a/>",bufsize);
		// A tag without attributes comes back whole, including '>' or "/>", and sm stays
		// untouched.
		assertEquals("<a>",t.readTag(sm));
		assertEquals("<a/>",t.readLine());
		
		t = createBufferedReader2FromStr("<a>\n<a/>",bufsize);
		assertEquals("<a>",t.readTag(sm));
		assertEquals("<a/>",t.readTag(sm));
		
		sm = new StringMap(" ","=");
		t = createBufferedReader2FromStr("</option>\n\n<body rowCount=1 colCount=1>\n<layout left=8 top=48>\ncolwidths=72;\nrowheights=24;\n</layout>\n<cl r=0 c=0 t=N l=50.2 b=0,0,0,0>\n</cl>\n</body>",bufsize);
		assertEquals("</option>",t.readLine());
		assertEquals("",t.readLine());
		assertEquals("<body",t.readTag(sm));
		assertEquals("1",sm.getValue("rowCount"));
		assertEquals("1",sm.getValue("colCount"));
		assertEquals(2,sm.size());//当readTag遇到换行符时，立刻终止查找，不会继续读入tag的属性。
		
		sm = new StringMap(" ","=");
		t = createBufferedReader2FromStr("<cl t=C l= b=0,0,0>\r\nexpzz=1..4\r\n</cl>",bufsize);
		assertEquals("<cl",t.readTag(sm));
		assertEquals("C",sm.getValue("t"));
		assertEquals(null,sm.getValue("l"));
		assertEquals("0,0,0",sm.getValue("b"));
		
		sm = new StringMap(" ","=");
		t = createBufferedReader2FromStr("<cl t=C l=0,0,0 b=>\r\nexpzz=1..4\r\n</cl>",bufsize);
		assertEquals("<cl",t.readTag(sm));
		assertEquals("C",sm.getValue("t"));
		assertEquals("0,0,0",sm.getValue("l"));
		assertEquals(null,sm.getValue("b"));
		
		sm = new StringMap(" ","=");
		// A space before '>' still yields just "<cl", with zero attributes.
		t = createBufferedReader2FromStr("<cl >\r\nexpzz=1..4\r\n</cl>",bufsize);
		assertEquals("<cl",t.readTag(sm));
		assertEquals(0,sm.size());
		
		sm = new StringMap(" ","=");
		// "/>" after attributes ends the tag like '>'. "<a />" returns "<a" with no attributes,
		// and the bare \r after it ends that line so "c" follows.
		t = createBufferedReader2FromStr("<a v1=1 v2=2  v3=\"a b\"/>\n<a/>\n<a />\rc",bufsize);
		assertEquals("<a",t.readTag(sm));
		assertEquals("1",sm.get("v1"));
		assertEquals("2",sm.get("v2"));
		assertEquals("a b",sm.get("v3"));
		assertEquals(null,sm.get("v4"));
		assertEquals(3,sm.size());
		sm.clear();
		
		assertEquals("<a/>",t.readTag(sm));
		assertEquals(0,sm.size());
		
		assertEquals("<a",t.readTag(sm));
		assertEquals(0,sm.size());
		
		assertEquals("c",t.readLine());
		
	}
	
	/**
	 * Public JUnit entry covering buffer sizes 1 through 64, each with skip counts 1 through 9.
	 */
	public void testReadLineUntil() throws IOException{
		for(int i=1;i<=64;i++){
			testReadLineUntil(i);
		}
	}
	private void testReadLineUntil(int bufSize) throws IOException{
		for(int i=1;i<10;i++){
			testReadLineUntil(bufSize, i);
		}
	}
	/**
	 * Builds 26 lines "a" to "z" joined by \r\n, skips the first skipLines lines, then for each
	 * letter checks readLineUntil on a fresh reader against an expected value built alongside.
	 */
	private void testReadLineUntil(int bufSize,int skipLines) throws IOException{
		List strList = new ArrayList();
		for (int c='a';c<='z';c++){
			strList.add(""+((char)c));
		}
		StringBuffer sb=new StringBuffer();
		sb.append(strList.get(0));
		int lineCount = strList.size();
		for (int i=1;i<lineCount;i++){
			sb.append("\r\n").append(strList.get(i));
		}
		String content = sb.toString();
		// skipLines is clamped to 0 when outside 1..lineCount. The callers here always pass 1 to
		// 9.
		boolean canSkipLines = skipLines>0&&skipLines<=lineCount;
		int startLine = canSkipLines?skipLines:0;
		// Everything left after the skipped lines. Terminators among the skipped lines are never
		// seen, so readLineUntil is expected to return all of this.
		StringBuffer restBuf = new StringBuffer();//skip 之后的内容
		for(int k=startLine;k<lineCount;k++){
			if(k>startLine){
				restBuf.append("\r\n");
			}
			restBuf.append((String)strList.get(k));
		}
		
		// Declared outside the loop so it grows by one line per iteration. With skipLines 2: for
		// i=2 it is "", for i=3 "c", and for i=4 "c\r\nd".
		StringBuffer readedBuf = new StringBuffer();//已经读取的内容
		
		for(int i=0;i<lineCount;i++){
			BufferedReader2 bufReader = createBufferedReader2FromStr(content, bufSize);
			String utilLine = (String)strList.get(i);
			for(int k=0;k<startLine;k++){
				bufReader.readLine();
			}
			//值，已经读取的内容
			boolean exceed = i<startLine;
			if(i>startLine){
				if(i>(startLine+1)){
					readedBuf.append("\r\n");
				}
				readedBuf.append((String)strList.get(i-1));
			}
			
			String expect;
			if(exceed){
				// When no terminator is found, readLineUntil is expected to return the rest of the
				// text, or null if StrFunc.isNull reports the rest as such.
				expect = StrFunc.isNull(restBuf.toString())?null:restBuf.toString();
			}else{
				expect = readedBuf.toString();
			}
			String actual = bufReader.readLineUntil(utilLine);
			assertEquals("util: "+utilLine+" skiped: "+skipLines,expect,actual);
			// After a found terminator, readLine must return the following letter. After an
			// unfound one the reader is exhausted and must return null.
			if(i<(lineCount-1)){
				//再读取一行
				if(exceed){
					expect = null;
				}else{
					expect = (String)strList.get(i+1);
				}
				assertEquals("util: "+utilLine+" skiped: "+skipLines,expect,bufReader.readLine());
			}
		}
	}
	
	private void loadFromString(StringMap sm,int bufsize,String string) throws IOException{
		BufferedReader2 t = createBufferedReader2FromStr(string,bufsize);
		// Only the first character of each delimiter string is used, and the null first argument
		// is passed through to readMap.
		t.readMap(null, sm.getSeparator().charAt(0), sm.getEqual().charAt(0), sm);
	}
	
	public void testReadLine_largeFile() throws IOException{		
		//每次循环，测试包括含有换行符\r,\n,\r\n 的文本。
		for(int i=1;i<64;i++){
			// Buffer sizes 8 to 504 in steps of 8.
			testReadLine_largeFile(i*8);
		}
	}
	public void testReadLine_largeFile(int bufsize) throws IOException{
		
		InputStream in = TestTxtLoader.class.getResourceAsStream("result.npf");
		BufferedReader2 t = createBufferedReader2FromStm(in,bufsize);
		assertEquals("<head>",t.readLine());
		StringMap sm = t.getContentMap("</head>");
		assertEquals("{118718B4-3B72-4490-929C-AA72F78729E5}",sm.get("ID"));
		assertEquals("/报表模板/1组新一代/质量检查",sm.get("grp"));
		assertEquals("",t.readLine());
		assertEquals("<style>",t.readLine());
		t.skipLineUntil("</style>");		
		assertEquals("",t.readLine());
		assertEquals("<border>",t.readLine());
		// A terminator right after one line returns that line alone, without a trailing break.
		assertEquals("cl=#B6CADD;stl=0;w=1",t.readLineUntil("</border>"));
		assertEquals("",t.readLine());
		assertEquals("<option>",t.readLine());
		sm = t.getContentMap("</option>");
		assertEquals("true",sm.get("calcResult.hasMoreData"));
		in.close();
	}
	
	public static final void testStrCompare(){
		assertEquals(true,StrFunc.strCompare("a", new StringBuffer("a")));
		assertEquals(true,StrFunc.strCompare("ab你好", new StringBuffer("ab你好")));
		assertEquals(true,StrFunc.strCompare("", new StringBuffer("")));
		assertEquals(false,StrFunc.strCompare("a", new StringBuffer("b")));
		assertEquals(false,StrFunc.strCompare("", new StringBuffer("a")));
		assertEquals(false,StrFunc.strCompare("Ab你好", new StringBuffer("ab你好")));
		assertEquals(false,StrFunc.strCompare("ab你好1", new StringBuffer("ab你好")));
		assertEquals(false,StrFunc.strCompare("a", new StringBuffer("")));
		
	
		// Compares a run of chars at the given offsets. Only that many chars are checked, so a
		// longer string still matches (for example "ab你好1" against "ab你好" with length 4), and
		// length 0 always matches.
		assertEquals(true,BufferedReader2.strCompare("a",0,getChars("a"),0,1));
		assertEquals(true,BufferedReader2.strCompare("ab你好",0,getChars("ab你好"),0,4));
		assertEquals(true,BufferedReader2.strCompare("",0,getChars(""),0,0));
		assertEquals(true,BufferedReader2.strCompare("ab你好1",0,getChars("ab你好123"),0,5));
		assertEquals(true,BufferedReader2.strCompare("ab你好1",0,getChars("dab你好123"),1,5));
		assertEquals(false,BufferedReader2.strCompare("a",0,getChars("b"),0,1));
		// Asking for one char beyond an empty array gives false, not a match.
		assertEquals(false,BufferedReader2.strCompare("",0,getChars("a"),0,1));
		assertEquals(false,BufferedReader2.strCompare("Ab你好",0,getChars("ab你好"),0,4));
		assertEquals(true,BufferedReader2.strCompare("ab你好1",0,getChars("ab你好"),0,4));
		assertEquals(true,BufferedReader2.strCompare("a",0,getChars(""),0,0));
		assertEquals(true,BufferedReader2.strCompare("1ab你好",1,getChars("ab你好"),0,4));
		assertEquals(true,BufferedReader2.strCompare("ab你好1",0,getChars("ab你好"),0,4));

		
		
		assertEquals(true,BufferedReader2.strCompare("a",0,new StringBuffer("a"),0,1));
		assertEquals(true,BufferedReader2.strCompare("ab你好",0,new StringBuffer("ab你好"),0,4));
		assertEquals(true,BufferedReader2.strCompare("",0,new StringBuffer(""),0,0));
		assertEquals(true,BufferedReader2.strCompare("ab你好1",0,new StringBuffer("ab你好"),0,4));
		assertEquals(true,BufferedReader2.strCompare("dab你好1",1,new StringBuffer("ab你好"),0,4));
		assertEquals(false,BufferedReader2.strCompare("a",0,new StringBuffer("b"),0,1));
		assertEquals(false,BufferedReader2.strCompare("",0,new StringBuffer("a"),0,1));
		assertEquals(false,BufferedReader2.strCompare("Ab你好",0,new StringBuffer("ab你好"),0,4));
		// With offset 1, "b你好1" is compared against "ab你好", which differs at the first char.
		assertEquals(false,BufferedReader2.strCompare("ab你好1",1,new StringBuffer("ab你好"),0,4));
		assertEquals(false,BufferedReader2.strCompare("a",0,new StringBuffer(""),0,1));
	}
	
	/**
	 * Copies every char of the string into a new array sized to its length. An empty string gives
	 * an empty array.
	 */
	private static char[] getChars(String string){
		char[] r = new char[string.length()];
		string.getChars(0, string.length(), r, 0);
		return r;

	}
}
