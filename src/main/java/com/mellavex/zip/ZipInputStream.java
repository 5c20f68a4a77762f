package com.mellavex.zip;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ZipInputStream extends java.util.zip.ZipInputStream {

	/**
	 * Creates a new ZipInputStream instance for the given InputStream, using the GBK charset
	 * @param in the InputStream to be associated with this ZipInputStream
	 * @throws NullPointerException if in is null.
	 */
	public ZipInputStream(InputStream in){
		super(in,Charset.forName("GBK"));
	}
	
	public ZipInputStream(InputStream in,Charset charset){
		super(in,charset);
	}
	
	@Override
	public ZipEntry getNextEntry() throws IOException{
		// Each JDK entry is rewrapped so the narrower return type holds; null still signals no
		// more entries.
		java.util.zip.ZipEntry e=super.getNextEntry();
		return e==null?null:new ZipEntry(e);
	}
	
}
