/*
 * Stores binary objects as files under the images folder of a fixed test workspace, resolved
 * against the working directory, and returns their relative url. saveObj derives a file suffix
 * from the content type, asks getOleObjectOutputStream for a stream (which creates missing folders
 * and the file), writes the bytes and closes the stream. Failures to create, open or write are
 * rethrown as RuntimeException.
 */
package com.mellavex.util.flowchart;

import com.eldalio.io.ResourceSaver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DefaultResourceSaver implements ResourceSaver {
	public OutputStream getOleObjectOutputStream(String oleobjid, String subfix) {
		OutputStream os = null;
		try {
			// 根据保存路径，创建输出流
			String pathString = "test/com/mellavex/util/flowchart/testspace/"
					+ getOleObjectUrl(oleobjid, subfix);
			// The path is relative to the working directory, for example
			// test/com/mellavex/util/flowchart/testspace/images/7.png.
			File img = new File(pathString);
			// The path always has folders before the file name, so the parent is never null here.
			if (!img.getParentFile().exists()) {
				img.getParentFile().mkdirs();
			}
			if (!img.exists()) {
				try {
					img.createNewFile();
				} catch (IOException e) {
					throw new RuntimeException(
							"RtfToHtmlImpl:getImageOutputStream:can not create new file");
				}
			} else if (img.isDirectory()) {
				// An existing directory with the file's name cannot be opened for writing, so it
				// is rejected before the stream is created.
				throw new RuntimeException(
						"RtfToHtmlImpl:getImageOutputStream");
			}
			os = new FileOutputStream(img);
		} catch (FileNotFoundException e) {
			throw new RuntimeException("RtfToHtmlImpl:getImageOutputStream");
		}
		return os;
	}
	public String getOleObjectUrl(String name, String subfix) {
		return "images/"+name + subfix;
	}
	public String saveObj(String id, Object obj, String contentType) {
		// The suffix is the text after the first slash: "image/png" gives ".png"; a content type
		// without a slash throws ArrayIndexOutOfBoundsException.
		String subfix = "." + contentType.split("/")[1];
		OutputStream os = getOleObjectOutputStream(id, subfix);
		try {
			// obj must be a byte array; any other object throws ClassCastException.
			os.write((byte[]) obj);
		} catch (IOException e) {
			throw new RuntimeException("DefaultResourceSaver:saveObj:can not write file", e);
		}finally{
			try {
				// A failure to close is only printed, so the url is still returned after a
				// successful write.
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// For id "7" and "image/png" this returns "images/7.png", the same relative name used to
		// build the file path.
		return getOleObjectUrl(id, subfix);
	}
}
