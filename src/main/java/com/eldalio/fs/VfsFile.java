package com.eldalio.fs;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * A java std File implement with vfs.
 */
public interface VfsFile
{
	/**
	 * Bit flags for the reserveFilter argument of listFiles and listFile_Props. Each flag is a
	 * distinct power of two (1, 2, 4, 8, 16), so flags combine with | and are tested with &. For
	 * example, FILTERFILE | RESERVEFOLDER is 1 + 8 = 9. A new flag must take the next free bit (1
	 * << 5 = 32), or it will be confused with an existing one.
	 */
	public static final int FILTERFILE = 1;
	public static final int FILTERFOLDER = 1 << 1;
	public static final int RESERVEFILE = 1 << 2;
	public static final int RESERVEFOLDER = 1 << 3;
	/**
	 * Uses the same bit space as the filter flags above, so it can be packed into the same int as
	 * them.
	 */
	public static final int WITHCONTENT = 1 << 4;

	/**
	 * Entry type codes for file versus directory. The "D" here means directory, while Vfs.TYPE_DB
	 * is also "D" but names a DB-backed VFS. The letter alone does not say which one is meant.
	 */
	public static final String TYPE_FILE = "F";
	public static final String TYPE_DIRECTORY = "D";

	/**
	 * Charset used by saveAsString and saveAsXml when none is given. VfsMimeType.load also reads
	 * its config stream with this charset, so that file must be saved in this encoding.
	 */
	public static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * The standard generic MIME type for binary content of unknown kind.
	 */
	public static final String DEFAULT_MIMETYPE = "application/octet-stream";

	/**
	 * Gets a <code>OutputStream</code> instance that will accept bytes to
	 * fill this <code>VfsFile</code> instance. If the file does not exist,
	 * it will immediately change to a file type <code>VfsFile</code>
	 * and create the file in the VFS. The caller of this method is responsible
	 * for closing the stream as soon as all pending data has been written.
	 *
	 * @return An <code>OutputStream</code> that accepts bytes to fill this
	 * <code>VfsFile</code> instance.
	 */
	public OutputStream getOutputStream ();

	/**
	 * <p>Gets a <code>InputStream</code> instance that will supply bytes from
	 *    this <code>VfsFile</code> instance. The caller of this method
	 * is responsible for closing the stream when data has been read.</p>
	 *
	 * @return An <code>InputStream</code> instance that will supply bytes
	 * from this <code>VfsFile</code> instance.
	 */
	public InputStream getInputStream ();

	/**
	 * Gets a <code>InputStream</code> instance that will supply gzip bytes from
	 * this <code>VfsFile</code> instance.
	 *
	 * @return The GZipped bytes of the source blob
	 */
	public InputStream getGzipInputStream ();

	/**
	 * Removes a file or a folder specified with the path name mentioned in this
	 * <code>VfsFile</code> instance. If the <code>VfsFile</code> instance
	 * corresponds to a directory then it removes the whole directory
	 * including all files and sub-directories within it.
	 */
	public void remove ();

	/**
	 * Changes the name of the file or directory to the name mentioned in the
	 * parameter.
	 *
	 * @param newName New file name.
	 * @return true - Success
	 * <br>false - Fail
	 */
	public boolean renameTo (String newName);

	/**
	 * Checks whether this is a file or not.
	 *
	 * @return true - if it is a file
	 * <br>false - otherwise
	 */
	public boolean isFile ();

	/**
	 * Checks whether this is a directory.
	 *
	 * @return true - if it is a directory
	 * <br>false - otherwise
	 */
	public boolean isDirectory ();

	/**
	 * Checks whether this file/directory exists in the VFS or not.
	 *
	 * @return true - if the file or directory exist
	 * <br>false - otherwise
	 */
	public boolean exists ();

	/**
	 * Makes this directory in the VFS, if it doesn't already exist.
	 * Will make any intermediate directories that are necessary.
	 *
	 * @return true - if any directory is created
	 * <br>false - otherwise
	 */
	public boolean mkdirs ();

	/**
	* Creates a new file in this <code>VfsFile</code> instance.
	*
	* @return true - if file is created
	* <br>false - ohterwise
	*/
	public boolean createFile();

	/**
	 * Gets the list of files and directories under this <code>VfsFile</code>
	 * instance.
	 *
	 * @return The <code>VfsFile</code> array of files and folders
	 * in this <code>VfsFile</code> instance.
	 */
	public VfsFile[] listFiles ();

	/**
	 * Gets all files (recursively) under this <code>VfsFile</code> instance.
	 * @param wildcard (only for file)the files in return array must match it.
	 * @param reserveFilter reserve the filter mode only.
	 * Is 'and' of FILTERFILE/FILTERFOLDER/RESERVEFILE/RESERVEFOLDER
	 * means only file/folder will be return in this condition
	 * means none file/folder will be return in this condition.
	 * @param withFolderContent files in return array will have content.
	 * @return The <code>VfsFile</code> array of matched files
	 */
	public VfsFile[] listFiles (String wildcard, int reserveFilter, boolean withFolderContent);

	/**
	 * Gets all files (recursively) with some properties under this <code>VfsFile</code> instance.
	 * @param props The properties to be add to the reserved Vfs object.
	 * @param wildcard (only for file)the files in return array must match it.
	 * @param reserveFilter reserve the filter mode only.
	 * Is 'and' of FILTERFILE/FILTERFOLDER/RESERVEFILE/RESERVEFOLDER
	 * means only file/folder will be return in this condition
	 * means none file/folder will be return in this condition.
	 * @param withFolderContent files in return array will have content.
	 * @return The <code>VfsFile</code> array of matched files
	 */
	public VfsFile[] listFile_Props (String[] props, String wildcard, int reserveFilter, boolean withFolderContent);

	/**
	 * Gets the parent <code>VfsFile</code> corresponding to this
	 * <code>VfsFile</code> instance.
	 *
	 * @return A <code>VfsFile</code> instance corresponding to the parent
	 * of this <code>VfsFile</code> instance.
	 */
	public VfsFile getParent ();

	/**
	 * Gets the name part of the path of this <code>VfsFile</code> instance.
	 *
	 * @return A <code>String</code> object that is the name part
	 * of the path of this <code>VfsFile</code> instance.
	 */
	public String getName ();

	/**
	 * Gets the unique path of this <code>VfsFile</code> instance.
	 *
	 * @return unique path of this <code>VfsFile</code> instance.
	 */
	public String getAbsolutePath ();

	/**
	 * Gets the owner specified at the creation of this <code>VfsFile</code>
	 * instance. If no owner was specified in the constructor
	 * of the <code>VfsFile</code> instance, then the file system user id will
	 * be returned. Please not, the owner value is null, when no operator was
	 * specified in the constructor and the VFS is a BlobVFS or FileVFS.
	 *
	 * @return The owner of this <code>VfsFile</code> instance; null,
	 * if none was specified at the creation of this <code>VfsFile</code> instance.
	 */
	public String getOwner ();

	/**
	 * Sets the owner of this file.
	 *
	 * @param owner User name (user id).
	 */
	public void setOwner (String owner);

	/**
	 * Sets the permission of this file/folder.
	 *
	 * @param vp VfsPermission buffer. null if no user/group permission set.
	 * @param withSubFiles With sub folder and files.
	 * @return Success or not.
	 */
	public boolean setPermission (VfsPermissionBuffer vp, boolean withSubFiles);

	/**
	 * Gets the permission of this file/folder.
	 *
	 * @return {@link VfsPermission}
	 * null if not permission set(anybody have full auth).
	 */
	public VfsPermission getPermission ();

	/**
	 * Sets the last modification timestamp for this <code>VfsFile</code>
	 * instance.
	 *
	 * @param modtime The timestamp (milliseconds since epoch) to be set.
	 */
	public void setLastModified (long modtime);

	/**
	 * Gets the last modification time-stamp associated with this
	 * <code>VfsFile</code> instance.
	 *
	 * @return The last modification time-stamp (milliseconds since epoch).
	 */
	public long getLastModified ();

	/**
	 * Gets the operator associated with this <code>VfsFile</code> instance.
	 *
	 * @return The operator specified at the time of the creation of this
	 * <code>VfsFile</code> instance; null if none was specified.
	 */
	public VfsOperator getOperator ();

	/**
	 * Gets the length of this file.
	 *
	 * @return The length of this file in bytes. The result is undefined if
	 * this <code>VfsFile</code> instance does not represent a file.
	 */
	public long length ();

	/**
	 * Moves file to the path mentioned in the given<code>VfsFile</code>
	 * instance corresponding to this <code>VfsFile</code> instance.
	 *
	 * @param destination A <code>VfsFile</code> instance representing the
	 * destination directory where the file needs be moved.
	 * @return true - if the move operation gets successfully completed
	 * <br>false - if the move operation fails.
	 */
	public boolean moveTo (VfsFile destination);

	/**
	 * Copies file to the path mentioned in the given <code>VfsFile</code>
	 * instance corresponding to the <code>VfsFile</code> instance.
	 *
	 * @param destFolder A <code>VfsFile</code> instance representing the
	 * destination folder to the file needs be copied.
	 * @param newName The name of the new file.
	 * @param overwrite If the file exists, overwrite it.
	 * @return true - if the copy operation gets successfully completed
	 * <br>false - if the copy operation fails.
	 */
	public boolean copyTo (VfsFile destFolder, String newName, boolean overwrite);

	/**
	 * Attempt to refresh any information in the file,
	 * and set this <code>VfsFile</code> instance.
	 */
	public void refresh ();

	/**
	 * Check if a file exists
	 *
	 * @param refresh If true, a refresh is executed before the check.
	 */
	public void checkExists (boolean refresh);

	/**
	 * Creates folder(s) in teh VFS in case one or more of the folder names
	 * does not exist in the VFS.<p>
	 * If a folder / file
	 * corresponding to this <code>VfsFile</code> already exists in the VFS,
	 * an exception is generated when <code>noOverwrite</code> is true.
	 * If <code>noOverwrite</code> is false, this is ignored.
	 * If the parent folder does not exist, it is created.
	 *
	 * @param noOverwrite Throw an exception if the file/folder is already present
	 * in the VFS.
	 */
	public void ensureExists (boolean noOverwrite);

	/**
	 * <p>A new temporary file will always be created in the root(VFS)."tmp" folder.
	 * Files as well as folders will be created;
	 * if <code>directory</code> parameter is specified as true,
	 * then a folder is created in the VFS, else a file is created.</p>
	 * <p>The <code>getName()</code> method on the <code>VfsFile</code> object
	 * created will display the name of the file that was created in the VFS.
	 * In case a <code>null</code> entry is provided for <code>suffix</code>,
	 * the name to be assigned to the created file in the VFS will
	 * close with a file extention of '.tmp'.</p>
	 *
	 * @param suffix - The name of file begins with a particular substring as
	 * identified by this suffix. <code>null</code> may be given to use the default (".tmp").
	 * @param directory - <code>true</code> if a folder needs to be created in the VFS,
	 * <code>false</code> if a file need to be created.
	 * @param delOnExit Delete on vm exist only support in raw filesystem.
	 * @return A <code>VfsFile</code> instance is created for the assigned name.
	 */
	public VfsFile createTempFile (String suffix, boolean directory, boolean delOnExit);

	/**
	 * Returns the contents of this file as a String.
	 *
	 * @return The contents as a String.
	 */
	public String getAsString ();

	/**
	 * Writes the contents of <code>content</code> to a file with the VFS path
	 * name given by this <code>VfsFile</code> instance, deleting
	 * any pre-existing file.
	 * These new contents will be retrieved by subsequent calls to
	 * {@link #getAsString}.
	 *
	 * @param content The contents to be written to the VFS directory entry specified
	 * by this <code>VfsFile</code> instance.
	 */
	public void saveAsString (String content);

	/**
	 * Writes the contents of <code>content</code> to a file with the VFS path
	 * name given by this <code>VfsFile</code> instance, deleting
	 * any pre-existing file.
	 * These new contents will be retrieved by subsequent calls to
	 * {@link #getAsString}.
	 *
	 * @param content The contents to be written to the VFS directory entry specified
	 * by this <code>VfsFile</code> instance.
	 * @param charset Used {@link #DEFAULT_ENCODING} if was not specified.
	 */
	public void saveAsString (String content, String charset);

	/**
	 * Returns the content of this file as a DOM Document object.
	 *
	 * @return The contents as a DOM Document object;
	 * empty Document if file does not exist.
	 */
	public Document getAsXml ();

	/**
	 * Writes a Document to this file with the specified path and file name. 
	 *
	 * @param doc The document to be written.
	 * @param charset Used {@link #DEFAULT_ENCODING} if was not specified.
	 */
	public void saveAsXml (Document doc,String charset);

	/**
	 * Resorts the children file links according to the names list.
	 * The names can be not entire even empty.
	 * The vals mean new order value in list.
	 * To those not specified file names,
	 * we give them new order value at the last.
	 *
	 * @param names files names.
	 */
	public void setChildrenOrder (List names);

	/**
	 * Specifies the <code>charset</code>
	 * for this <code>VfsFile</code> instance.
	 *
	 * @param charset The charset to be set.
	 */
	public void setCharset (String charset);

	/**
	 * Gets the <code>charset</code> configured
	 * for this <code>VfsFile</code> instance.
	 *
	 * @return The name of the charset selected by this
	 * <code>VfsFile</code> instance.
	 */
	public String getCharset ();

	/**
	 * Specify the mimeType of this file. Default value is null.
	 *
	 * @param mimeType The mimeType
	 */
	public void setMimeType (String mimeType);

	/**
	 * Gets the mimetype of this file.
	 *
	 * @return The mimeType of this <code>VfsFile</code> instance.
	 */
	public String getMimeType ();

	/**
	 * Detects the mimetype of this file.
	 *
	 * @return The detected mimeType of the virtual file.
	 */
	public String guessMimeType ();

	/**
	 * Gets the properties attached to this file.
	 *
	 * @return The properties attached to this file.
	 */
	public String[] getProperties ();

	/**
	 * Gets the properties by name.
	 *
	 * @param name The name to be found.
	 * @return The properties object have the name specified.
	 */
	public Object getProperty (String name);

	/**
	 * Sets the propertyMap added to this virtualFile.
	 * The map's key must be String.
	 * The map's value must be one of the class in list{Integer.class,Long.class,Double.class,String.class,Date.class,byte[].class}.
	 *
	 * @param propertyMap The properties to be set.
	 */
	public void setProperty (HashMap propertyMap);

	/**
	 * Sets the <code>linkType</code>
	 * for this <code>VfsFile</code> instance.
	 *
	 * @param linkType The linkType to be set.
	 */
	public void setLinkType (String linkType);

	/**
	 * Gets the <code>linkType</code>
	 * for this <code>VfsFile</code> instance.
	 *
	 * @return The linkType selected by this
	 * <code>VfsFile</code> instance.
	 */
	public String getLinkType ();
}
