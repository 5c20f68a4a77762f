package com.mellavex.vfs2;

import java.io.OutputStream;

/**
 * 虚拟文件系统接口，提供对私有集合的查询、修改等操作.<BR>
 * 注意：此接口包含了一些必须在应用服务启动时指定的参数，这些参数必须在所有的虚拟文件系统中统一指定为一种
 */
public interface Vfs2 {

    /**
	 * 单个上传文件的最大容量
	 */
	public final static String VFS_OPTION_UPLOAD_MAXFILESIZE="upload.maxfilesize";
	
	
	/**
	 * 取得路径对应的文件对象
	 * 
	 * @param path
	 *            文件路径
	 * @param operator
	 *            操作人
	 * @return VfsFile2
	 */
	public VfsFile2 getVfsFile(String path, VfsOperator operator);

	/**
	 * 取得此虚拟文件系统的根录文件夹，普通用户登录获取的根录文件夹只包含其权限具备的文件夹；管理员登录获取的根录文件夹包含所有的文件夹
	 * 
	 * @param operator
	 *            操作人
	 * @return VfsFile2
	 */
	public VfsFile2 getRoot(VfsOperator operator);

	/**
	 * 获得指定文件的文本内容
	 * 
	 * @param operator
	 *            操作人
	 * @param path
	 *            文件路径（在VFS中的）
	 * @return 文件内容
	 * @throws VfsException
	 */
	public String getFileAsString(String path, VfsOperator operator) throws VfsException;

	/**
	 * 存储内容到指定路径的文本文件
	 * 
	 * @param path
	 *            文件路径（在VFS中的）
	 * @param value
	 *            文件内容
	 * @param operator
	 *            操作人
	 * @throws VfsException
	 */
	public void setFileAsString(String path, String value, VfsOperator operator) throws VfsException;

	/**
	 * 取得文件内容
	 * 
	 * @param operator
	 *            操作人
	 * @param path
	 *            文件路径（在VFS中的）
	 * @return 文件的byte数组
	 * @throws VfsException
	 */
	public byte[] getFileAsBytes(String path, VfsOperator operator) throws VfsException;

	/**
	 * 设置文件内容
	 * 
	 * @param path
	 *            文件路径（在VFS中的）
	 * @param value
	 *            文件的byte数组
	 * @param operator
	 *            操作人
	 * @throws VfsException
	 */
	public void setFileAsBytes(String path, byte[] value, VfsOperator operator) throws VfsException;

	/**
	 * 删除某个路径下的文件
	 * 
	 * @param path
	 *            文件路径
	 * @param operator
	 *            操作人
	 * @return 是否删除成功
	 * @throws VfsException
	 */
	public boolean removeFile(String path, VfsOperator operator) throws VfsException;

	/**
	 * 开始当前线程的事务,与{@link #commitTransaction}方法要成对调用；<BR>
	 * 通常使用的时候，调用方法如下：<BR>
	 * <pre>
	 * startTransaction();
	 * try{
	 * //get a lock
	 *  doSomething();
	 *  commitTransaction();
	 * }finally{
	 *  endTransaction();
	 * }
	 * </pre>
	 * 
	 * @throws VfsException
	 */
	public void startTransaction() throws VfsException;

	/**
	 * 与{@link #startTransaction}方法要成对调用，见其的描述
	 * 
	 * @throws VfsException
	 */
	public void commitTransaction() throws VfsException;

	/**
	 * 结束目前线程的虚拟文件的事务,一般在finally中调用，即使发生异常，finally语句中的代码必然执行到<BR>
	 * 该函数不会抛出异常，如果内部出错则记录日志
	 */
	public void endTransaction() throws VfsException;

	/**
	 * 获得文本文件下载请求的MIME类型
	 * 
	 * @param name
	 * @return
	 */
	public String getContentType(String name);

	/**
	 * 取得虚拟文件系统的名字空间
	 * 
	 * @return
	 */
	public String getNamespace();

	/**
	 * 设置虚拟文件系统的名字空间
	 * 
	 * @param namespace
	 */
	public void setNamespace(String namespace);

	/**
	 * 将一个其它的虚拟文件系统mount到本虚拟文件系统（实现共享）
	 * 
	 * @param path
	 * @param vfs
	 * @return 返回名字空间
	 */
	public String mount(String path, Vfs2 vfs);

	/**
	 * 取消一个mount的虚拟文件系统
	 * 
	 * @param path
	 * @return 被mount的namespace
	 */
	public String unmount(String path);

	/**
	 * 添加虚拟文件系统文件更新的监听器
	 * @param path 监听的文件夹路径
	 * @param listener
	 * @see VfsListener2
	 */
	public void addListener(String path, VfsListener2 listener);

	/**
	 * 删除虚拟文件系统文件更新的监听器
	 * 
	 * @param listener
	 */
	public void removeListener(VfsListener2 listener);

	/**
	 * 虚拟文件系统安全控制器
	 * 
	 * @param sm
	 */
	public void setSecurityMgr(VfsSecurityMgr2 sm);

	/**
	 * 用于锁定虚拟文件系统身份,用法类似于InterLock或者AutoLock <BR>
	 * 如果操作员与文件系统不符，则抛出异常;
	 * 
	 * @param path
	 *            要写的文件路径
	 * @param operator
	 *            操作员
	 * @param timeout
	 *            获取锁的最大等待的毫秒数
	 * @param requestForceUnlock
	 *            请求强制解锁，如果已经锁定，将会强制解锁
	 * @param lockowner
	 * @return boolean 是否lock成功
	 */
	public boolean lock(String path, VfsOperator operator, long timeout, boolean requestForceUnlock, String lockowner);

	/**
	 * 释放unlock,此操作一定要进行，如：可以在finally中
	 * 
	 * @param path
	 * @param operator
	 */
	public void unlock(String path, VfsOperator operator);

	/**
	 * 获得文件夹下的文件导出的zip包
	 * 
	 * @param file 虚拟文件
	 * @param out 要写的流
	 * @throws VfsException
	 */
	public void exportZipPackage(VfsFile2 file, OutputStream out) throws VfsException;

	/**
	 * 获得虚拟文件系统导出的zip包
	 * @param files 虚拟文件集合
	 * @param out   要写的流
	 * @throws VfsException
	 */
	public void exportZipPackage(VfsFile2[] files, OutputStream out) throws VfsException;

	/**
	 * 取得该VFS指定的单个属性值 
	 * @param name
	 * @return String
	 */
	public String getProperty(String name);
}
