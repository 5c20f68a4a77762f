/*
 * Loads initest.txt into an Ini before every test, then reads sections with getSection and values
 * with getString or getInt. Each value is compared with what that file is expected to hold. getInt
 * is called with a fallback argument that differs from the expected value, and testNull checks the
 * null results of getValue.
 */
package com.mellavex.util;

import java.io.BufferedReader;
import java.io.FileReader;

import junit.framework.TestCase;

@SuppressWarnings({ "nls", "unchecked" })
public class TestIni extends TestCase
{
	
	private Ini ini=null;
	
	protected void setUp() throws Exception
	{
		this.ini=new Ini();
		// getResource resolves initest.txt next to this class and getFile turns the URL into a
		// path. If the resource is absent, getResource returns null and this line throws
		// NullPointerException. FileReader decodes with the platform default charset, so the
		// Chinese values asserted below rely on that charset matching the file.
		FileReader fr=new FileReader((getClass().getResource("initest.txt").getFile()));
		BufferedReader br=new BufferedReader(fr);
		try
		{
			ini.load(br);
		}
		finally
		{
			// The nested finally closes br and then fr, even if closing br throws.
			try
			{
				br.close();
			}
			finally
			{
				fr.close();
			}
		}
		
	}
	
	
	
	public void testOption()
	{
		StringMap option=ini.getSection("Option");
		
		assertTrue(option!=null);
		
		assertEquals("多维分析",option.getString("Title"));
		// The expected text holds literal backslash-u01 sequences and runs of doubled quotes, so
		// it passes only if getString returns the stored value without unescaping.
		assertEquals("BBQOption=\"BBQSelectOption=bsAlwaysCurrent\";Filter=\"name=a;exp=\"\"zzexp=\"\"\"\"XXB->C7=\"\"\"\"\"\"\"\"1\"\"\"\"\"\"\"\"\"\"\"\";hzexp=\"\"\"\"L\\u01XXB->C7\\u01\"\"\"\"\"\"\"\"1\"\"\"\"\"\"\"\"\\u01=\"\"\"\"\"\"\";BBhRange=brAllBBH;BtypeOption=boBasicUser;PlanarOption=poSingle;IncludeMultiRow=false", option.getString("FilterOption"));
		// Each fallback differs from the expected value (Needhj: fallback 0, expected 1), so the
		// key must really be present for the assertion to hold.
		assertTrue(option.getInt("Needhj", 0)==1);
		assertTrue(option.getInt("Needxj", 1)==0);
		assertTrue(option.getInt("ishjonTop", 0)==1);
		assertTrue(option.getInt("AutoNameCell", 0)==1);
		assertTrue(option.getInt("RowIsZb", 1)==0);
		assertTrue(option.getInt("fullspan", 0)==1);
		assertTrue(option.getInt("zbHoriAlign", 0)==2);
		assertEquals("zb", option.getString("TopAxis"));
		assertEquals("olap0", option.getString("LeftAxis"));
		assertEquals("指标", option.getString("ZbBiasDispName"));
		
		
	}
	
	public void testZbCount()
	{
		StringMap zbCount =ini.getSection("zbcount");
		assertTrue(zbCount!=null);
		assertTrue(zbCount.getInt("ZbCount", 0)==6);
	}
	
	
	public void testZb()
	{
		StringMap zb=ini.getSection("zb0");
		
		// The section is used without a null check, so a missing zb0 ends in NullPointerException
		// rather than an assertion failure.
		assertEquals("K01->C4",zb.getString("ZbName"));
		assertEquals("待征税收资金占用年初余额",zb.getString("ZbCaption"));
		assertEquals("平均值",zb.getString("CalcMethod"));
		
		assertTrue(zb.getInt("Olap_Greatness_LastYear", 1)==0);
		assertTrue(zb.getInt("OLAP_GreateRate_LastYear", 1)==0);
		assertTrue(zb.getInt("OLAP_Greateness_PreBBq", 1)==0);
		assertTrue(zb.getInt("OLAP_GreateRate_PreBBq", 1)==0);
		
	}
	
	public void testOlap()
	{
		StringMap olap=ini.getSection("olap0");
		
		assertEquals("下级单位",olap.getString("ZbName"));
		assertEquals("下级单位",olap.getString("ZbCaption"));
		
	
		assertEquals("下级单位",olap.getString("BiasDiapName"));
		assertTrue(olap.getInt("Needxj", 0)==1);
		assertTrue(olap.getInt("Align", 0)==2);
		assertTrue(olap.getInt("isxjontop", 0)==1);
		assertTrue(olap.getInt("needIncrement", 1)==0);
		assertTrue(olap.getInt("needIncrerate", 1)==0);
		String fields=olap.getString("Fields");
		// Fields may be absent or present with an empty value, and both pass.
		assertTrue(fields==null || "".equals(fields));
	}
	//用 key 取不到 value 的时候返回 null
	public void testNull()
	{
		
		// Both a missing key and a missing section must give back the null passed as the default.
		assertTrue(ini.getValue("option", "notexist", null)==null);
		assertTrue(ini.getValue("notexist", "notexist", null)==null);
	
	}
}
