/*
 * Pairs a virtual file system with a link file string, both set only by the constructor.
 */
package com.eldalio.fs.impl;

/**
 * 虚拟文件系统连接
 * 
 */
public final class VfsLink {

  private AbstractVfs vfs;
  private String linkfile;
  
  public VfsLink(AbstractVfs vfs, String linkfile) {
    this.vfs = vfs;
    this.linkfile = linkfile;
  }
  
  public AbstractVfs getVfs() {
    return vfs;
  }
  
  public String getLinkFile() {
    return linkfile;
  }
  
}
