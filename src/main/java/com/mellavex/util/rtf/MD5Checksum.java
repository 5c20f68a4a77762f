package com.mellavex.util.rtf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Each method returns 32 lowercase hex characters.
 */
public class MD5Checksum {

   
    /**
     * 获得输入流的md5，一般用于文件流
     * @param is InputStream
     * @return String
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
     public String getMD5Checksum(InputStream is)
                                            throws IOException,
                                            NoSuchAlgorithmException {
        MessageDigest complete = null;

        try {
            complete = MessageDigest.getInstance("MD5");

        } catch (NoSuchAlgorithmException e) {
           throw e;
        }
        StringBuffer buffer = new StringBuffer();
       
        // Lines are read as ISO-8859-1, one char per byte, and joined without line breaks. The
        // digest therefore covers every byte but the line breaks, and inputs that differ only in
        // line endings give the same result.
        BufferedReader  br = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
       String result = "";
       while((result = br.readLine()) != null){
           buffer.append(result);
       }
        StringBuffer rs=new StringBuffer(32);
        // getBytes turns each char back into its byte.
        byte[] bt = complete.digest(buffer.toString().getBytes("ISO-8859-1"));
        for (int i = 0; i < bt.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair. For
            // example, 0x0a becomes "10a" and then "0a".
            rs.append(Integer.toString( (bt[i] & 0xff) + 0x100, 16).substring(
                    1));
        }

       return rs.toString();
    }
    /**
     * 获得文件的md5值
     * @param file File
     * @return String
     * @throws NoSuchAlgorithmException
     * @throws IOException
     */

    public String getMD5Checksum(File file) throws NoSuchAlgorithmException,
            IOException {
        FileInputStream fis;
        fis = new FileInputStream(file);
        String result = getMD5Checksum(fis);
        fis.close();
        return result;
    }

    /**
     * 获得文件的md5值
     * @param path String
     * @return String
     * @throws NoSuchAlgorithmException
     * @throws IOException
     */
    public String getMD5Checksum(String path) throws NoSuchAlgorithmException,
            IOException {

        File file = new File(path);
        return getMD5Checksum(file);

    }

}
