/*
 * Keeps nodes in memory within the current process, in a TreeMap keyed by absolute path. Access is
 * guarded by synchronizing on that map, and evicted nodes have delete() called after the lock is
 * released. Content is cached as is, and only File content gets special handling for writing,
 * existence checks and deletion.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.vfs2.VfsException;
import com.eldalio.util.FileFunc;
import com.mellavex.util.StrFunc;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class VfsCacheImpl implements VfsCache, Serializable{
  
  //绝对路径--->VfsNode
  protected TreeMap nodesmap = new TreeMap();
  
  @Override
  public void put(VfsNode node){
    if(node==null){
      return;
    }
    synchronized(nodesmap){
      _put(node);
    }
  }
  
  @Override
  public void put(VfsNode[] nodes){
    int len=(nodes==null)?0:nodes.length;
    if(len==0){
      return;
    }
    synchronized(nodesmap){
      for(int i=0; i<len; i++){
        _put(nodes[i]);
      }
    }
  }
  
  /**
   * Callers must already hold the nodesmap lock.
   */
  private void _put(VfsNode node){
    if(node==null){
      return;
    }
    String key=node.getAbsolutePath();
    //先从缓存中取，如果没有，则直接添加，如果有，则用新的替换老的，并删除老的缓冲内容

    VfsNode oldNode=(VfsNode)nodesmap.get(key);
    if(oldNode==null){
      nodesmap.put(key,node);
    }else{

      nodesmap.put(key,node);//key不变
      //删除缓冲内容
      if(oldNode!=node){
        oldNode.delete();
      }
    }
  }

  /** 
   * 移除指定的node
   * @param filename 资源路径 Vfsnode.getAbsolutePath()
   * @param recur 是否递归移除子文件结点
   */
  public void remove(String filename,boolean recur){
    // A null, empty or "/" filename clears the entire cache.
    if(StrFunc.isNull(filename) || "/".equals(filename)){
      flush();
      return;
    }
    ArrayList nodes=null;
    synchronized(nodesmap){
      if(nodesmap.size()==0){
        return;
      }
      nodes=new ArrayList();
      // The exact key is removed even when absent, so a null can be added here; deleteCache skips
      // nulls.
      nodes.add(nodesmap.remove(filename));
      if(recur){
        // The trailing slash keeps siblings out: for "/a", the paths "/a/x" and "/a/x/y" match but
        // "/ab" does not.
        String p=filename+"/";
        ArrayList list=new ArrayList();
        for(Iterator it=nodesmap.keySet().iterator(); it.hasNext();){
          String path=(String)it.next();
          if(path.startsWith(p)){
            list.add(path);
          }else if(list.size()!=0){
            //键已排序,同一路径开头的子文件是连续的,后续不会再有同样开头的
            //减少很多次遍历
            break;
          }
        }
        
        int size=list.size();
        for(int i=0; i<size; i++){
          nodes.add(nodesmap.remove(list.get(i)));
        }
      }
    }
    // Nodes are deleted after the lock is released, so slow content deletion does not block other
    // cache users.
    deleteCache(nodes);
  }
  
  /**
   * 本缓存只在当前进程中，没有集群，notifyCluster不起作用
   */
  public void remove(String filename,boolean recur,boolean notifyCluster){
    // The notifyCluster flag is ignored.
    remove(filename,recur);
  }
  public VfsNode get(String filename){
    synchronized(nodesmap){
      return (VfsNode)nodesmap.get(filename);  
    }
  }

  public void flush(){
    ArrayList list=null;
    synchronized(nodesmap){
      int size=nodesmap.size();
      if(size!=0){
        list=new ArrayList(size);
        list.addAll(nodesmap.values());
        // The map is emptied inside the lock, but the collected nodes are deleted only afterwards.
        nodesmap.clear();
      }
    }
    deleteCache(list);
  }

  public void deleteCache(List list){
    int size=list==null?0:list.size();
    // Iterates in reverse; for flush, values arrive in ascending path order, so deeper paths are
    // deleted before their ancestors.
    for(int i=size-1;i>=0;i--){
      VfsNode node=(VfsNode)list.get(i);
      if(node==null){
        continue;
      }
      node.delete();
    }
  }
  
  public Object cacheContent(Object content) throws VfsException{
    // Content is cached unchanged, and getContent returns it unchanged.
    return content;
  }

  public void writeContent(Object key,OutputStream out,boolean zip) throws VfsException{
    // A null key writes nothing.
    if(key==null){
      return;
    }
    if(key instanceof File){
      File file=(File)key;
      try{
        FileFunc.file2OutStm(file,out,zip);
      }catch(Exception e){
        throw new VfsException(e);
      }
    }else{
      // Only File content can be written; any other type fails.
      throw new VfsException("不支持的类型:"+key);
    }
  }

  public Object getContent(Object key) throws VfsException{
    return key;
  }

  public boolean cacheContentExist(Object key){
    if(key instanceof File){
      File file=(File)key;
      return file.isFile();
    }
    // Content that is not a File always counts as existing.
    return true;
  }

  public void deleteCacheContent(Object key){
    if(key==null){
      return;
    }
    if(key instanceof File){
      File file=(File)key;
      // Only File content is removed from disk; other types are left alone.
      FileFunc.remove(file);
    }
  }
  
}
