/*
 * Exercises TxtLoader, a stateful line reader, through one shared instance that each reading test
 * re-points at new input with prepareRead. Input comes from in-memory byte streams, plain strings,
 * raw byte arrays with a charset name, or classpath resources. The cases cover stripping \n and
 * \r\n, fixed-width reads, reading or skipping up to a marker line, collecting key=value lines
 * into a StringMap, and helpers that work on strings alone: tag names, tag ends, escape handling
 * and decoding. Since the cursor lives in the shared loader, a test that reads lines starts with
 * prepareRead so it never sees input left by another test.
 */
package com.mellavex.io;

import com.mellavex.util.StringMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

public class TestTxtLoader {
	/**
	 * Created once before all tests and dropped after them, so read position carries from one call
	 * to the next until prepareRead replaces the input.
	 */
	private static TxtLoader loader;

	@BeforeClass
	public static void setUp() {
		loader = new TxtLoader();
	}

	@AfterClass
	public static void tearDown() {
		loader = null;
		// Clears the shared reference after the last test; the collection request is only a hint
		// to the JVM.
		System.gc();
	}

	@Test
	public void testHasLine() throws Exception {
		// Any non-empty input reports a line, while the empty stream that follows must report
		// false, so hasLine reflects what remains to be read.
		loader.prepareRead(new MyByteArrayInputStream("abc\ndef\n4".getBytes()));
		assertEquals(true, loader.hasLine());
		loader.prepareRead(new MyByteArrayInputStream("".getBytes()));
		assertEquals(false, loader.hasLine());
	}

	@Test
	public void testReadLine() throws Exception {
		// Mixed terminators: both \n and \r\n are stripped, and the last line, which has no
		// terminator, is still returned.
		loader.prepareRead(new MyByteArrayInputStream("abc\ndef\r\n123\n4".getBytes()));
		assertEquals("abc", loader.readLine());
		assertEquals("def", loader.readLine());
		assertEquals("123", loader.readLine());
		assertEquals("4", loader.readLine());
		// The String overload of prepareRead takes text directly, so the escaped code point and
		// the CJK characters come back unchanged with no charset argument.
		loader.prepareRead("abc\ndef\r\n1\u7c7423\n你好");
		assertEquals("abc", loader.readLine());
		assertEquals("def", loader.readLine());
		assertEquals("1\u7c7423", loader.readLine());
		assertEquals("你好", loader.readLine());

		// Bytes including zeros and a negative value, read as GBK with an explicit length; the
		// test only requires that readLine returns a non-null line.
		byte[] b = new byte[]{0,56,0,100,11,0,-1};
		loader.prepareRead(b,b.length,"GBK");
		assertNotNull(loader.readLine());
	}

	@Test
	public void testReadFixString() throws Exception {
		// The same tail "abc中国d" is expected whether 8 or 10 is passed to readFixString, after two
		// readLine calls have consumed the first two lines.
		loader.prepareRead(new MyByteArrayInputStream("abc\ndef\r\nabc中国d".getBytes()));
		assertEquals("abc", loader.readLine());
		assertEquals("def", loader.readLine());
		assertEquals("abc中国d", loader.readFixString(8));

		loader.prepareRead(new MyByteArrayInputStream("abc\ndef\r\nabc中国d".getBytes()));
		assertEquals("abc", loader.readLine());
		assertEquals("def", loader.readLine());
		assertEquals("abc中国d", loader.readFixString(10));
	}

	@Test
	public void testDecode() {
		// Empty text with an empty encoding name gives an empty string, and an unrecognised name
		// such as "base" returns the text unchanged.
		String s = loader.decode("", "");
		assertEquals("", s);
		s = loader.decode("MzQyQCPvv6Ul5ZOI5bKB55qE5a+M", "base64");
		assertEquals("342@#￥%哈岁的富", s);
		s = loader.decode("342@#￥%哈岁的富", "base");
		assertEquals("342@#￥%哈岁的富", s);

		// Unlike decode, decode2bytes returns null, not an empty array, for empty input.
		byte[] b = loader.decode2bytes("", "");
		assertEquals(null, b);
		// Expected values are signed Java bytes, so a byte above 127 shows as negative, for
		// example -88; the seventh byte is expected to be 0.
		b = loader.decode2bytes("Mz55qE5a+M", "base64");
		assertEquals(51, b[0]);
		assertEquals(62, b[1]);
		assertEquals(121, b[2]);
		assertEquals(-88, b[3]);
		assertEquals(78, b[4]);
		assertEquals(90, b[5]);
		assertEquals(0, b[6]);

		// With an unrecognised encoding name the byte variant still returns an array rather than
		// null.
		b = loader.decode2bytes("MzQyQCPvv6Ul5ZOI5bKB55qE5a+M", "base");
		assertNotNull(b);
	}

	@Test
	public void testReadLineUtil() throws Exception {
		// skipLineUtil consumes lines up to and including "def"; readLineUtil then returns what
		// lies before "4", and the same result is expected for \n-only input.
		loader.prepareRead(new MyByteArrayInputStream("abc\r\ndef\r\n123\r\n4".getBytes()));
		loader.skipLineUtil("def");
		assertEquals("123", loader.readLineUtil("4"));
		loader.prepareRead(new MyByteArrayInputStream("ab\ndef\n123\n4".getBytes()));
		loader.skipLineUtil("def");
		assertEquals("123", loader.readLineUtil("4"));

		// When several lines precede the marker they are joined with their own terminator, \r\n or
		// \n, and the marker is left out of the result.
		loader.prepareRead(new MyByteArrayInputStream("abc\r\ndef\r\n123\r\n4".getBytes()));
		assertEquals("abc\r\ndef", loader.readLineUtil("123"));
		loader.prepareRead(new MyByteArrayInputStream("ab\ndef\n123\n4".getBytes()));
		assertEquals("ab\ndef", loader.readLineUtil("123"));

		// The marker line "c" is consumed by readLineUtil, so the next readLine returns the line
		// after it.
		loader.prepareRead("a\nb\nc\nd");
		assertEquals("a\nb", loader.readLineUtil("c"));
		assertEquals("d", loader.readLine());
		// An empty line after the marker comes back as "" rather than being skipped, also when the
		// marker line ends in \r\n.
		loader.prepareRead("a\nb\nc\n\nd");
		assertEquals("a\nb", loader.readLineUtil("c"));
		assertEquals("", loader.readLine());
		assertEquals("d", loader.readLine());
		loader.prepareRead("a\nb\nc\r\n\nd");
		assertEquals("a\nb", loader.readLineUtil("c"));
		assertEquals("", loader.readLine());
		assertEquals("d", loader.readLine());

		// Reads a resource stored beside this class; the reads after the stream is closed still
		// expect content from the loader.
		InputStream in = null;
		try{
			in = TestTxtLoader.class.getResourceAsStream("Task.txt");
			loader.prepareRead(in);
			assertEquals("<head>", loader.readLine());
		}finally{
			in.close();
		}
		// Collects key=value lines up to the "</head>" line into a map looked up by key.
		StringMap sm = loader.getContentMap("</head>");
		assertEquals("9QUXOZVLD1IZTXOQ50KTT1LONMQJKKYD", sm.get("guid"));
		assertEquals("", loader.readLine());
		assertEquals("<option>", loader.readLine());
		// Discards the whole option block including its closing tag, so the blank line after it is
		// read next.
		loader.skipLineUtil("</option>");
		assertEquals("", loader.readLine());
		assertEquals("<reports>", loader.readLine());
		// Nothing between the reports tags, so the collected text is "".
		assertEquals("", loader.readLineUtil("</reports>"));
	}

	@Test
	public void testGetTagEnd() {
		String s = "<report>";
		// A "/" is inserted after the first "<" only; "<report/><td/>" becomes "</report/><td/>"
		// with the second tag untouched.
		assertEquals("</report>", loader.getTagEnd(s));
		s = "<report/>";
		assertEquals("</report/>", loader.getTagEnd(s));
		s = "<report/><td/>";
		assertEquals("</report/><td/>", loader.getTagEnd(s));
	}

	@Test
	public void testGetTagName() {
		// The name is the text after "<" up to a space, "/" or ">"; text without a leading "<",
		// including the empty string, gives null.
		String s = "<report>";
		assertEquals("report", loader.getTagName(s));
		s = "<report/>";
		assertEquals("report", loader.getTagName(s));
		s = "<report name=aaa>";
		assertEquals("report", loader.getTagName(s));
		s = "<report name=aaa ct=ffa />";
		assertEquals("report", loader.getTagName(s));
		s = "";
		assertEquals(null, loader.getTagName(s));
		s = "report";
		assertEquals(null, loader.getTagName(s));
	}

	@Test
	public void testText2str() {
		assertEquals("sdfg\tfgj\r\nfghA", loader.text2str("sdfg\\tfgj\\r\\nfgh\\u41"));
		assertEquals("", loader.text2str("\\u"));
		assertEquals("a", loader.text2str("a\\u"));
		assertEquals("2", loader.text2str("\\u2"));
		assertEquals("a2", loader.text2str("a\\u2"));
		assertEquals("", loader.text2str(""));
		
		// Null passes through as null, and a lone backslash with nothing after it is kept.
		String s = null;
		assertEquals(null, loader.text2str(s));
		assertEquals("\\", loader.text2str("\\"));
	}

	@Test
	public void testIsTag() {
		// Each true case has the line beginning with the given prefix; the prefix may stop before
		// ">" so attributes can follow, and null text gives false.
		assertEquals(false, loader.isTag("report", "<report>"));
		assertEquals(true, loader.isTag("<report>", "<report>"));
		assertEquals(true, loader.isTag("<report> <report/>", "<report>"));
		assertEquals(true, loader.isTag("<report />", "<report"));
		assertEquals(true, loader.isTag("<report name=aaa>", "<report"));
		assertEquals(true, loader.isTag("<report name=aaa ct=ffa />", "<report"));
		assertEquals(true, loader.isTag("<report>", "<report"));
		assertEquals(false, loader.isTag(null, "<report>"));
	}

	@Test
	public void testGetContentMapString() throws IOException {
		// The file is read as GBK; keys can hold dots and values can hold slashes and CJK text.
		loader.prepareRead(TestTxtLoader.class.getResourceAsStream("result.npf"), "GBK");
		StringMap map = loader.getContentMap("</head>");
		assertEquals("fxresult", map.getValue("type"));
		assertEquals("3.0", map.getValue("version"));
		assertEquals("{118718B4-3B72-4490-929C-AA72F78729E5}", map.getValue("ID"));
		assertEquals("NEWALLINONE", map.getValue("name"));
		assertEquals("/报表模板/1组新一代/质量检查", map.getValue("grp"));
		assertEquals("综合信息", map.getValue("caption"));

		// Reading again restarts at the top; ColorPlan's value itself holds many '=' signs, so
		// only the first '=' on a line splits key from value.
		loader.prepareRead(TestTxtLoader.class.getResourceAsStream("result.npf"), "GBK");
		map = loader.getContentMap("</option>");
		assertEquals("DataCellmode=3;FixCellMode=0;FixCell=-2147483633;CharCell=16777215;NumColor=16777088;DateCell=15007679;LogicCell=10092416", map.getValue("ColorPlan"));
	
		assertEquals("8TIUTC8LUC2KU92TR36VXLSOZXTWFJU7$1$2KUND9D4MKTCE4NKSLAVIU06YVKFNYMO", map.getValue("calcResult.srcrptid"));
		assertEquals("@AREA=;@bbq=200912;@business_type=;@bz=hj;@cx=;@firm_scale=;@FIV_LVL=;@GUARANTEE=;@loan_into=;@ORGAN_OWNER=;@project_country=;@rootid=000000;@sub_bt=;_calc_data_level=000000;oRg_@AREA=;oRg_@business_type=;oRg_@bz=各货币折人民币;oRg_@cx=;oRg_@firm_scale=;oRg_@FIV_LVL=;oRg_@GUARANTEE=;oRg_@loan_into=;oRg_@ORGAN_OWNER=;oRg_@project_country=;oRg_@rootid=示范机构;oRg_@sub_bt=;rootbbh=000000;rootbbhname=示范机构;rptid=8TIUTC8LUC2KU92TR36VXLSOZXTWFJU7$1$2KUND9D4MKTCE4NKSLAVIU06YVKFNYMO;startindex=0",map.getValue("calcResult.calcparams"));
	
		// A value wrapped as """#ff0000""" comes back as "#ff0000" with one pair of quotes, and
		// ':' and ',' inside a value are kept.
		loader.prepareRead(new MyByteArrayInputStream("expppt.bkcolor=\"\"\"#ff0000\"\"\"\r\nText=效果:自适应,无效果\r\n</cl>".getBytes()));
		map = loader.getContentMap("</cl>");
		assertEquals("\"#ff0000\"", map.getValue("expppt.bkcolor"));
		assertEquals("效果:自适应,无效果", map.getValue("Text"));
	}

	@Test
	public void testGetContentMap2() throws IOException {
		loader.prepareRead(TestTxtLoader.class.getResourceAsStream("result.npf"), "GBK");
		// The same file and end tags are expected to give exactly the values getContentMap gives.
		StringMap map = loader.getContentMap2("</head>");
		assertEquals("fxresult", map.getValue("type"));
		assertEquals("3.0", map.getValue("version"));
		assertEquals("{118718B4-3B72-4490-929C-AA72F78729E5}", map.getValue("ID"));
		assertEquals("NEWALLINONE", map.getValue("name"));
		assertEquals("/报表模板/1组新一代/质量检查", map.getValue("grp"));
		assertEquals("综合信息", map.getValue("caption"));

		loader.prepareRead(TestTxtLoader.class.getResourceAsStream("result.npf"), "GBK");
		map = loader.getContentMap2("</option>");
		assertEquals("DataCellmode=3;FixCellMode=0;FixCell=-2147483633;CharCell=16777215;NumColor=16777088;DateCell=15007679;LogicCell=10092416", map.getValue("ColorPlan"));
	
		assertEquals("8TIUTC8LUC2KU92TR36VXLSOZXTWFJU7$1$2KUND9D4MKTCE4NKSLAVIU06YVKFNYMO", map.getValue("calcResult.srcrptid"));
		assertEquals("@AREA=;@bbq=200912;@business_type=;@bz=hj;@cx=;@firm_scale=;@FIV_LVL=;@GUARANTEE=;@loan_into=;@ORGAN_OWNER=;@project_country=;@rootid=000000;@sub_bt=;_calc_data_level=000000;oRg_@AREA=;oRg_@business_type=;oRg_@bz=各货币折人民币;oRg_@cx=;oRg_@firm_scale=;oRg_@FIV_LVL=;oRg_@GUARANTEE=;oRg_@loan_into=;oRg_@ORGAN_OWNER=;oRg_@project_country=;oRg_@rootid=示范机构;oRg_@sub_bt=;rootbbh=000000;rootbbhname=示范机构;rptid=8TIUTC8LUC2KU92TR36VXLSOZXTWFJU7$1$2KUND9D4MKTCE4NKSLAVIU06YVKFNYMO;startindex=0",map.getValue("calcResult.calcparams"));
	}

	@Test
	public void testGetContentMapStringMap() throws IOException {
		loader.prepareRead(TestTxtLoader.class.getResourceAsStream("result.npf"), "GBK");
		// Entries already in the passed map survive the call, and non-string values read back
		// through getValue as strings: 2134 as "2134", 'A' as "A".
		StringMap map = new StringMap();
		map.put("姓名", "小名");
		map.put("age", 2134);
		map.put("选项", 'A');
		map = loader.getContentMap("</head>", map);
		assertEquals("小名", map.getValue("姓名"));
		assertEquals("fxresult", map.getValue("type"));
		assertEquals("3.0", map.getValue("version"));
		assertEquals("{118718B4-3B72-4490-929C-AA72F78729E5}", map.getValue("ID"));
		assertEquals("NEWALLINONE", map.getValue("name"));
		assertEquals("/报表模板/1组新一代/质量检查", map.getValue("grp"));
		assertEquals("综合信息", map.getValue("caption"));
		assertEquals("2134", map.getValue("age"));
		assertEquals("A", map.getValue("选项"));
	}

	@Test
	public void testReadTag() throws IOException {
		// Both resources are expected to start with the "<head>" tag.
		loader.prepareRead(TestTxtLoader.class.getResourceAsStream("result.npf"), "GBK");
		assertEquals("<head>", loader.readTag());
		loader.prepareRead(TestTxtLoader.class.getResourceAsStream("srcrpt.npf"), "GBK");
		assertEquals("<head>", loader.readTag());
	}

	@Test
	public void testGetTagMap() throws IOException {
		// tagAttr is filled directly; getTagMap with no argument prints it as key=value, whatever
		// the value's type.
		loader.tagAttr.put("rowCount", 4);
		assertEquals("rowCount=4", loader.getTagMap().toString());
		loader.tagAttr.clear();
		loader.tagAttr.put("单位代码", 42353456);
		assertEquals("单位代码=42353456", loader.getTagMap().toString());
		loader.tagAttr.clear();
		loader.tagAttr.put("信息", "<reprot>");
		assertEquals("信息=<reprot>", loader.getTagMap().toString());

		// Parses space-separated name=value attributes inside a tag and stores the values as
		// strings.
		Map map = loader.getTagMap("<body rowCount=4 colCount=56>");
		assertEquals("4", map.get("rowCount"));
		assertEquals("56", map.get("colCount"));

		// Commas and dots stay inside a value: b=0,0,0 gives "0,0,0" and l=50.2 gives "50.2".
		map = loader.getTagMap("<cl r=0 c=55 t=N l=50.2 b=0,0,0>");
		assertEquals("0", map.get("r"));
		assertEquals("55", map.get("c"));
		assertEquals("N", map.get("t"));
		assertEquals("50.2", map.get("l"));
		assertEquals("0,0,0", map.get("b"));
	}

	@Ignore("TxtLoader的reset()方法没有逻辑代码实现")
	public void testReset() {}

}
