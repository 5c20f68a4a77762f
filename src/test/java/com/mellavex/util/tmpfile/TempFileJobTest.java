/*
 * Checks the default temp file factory and LockFileStream: created temp folders and files exist
 * and differ, a second lock on a file held by an open stream fails, and a new lock stream replaces
 * the old content.
 */
package com.mellavex.util.tmpfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

import com.mellavex.util.FileFunc;
import com.mellavex.util.filelock.LockFileStream;

public class TempFileJobTest {

  /** Temp files and dirs from the default factory, a lock file held by a stream and released on close. */
  @Test
  public void tempFilesAndLock() throws Exception {
    TempFileFactory f = DefaultTempFileFactory.getInstance();
    File dir = f.createTempDir("job" + System.nanoTime());
    try {
      assertTrue(dir.isDirectory());
      File t1 = f.createTempFile(".txt");
      File t2 = f.createTempFile(".txt");
      // Two calls with the same suffix must give two different existing files.
      assertTrue(t1.isFile() && t2.isFile() && !t1.equals(t2));
      t1.delete();
      t2.delete();

      String lock = new File(dir, "lock").getPath();
      LockFileStream s = new LockFileStream(lock);
      s.write("held".getBytes());
      assertEquals(lock, s.getFileName());
      try {
        // Within one JVM the second lock can surface as an IOException or as an
        // OverlappingFileLockException, so both count as the expected failure.
        new LockFileStream(lock).close();
        fail("a second lock on the same file must fail");
      }
      catch (IOException | java.nio.channels.OverlappingFileLockException e) {
      }
      s.close();
      // Once the first stream is closed, the lock can be taken again.
      new LockFileStream(lock).close();
    }
    finally {
      // Removes the folder and the lock file in it even when an assertion failed.
      FileFunc.removeDir(dir);
    }
  }

  /** A lock stream writes the file anew, so shorter content leaves no old bytes behind. */
  @Test
  public void lockStreamReplacesContent() throws Exception {
    File file = File.createTempFile("lockstream", ".txt");
    try {
      LockFileStream s = new LockFileStream(file.getPath());
      s.write("a longer text".getBytes());
      s.close();
      s = new LockFileStream(file.getPath());
      s.write("short".getBytes());
      s.close();
      assertEquals("short", new String(java.nio.file.Files.readAllBytes(file.toPath())));
    }
    finally {
      file.delete();
    }
  }
}
