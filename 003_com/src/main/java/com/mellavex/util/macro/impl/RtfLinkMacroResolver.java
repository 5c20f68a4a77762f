/*
 * Rewrites RTF hyperlink targets. The text after 'HYPERLINK "' up to the next quote is
 * URL-decoded, passed through the given resolver and URL-encoded back, while all other text is
 * copied unchanged.
 */
package com.mellavex.util.macro.impl;

import com.mellavex.util.macro.MacroDataProvider;
import com.mellavex.util.macro.MacroResolve;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class RtfLinkMacroResolver {
	private static final String HYPERLINK = "HYPERLINK \"";
	
	public static String resolveMacroInRtfLink(MacroResolve macroResolver, String rtf,MacroDataProvider dataProvider) {
		
		int length = rtf.length();
		int c = -1;
		int offset = 0;
		int temp = 0;
		StringBuffer result =new StringBuffer(length);
		
		while((temp = rtf.indexOf(HYPERLINK, offset)) != -1) {
			//跳过HYPERLINK "
			temp += 11;
			
			boolean succece = false;
			StringBuffer contentbuff = new StringBuffer(20);
			
			for (c = temp; c < length; c++) {
				char val = rtf.charAt(c);
				if (val == '"') {
					succece = true;
					break;
				}else {
					contentbuff.append(val);
				}
			}
			
			for (int i=offset;i<temp;i++){
				result.append(rtf.charAt(i));
			}
			
			// With no closing quote, the rest of the text is copied as is and the scan stops.
			if (!succece) {
				result.append(contentbuff);
				offset = length;
				break;
			}else{
				String content = resolveURL(macroResolver, contentbuff, dataProvider);
				result.append(content);
				// offset stays on the closing quote, so the quote is copied with the next segment.
				offset = c;
			}
		}
		
		for (int i=offset;i<length;i++){
			result.append(rtf.charAt(i));
		}
		
		return result.toString();
	}

	private static String resolveURL(MacroResolve macroResolver, StringBuffer contentbuff,MacroDataProvider dataProvider) {
		String content = URLDecoder.decode(contentbuff.toString());
		content = macroResolver.resolve(content,dataProvider);
		content = URLEncoder.encode(content);
		return content;
	}
}
