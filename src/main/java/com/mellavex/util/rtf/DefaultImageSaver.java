/*
 * Saves embedded object bytes as PNG-named files under a fixed directory relative to the working
 * directory, and returns a relative URL for each. saveObj opens a stream through
 * getOleObjectOutputStream, writes the byte array, closes the stream and returns
 * getOleObjectUrl(id). Both the file path and the returned URL are built from getOleObjectUrl, so
 * they stay in step. The contentType argument is not used.
 */
package com.mellavex.util.rtf;

import com.eldalio.io.ResourceSaver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DefaultImageSaver implements ResourceSaver {
    // 不做内容保存，仅仅把文件写到特定目录下
    public OutputStream getOleObjectOutputStream(String oleobjid, String contentType) {
        OutputStream out = null;
        try {
            // For example, id "img1" gives ".../testspace/images/img1.png".
            String pathString = "test/com/mellavex/util/rtf/testspace/" + getOleObjectUrl(oleobjid);
            File img = new File(pathString);

            // Missing parent directories are created first so the file can be opened.
            if (!img.getParentFile().exists()) {
                img.getParentFile().mkdirs();
            }
            // A failed createNewFile and an existing directory at the path both end in an
            // unchecked RuntimeException rather than an IOException.
            if (!img.exists()) {
                try {
                    img.createNewFile();
                } catch (IOException e) {
                    throw new RuntimeException("RtfToHtmlImpl:getImageOutputStream:can not create new file");
                }
            } else if (img.isDirectory()) {
                throw new RuntimeException("RtfToHtmlImpl:getImageOutputStream");
            }
            // FileOutputStream truncates an existing file, so saving the same id again replaces
            // the earlier bytes; the caller owns the returned stream and must close it.
            out = new FileOutputStream(img);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("RtfToHtmlImpl:getImageOutputStream");
        }
        return out;
    }

    public String getOleObjectUrl(String name) {
        return "images/" + name + ".png";
    }

    /**
     * obj must be a byte[]. A write failure throws, so no URL is returned for a partial file.
     */
    public String saveObj(String id, Object obj, String contentType) {
        OutputStream os = getOleObjectOutputStream(id, contentType);
        try {
            os.write((byte[]) obj);
        } catch (IOException e) {
            throw new RuntimeException("DefaultImageSaver:saveObj:can not write file", e);
        } finally {
            try {
                // A close failure is only printed, so the URL is still returned.
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return getOleObjectUrl(id);
    }

}
