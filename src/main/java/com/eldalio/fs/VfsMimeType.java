package com.eldalio.fs;

import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.MiniProperties;
import com.mellavex.util.StrFunc;

import java.io.InputStream;
import java.util.Enumeration;

/**
 * Provides mime type.
 */
public class VfsMimeType
{
	/**
	 * File content text type tag.
	 */
	public static final String TEXTTAG = "text/";

	/**
	 * System Vfs file mime config file relative path.
	 * SanVfs mime config file must be {@link MiniProperties} compatible.
	 */
	public static final String MIMEFILE = "mimetype.txt";
	/**
	 * Maps an upper-cased extension, without the dot, to a MIME type. Every read and write of it
	 * is done while holding this object's monitor.
	 */
	private MiniProperties mp = new MiniProperties ();

	/**
	 * Loads MimeType from inputStream.
	 *
	 * @param is The inputStream of the mimeType config data.
	 */
	public void load (InputStream is)
	{
		try
		{
			// The stream is parsed into a separate object first. A stream that fails mid-parse
			// then adds nothing to the table.
			MiniProperties pp = new MiniProperties ();
			pp.load (is, VfsFile.DEFAULT_ENCODING);
			load (pp);
		}catch (Throwable t)
		{
			ExceptionHandler.rethrowRuntimeException (t);
		}
	}

	/**
	 * Loads MimeType from MiniProperties.
	 *
	 * @param mp The MiniProperties
	 */
	public synchronized void load (MiniProperties mp)
	{
		// Merges into the existing table: keys already present are overwritten and others are
		// kept. Entries with an empty key or empty value are skipped by addContentType.
		Enumeration e = mp.keys ();

		while (e.hasMoreElements ())
		{
			String ext = (String) e.nextElement ();
			String type = mp.getProperty (ext);
			addContentType (ext, type);
		}
	}

	/**
	 * Gets the extension's mime type.
	 *
	 * @param filename The file name or extension.
	 * @return The extension's mime type.
	 */
	public String getContentType (String filename)
	{
		if (filename == null)
		{
			return null;
		}
		// Only the text after the last dot counts, so "a.tar.gz" looks up "GZ". A name with no dot
		// is used whole, so "txt" and "a.txt" both look up "TXT".
		int i = filename.lastIndexOf ('.');
		if (i >= 0)
		{
			filename = filename.substring (i + 1);
		}
		// Keys are stored upper-cased, so this makes lookup case-insensitive.
		filename = filename.toUpperCase ();
		synchronized (this)
		{
			return mp.getProperty (filename);
		}
	}

	/**
	 * Is the mimetype means text content.
	 * 
	 * @param mimetype The mime type.
	 * @return  <code>true</code> if the mimetype means text content.
	 * <code>false</code> not text content.
	 */
	public boolean isTextContentType (String mimetype)
	{
		// Case-insensitive prefix test: "Text/HTML" gives true. Values that StrFunc.isNull rejects
		// give false.
		return (!StrFunc.isNull (mimetype) && mimetype.toLowerCase ().startsWith (TEXTTAG));
	}

	private void addContentType (String extname, String contentType)
	{
		if (StrFunc.isNull (extname) || StrFunc.isNull (contentType))
		{
			return;
		}
		extname = extname.toUpperCase ();
		synchronized (this)
		{
			mp.setProperty (extname, contentType);
		}
	}

	/**
	 * Gets the system VfsMimeType file relative path.
	 *
	 * @return The system VfsMimeType file relative path.
	 */
	public static String getSysVfsMimePath ()
	{
		return MIMEFILE;
	}
}
