/*
 * Implements Vfs2 directly on the local disk: filenames go to FileFunc or java.io.File as native
 * paths, and the operator argument is ignored throughout. Transactions, removeListener,
 * setNamespace and setSecurityMgr do nothing. addListener, both exportZipPackage methods and
 * getContentType throw RuntimeException. getNamespace, getRoot, getProperty, mount and unmount
 * return null, and lock returns false.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.vfs2.Vfs2;
import com.mellavex.vfs2.VfsException;
import com.mellavex.vfs2.VfsFile2;
import com.mellavex.vfs2.VfsListener2;
import com.mellavex.vfs2.VfsOperator;
import com.mellavex.vfs2.VfsSecurityMgr2;
import com.eldalio.util.FileFunc;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class Vfs2_FileImpl implements Vfs2{
  @Override
  public void addListener(String dirOrFile,VfsListener2 ls){
    throw new RuntimeException("Vfs2_FileImpl该方法没有实现。");
  }

  @Override
  public void commitTransaction() throws VfsException{

  }

  @Override
  public void endTransaction() throws VfsException{

  }

  @Override
  public void exportZipPackage(VfsFile2 file,OutputStream out) throws VfsException{
    throw new RuntimeException("Vfs2_FileImpl该方法没有实现。");
  }

  @Override
  public void exportZipPackage(VfsFile2[] files,OutputStream out) throws VfsException{
    throw new RuntimeException("Vfs2_FileImpl该方法没有实现。");
  }

  @Override
  public String getContentType(String ext){
    throw new RuntimeException("Vfs2_FileImpl该方法没有实现。");
  }

  @Override
  public byte[] getFileAsBytes(String filename,VfsOperator operator) throws VfsException{
    // No permission check or cache is involved; the path is read exactly as given.
    return FileFunc.file2buf(filename);
  }

  @Override
  public String getFileAsString(String filename,VfsOperator operator) throws VfsException{
    return FileFunc.file2str(filename);
  }

  @Override
  public String getNamespace(){
    return null;
  }

  @Override
  public VfsFile2 getRoot(VfsOperator operator){
    return null;
  }

  @Override
  public VfsFile2 getVfsFile(String filename,VfsOperator operator){
    // Unlike AbstractVfs2, no cache flush happens before the file object is built.
    return new VfsFile2_FileImpl(this,filename,operator);
  }

  @Override
  public boolean lock(String dirOrFile,VfsOperator operator,long timeout,boolean throwIfFail,
      String comment){
    return false;
  }

  @Override
  public String mount(String dir,Vfs2 vfs){
    return null;
  }

  @Override
  public boolean removeFile(String filename,VfsOperator operator) throws VfsException{
    // File.delete reports failure, such as a missing file or a non-empty directory, by returning
    // false rather than throwing.
    return new File(filename).delete();
  }

  @Override
  public void removeListener(VfsListener2 ls){

  }

  @Override
  public void setFileAsBytes(String filename,byte[] buf,VfsOperator operator) throws VfsException{
    try{
      // The IOException is wrapped so callers see only VfsException.
      FileFunc.buf2file(buf,filename);
    }catch(IOException e){
      throw new VfsException(e);
    }
  }

  @Override
  public void setFileAsString(String filename,String content,VfsOperator operator)
      throws VfsException{
    // No IOException is wrapped here, unlike in setFileAsBytes.
    FileFunc.str2file(filename,content);
  }

  @Override
  public void setNamespace(String ns){

  }

  @Override
  public void setSecurityMgr(VfsSecurityMgr2 smgr){

  }

  @Override
  public void startTransaction() throws VfsException{

  }

  @Override
  public void unlock(String dirOrFile,VfsOperator operator){

  }

  @Override
  public String unmount(String dir){
    return null;
  }

  @Override
  public String getProperty(String name){
    return null;
  }

}
