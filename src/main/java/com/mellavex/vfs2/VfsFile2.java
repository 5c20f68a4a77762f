package com.mellavex.vfs2;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 虚拟文件系统接口节点文件接口，是Java的 <code>File</code> 类的一个模拟
 */
public interface VfsFile2 {

	/**
	 * 查询文件夹孩子时返回所有文件
	 */
	public final static int FILTERFILE=0x0001;
	
	/**
	 * 查询文件夹孩子时返回所有文件夹
	 */
	public final static int FILTERFOLDER=0x0002;
	
	/**
	 * 查询文件夹孩子时返回文件日志信息，如果为文件夹则不返回
	 */
	public final static int RESERVEFILE=0x0004;
	
	/**
	 * 查询文件夹孩子时返回文件夹日志信息，即使为文件也会返回这种类型的日志信息
	 */
	public final static int RESERVEFOLDER=0x0008;
	
	/**
	 * 查询文件夹孩子时返回文件或分夹的正文，即使token中传递了PATTERN
	 */
	public final static int WITHCONTENT=0x0010;

	
    /**
     * 返回特定名称的文件对象
     * 
     * @param name 文件名
     * @return 文件对象
     */
    public VfsFile2 getVfsFile(String name);

    /**
     * 返回文件输出流
     * 
     * @return
     * @throws VfsException
     */
    public OutputStream getOutputStream() throws VfsException;

    /**
     * 返回文件输入流
     * 
     * @return
     * @throws VfsException
     */
    public InputStream getInputStream() throws VfsException;
    
    /**
     * 取得文件内容的gzip输入流(走vfs读流的权限检查)
     * 
     * @return
     * @throws VfsException
     */
    public InputStream getGzipInputStream() throws VfsException;

    /**
     * 返回文件内容的byte数组
     * 
     * @return
     * @throws VfsException
     */
    public byte[] getAsBytes() throws VfsException;
    
    /**
     * 设置文件内容
     * 
     * @param value 文件内容的byte数组 
     * @throws VfsException
     */
    public void setAsBytes(byte[] value) throws VfsException;

    /**
     * 返回文件内容的String对象
     * 
     * @return
     * @throws VfsException
     */
    public String getAsString() throws VfsException;

    /**
     * 保存文本文件
     * 
     * @param value 文件内容
     * @throws VfsException
     */
    public void saveAsString(String value) throws VfsException;

    /**
     * 保存文本文件
     * 
     * @param value 文件内容
     * @param charset 字符集
     * @throws VfsException
     */
    public void saveAsString(String value, String charset) throws VfsException;

    /**
     * 以XML文档对象的形式，返回文件内容
     * 
     * @return
     * @throws VfsException
     */
    public Document getAsXml() throws VfsException;

    /**
     * 保存文本文件
     * 
     * @param doc XML文档对象
     * @param charset 字符集
     * @throws VfsException
     */
    public void saveAsXml(Document doc, String charset) throws VfsException;

    /**
     * 判断此文件是否为文件
     * 
     * @return true，如果其为文件，并且操作员具有读权限
     */
    public boolean isFile();

    /**
     * 判断此文件是否为文件夹
     * 
     * @return true，如果其为文件夹，并且操作员具有读权限
     */
    public boolean isDirectory();

    /**
     * 判断此文件是否存在
     * 
     * @return true，如果其存在
     */
    public boolean exists();

    /**
     * 创建文件夹
     * 
     * @return true，如果创建成功
     */
    public boolean mkdirs() throws VfsException;

    /**
     * 创建文件夹。如果父文件夹不存在，不创建
     * 
     * @return true，如果创建成功
     */
    public boolean createDir() throws VfsException;

    /**
     * 创建文件。如果父文件夹不存在，不创建
     * 
     * @return true，如果创建成功
     */
    public boolean createFile() throws VfsException;

    /**
     * 返回此文件夹的孩子文件（文件和文件夹）
     * 
     * @return
     */
    public VfsFile2[] listFiles() throws VfsException;
    
    /**
     * 返回此文件夹的孩子文件（文件和文件夹）
     * 
     * @param namepattern 文件名称通配符，不输入时可为null或者""
     * @param filterType 过滤类型，参考VfsFile2中的类型定义
     * @param isRecursion 是否同时获取孩子文件下的文件（只对文件有效）
     * @return VfsFile2[]
     */
    public VfsFile2[] listFiles(String namepattern,int filterType,boolean isRecursion) throws SQLException;

    /**
     * 取得此文件的父亲文件夹的VfsFile
     * 
     * @return VfsFile2
     */
    public VfsFile2 getParent();

    /**
     * 取得文件名称
     * 
     * @return
     */
    public String getName();

    /**
     * 取得文件全路径
     * 
     * @return 返回文件全路径
     */
    public String getAbsolutePath();

    /**
     * 取得此文件拥有者的id
     * 
     * @return 拥有者的id
     */
    public String getOwner();

    /**
     * 设置此文件的拥有者，只有拥有者本身或具有管理员权限的人才能修改拥有者的信息
     * 
     * @param owner 拥有者
     * @throws VfsException
     */
    public void setOwner(String owner) throws VfsException;

    /**
     * 设置此文件或文件夹的最后修改时间
     * 
     * @param time 毫秒
     * @throws VfsException
     */
    public void setLastModified(long time) throws VfsException;

    /**
     * 取得文件的最后修改时间
     * 
     * @return 文件的最后修改时间
     */
    public long getLastModified();

    /**
     * 获取操作员
     * 
     * @return
     */
    public VfsOperator getOperator();

    /**
     * 获取文件大小：该文件是文件，返回文件内容大小；该文件是文件夹，返回0
     * 
     * @return
     */
    public long length();

    /**
     * 删除文件
     * 
     * @throws VfsException
     */
    public void remove() throws VfsException;

    /**
     * 以指定名称重命名文件
     * 
     * @return 重命名文件是否成功
     * @param name 文件名
     */
    public boolean renameTo(String name) throws VfsException;

    /**
     * 以指定名称重命名文件
     * 
     * @return 重命名文件是否成功
     * @param name 文件名
     */
    public boolean renameTo(String name,boolean compulsive) throws VfsException;
    
    /**
     * 移动此文件到target中
     * 
     * @param target 目标文件夹
     * @return true，如果移动成功
     * @throws VfsException
     */
    public boolean moveTo(VfsFile2 target) throws VfsException;

    /**
     * 复制此文件到target中
     * 
     * @param target 目标文件夹
     * @param name 目标文件名
     * @return true，如果复制成功
     * @throws VfsException
     */
    public boolean copyTo(VfsFile2 target, String name, boolean recursive) throws VfsException;

    /**
     * 检查此文件存在状态，如果状态与指定状态不符则抛出异常
     * 
     * @param supposedToExist 是否希望其应该存在
     */
    public void checkExists(boolean supposedToExist);

    /**
     * 检查此文件的存在状态，如果状态与指定存在状态不符，则自动创建其父文件夹，并且创建此文件或文件夹
     * 
     * @param asDir 要创建的是否是文件夹
     * @throws VfsException
     */
    public void ensureExists(boolean asDir) throws VfsException;

    /**
     * 创建VfsFile2类型的一个临时文件，独占本地文件系统的存储空间；这个临时文件是这个VFS文件系统的一个子部分，
     * 如果对这个文件有任何标准VFS操作，这些操作会向上传递(即如果对这个临时文件进行了写操作，也是在这个VFS上的一次写操作)
     * 
     * @param prefix 这个前缀参数必须是至少三个字符长度以上 <BR>
     * @param asDir  是否要创建为一个目录 <BR>
     * @return VfsFile2 返回创建成功的临时文件
     * @throws VfsException
     */
    public VfsFile2 createTempFile(String prefix, boolean asDir) throws VfsException;

    /**
     * 设置文件夹中文件的排序，如果文件夹中某个孩子文件在排序中未指定，则该文件将放在指定文件的前面或末尾
     * 
     * @param childrenOrder 文件对象列表，VfsFile2对象
     * @throws VfsException
     */
    public void setChildrenOrder(List childrenOrder) throws VfsException;

    /**
     * 设置当前字符集
     * 
     * @param value 设置字符集
     * @throws VfsException
     */
    public void setCharset(String value) throws VfsException;

    /**
     * 返回字符集
     * 
     * @return 字符集
     */
    public String getCharset();

    /**
     * 为此文件指定mime类型
     * 
     * @param value mime类型
     * @throws VfsException
     */
    public void setMimeType(String value) throws VfsException;

    /**
     * 取得文件的mime类型
     */
    public String getMimeType();

    /**
     * 推测文件的mime类型
     * 
     * @return
     */
    public String guessMimeType();

    /**
     * 取得该文件所有属性
     * @return  String[]
     */
    public String[] getPropertyNames();
    
    /**
     * 取得该文件指定属性值
     * @param name 属性名称
     * @return  Object
     */
    public Object getProperty(String name);
    
    /**
     * 设置该文件属性信息
     * @param properties 属性名称与属性值
     * @throws VfsException
     */
    public void setProperty(HashMap properties) throws VfsException;

	/**
	 * 用文件内容填充文件
	 * 
	 * @param f
	 * @throws VfsException
	 */
	public void importFile(File f) throws VfsException;

	/**
	 * 用文件内容填充文件
	 * 
	 * @param f
	 * @param compulsive
	 * @throws VfsException
	 */
	public void importFile(File f, boolean compulsive) throws VfsException;

	/**
	 * 用流中的内容填充文件
	 * 
	 * @param stream
	 * @throws VfsException
	 */
	public void importStm(InputStream stream, String charset) throws VfsException;

	/**
	 * 用zip包含的内容填充文件
	 * 
	 * @param stream
	 * @throws VfsException
	 */
	public void importZip(InputStream stream) throws VfsException;

	/**
	 * 
	 * 获得该文件夹下所有文件导出的zip包
	 * 
	 * @param os
	 * @throws VfsException
	 */
	public void exportZipPackage(OutputStream os) throws VfsException;

	/**
	 * 向输出流写入文件内容
	 * 
	 * @param os
	 * @param isFile
	 *            是否为普通文件
	 * @throws VfsException
	 */
	public void writeContentTo(OutputStream os, boolean isFile) throws VfsException;
}
