package com.mellavex.vfs2;

/**
 * 虚拟文件系统权限管理器接口
 */
public interface VfsSecurityMgr2 {
    /**
     * 检查操作员是否具备读取该文件的权限，如果具备返回否则抛出异常
     * 
     * @param file 虚拟文件对象
     * @param operator 操作员
     */
    public void checkCanRead(VfsFile2 file,VfsOperator operator);

    /**
     * 写文件或设置文件属性
     * 
     * @param file 虚拟文件对象
     * @param operator 操作员
     */
    public void checkCanWrite(VfsFile2 file,VfsOperator operator);
    /**
     * 创建文件或设置文件属性
     *
     * @param file 虚拟文件对象
     * @param operator 操作员
     */
    public void checkCanCreate(VfsFile2 file,VfsOperator operator);
    /**
     * 重命名或删除文件
     * 
     * @param file 虚拟文件对象
     * @param operator 操作员
     */
    public void checkCanRemove(VfsFile2 file,VfsOperator operator);
}
