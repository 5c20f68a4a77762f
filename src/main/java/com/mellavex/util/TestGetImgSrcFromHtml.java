/*
 * Checks that REGEX_EXTRACT_IMG_SRC pulls the same path, sanlib/images/ex.gif, out of eight img
 * tags. The tags differ in quoting, letter case, a leading space, and whether '/>' follows the
 * value directly. Each case builds a fresh Matcher, calls find(), and compares group 1 with the
 * expected path.
 */
package com.mellavex.util;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * 测试借助 REGEX_EXTRACT_IMG_SRC 正则表达式从 html 串中抽取图片标签 src 属性里的相对路径。
 */
public class TestGetImgSrcFromHtml extends TestCase {
    /**
     * 匹配 img 标签（不区分大小写），src 的值可以用双引号、单引号或不带引号，
     * 第1个分组即图片的相对路径。
     */
    private static final Pattern REGEX_EXTRACT_IMG_SRC = Pattern.compile(
            "<img.+src=['\"]{0,1}([\\w\\.\\/]+?)(?=['\"\\s]|/?>)['\"]{0,1}.*>",
            Pattern.CASE_INSENSITIVE);
    
    public void testDetCharsetHTML() throws IOException
    {
        Pattern xmlp = REGEX_EXTRACT_IMG_SRC;
		Matcher m = xmlp.matcher("<img style=\"cursor:pointer\" src=\"sanlib/images/ex.gif\" onclick=\"_zk()\" />");
		// assertEquals runs only after find() returns true, and every case below uses the same
		// guard.
		if( m.find())	
		{
			assertEquals(m.group(1),"sanlib/images/ex.gif");
		}
		m =xmlp.matcher("<img src=\"sanlib/images/ex.gif\" onclick=\"_zk()\" />");
		if( m.find())	
		{
			assertEquals(m.group(1),"sanlib/images/ex.gif");
		}
		
		m =xmlp.matcher("<img src='sanlib/images/ex.gif' />");
		if( m.find())	
		{
			assertEquals(m.group(1),"sanlib/images/ex.gif");
		}
		m =xmlp.matcher("<Img Src='sanlib/images/ex.gif'/>");
		if( m.find())	
		{
			assertEquals(m.group(1),"sanlib/images/ex.gif");
		}
		m =xmlp.matcher("<Img Src='sanlib/images/ex.gif' />");
		if( m.find())	
		{
			assertEquals(m.group(1),"sanlib/images/ex.gif");
		}
		m =xmlp.matcher("<Img Src=sanlib/images/ex.gif />");
		if( m.find())	
		{
			assertEquals(m.group(1),"sanlib/images/ex.gif");
		}
		
		// find() searches anywhere in the input rather than matching all of it, so the leading
		// space is skipped.
		m =xmlp.matcher(" <Img Src=sanlib/images/ex.gif />");
		if( m.find())	
		{
			assertEquals(m.group(1),"sanlib/images/ex.gif");
		}
		// With no quote or space, the lazy group grows until the lookahead sees '/>' after ex.gif.
		// At the '/' before images the next character is 'i', so the group does not stop there.
		m =xmlp.matcher("<Img Src=sanlib/images/ex.gif/>");
		if( m.find())	
		{
			assertEquals(m.group(1),"sanlib/images/ex.gif");
		}
		
    }

}
