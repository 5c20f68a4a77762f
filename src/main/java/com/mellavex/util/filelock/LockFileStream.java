package com.mellavex.util.filelock;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 锁定文件的类。
 */
public class LockFileStream  extends OutputStream{

  private RandomAccessFile lockFileRAF;
  private FileLock lockFile_Locker;
  private String file;

 public LockFileStream(String file) throws IOException{
   tryLock(file);
 }

 /**
  * Opens the file read-write, creating it if absent, takes an exclusive lock without waiting and
  * empties the file, so what is written replaces the old content.
  * On any failure the file is closed again before rethrowing, so no handle is left open.
  */
 private void tryLock(String file) throws IOException{
   try{
    this.file = file;
    lockFileRAF = new RandomAccessFile(new File(file),"rw");
    FileChannel fc = lockFileRAF.getChannel();
    // tryLock returns null instead of blocking when another program already holds a lock on the
    // file.
    lockFile_Locker = fc.tryLock();
    if(lockFile_Locker==null || !lockFile_Locker.isValid()){
      throw new IOException("无法锁定文件："+file);
    }
    lockFileRAF.setLength(0);
   }catch(IOException | RuntimeException ex) {

     if(lockFileRAF != null){
       lockFileRAF.close();
       lockFileRAF = null;
     }
     throw ex;
   }
 }

 public String getFileName(){
   return this.file;
 }

  /**
   * The lock is released before the file is closed. Each step prints its IOException instead of
   * throwing it, so the later steps still run. The fields are nulled, so a second close does
   * nothing.
   */
  public void close() {
     try{
  		if(lockFile_Locker != null)  lockFile_Locker.release();
	 }catch (IOException ex1) {
	     ex1.printStackTrace();
	 }finally{
		lockFile_Locker = null;
	 }
	 try{
		 if(lockFileRAF != null)lockFileRAF.close();
	 }catch (IOException ex) {
		 ex.printStackTrace();
	 }finally{
		 lockFileRAF = null;
	 }

     try{
    	 super.close();
	 }catch (IOException ex) {
		 ex.printStackTrace();
	 }

   }
   /**
    * Writes go straight into the locked file. A file opened with "rw" is not truncated and starts
    * at position 0, so existing bytes are overwritten in place.
    */
   public void write(int b) throws IOException {
	   lockFileRAF.write(b);
   }

   public void write(byte[] b, int off, int len) throws IOException {
	   lockFileRAF.write(b,off,len);
   }
}
