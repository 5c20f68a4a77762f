package com.mellavex.vfs2;

/**
 * 虚拟文件系统操作人接口
 */
public interface VfsOperator {
    /**
     * 是否登陆虚拟文件系统
     * 
     * @return true，如果已登陆
     */
    public boolean isLogined();

    /**
     * 返回是否是虚拟文件系统管理员
     * 
     * @return true，如果其为管理员
     */
    public boolean isAdmin();

    /**
     * 返回是否在某一组内
     * 
     * @param group 组名
     * @return true，如果其在此组内
     */
    public boolean isInGroup(String group);

    /**
     * 返回虚拟文件系统的登陆id，如果没有登陆，返回null
     * 
     * @return id
     */
    public String getId();
}
