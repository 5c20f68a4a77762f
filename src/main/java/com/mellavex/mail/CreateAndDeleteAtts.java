/*
 * Builds a temporary directory of empty test attachment files and removes it again. createAtts
 * makes one file per listed suffix, plus an error log, a file with a Chinese name and a 20 MB
 * file; deleteAtts removes files whose names contain "test_" and then the directory. Both methods
 * share the path set by the constructor or lazily by createAtts.
 */
package com.mellavex.mail;

import com.mellavex.util.FileFunc;

import java.io.File;
import java.io.FileOutputStream;

public class CreateAndDeleteAtts {
	/**
	 * Directory used by both methods; it stays null until a temp directory has been created.
	 */
	public String path;
	
	/**
	 * If the temp directory cannot be created, the error is only printed and path stays null until
	 * createAtts tries again.
	 */
	public CreateAndDeleteAtts(){
		try {
			this.path = FileFunc.createTempDir(null, "attachtmp");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void createAtts() throws Exception{		
		if (path == null) {
			path = FileFunc.createTempDir(null, "attachtmp");
		}
		File tmp = new File(path);
		// The result is ignored, so an already existing directory is accepted.
		tmp.mkdir();
		String[] suffix = { ".txt", ".jpg", ".rar", ".zip", ".xls", ".doc", ".docx", ".log" };
		File tmp_file = null;
		String fp = null;
		for (int i = 0; i < suffix.length; i++) {
			// The name repeats the suffix without its dot, so ".txt" gives "test_txt.txt".
			fp = tmp.getAbsolutePath() + File.separator + "test_"
					+ suffix[i].substring(1) + suffix[i];
			tmp_file = new File(fp);
			tmp_file.createNewFile();
		}
		
		fp = tmp.getAbsolutePath() + File.separator + "test_error.log";
		File el = new File(fp);
		el.createNewFile();

		File fz = new File(tmp.getAbsoluteFile() + File.separator + "test_"
				+ "中文" + ".txt");
		fz.createNewFile();

		File file = new File(tmp.getAbsoluteFile() + File.separator + "test_"
				+ "large" + ".txt");
		file.createNewFile();

		FileOutputStream fos = new FileOutputStream(file);
		try {
			//20M的测试文件
			byte[] buf = new byte[1024*1024]; 
			for (int i = 0; i < buf.length; i++) {
				buf[i] = 'c';
			}
			for (int i = 0; i < 20; i++) {
				fos.write(buf);
			}
			fos.flush();
		} finally {
			fos.close();
		}
	}
	
	public void deleteAtts() throws Exception{
		if (path == null) {
			return;
		}
		File p = new File(path);
		String[] fs = p.list();
		if(fs==null){
			return;
		}
		for (int i = 0; i < fs.length; i++) {
			// Only names containing "test_" are removed; since File.delete fails on a non-empty
			// directory, any other file left there keeps the directory in place.
			if(fs[i].indexOf("test_")==-1){
				continue;
			}
			File f = new File(path+File.separator+fs[i]);
			f.delete();
		}
		p.delete();
	}

}
