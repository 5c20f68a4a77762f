/*
 * Checks the markup HtmlRichTextPainter writes for one formatting setting at a time. Each test
 * wraps a StringWriter in TestMyHtmlWriter and hands that writer to a new painter. It then sets
 * one state, such as alignment, bullets or a font style, calls startParagraph or writeText, and
 * compares the StringWriter's buffer. The setter is called before the write call, and the expected
 * markup carries the style chosen earlier.
 */
package com.mellavex.util.rtf;

import com.mellavex.util.html.HtmlWriter;
import com.mellavex.util.rtf.convert.impl.HtmlRichTextPainter;

import java.io.IOException;
import java.io.StringWriter;

import junit.framework.TestCase;

/**
 * Each test builds a fresh painter over a StringWriter and compares the exact markup. Reordering
 * style properties or adding whitespace will fail these tests.
 */
public class TestHtmlRichTextPainter extends TestCase {
    
    public void testAlign() throws IOException{
        StringWriter sw = new StringWriter();
        // The assertion reads the StringWriter directly, so the expected string must match what
        // has reached it through the HtmlWriter by the time of the check.
        HtmlWriter hw = new TestMyHtmlWriter(sw, "");
        try{
            HtmlRichTextPainter hrtp = new HtmlRichTextPainter(hw);
            // Alignment 2 is expected to render as text-align:center.
            hrtp.setAlignment(2);
            hrtp.startParagraph();
            
            // The assertion runs before the paragraph is closed, so only the opening div is
            // expected.
            assertEquals("设置对齐", "<div style=\"word-break:break-all;text-align:center;\">", sw.getBuffer().toString());
        }finally{
            // Closing in finally releases the writer even when the assertion fails.
            hw.close();
        }
        
    }
    public void testPntext() throws IOException{
        StringWriter sw = new StringWriter();
        HtmlWriter hw = new TestMyHtmlWriter(sw,"");
        try{
            HtmlRichTextPainter hrtp = new HtmlRichTextPainter(hw);
            // With bullets set, the expected output opens <ul><li> once, ahead of the first
            // paragraph only, and the second paragraph adds just another div. Neither list tag is
            // closed in the expected string.
            hrtp.setPntext();
            hrtp.startParagraph();
            hrtp.closeParagraph();
            hrtp.startParagraph();
            hrtp.closeParagraph();
            // These paragraphs set no alignment, and their expected divs carry no style attribute,
            // unlike the div in testAlign.
            assertEquals("设置项目符号", "<ul><li><div></div><div></div>", sw.getBuffer().toString());
        }finally{
            hw.close();
        }
    }
    public void testBold() throws IOException{
        StringWriter sw = new StringWriter();
        HtmlWriter hw = new TestMyHtmlWriter(sw, "");
        try{
            HtmlRichTextPainter hrtp = new HtmlRichTextPainter(hw);
            hrtp.setBold();
            // A style set before writeText wraps just that text in a span carrying one CSS
            // property.
            hrtp.writeText("一段文本");
            assertEquals("设置粗体", "<span style=\"font-weight:bold;\">一段文本</span>", sw.getBuffer().toString());
        }finally{
            hw.close();
        }
    }
    public void testItalic() throws IOException{
        StringWriter sw = new StringWriter();
        HtmlWriter hw = new TestMyHtmlWriter(sw, "");
        try{
            HtmlRichTextPainter hrtp = new HtmlRichTextPainter(hw);
            // Italic maps to font-style:italic; as in the bold test, one setter yields one
            // property in the span's style.
            hrtp.setItalic();
            hrtp.writeText("一段文本");
            assertEquals("设置粗体", "<span style=\"font-style:italic;\">一段文本</span>", sw.getBuffer().toString());
        }finally{
            sw.close();
        }
    }
    public void testUnderline() throws IOException{
        StringWriter sw = new StringWriter();
        HtmlWriter hw = new TestMyHtmlWriter(sw, "");
        try{
            HtmlRichTextPainter hrtp = new HtmlRichTextPainter(hw);
            // Underline and strike both map to text-decoration, and each test sets only one of
            // them, so a combination of the two is not checked here.
            hrtp.setUnderline();
            hrtp.writeText("一段文本");
            assertEquals("设置粗体", "<span style=\"text-decoration:underline;\">一段文本</span>", sw.getBuffer().toString());
        }finally{
            hw.close();
        }
    }
    public void testStrike() throws IOException{
        StringWriter sw = new StringWriter();
        HtmlWriter hw = new TestMyHtmlWriter(sw, "");
        try{
            HtmlRichTextPainter hrtp = new HtmlRichTextPainter(hw);
            hrtp.setStrike();
            hrtp.writeText("一段文本");
            assertEquals("设置粗体", "<span style=\"text-decoration:line-through;\">一段文本</span>", sw.getBuffer().toString());
        }finally{
            hw.close();
        }
    }
    public void testPainter() throws IOException{
        StringWriter sw = new StringWriter();
        HtmlWriter hw = new TestMyHtmlWriter(sw, "");
        try{
            HtmlRichTextPainter hrtp = new HtmlRichTextPainter(hw);
            // This test covers superscript, which maps to vertical-align:super.
            hrtp.setSuperScript();
            hrtp.writeText("一段文本");
            assertEquals("设置粗体", "<span style=\"vertical-align:super;\">一段文本</span>", sw.getBuffer().toString());
        }finally{
            hw.close();
        }
    }
    public void testSubScript() throws IOException{
        StringWriter sw = new StringWriter();
        HtmlWriter hw = new TestMyHtmlWriter(sw, "");
        try{
            HtmlRichTextPainter hrtp = new HtmlRichTextPainter(hw);
            // Subscript maps to vertical-align:sub.
            hrtp.setSubScript();
            hrtp.writeText("一段文本");
            assertEquals("设置粗体", "<span style=\"vertical-align:sub;\">一段文本</span>", sw.getBuffer().toString());
        }finally{
            hw.close();
        }
    }
}
