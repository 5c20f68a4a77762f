/*
 * Computes the MD5 of a file given by path, so tests can compare a file before encryption with its
 * decrypted copy. The stream is closed even when hashing fails.
 */
package com.mellavex.util.encyptor;

import java.io.IOException;

public class Func4TestEncyptor {

    /**
     * 获取文件的MD5校验值
     * 
     * @param file 文件路径名
     * @return 文件的MD5校验值
     */
    public static String getMD5(String file) throws IOException {
        java.io.InputStream input = new java.io.FileInputStream(file);
        try {
            String md5 = com.mellavex.util.StrFunc.MD5(input);
            return md5;
        } finally {
            input.close();
        }
    }
}
