/*
 * Holds one file or directory's metadata, while the content stays with VfsCache. setContent hands
 * a file to the cache and keeps the object it returns; getContent, contentExist and delete pass
 * that object back to the cache, and delete releases it and clears the flag.
 */
package com.mellavex.vfs2.impl;

import java.io.File;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;

/**
 * 虚拟文件系统中一个文件或目录的结点信息，缓存在VfsCache中，以getAbsolutePath()为键。
 * 文件内容由缓存保存（cacheContent），结点只持有缓存返回的对象。
 */
public class VfsNode implements Cloneable, Serializable {

  /**
   * Not serialized, so a node read back from a stream has a null cache.
   */
  private transient VfsCache cache;

  private String parentDir;

  private String fileName;

  /**
   * "true"/"false"或表示不存在的标志，保存调用者给的同一个字符串对象
   */
  private String isFile;

  private Timestamp lastModifyTime;

  private String charset;

  private String mimeType;

  private String owner;

  private String mender;

  private long size;

  private HashMap props;

  /** 缓存返回的内容对象 */
  private Object content;

  /**
   * setContent sets this to whether a file was given and delete resets it, but setContainContent
   * can change it without touching content.
   */
  private boolean containContent;

  public VfsNode(VfsCache cache) {
    this.cache = cache;
  }

  public String getParentDir() {
    return parentDir;
  }

  public void setParentDir(String parentDir) {
    this.parentDir = parentDir;
  }

  /**
   * 根目录的文件名为"/"
   */
  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * 缓存的键：父目录加文件名，文件名为"/"时按空串计，所以根目录为"/"
   */
  public String getAbsolutePath() {
    // No separator is added: parentDir "/docs/" and fileName "a.txt" give "/docs/a.txt", while a
    // null or empty parent with fileName "/" gives "/".
    String p = parentDir == null ? "" : parentDir;
    String n = fileName == null || "/".equals(fileName) ? "" : fileName;
    if (p.length() == 0 && n.length() == 0) {
      return "/";
    }
    return p + n;
  }

  public String getIsFile() {
    return isFile;
  }

  public void setIsFile(String isFile) {
    this.isFile = isFile;
  }

  public Timestamp getLastModifyTime() {
    return lastModifyTime;
  }

  public void setLastModifyTime(Timestamp lastModifyTime) {
    this.lastModifyTime = lastModifyTime;
  }

  public String getCharset() {
    return charset;
  }

  public void setCharset(String charset) {
    this.charset = charset;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public String getMender() {
    return mender;
  }

  public void setMender(String mender) {
    this.mender = mender;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  /**
   * @return 扩展属性，可能为null
   */
  public HashMap getProps() {
    return props;
  }

  public void setProps(HashMap props) {
    this.props = props;
  }

  /**
   * 把内容交给缓存保存，结点记下缓存返回的对象
   */
  public void setContent(File f) {
    // Passing null only clears the handle; content held before is released only through delete.
    this.content = f == null ? null : cache.cacheContent(f);
    this.containContent = f != null;
  }

  public File getContent() {
    return content == null ? null : (File) cache.getContent(content);
  }

  /**
   * @return 结点是否带着内容装入
   */
  public boolean getContainContent() {
    return containContent;
  }

  public void setContainContent(boolean containContent) {
    this.containContent = containContent;
  }

  /**
   * @return 缓存的内容是否还在
   */
  public boolean contentExist() {
    return content != null && cache.cacheContentExist(content);
  }

  /**
   * 释放缓存的内容（如删除临时文件）；结点被替换、移出缓存或内容保存后调用
   */
  public void delete() {
    if (content != null) {
      cache.deleteCacheContent(content);
      content = null;
      containContent = false;
    }
  }

  public Object clone() throws CloneNotSupportedException {
    // super.clone copies the content handle, so the clone and the original share cached content
    // and delete on either one releases it for both; only props gets its own map, and the values
    // in it are shared.
    VfsNode n = (VfsNode) super.clone();
    if (props != null) {
      n.props = (HashMap) props.clone();
    }
    return n;
  }

  public String toString() {
    return getAbsolutePath();
  }
}
