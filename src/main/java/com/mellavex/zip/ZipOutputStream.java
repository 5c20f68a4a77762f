/*
 * Extends the JDK zip output stream with a recursive writer that adds a file or a whole directory
 * tree, opening an entry for each file before copying its bytes into this stream.
 */
package com.mellavex.zip;

import com.mellavex.util.FileFunc;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/** 自定义ZipOutputStream */

public class ZipOutputStream extends java.util.zip.ZipOutputStream {

	public ZipOutputStream(OutputStream out) {
		super(out);
	}
	
	public ZipOutputStream(OutputStream out,Charset charset) {
		super(out, charset);
	}

	/**已废弃，不起任何作用
	 * @param encoding
	 */
	@Deprecated
	public void setEncoding(String encoding){
		
	}
	
	public void putNextEntry(ZipEntry e) throws IOException {
		super.putNextEntry(e);
	}
	
	
	/**将文件写到ZipOutputStream 
	 * @param srcFile 文件或目录 
	 * @param name ZipEntry名称
	 * @param ignoreEmptyDir 是否忽略目录条目。当true时，不创建目录条目，只会创建文件。如果为false，每个目录都会创建一个以"/"结尾的目录条目<br>
	 * @throws Exception 
	 */
	public void writeFile(File srcFile,String name,boolean ignoreEmptyDir) throws Exception{
		if(srcFile.isDirectory()){
			File[] fl=srcFile.listFiles(); 
			if(fl==null){
				throw new IOException("Cannot list directory: "+srcFile.getPath());
			}

			// An empty name gets no directory entry; for example, name "a" with ignoreEmptyDir
			// false adds the entry "a/".
			if(!ignoreEmptyDir && name.length()>0){
				ZipEntry entry=new ZipEntry(name+"/");
				putNextEntry(entry);
			}
			// Children of an empty-named root take just their own names, giving "x.txt" rather
			// than "/x.txt".
			name = name.length()==0?"":name+"/";
			for(int i=0;i<fl.length;i++){
				writeFile(fl[i],name+fl[i].getName(),ignoreEmptyDir); 
			}
		}else{
			putNextEntry(new ZipEntry(name));
			FileFunc.file2OutStm(srcFile,this,false);
		}
	}

	
}
