/*
 * Test helpers that locate files under the testspace folder beside this class's package on the
 * classpath, or open an output file in a given directory.
 */
package com.mellavex.util.rtf;

import com.mellavex.util.FileFunc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Settings4Test {

    public static InputStream getTestInputStream(String filename) {
        return Settings4Test.class.getResourceAsStream("testspace/" + filename);
    }

    public static String getRtfText(String filename) throws FileNotFoundException {
        // getFile yields the URL path, so the resource must exist as a plain file. A missing
        // resource makes getResource return null and throws.
        File f = new File(Settings4Test.class.getResource("testspace/" + filename).getFile());
        BufferedReader fr = new BufferedReader(new FileReader(f));
        StringBuffer sb = new StringBuffer();
        try {
            String tmp = fr.readLine();
            while (tmp != null) {
                sb.append(tmp);
                // Every line, the last included, ends with "\n". An IOException is printed, and
                // the text read so far is returned.
                sb.append("\n");
                tmp = fr.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    public static OutputStream getOutputStream(String tempdir, String filename) throws FileNotFoundException{
        File f = new File(FileFunc.includePathSeparator(tempdir)+filename);
        // The caller owns this stream and must close it.
        FileOutputStream os = new FileOutputStream(f);
        return os;
    }
    
    public static String getTestFile(String filename){
        return Settings4Test.class.getResource("testspace/" + filename).getFile();
    }
}
