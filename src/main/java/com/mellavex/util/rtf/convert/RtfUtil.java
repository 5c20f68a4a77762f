/*
 * Static helpers that convert RTF and data read from Swing documents. getImageData decodes hex
 * text from a document element into bytes on a stream. rtf2text runs RtfTextParser with a
 * PlainTextPainter to produce plain text. zoomRtfFontSize and setRtfFontSize rewrite numeric "\fs"
 * control words. Both font-size methods use the same scan: they find each "\fs", copy the text
 * before it unchanged, and replace the digits after it only when those digits end at a space or
 * backslash.
 */
package com.mellavex.util.rtf.convert;

import com.mellavex.util.rtf.convert.impl.PlainTextPainter;
import com.mellavex.util.StrFunc;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * 
 * rtf静态工具方法类
 *
 */
public class RtfUtil {

  /**
   * 从HTML文档中提取图形数据
   * @param ele
   * @param startpos
   * @param target
   */
  public static void getImageData(Element ele, int startpos,
      OutputStream target) {
    // The hex text starts startpos characters into the element and runs to its end offset, so
    // length counts hex digits, at two per output byte.
    int start = ele.getStartOffset() + startpos;
    int end = ele.getEndOffset();
    int length = end - start;

    StringBuffer buffer = new StringBuffer(length);
    try {
      buffer.append(ele.getDocument().getText(start, length));
      for (int i = 0; i < length; i += 2) {
        int high = hexToDec(buffer.charAt(i));
        int low = hexToDec(buffer.charAt(i + 1));
        // Each pair makes one byte, with the first digit as the high nibble: for "3F", 3 << 4 | 15
        // writes 63.
        target.write(high << 4 | low);
      }
    }
    catch (BadLocationException e) {
      // Location and I/O failures are rethrown as unchecked exceptions, so callers need no throws
      // clause.
      throw new RuntimeException("HtmlStateMachine:getImageData");
    }
    catch (IOException e) {
      throw new RuntimeException("HtmlStateMachine:getImageData");
    }
    finally {
      // The stream is closed on every path, success included, so the caller must not write to it
      // afterwards.
      try {
        target.close();
      } catch (IOException e1) {
        throw new RuntimeException("HtmlStateMachine:getImageData");
      }
    }
  }

  /**
   * 将十六进制字符转换为十进制数值
   * @param input
   * @return
   */
  private static int hexToDec(char input) {
    // Digit characters map to 0-9, and letters in the accepted ranges count upward from 10
    // starting at 'a' or 'A'; any other character yields -1.
    if (input >= '0' && input <= '9') {
      return input - '0';
    }
    if (input >= 'a' && input <= 'h') {
      return input - 'a' + 10;
    }
    if (input >= 'A' && input <= 'H') {
      return input - 'A' + 10;
    }
    return -1;
  }

  /**
   * 
   * @param rtf rtf文本
   * @return
   * @throws Exception
   */
  public static String rtf2text(String rtf) throws Exception {
    StringWriter writer = new StringWriter();
    try {
      PlainTextPainter ptp = new PlainTextPainter(writer);
      RtfTextParser rtp = new RtfTextParser(rtf);
      // The parser drives the painter, which writes into the StringWriter whose buffer is read
      // next.
      rtp.paint(ptp);
      StringBuffer buffer = writer.getBuffer();
      int size = buffer.length();
      // Only one trailing newline is dropped: "ab\n\n" becomes "ab\n".
      if (size > 0 && buffer.charAt(size - 1) == '\n') {
        buffer.deleteCharAt(size - 1);
      }
      return buffer.toString();
    }
    finally {
      writer.close();
    }
  }

  private final static String FS = "\\fs";

  /**
   * 将rtf文本中的所有字体放大或缩小指定倍数rate
   * @param rtf rtf文本
   * @param rate 放大或缩小的倍数
   * @return
   */
  public static String zoomRtfFontSize(String rtf, double rate) {
    // Input that StrFunc.isrtf rejects, and RTF with no "\fs", is returned unchanged.
    if (!StrFunc.isrtf(rtf)) return rtf;
    int length = rtf.length();
    int index = rtf.indexOf(FS);
    if (index == -1) return rtf;

    StringBuffer result = new StringBuffer(length);
    int pos = 0;// rtf字符串的处理字符游标
    while (index != -1) {
      if (index + 3 > rtf.length()) return rtf;
      // A backslash just before "\fs" marks an escaped backslash, so the match is literal text.
      // pos stays at index, so the text is copied with the next segment.
      if (index > 0 && rtf.charAt(index - 1) == '\\') {
        result.append(rtf.substring(pos, index));
        pos = index;
        index = rtf.indexOf(FS, index + 1);
        continue;
      }
      boolean isFontSize = false;
      StringBuffer sb = new StringBuffer(3); // 当前字体的大小
      // Digits are gathered after the three characters of "\fs". They count as a font size only if
      // a space or backslash ends them, so a letter or the end of the string leaves the match
      // untouched.
      for (int i = index + 3; i < length; i++) {
        char c = rtf.charAt(i);
        if (c == ' ' || c == '\\') {
          isFontSize = true;
          break;
        }
        if (c < '0' || c > '9') {
          isFontSize = false;
          break;
        }
        sb.append(c);
      }
      if (isFontSize) {
        result.append(rtf.substring(pos, index));

        String num = sb.toString();
        result.append(FS);
        // The scaled value is truncated toward zero: "\fs24 " at rate 1.5 becomes "\fs36 ", and at
        // rate 0.3 it gives 7.
        int size = (int) (Integer.parseInt(num) * rate);
        // A negative result, which comes from a negative rate, becomes 1; a result of 0 is kept.
        size=size<0?1:size;//字体大小不能小于0
        result.append(size);

        // pos skips "\fs" and its digits, so the ending space or backslash is copied with the next
        // segment.
        pos = index + 3 + num.length();
        index = rtf.indexOf(FS, index + 1);
      }else {
        result.append(rtf.substring(pos, index));
        pos = index;
        index = rtf.indexOf(FS, index + 1);
      }
    }

    result.append(rtf.substring(pos, length));
    return result.toString();
  }
  
  /**
   * 将rtf文本中的字体设置为size
   * @param rtf rtf文本
   * @param size 字体大小
   * @return
   */
  public static String setRtfFontSize(String rtf, int size) {
	if (size<=0){
		throw new RuntimeException("RtfUtil中设置字体方法setRtfFontSize异常，不能设置字体大小小于或者等于0!");
	}
    if (!StrFunc.isrtf(rtf)) return rtf;
    int length = rtf.length();
    int index = rtf.indexOf(FS);
    if (index == -1) return rtf;

    StringBuffer result = new StringBuffer(length);
    int pos = 0;// rtf字符串的处理字符游标
    while (index != -1) {
      if (index + 3 > rtf.length()) return rtf;
      if (index > 0 && rtf.charAt(index - 1) == '\\') {
        result.append(rtf.substring(pos, index));
        pos = index;
        index = rtf.indexOf(FS, index + 1);
        continue;
      }
      boolean isFontSize = false;
      StringBuffer sb = new StringBuffer(3); // 当前字体的大小
      for (int i = index + 3; i < length; i++) {
        char c = rtf.charAt(i);
        if (c == ' ' || c == '\\') {
          isFontSize = true;
          break;
        }
        if (c < '0' || c > '9') {
          isFontSize = false;
          break;
        }
        sb.append(c);
      }
      // This is the same scan as in zoomRtfFontSize, but each matched size is replaced by the
      // fixed size: "\fs24 " with size 20 becomes "\fs20 ".
      if (isFontSize) {
        result.append(rtf.substring(pos, index));

        String num = sb.toString();
        result.append(FS);
        result.append(size);

        pos = index + 3 + num.length();
        index = rtf.indexOf(FS, index + 1);
      }else {
        result.append(rtf.substring(pos, index));
        pos = index;
        index = rtf.indexOf(FS, index + 1);
      }
    }

    result.append(rtf.substring(pos, length));
    return result.toString();
  }
}
