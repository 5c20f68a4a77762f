/*
 * Provides the shared base for virtual file systems. It holds the mime, charset and security
 * managers, a property table, a namespace and a node cache. Every file operation goes through
 * getVfsFile, which first lets flush drop the cache once the configured interval has passed and
 * then wraps the path in a VfsFile2Impl bound to this VFS and operator. Reads, writes and removal
 * delegate to that file object. Zip export checks the files' names and then hands their nodes to
 * the subclass's getNodeOper. Listeners, locking and mounting do nothing here.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.vfs2.Vfs2;
import com.mellavex.vfs2.VfsException;
import com.mellavex.vfs2.VfsFile2;
import com.mellavex.vfs2.VfsListener2;
import com.mellavex.vfs2.VfsOperator;
import com.mellavex.vfs2.VfsSecurityMgr2;
import com.mellavex.util.ArrayFunc;
import com.eldalio.util.FileFunc;
import com.mellavex.util.StrFunc;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 资源管理器抽象类<br>
 * 可继承实现资源管理接口
 */
public abstract class AbstractVfs2 implements Vfs2{
  private static final Logger log=LoggerFactory.getLogger(AbstractVfs2.class);
    public static final String DEFAULT_ENCODING="UTF-8";

    //mime
    private VfsMimeType mimeType;
    /**
     * Null until setSecurityMgr is called; this class only stores and returns it.
     */
    private VfsSecurityMgr2 secMgr;

    //根据文件扩展名得到合适的编码
    private VfsCharsetMgr charsetMgr;

    //属性表
    private Properties props=new Properties();

    //名字空间
    private String nameSpace;

    //缓存,缓存结点等信息,提高速率
    private VfsCache cache;

    //刷新结点缓存的间隔,当时间超过这个时间，刷新结点缓存
    private long flushInterval;
    //上次刷新缓存时间
    private long lastFlush=System.currentTimeMillis();

    /**
     * The cache may be null, because flush checks for it before use; an interval of zero or less
     * turns periodic flushing off entirely.
     */
    public AbstractVfs2(VfsCache cache,long flushCacheInterval){
      this.cache=cache;
      this.flushInterval=flushCacheInterval;
    }
    
    public VfsCache getCache(){
      return cache;
    }
    
    /**
     * Supplied by the subclass; exportZipPackage uses it to write the selected nodes.
     */
    public abstract VfsNodeOper getNodeOper();
    /**
     * 得到mimetype管理类
     */
    public VfsMimeType getMimeType(){
      return mimeType;
    }

    /**
     * 设置mime type管理器
     */
    protected void setMimeType(VfsMimeType mimeType){
        this.mimeType=mimeType;
    }

    /**
     * 取得字符集管理器
     */
    public VfsCharsetMgr getCharsetMgr(){
      return charsetMgr;
    }

    /**
     * 设置字符集管理器
     */
    protected void setCharsetMgr(VfsCharsetMgr charsetMgr){
      this.charsetMgr=charsetMgr;
    }

    /**
     * 设置属性表
     */
    public void setProperties(Properties pp){
      // Locking the table keeps getProperty from reading it while it is half cleared; the call
      // replaces the whole table rather than merging, so passing null empties it.
      synchronized(props){
        props.clear();
        if(pp!=null){
          props.putAll(pp);
        }
      }
    }

    /**
     * 缺省字符编码
     */
    public String getDefaultCharset(){
      String charset=getProperty("charset");
      // Falls back to UTF-8 whenever the "charset" property is missing or StrFunc.isNull treats it
      // as unset.
      return StrFunc.isNull(charset)?DEFAULT_ENCODING:charset;
    }

    /**
     * 返回安全管理器
     */
    public VfsSecurityMgr2 getSecurityMgr(){
        return secMgr;
    }

    /**
     * 增加资源listener,此实现不做任何处理
     */
    public void addListener(String dirOrFile,VfsListener2 ls){
    }

    /**
     * 对指定资源加锁,此实现不支持加锁,总是返回false
     */
    public boolean lock(String dirOrFile,VfsOperator operator,long timeout,boolean throwIfFail,String comment){
        return false;
    }

    /**
     * 把另一个VFS挂载到当前VFS的某个目录上,此实现不支持,返回null
     */
    public String mount(String dir,Vfs2 vfs){
        return null;
    }

    /**
     * 移除资源管理的listener
     */
    public void removeListener(VfsListener2 ls){
    }

    /**
     * 设置名字空间
     */
    public void setNamespace(String ns){
        this.nameSpace=ns;
    }

    /**
     * 设置资源管理器访问控制管理
     */
    public void setSecurityMgr(VfsSecurityMgr2 smgr){
        this.secMgr=smgr;
    }

    /**
     * 解锁
     */
    public void unlock(String dirOrFile,VfsOperator operator){
    }

    /**
     * 卸载mountdir上的VFS,此实现不支持,返回null
     */
    public String unmount(String dir){
        return null;
    }

    /**
     * 获得文件的二进制数据
     */
    @Override
    public byte[] getFileAsBytes(String filename,VfsOperator operator) throws VfsException{
        // Each call builds a fresh file object through getVfsFile, so the cache-expiry check runs
        // before every read or write.
        return getVfsFile(filename,operator).getAsBytes();
    }

    /**
     * 获得文本文件内容
     */
    @Override
    public String getFileAsString(String filename,VfsOperator operator) throws VfsException{
        return getVfsFile(filename,operator).getAsString();
    }

    /**
     * 返回名字空间
     */
    @Override
    public String getNamespace(){
        return this.nameSpace;
    }

    /**
     * 获得虚拟文件系统的根目录
     */
    @Override
    public VfsFile2 getRoot(VfsOperator operator){
        // The root is requested by passing a null filename.
        return getVfsFile(null,operator);
    }

    /**
     * 获得一个文件对象
     */
    @Override
    public VfsFile2 getVfsFile(String filename,VfsOperator operator){
      flush();//获得文件之前，检查节点缓存是否过期
        return new VfsFile2Impl(this,operator,filename);
    }

    /**
     * 删除filename指定的文件
     */
    @Override
    public boolean removeFile(String filename,VfsOperator operator) throws VfsException{
        getVfsFile(filename,operator).remove();
        // Returns true whenever remove returns; any failure has to surface as an exception thrown
        // from remove.
        return true;
    }

    /**
     * 将二进制数据内容保存到filename指定的文件
     */
    @Override
    public void setFileAsBytes(String filename,byte[] buf,VfsOperator operator) throws VfsException{
        getVfsFile(filename,operator).setAsBytes(buf);
    }

    /**
     * 将文本内容保存到filename指定的文件
     */
    @Override
    public void setFileAsString(String filename,String content,VfsOperator operator) throws VfsException{
        getVfsFile(filename,operator).saveAsString(content);
    }

    /**
     * 返回扩展名对应的文件内容类型,
     * mime管理器中找不到时使用StrFunc的内容类型
     */
    @Override
    public String getContentType(String ext){
        // If no mime manager has been set, this call throws NullPointerException before the
        // StrFunc fallback is reached.
        String type=getMimeType().getContentType(ext);
        if(StrFunc.isNull(type)){
            type=StrFunc.getContentType(ext);
        }
        return type;
    }

    /** 对path进行格式化,统一使用/作为分隔符 */
    public static String formatPath(String path){
        // A null or empty path is treated as the root "/".
        if(StrFunc.isNull(path)){
            return "/";
        }

        // The FileFunc check runs over the whole string, and only paths that fail it are
        // rewritten; all others are returned unchanged.
        if(!FileFunc.isUnixDir(path,0,path.length()-1)){
            return FileFunc.formatUnixDir(path);
        }else{
            return path;
        }
    }

    /**
     * 把路径path分为两部分,第一部分是父目录,第二部分是自己的名称<br>
     * 如/a/b的父目录为/a/,名称为b
     */
    public static String[] sepPath(String path){
        String format=formatPath(path);
        // Worked example: "/a/b" has its last slash at index 2, giving parent "/a/" and name "b";
        // "/" gives parent "/" and name "". If the formatted text had no slash, the index would be
        // -1, giving parent "" and the whole text as the name.
        int index=format.lastIndexOf("/");
        String parentDir=format.substring(0,index+1);
        String fileName=format.substring(index+1);
        return new String[] { parentDir,fileName };
    }
    
    /**
     * 把path格式化为父目录的形式
     */
    public static String formatAsParentDir(String path){
      return FileFunc.includeSeparatorBoth(path);
    }

    /**
     * 把file这个文件及其子目录对应的资源变成zip文件导出到out流
     * 使用Zip文件格式
     */
    public void exportZipPackage(VfsFile2 file,OutputStream out) throws VfsException{
        exportZipPackage(new VfsFile2[] { file },out);
    }

    /**
     * 把files这些文件(目录)及其子文件(目录)变成zip文件到out流<br>
     * files中的文件名不能重复
     */
    public void exportZipPackage(VfsFile2[] files,OutputStream out) throws VfsException{
        // A null or empty array returns without writing anything to out.
        int len=files==null?0:files.length;
        if(len==0){
            return;
        }

        //先检查是否有重名的文件,可能会有同名的多个文件,但只能是同一个文件,不能是不同的
        HashMap map=new HashMap(len);
        for(int i=0;i<len;i++){
            // Each element must be a VfsFile2Impl; any other VfsFile2 causes a ClassCastException.
            VfsFile2Impl file=(VfsFile2Impl)files[i];
            String name=file.getName();
            if(map.containsKey(name)){
              VfsFile2 f=(VfsFile2)map.get(name);//重复的元素
              // The same name with the same absolute path counts as one file and is dropped
              // silently; the same name with a different path aborts the whole export before
              // anything is written.
              if(!StrFunc.compareText(file.getAbsolutePath(),f.getAbsolutePath())){
                    throw new VfsException("文件名出现重复,同名文件不能同时导出:"+file.getAbsolutePath()+" 和 "+f.getAbsolutePath());
                }
            }else{
              // The read check runs only on the first occurrence of each name, since later
              // duplicates have been shown to be the same file.
              file.checkRead();
              map.put(name,file);
            }
        }

        int size=map.size();
        // The values come out of a HashMap, so the nodes reach the exporter in no guaranteed
        // order.
        VfsFile2Impl[] fs=ArrayFunc.list2array(map.values(),VfsFile2Impl.class);
        VfsNode[] nodes=new VfsNode[size];
        for(int i=0;i<size;i++){
            nodes[i]=fs[i].getNode();
        }
        try{
            // Any failure from the node operator, checked or not, is rethrown wrapped in a
            // VfsException.
            getNodeOper().exportZipPackage(nodes,out);
        }catch(Exception e){
            throw new VfsException(e);
        }
    }

    /**
     * 由子类获得属性
     */
    public String getProperty(String name){
      synchronized(props){
        return props.getProperty(name);
      }
    }

    public void flush(){
      // A non-positive interval means the cache is never flushed by time.
      if(flushInterval<=0){
        return;//不刷新缓存
      }
      long time=System.currentTimeMillis();
      // The comparison is strict: with an interval of 60000 and the last flush at t, a call at
      // t+60000 does nothing and a call at t+60001 flushes. The reference time resets even when
      // the cache is null.
      if(time-lastFlush>flushInterval){
        if(cache!=null){
          cache.flush();
        }
        lastFlush=time;//重置参考时间
        log.info("刷新资源管理器缓存.下次刷新在{}毫秒后",String.valueOf(flushInterval));
      }
    }

}
