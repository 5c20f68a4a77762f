/*
 * Holds the process-wide TempFileFactory. By default createTempFile and createTempDir pass a null
 * directory to FileFunc.createTempFileObj and close does nothing; setInstance swaps in another
 * factory.
 */
package com.mellavex.util.tmpfile;

import com.eldalio.util.FileFunc;

import java.io.File;
import java.io.IOException;

public class DefaultTempFileFactory {

  
  private static TempFileFactory instance=new TempFileFactory() {
    public File createTempDir(String name) throws IOException {
      return FileFunc.createTempFileObj(null, name, true, true);
    }
    public File createTempFile(String name) throws IOException {
      return FileFunc.createTempFileObj(null, name, false, true);
    }
    public void close() throws IOException {
    }
    
  };
  
  public final synchronized static TempFileFactory getInstance() {
    return instance;
  }
  
  /**
   * Both accessors synchronize on the class, so a reader sees the latest instance set.
   */
  public final synchronized static void setInstance(TempFileFactory value) {
    instance=value;
  }
}
