/*
 * Packs a file or directory tree into a zip in a temporary file and returns that file's path.
 * collectFiles gathers the paths, zipFile adds an entry for each, and writeFile2OutStm copies each
 * regular file's bytes into its open entry.
 */
package func;

import com.mellavex.util.FileFunc;
import com.mellavex.util.StmFunc;
import com.mellavex.zip.ZipEntry;
import com.mellavex.zip.ZipOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件相关的函数类
 */
public class FuncFile {
	public FuncFile() {
	}
	
	/**
	 * 将文件/目录送入到zip包中
	 * 返回包的内容 存储到临时文件路径
	 * 不考虑加密
	 * 子目录会递归加入
	 * @param file 要加入到压缩包的文件或目录，可以为文件或目录
	 */
	public static String zipFile(File file) throws Exception{
		// Entry names keep the file's own name. For example, parent "/a" and file "/a/b.txt" give
		// "/b.txt". A root path, having no parent, throws NullPointerException here.
		int baselen=file.getAbsoluteFile().getParent().length();
		ArrayList list=new ArrayList();
		// self=true puts the starting file itself first in the list.
		collectFiles(file,list,true);
		if(list.size()==0){
			throw new RuntimeException("没有文件会加入到压缩包中");
		}
		
		String temp = FileFunc.createTempFile (null, null, false,true, true, true);
		FileOutputStream out=new FileOutputStream(temp);
		try{
			ZipOutputStream zout=new ZipOutputStream(out);
			try{
				for(int i=0,len=list.size();i<len;i++){
					File f=(File)list.get(i);
					String name=f.getAbsolutePath().substring(baselen);
					if(f.isDirectory()){
						// The trailing slash marks a directory entry, which gets no data.
						name=name+"/";
					}
					ZipEntry entry=new ZipEntry(name);
					zout.putNextEntry(entry);
					if(f.isFile()){
						writeFile2OutStm(zout,f);
					}
				}
			}finally{
				zout.close();
			}
		}finally{
			out.close();
		}
		return temp;
	}
	
	/**
	 * Only the input is closed; out stays open so the zip stream can take the next entry.
	 */
	public static void writeFile2OutStm(OutputStream out,File file) throws Exception{
		FileInputStream in=new FileInputStream(file);
		try{
			StmFunc.stmTryCopyFrom(in,out);
		}finally{
			in.close();
		}
	}
	
	/**
	 * Walks depth first, adding each directory before its contents. The recursion passes
	 * self=false because the loop already added the child. listFiles gives null for a plain file,
	 * which adds no children.
	 */
	public static void collectFiles(File file,List list,boolean self){
		if(self){
			list.add(file);
		}
		File[] fs=file.listFiles();
		for(int i=0,len=fs==null?0:fs.length;i<len;i++){
			File f=fs[i];
			list.add(f);
			if(f.isDirectory()){
				collectFiles(f,list,false);
			}
		}
	}
	
}
