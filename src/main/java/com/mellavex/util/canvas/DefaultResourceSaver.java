/*
 * Saves objects as files under test/com/mellavex/flowchart/testspace/images/, relative to the
 * working directory. saveObj takes the file suffix from the content type, opens a stream through
 * getOleObjectOutputStream, writes the byte array, closes the stream and returns the relative URL.
 * For example, id "a1" with "image/png" writes images/a1.png under that root and returns
 * "images/a1.png".
 */
package com.mellavex.util.canvas;

import com.eldalio.io.ResourceSaver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * ResourceSaver的专门用来测试的实现
 * 
 */
public class DefaultResourceSaver implements ResourceSaver {

	public OutputStream getOleObjectOutputStream(String oleobjid, String subfix) {
		try {
			String pathString = "test/com/mellavex/flowchart/testspace/"+getOleObjectUrl(oleobjid,subfix);
			File img = new File(pathString);
			// Missing parent directories are created so the FileOutputStream below can open.
			if (!img.getParentFile().exists()) {
				img.getParentFile().mkdirs();
			}
			if (!img.exists()) {
				try {
					img.createNewFile();
				} catch (IOException e) {
					throw new RuntimeException("RtfToHtmlImpl:getImageOutputStream:can not create new file");
				}
			} else {
				// An existing directory at the target path is rejected; an existing file is
				// overwritten.
				if (img.isDirectory()) {
					throw new RuntimeException("RtfToHtmlImpl:getImageOutputStream");
				}
			}
			OutputStream output;
			output = new FileOutputStream(img);
			return output;
		} catch (FileNotFoundException e) {
			throw new RuntimeException("RtfToHtmlImpl:getImageOutputStream");
		}
	}

	public String getOleObjectUrl(String name, String subfix) {
		return "images/" + name + subfix;
	}

	public String saveObj(String id, Object obj, String contentType) {
		// The content type must contain '/', otherwise index 1 throws
		// ArrayIndexOutOfBoundsException.
		String subfix = "."+ contentType.split("/")[1];
		OutputStream os = getOleObjectOutputStream(id, subfix);
		try {
			// obj must be a byte[]; a ClassCastException propagates, but the finally block still
			// closes the stream.
			byte[] bytes = (byte[])obj;
			os.write(bytes);
		} catch (IOException e) {
			throw new RuntimeException("DefaultResourceSaver:saveObj:can not write file", e);
		}finally{
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return getOleObjectUrl(id, subfix);
	}
}
