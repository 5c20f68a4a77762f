package com.eldalio.util.dbf;

/**
 * DBFBase 用于读取dbf文件的类的基类，它封装了一些有用的属性
 *
 */

public abstract class DBFBase { // interface 中不能有 protected 域

    /**
     * Name of the encoding to use when reading the source text file. Common values include "GBK" (简体中文),
     * "BIG5"(繁体中文),"UTF-8"(非中文),"ISO8859_11" or "Cp874" (泰语),"ISO8859_7" or "Cp869" (希腊语),"ISO8859_9" or "Cp1026"
     * (土耳其语),"ISO8859_2" or "Cp852" (中欧语言)等等
     */
    protected String characterSetName = "8859_1";

    /**
     * END_OF_DATA 是dbf文件中标志结束的byte标志<br>
     * The host program might use a EOF character, but this is not required
     */
    protected final int END_OF_DATA = 0x1A;

    /**
     * 获得当前读取的dbf文件的字符集
     * 
     * @return
     */
    public String getCharacterSetName() {
        // Defaults to 8859_1 until setCharacterSetName is called.
        return this.characterSetName;
    }

    /**
     * 设置当前读取的dbf文件的字符集
     * 
     * @param characterSetName
     */
    public void setCharacterSetName(String characterSetName) {
        // Any name, null included, is stored without checking.
        this.characterSetName = characterSetName;
    }

}
