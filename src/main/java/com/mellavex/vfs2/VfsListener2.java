package com.mellavex.vfs2;

/**
 * 虚拟文件系统文件更新监听器
 */
public interface VfsListener2 {
	/**
	 * 新建文件事件
	 */
	public final static int VFSFILE_NOTIFY_NEW = 1;
	/**
	 * 写内容事件
	 */
	public final static int VFSFILE_NOTIFY_WRITE = 1 << 1;
	/**
	 * 重命名事件
	 */
	public final static int VFSFILE_NOTIFY_RENAME = 1 << 2;
	/**
	 * 删除文件事件
	 */
	public final static int VFSFILE_NOTIFY_REMOVE = 1 << 3;

	/**
	 * 更改文件前回调函数
	 * 
	 * @param file
	 *            虚拟文件
	 * @param type
	 *            监控的事件，见 VFSFILE_NOTIFY*
	 */
	public abstract void onBeforeChange(VfsFile2 file, int type);
	/**
	 * 更改文件后回调函数
	 * @param file
	 *            虚拟文件
	 * @param type
	 *            监控的事件，见 VFSFILE_NOTIFY*
	 */
	public abstract void onAfterChange(VfsFile2 file, int type);
}
