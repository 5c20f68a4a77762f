/*
 * Hands out temp files and directories inside one locked directory, spreading them over random
 * subfolders. trylock must be called before use to hold the "lock" file, and close releases it.
 */
package com.mellavex.util.tmpfile;

import com.mellavex.util.filelock.LockFileStream;
import com.eldalio.util.FileFunc;

import java.io.File;
import java.io.IOException;

final class BITempFileFactory_A_day implements TempFileFactory {
  private String tmpdir;

  private LockFileStream lockFile;

  public BITempFileFactory_A_day(String tmpdir) {
    this.tmpdir=tmpdir;
  }

  /**
   * The lock must stay held while the directory is in use. SmartTempFileFactory's cleanup deletes
   * a directory only if its lock file is gone after a delete attempt.
   */
  public void trylock() throws IOException {
    String file=tmpdir+File.separatorChar+"lock";
    lockFile=new LockFileStream(file);
    SmartTempFileFactory.log.info("锁定文件：{}",file);
  }

  private String selectSubTempDir() {
    // Each level is a number from 0 to 299: a random value of 0.5 gives 150, so a path looks like
    // tmpdir/150/7.
    return tmpdir+File.separatorChar+(int)(Math.random()*300)+File.separatorChar+(int)(Math.random()*300);
  }

  public File createTempDir(String name) throws IOException {
    String s=selectSubTempDir();
    return FileFunc.createTempFileObj(s, name, true, true);
  }

  public File createTempFile(String name) throws IOException {
    String s=selectSubTempDir();
    // Differs from createTempDir only in the third argument passed to FileFunc.createTempFileObj.
    return FileFunc.createTempFileObj(s, name, false, true);
  }

  public void close() throws IOException {
    // The null check and reset make a second close do nothing.
    if (lockFile!=null) {
      SmartTempFileFactory.log.info("解锁文件：{}",lockFile.getFileName());
      lockFile.close();
      lockFile=null;
    }
  }

  public String getTmpdir() {
    return tmpdir;
  }
}
