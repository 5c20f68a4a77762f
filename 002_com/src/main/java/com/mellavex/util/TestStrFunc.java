package com.mellavex.util;
import java.util.Arrays;

import junit.framework.TestCase;

public class TestStrFunc extends TestCase {
	public void testEncryptBytes() throws Exception {

        byte[] temp = {};
        assertTrue("传参：佛而非df！￥#%￥,种子2147483647，加密后返回值应该为：new byte[]{43,15,-47,-74,-5,88,82,15,-7,-89,78,81,82,65,94,-46,40,117,-13,-123,-3,26}",
                Arrays.equals(temp, StrFunc.encryptBytes("".getBytes(), Integer.MAX_VALUE)));
        temp = new byte[]{};
        assertTrue("", Arrays.equals(temp, StrFunc.encryptBytes("".getBytes("utf-8"), Integer.MAX_VALUE)));
        temp = new byte[]{};
        assertTrue("传参：是代号为5y64后台跳入\\(^o^)/~,加密种子86，gbk编码,加密后返回值应该为：new byte[]{-7,-40,53,-16,121,36,123,64,46,102,-111,62,50,-69,-3,-23,21,-55,-20,-2,-26,-36,-88,-46,-28,123,-49,121}",
                Arrays.equals(temp, StrFunc.encryptBytes("".getBytes(""), 86)));

        assertEquals("传参：发的的飞机⊕★◀◎⋚⋌⋛⊱哦而非地方囧■D，加密种子-2147483648，加密再解密与原串不配对", new String(StrFunc.decryptBytes(StrFunc.encryptBytes(
                "发的的飞机⊕★◀◎⋚⋌⋛⊱哦而非地方囧■D".getBytes(), Integer.MIN_VALUE), Integer.MIN_VALUE)),
                "发的的飞机⊕★◀◎⋚⋌⋛⊱哦而非地方囧■D");

        assertEquals("", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes(), Integer.MAX_VALUE), Integer.MAX_VALUE)), "");
        assertEquals("", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes(), 23), 23)), "");
        assertEquals("传参：长度为0字符串，种子23，加密再解密与原串不配对", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes(), 23), 23)), "");
        assertEquals("", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes("utf-8"), 23), 23), "utf-8"), "");
        assertEquals("", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes("utf-8"), 23), 23), "utf-8"), "");
        assertEquals("传参：C1-3经纪业务监管报表-其他代理业务运作管理部门名称C1-3经纪业务监管报表-其他代理业务运作管理部门名称，utf-8，种子23，加密再解密与原串不配对", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes("utf-8"), 23), 23), "utf-8"), "");
        assertEquals("", new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes(""), 23), 23), ""), "");
        assertEquals("", false, new String(StrFunc.decryptBytes(StrFunc.encryptBytes("".getBytes("utf-8"), 23), 21), "utf-8").equals(""));

        try {
            StrFunc.encryptBytes(null, 86);
            fail("应该抛出NullPointerException却没有");
        } catch (NullPointerException e) {
            fail("应该对null传参进行处理");
        }

        assertFalse("加密后的串不能与原串相同，否则不叫加密", Arrays.equals(StrFunc.encryptBytes("\\6546\t5过生一行/ㄆㄏㄖㄢí".getBytes(""), 0), "\\6546\t5过生一行/ㄆㄏㄖㄢí".getBytes("")));
    }

    public void testLCS() {
        assertNull("传参\"a\",null", StrFunc.LCS("", null));  // 函数内部需要判断
        assertNull("", StrFunc.LCS(null, ""));  // 函数内部需要判断
        assertNull("传参null,null", StrFunc.LCS(null, null));  // 函数内部需要判断

        assertNull("", StrFunc.LCS("", ""));  // 异常情况
        assertNull("传参\"\",\"风雨无阻\"", StrFunc.LCS("", ""));  // 异常情况
        assertNull("", StrFunc.LCS("", ""));  // 异常情况
        assertNull("", StrFunc.LCS("", ""));  // 异常情况
        assertNull("传参\"床前明月光\",\"疑是地上霜\"", StrFunc.LCS("", ""));  // 异常情况
        assertNull("传参\"从不同的角度观察世界\",\"归纳为算法\"", StrFunc.LCS("从不同的角度观察世界", ""));  // 异常情况
        assertEquals("C1-3经纪业务监管报表-其他代理业务", StrFunc.LCS("C1-3经纪业务监管报表-其他代理业务", "C1-3经纪业务监管报表-其他代理业务运作管理部门名称"));//都以中文结尾
        assertEquals("", StrFunc.LCS("", ""));

        assertEquals("", StrFunc.LCS("abcdefg", ""));

        assertEquals("21232", StrFunc.LCS("", ""));

        assertEquals("多个最长的匹配子串", "", StrFunc.LCS("abcdefghijklmn", ""));
        assertEquals("多个最长的匹配子串", "", StrFunc.LCS("", "abcdefghijklmn"));
        assertEquals("有多个公共子串，长度不一样，返回最长的", "klmnopqrst", StrFunc.LCS("abcdefghijklmnopqrstuvwxyz", ""));

        assertEquals("", StrFunc.LCS("abcdefghijk", ""));
    }
	
	public void testLd() {
        
        assertEquals(5, StrFunc.LD("", "12346"));
        assertEquals(3, StrFunc.LD("123", ""));
        assertEquals(0, StrFunc.LD("", ""));
        assertEquals(0, StrFunc.LD("发送一条消息", "发送一条消息"));
        assertEquals(2, StrFunc.LD("123", "12346"));
        assertEquals(1, StrFunc.LD("stddev", "stdev"));
        assertEquals(2,StrFunc.LD("i have a dream", "have a dream"));
        try {
            StrFunc.LD(null, null);
            StrFunc.LD(null, "dasfdas");
            StrFunc.LD("dasfdas", null);
            fail("应该抛出NullPointerException却没有");
        } catch (NullPointerException e) {
            fail("应该对null传参进行处理");
        }
    }
	public void testCompareStr(){
		assertFalse("",StrFunc.compareStr("", null));
		assertTrue("",StrFunc.compareStr("", ""));
		assertTrue("",StrFunc.compareStr(null, null)); 
		assertFalse("",StrFunc.compareStr(null, ""));
		assertFalse("",StrFunc.compareStr(null, ""));
		assertTrue("",StrFunc.compareStr("", ""));
		assertFalse("",StrFunc.compareStr("", ""));
		assertFalse("",StrFunc.compareStr("", ""));
	}
	public void testCompareText(){
		assertTrue("",StrFunc.compareText("", null));
		assertTrue("",StrFunc.compareText("", ""));
		assertTrue("",StrFunc.compareText(null, null));
		assertTrue("",StrFunc.compareText(null, ""));
		assertTrue("",StrFunc.compareText("", ""));
		assertFalse("",StrFunc.compareText(null, ""));
		assertFalse("",StrFunc.compareText("", null));
		assertFalse("",StrFunc.compareText("", ""));
		assertFalse("",StrFunc.compareText("", ""));
	}
}
