/*
 * Rewrites the target of each HYPERLINK field in RTF text. The text between the opening quote and
 * the next double quote is URL-decoded, run through the given MacroResolver and URL-encoded again.
 * The result is spliced back, and everything outside targets is copied unchanged.
 */
package com.mellavex.util.macro.impl;

import com.mellavex.util.macro.MacroDataProvider;
import com.mellavex.util.macro.MacroResolver;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 处理超链接中的宏
 *
 */
public class RtfLinkMacroResolver
{

  private static final String HYPERLINK = "HYPERLINK \"";//超链接的标记

  //解析rtf中所有超链接地址里的宏
  public static String resolveMacroInRtfLink(MacroResolver resolver, String rtf, MacroDataProvider dataProvider)
  {
    int length = rtf.length();
    int index = 0;
    int start = 0;
    StringBuffer result = new StringBuffer(length);
    // index marks how far rtf has been copied; it is set to the closing quote, so that quote is
    // copied with the next stretch.
    while ((start = rtf.indexOf(HYPERLINK, index)) != -1)
    {
      start += HYPERLINK.length();
      boolean succece = false;
      StringBuffer contentbuff = new StringBuffer(20);
      int end;
      for (end = start; end < length; ++end)
      {
        char c = rtf.charAt(end);
        if (c == '"')
        {
          succece = true;
          break;
        }
        contentbuff.append(c);
      }
      for (int i = index; i < start; ++i)
      {
        char current = rtf.charAt(i);
        result.append(current);
      }
      // Without a closing quote, the rest of the text is copied as it is and scanning stops.
      if (!succece)
      {
        result.append(contentbuff);
        index = length;
        break;
      }
      String content = resolveURL(resolver, contentbuff, dataProvider);
      result.append(content);
      index = end;
    }

    for (int i = index; i < length; ++i)
    {
      char current = rtf.charAt(i);
      result.append(current);
    }
    return result.toString();
  }

  /**
   * 解码链接地址，替换其中的宏后重新编码
   */
  private static String resolveURL(MacroResolver resolver, StringBuffer contentbuff
  		, MacroDataProvider dataProvider)
  {
	  
    // The one-argument URLDecoder.decode and URLEncoder.encode use the platform default charset,
    // and encoding also turns spaces into '+'.
    String content = URLDecoder.decode(contentbuff.toString());
    
    content = resolver.resolve( content, dataProvider);
    content = URLEncoder.encode(content);
    return content;
  }

}
