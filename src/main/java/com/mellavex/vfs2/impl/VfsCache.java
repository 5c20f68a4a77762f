/*
 * Defines a VFS-level cache of nodes keyed by absolute path, plus a layer for node content.
 * cacheContent turns content into a cached form, and getContent, writeContent, cacheContentExist
 * and deleteCacheContent act on that form. AbstractVfs2 calls flush when its interval elapses.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.vfs2.VfsException;

import java.io.OutputStream;

/**
 * VFS 级别的缓存
 */
public interface VfsCache {

  /**
   * 添加Node结点信息到缓存中
   */
  void put(VfsNode node);
  
  /**
   * 批量添加Node到缓存中
   */
  void put(VfsNode[] nodes);
  
  /**
   * 移除指定的node
   * @param filename 资源路径 node.getAbsolutePath()
   * @param recur 是否递归移除子文件结点
   */
  void remove(String filename,boolean recur);
  /**
   * 移除指定的node，notifyCluster为是否通知集群中的其他节点
   */
  void remove(String filename,boolean recur,boolean notifyCluster);
  
  /**
   * 得到缓存的node
   */
  VfsNode get(String filename);
  
  /**
   * 更新缓存。
   * 刷新前，需要把原来缓存调用delete方法，即原来缓存内容无效。
   */
  void flush();
  
  /**
   * 缓存内容
   */
  Object cacheContent(Object content);
  
  /**
   * 把内容写到输出流中
   */
  void writeContent(Object content,OutputStream out,boolean zip) throws VfsException;
  
  /**
   * 把内容转化成源数据
   */
  Object getContent(Object content) throws VfsException;
  
  
  /**
   * In VfsCacheImpl, a File whose path is no longer a regular file gives false here.
   */
  boolean cacheContentExist(Object content);
  
  /**
   * Releases the cached form produced by cacheContent.
   */
  void deleteCacheContent(Object content);
}
