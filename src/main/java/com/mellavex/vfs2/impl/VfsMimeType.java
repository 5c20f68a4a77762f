/*
 * Maps file-name extensions to MIME content types read from a MiniProperties table, matching
 * case-insensitively by lowercasing keys when built and names when looked up.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.MiniProperties;
import com.mellavex.util.StrFunc;

import java.util.Properties;

/**
 * 文件类型定义
 *
 */
public class VfsMimeType {
    public static final String TEXTTAG="text/";
    private Properties mimeType = new Properties();

    public VfsMimeType(MiniProperties mp) {
        String[] keys = ArrayFunc.list2array(mp.keySet(), String.class);
        int len = keys == null ? 0 : keys.length;
        for (int i = 0; i < len; i++) {
            String key = keys[i];
            // Blank keys are skipped.
            if (StrFunc.isNull(key)) continue;
            mimeType.put(key.toLowerCase(), mp.getProperty(key));
        }
    }

    public String getContentType(String name) {
        if (name == null || name.length() == 0) return null;
        // "Report.TXT" becomes "TXT" then "txt"; a name with no dot is used whole, so "txt" alone
        // also works.
        int i = name.lastIndexOf('.');
        if (i >= 0) {
            name = name.substring(i + 1);
        }
        name = name.toLowerCase();
        return mimeType.getProperty(name);
    }
    
    /**
     * 是否是文本类型的内容
     */
    public static boolean isTextContentType(String mimetype){
    		if(StrFunc.isNull(mimetype))return false;
    		// The prefix test ignores case, so "Text/HTML" counts as text.
    		if(mimetype.toLowerCase().startsWith(TEXTTAG))return true;
    		return false;
    }
    
}
