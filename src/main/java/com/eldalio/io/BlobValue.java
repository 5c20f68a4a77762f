/*
 * Describes binary content as a readable stream with a known byte length.
 */
package com.eldalio.io;

import java.io.InputStream;

public interface BlobValue {
  public InputStream getInputStream();
  public long getLength();
}
