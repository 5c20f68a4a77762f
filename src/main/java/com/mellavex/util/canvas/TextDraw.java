/*
 * Holds the font name, size, colour and a set of style bits for drawing text, converting between
 * letter codes and bits. The bits combine java.awt.Font.BOLD and ITALIC (1 and 2) with underline
 * and strikeout flags at 4 and 8, so all four fit in one byte. getJavaFontStyle reads letters in
 * any order or case, and getFontStyle writes them back in the fixed order B, I, U, S. clone copies
 * all four fields through Object.clone.
 */
package com.mellavex.util.canvas;

import java.awt.Font;
import java.io.Serializable;

/**
 * <p> 文本绘制配置的定义. </p>
 * 使用Java Font 定义的字体样式，即Bold, Italic, Underline, Strikeout
 */
public class TextDraw implements Cloneable,Serializable{
    private int    fontsize;
    private String fontname;
    /**
     * Bit set of Font.BOLD, Font.ITALIC, FONT_STYLE_UNDERLINE and FONT_STYLE_STRIKEOUT.
     */
    private byte   fontstyle;
    private int    fontcolor;
    
    /** 文本是否带有下划线 **/
    public static final int FONT_STYLE_UNDERLINE = 1 << 2;
    /** 文本是否带有中线 **/
    public static final int FONT_STYLE_STRIKEOUT = 1 << 3;
    
    private static final String FONTSTYLE_BLANK  = "";
    
    /**
     * @param fontname
     * @param fontstyle
     * @param fontsize
     * @param fontcolor
     */
    public TextDraw(String fontname, String fontstyle, int fontsize, int fontcolor) {
        // Size and colour are overwritten by the arguments below, so only the name and style
        // defaults can survive.
        this.fontsize = 10;
        this.fontname = "Simsun";
        this.fontstyle = 0;
        this.fontcolor = 0;
        // A null or empty name keeps "Simsun"; a null or empty style keeps no style.
        if(fontname != null && fontname.length() != 0){
            this.fontname = fontname;
        }
        if(fontstyle != null && fontstyle.length() != 0){
            this.fontstyle = getJavaFontStyle(fontstyle);
        }
        this.fontsize = fontsize;
        this.fontcolor = fontcolor;
    }
    
    /**
     * 获取字体颜色
     */
    public int getFontColor() {
        return fontcolor;
    }
    
    /**
     * 获取字体大小
     */
    public int getFontSize() {
        return fontsize;
    }
    
    /**
     * 获取字体名称
     */
    public String getFontName() {
        return fontname;
    }
    
    /**
     * 获取字体样式：加粗
     * @return <tt>true</tt>加粗；<tt>false</tt>普通
     */
    public boolean isBold() {
        return (fontstyle & Font.BOLD) != 0;
    }
    
    /**
     * 获取字体样式：倾斜
     * @return <tt>true</tt>倾斜；<tt>false</tt>普通
     */
    public boolean isItalic() {
        return (fontstyle & Font.ITALIC) != 0;
    }
    
    /**
     * 获取字体样式：下划线
     * @return <tt>true</tt>下划线；<tt>false</tt>无
     */
    public boolean isUnderline() {
        return (fontstyle & FONT_STYLE_UNDERLINE) != 0;
    }
    
    /**
     * 获取字体样式：删除线
     * @return <tt>true</tt>删除线；<tt>false</tt>无
     */
    public boolean isStroke() {
        return (fontstyle & FONT_STYLE_STRIKEOUT) != 0;
    }
    
    /**
     * 将字体样式字符串转换为对应的java字体样式常量(byte)
     */
    private byte getJavaFontStyle(String s) {
        if(s != null && s.length() != 0){
            // Matching is by letter presence, ignoring case; for example, "bi" gives BOLD|ITALIC =
            // 3, and "underline" becomes "UNDERLINE", which contains both U and I, giving 4|2 = 6.
            s = s.toUpperCase();
            byte stl = 0;
            if (s.indexOf('B') >= 0)
                stl |= Font.BOLD;

            if (s.indexOf('U') >= 0)
                stl |= FONT_STYLE_UNDERLINE;

            if (s.indexOf('I') >= 0)
                stl |= Font.ITALIC;

            if (s.indexOf('S') >= 0)
                stl |= FONT_STYLE_STRIKEOUT;

            return stl;
        }
        return 0;
    }
    
    /**
     * 获取字体样式
     * <ul>
     * <li>"B" - bold
     * <li>"I" - italic
     * <li>"U" - underline
     * <li>"S" - strike(删除线)
     * <li>"" - no style
     * </ul>
     */
    public String getFontStyle() {
        // Example: bits 5 (BOLD|UNDERLINE) produce "BU"; 0 produces the empty string.
        int i = this.fontstyle;
        if (i == 0) {
            return TextDraw.FONTSTYLE_BLANK;
        }
        StringBuffer s = new StringBuffer(2);
        if ((i & Font.BOLD) != 0) {
            s.append('B');
        
        }
        if ((i & Font.ITALIC) != 0) {
            s.append('I');
        
        }
        if ((i & FONT_STYLE_UNDERLINE) != 0) {
            s.append('U');
        
        }
        if ((i & FONT_STYLE_STRIKEOUT) != 0) {
            s.append('S');
        
        }
        return s.toString();
    }
    
    /**
     * The defaults give, for example, "fn=Simsun;sz=10;cl=0;stl=".
     */
    public String toString() {
        StringBuffer s = new StringBuffer(60);
        s.append("fn=");
        s.append(this.fontname);
        s.append(";sz=");
        s.append(this.fontsize);
        s.append(";cl=");
        s.append(this.fontcolor);
        s.append(";stl=");
        s.append(this.getFontStyle());
        return s.toString();
    }
    
    /**
     *
     * @return TextDraw
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy; the font name String is shared between the copies.
        return super.clone();
    }
    
    /**
     * 设置字体大小。
     */
    public void setFontSize(int fontsize) {
        this.fontsize = fontsize;
    }
    
    /**
     * 设置字体名称。
     * @param fontname
     */
    public void setFontName(String fontname) {
        // Unlike the constructor, this stores null or empty names as given.
        this.fontname = fontname;
    }
    
    /**
     * 设置字体样式。
     */
    public void setFontStyle(String fontstyle) {
        // A null or empty string clears every style bit.
        this.fontstyle = getJavaFontStyle(fontstyle);
    }
    
    /**
     * 设置字体颜色。
     */
    public void setFontColor(int fontcolor) {
        this.fontcolor = fontcolor;
    }
}
