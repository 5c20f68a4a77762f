/*
 * Declares the node-level storage operations on VfsNode objects: lookup, create, copy, rename,
 * list, import, export, property writes and removal. The transaction and batch calls, and several
 * node operations, throw SQLException. The listFiles filter parameters have the same shape as
 * those of VfsFile2_FileImpl.listFiles.
 */
package com.mellavex.vfs2.impl;

import java.io.File;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.HashMap;

public interface VfsNodeOper {
	
	public void startTransaction()throws SQLException;
	
	public void commitTransaction()throws SQLException;
	
	public void endTransaction()throws SQLException;
	
	public void startBatch()throws SQLException;
	
	public void executeBatch()throws SQLException ;

	public VfsNode getNode(String parentPath, String name) throws Exception ;

	public VfsNode getNode(String parentPath, String name, boolean isdir) throws Exception;

	public void copyTo(VfsNode destDir, String destName, String originName) throws SQLException ;

	public void createFile(VfsNode node) throws Exception;

	public String createTempFile(String parentpath, String prefix,
			String postfix, boolean isdir) throws Exception;

	public void importFiles(VfsNode parent, File parentFile, File[] src, String encoding, boolean isZip) throws Exception ;

	public void writeContent(VfsNode node) throws Exception;

	public VfsNode[] listFiles(VfsNode dir) throws Exception;

	public VfsNode[] listFiles(VfsNode dir,String filterWildcard,int filterType,boolean recur)throws SQLException;

	public void renameTo(VfsNode node,String newName,String parentNodeId,boolean isRename) throws SQLException ;

	public void setProperties(VfsNode node, HashMap props) throws SQLException, Exception ;

	public void setProperties(VfsNode node) throws SQLException ;

	public void remove(VfsNode node) throws Exception;

	public void remove(VfsNode[] nodes) throws Exception;
	
	//作为生成虚节点使用。
	public VfsNode createNode(String parentPath, String name,
			boolean isdir, String mimetype) ;

	public void exportZipPackage(VfsNode[] node, OutputStream os) throws Exception ;

}
