/*
 * Keeps a Vfs2 with a reference count that starts at one in the constructor. incRefcount adds a
 * holder, and each close removes one; once the count reaches zero or below, the Vfs2 is dropped
 * and getVfs returns null. createVfsInstance builds a Vfs2 from the object factory key
 * "BI.VFSFACTORY".
 */
package com.mellavex.vfs2;

import com.eldalio.util.ObjectFactoryBuilderDefault;

/**
 * 虚拟文件系统管理器
 */
public class VfsMgr {
    /**
     * 虚拟文件系统
     */
    private Vfs2 vfs;

    /**
     * 虚拟文件系统的引用数
     */
    private int refcount=0;

    /**
     * public VfsMgr 构造函数
     */
    public VfsMgr(Vfs2 vfs) {
        this.vfs=vfs;
        refcount++;
    }

    /**
     * 获取虚拟文件系统对象
     * 
     * @return 虚拟文件系统对象
     */
    public synchronized Vfs2 getVfs() {
        return vfs;
    }

    /**
     * 增加虚拟文件系统引用数
     * 
     * @return 虚拟文件系统引用数
     */
    public synchronized int incRefcount() {
        return ++refcount;
    }

    /**
     * 减少虚拟文件系统引用数
     * 
     * @return 虚拟文件系统引用数，达到0时应关闭
     */
    private synchronized int decRefcount() {
        return --refcount;
    }

    public synchronized int getRefcount() {
        return refcount;
    }

    /**
     * 关闭
     */
    public synchronized void close() {
        // Example: construct (count 1), incRefcount (2), close (1, kept), close (0, dropped).
        // Extra closes push the count negative while vfs stays null.
        if (decRefcount()<=0) {
            vfs=null;
        }
    }

    /**
     * 创建一个虚拟文件系统实例，目前采用配置的方式指定创建哪个虚拟文件系统。
     * 
     * @return
     */
    public static Vfs2 createVfsInstance(){

    	Vfs2 r=(Vfs2)ObjectFactoryBuilderDefault.getInstance().createObject("BI.VFSFACTORY");

        return r;
    }
}
