package com.eldalio.fs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * <p>A virtual FS.</p>
 *
 *  [FS/FILE]            [FS/DIRECTORY]
 *            PARENTDIR      FILENAME       ISFILE      LINK        OWNER         PERMISSION    CONTENT   SIZE    LASTMODIFY    CHAESET    MIMETYPE
 *     L         1               2            3           4           5              6            7        8          9          10           11
 */
public abstract class Vfs
{
	/**
	 * Each value is spelled differently from its constant name (a trailing "_" on some,
	 * "MIME_TYPE" for FIELD_MIMETYPE). Code that matches record fields must use these values, not
	 * the constant names.
	 */
	public static final String FIELD_PARENTDIR =        "PARENTDIR";
	public static final String FIELD_FILENAME =         "FILENAME";
	public static final String FIELD_ISFILE =           "ISFILE";
	public static final String FIELD_LINK =             "LINK_";
	public static final String FIELD_OWNER =            "OWNER_";
	public static final String FIELD_PERMISSION =       "PERMISSION_";
	public static final String FIELD_CONTENT =          "CONTENT_";
	public static final String FIELD_SIZE =             "SIZE_";
	public static final String FIELD_LASTMODIFY =       "LASTMODIFY_";
	public static final String FIELD_CHARSET =          "CHAESET_";
	public static final String FIELD_MIMETYPE =         "MIME_TYPE";
	/**
	 * Same order as columns 1 to 11 in the class comment: index i holds column i+1, so
	 * FIELD_ARRAY[0] is PARENTDIR and FIELD_ARRAY[10] is MIME_TYPE. Insert any new field at its
	 * column position.
	 */
	public static final String[] FIELD_ARRAY = new String[]{
	    FIELD_PARENTDIR, FIELD_FILENAME, FIELD_ISFILE, FIELD_LINK,
	    FIELD_OWNER, FIELD_PERMISSION, FIELD_CONTENT, FIELD_SIZE,
	    FIELD_LASTMODIFY, FIELD_CHARSET, FIELD_MIMETYPE
	};
	/**
	 * Codes returned by getType(): "D" for a DB-backed VFS and "F" for a file system.
	 * VfsFile.TYPE_DIRECTORY is also "D" but means a directory, so only compare a letter with the
	 * constants of the field it came from.
	 */
	public static final String TYPE_DB = "D";
	public static final String TYPE_FILE = "F";
	/**
	 * Lists every valid VFS type. A new type needs an entry here as well as its own constant.
	 */
	public static final String[] TYPE_LINK_ARRAY = new String []{TYPE_DB,TYPE_FILE};

	/**
	 * Gets VFS type.
	 * D --------------------> DB
	 * F --------------------> FILESYSTEM
	 * @return VFS type.
	 */
	public abstract String getType ();

	/**
	 * Gets the path information for a specific VfsFile object.
	 *
	 * @param path VirtualVfsFile path name
	 * @param operator Operator
	 * @return {@link VfsFile} A <code>VfsFile</code> object.
	 */
	public abstract VfsFile getVfsFile (String path, VfsOperator operator);

	/**
	 * Gets file(with operator's authority) system root.
	 *
	 * @param operator Operator
	 * @return {@link VfsFile} A <code>VfsFile</code> object.
	 */
	public abstract VfsFile getRoot (VfsOperator operator);

	/**
	 * Attempts to refresh any information in the file system.
	 */
	public abstract void refresh ();

	/**
	 * Imports a file from the local directory or a directory in the file system.
	 *
	 * @param localDir the local directory from where files are to be copied.
	 * @param parent the directory into which files are to be copied.
	 */
	public abstract void importFiles (File localDir, VfsFile parent);

	/**
	 * Imports a file.
	 * 
	 * This method will cause anything in the supplied <code>InputStream</code>
	 * to be copied to a file in the database with the given directory and file name.
	 *
	 * @param parent A <code>VfsFile</code> object indicating the (VFS) directory
	 * under which the file is to be created.
	 * @param in The source for the data to fill the (VFS) file.
	 * @param filename The name to be assigned to the new (VFS) file.
	 * @param overwrite If the file exists, overwrite it.
	 * @return The imported <code>VfsFile</code>.
	 **/
	public abstract VfsFile importStm(VfsFile parent, InputStream in, String filename, boolean overwrite);

	/**
	 * Export the file into the outputStream.
	 *
	 * @param root The {@link VfsFile} need to export.
	 * @param os OutputStream
	 * @param withContent Holds <code>true</code> if the content will be exported.
	 * Holds <code>false</code> if the content will be dismissed.
	 * @throws Exception Exception
	 */
	public abstract void exportZipPackage (VfsFile root, OutputStream os, boolean withContent) throws Exception;

	/**
	 * Export many files into the outputStream.
	 *
	 * @param root The {@link VfsFile}s need to export.
	 * @param os OutputStream
	 * @param withContent Holds <code>true</code> if the content will be exported.
	 * Holds <code>false</code> if the content will be dismissed.
	 * @throws Exception Exception
	 */
	public abstract void exportZipPackage (VfsFile[] root, OutputStream os, boolean withContent) throws Exception;

	/**
	 * Import the vfs records into the filesystem.
	 *
	 * @param data The record data.
	 * @param op Operator
	 * @return Success or not
	 */
	public abstract boolean importFiles (HashMap[] data, VfsOperator op);

	/**
	 * Backup the VfsFiles.
	 *
	 * @param all Is it full backup
	 * @return Success or not
	 * @throws Exception Exception
	 */
	public abstract boolean backupVfs (boolean all) throws Exception;

	/**
	 * Rollback the backuped VfsFiles.
	 *
	 * @return Success or not
	 * @throws Exception Exception
	 */
	public abstract boolean rollbackVfs () throws Exception;

	/**
	 * Gets Vfs config properties.
	 *
	 * @return The Vfs config properties.
	 */
	public abstract VfsProps getVfsProps ();

	/**
	 * Gets Vfs MimeType config.
	 *
	 * @return The Vfs MimeType.
	 */
	public abstract VfsMimeType getVfsMimeType ();
}
