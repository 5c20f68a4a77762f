/*
 * A GZIPInputStream under its own name. Constructing it reads the gzip header, hence the
 * IOException.
 */
package com.eldalio.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 解压gzip流的输入流
 */
public class GzipInStm extends GZIPInputStream {

  public GzipInStm(InputStream in) throws IOException {
    super(in);
  }
}
