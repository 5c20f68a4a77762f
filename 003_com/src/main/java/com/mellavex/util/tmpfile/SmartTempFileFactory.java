/*
 * Serves temp files and directories from one current directory named "tmp-" plus a yyyyMMddHHmmss
 * timestamp under rootdir, each held by a lock file. A timer first runs at firstCleanTime and then
 * every period. Each run installs a fresh directory, closes the previous one, and then deletes
 * tmp- directories whose name timestamp is older than maxHoldTime and whose lock file could be
 * removed. close cancels the timer and sets closed under the instance lock, so a swap already
 * under way cannot install a directory afterwards.
 */
package com.mellavex.util.tmpfile;

import com.eldalio.thread.IdleThread;
import com.eldalio.thread.TimerTask;
import com.mellavex.util.ExceptionHandler;
import com.eldalio.util.FileFunc;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 一种安全可靠的临时文件管理工厂。程序关闭后一定保证已经明确建立和没有明确释放的所有临时目录和文件被删除，下次启动的时候文件被清理。程序异常奔溃，保证在超过最大期限后被清理。
 * 
 * 避免在临时文件目录中保留较多文件，导致资源冗余。
 * 
 */
public final class SmartTempFileFactory implements TempFileFactory {
  protected static final Logger log = LoggerFactory.getLogger(SmartTempFileFactory.class);
  private final static int MILLI_SECOND_OF_A_DAY = 24 * 3600 * 1000;

  private final static String SUB_TEMPDIR_PREFIX = "tmp-";

  private String rootdir;

  private long period;

  /**
   * Volatile so createTempFile and createTempDir see a swapped factory without taking the instance
   * lock.
   */
  private volatile BITempFileFactory_A_day today;

  private TimerTask timer;

  /**
   * Guarded by this; set by close so a running swap does not install a new directory afterwards.
   */
  private boolean closed;

  private long maxHoldTime;
  
  public final static String DATETIMEFORMAT="yyyyMMddHHmmss";

  /**
   * 
   * @param rootdir
   *          用于存放信息的根目录
   * @param firstCleanTime
   *          首次清理时间。周期性清理第一次执行的时点
   * @param period
   *          周期清理的时间间隔，建议为24小时。
   * @param maxHoldTime
   *          清理时间
   */
  public SmartTempFileFactory(String rootdir, long firstCleanTime, long period, int maxHoldTime) {
    this.period = period;
    this.maxHoldTime = maxHoldTime;
    this.rootdir = rootdir;
    // The first directory is made before the timer is scheduled, so today is set before any run.
    // Construction fails with a runtime exception if no directory can be locked.
    today = createCurrentFactory();
    timer = new TimerTask() {
      public void run() {
        try {
          synchronized (SmartTempFileFactory.this) {
            if (closed) {
              return;
            }
            BITempFileFactory_A_day old = today;
            // The new factory is created before the old one is closed. If creation throws a
            // runtime exception, it escapes run and today keeps the old, still-open factory.
            today = createCurrentFactory();
            old.close();
          }
          // Cleanup runs outside the lock, so close and swaps do not wait for directory removal.
          cleanOldTempfiles();
        } catch (IOException e) {
          log.error(e.getMessage(), e);
        }

      }
    };
    IdleThread.getDefault().scheduleAtFixedRate(timer, new Date(firstCleanTime), period);
  }
  
  public SmartTempFileFactory(String rootdir){
    // Defaults: first run at 02:30, then every 24 hours, with directories kept for 48 hours
    // (172,800,000 ms, which fits in an int).
    this(rootdir, getDefaultCleanTime(2,30), MILLI_SECOND_OF_A_DAY, 48* 3600 * 1000);
  }
  /**
   * 
   * @param hour
   *          每天第一次清理的小时，范围为 0-23
   * @param minute
   *          每天第一次清理的分钟，范围为 0-59
   * @return
   */
  public static long getDefaultCleanTime(int hour, int minute) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, hour);
    c.set(Calendar.MINUTE, minute);
    c.set(Calendar.SECOND, 0);
    long runTime = c.getTimeInMillis();
    // Seconds are zeroed but milliseconds are kept. Called at 02:30:05, the target 02:30:00 plus
    // 10 s is still ahead, so today's time is used; called at 03:00, one day is added.
    if (runTime + 10*1000 < System.currentTimeMillis())
      runTime += MILLI_SECOND_OF_A_DAY;
    return runTime;
  }

  private final static String formatDateTime(long l) {
    // A new SimpleDateFormat is made on each call because instances are not safe to share between
    // threads.
    DateFormat df = new SimpleDateFormat(DATETIMEFORMAT);
    return df.format(new Date(l));
  }

  private BITempFileFactory_A_day createCurrentFactory() {
    try {
      long time = System.currentTimeMillis();
      // Up to 1000 attempts, each advancing the timestamp by 1 ms after a failure to create or
      // lock the directory.
      int trytimes = 1000;
      BITempFileFactory_A_day tff = null;
      while (trytimes > 0) {
        String tmpdir = rootdir + File.separatorChar + SUB_TEMPDIR_PREFIX + formatDateTime(time);
        try {
          File file = new File(tmpdir);
          file.mkdirs();
          // The mkdirs result is ignored and existence is checked instead, so a directory that
          // already exists is accepted as long as its lock can be taken.
          if (!file.exists() || !file.isDirectory()) {
            throw new IOException("无法创建目录:" + tmpdir);
          }
          tff = new BITempFileFactory_A_day(tmpdir);
          tff.trylock();
          break;
        } catch (IOException e) {
          log.warn(e.getMessage(), e);
          tff = null;
          time += 1;
          trytimes--;
        }
      }
      if (tff == null) {
        throw new IOException("无法获取新的临时文件夹");
      } else {
        log.info("开始使用临时文件目录:{}", tff.getTmpdir());
        return tff;
      }
    } catch (IOException e) {
      // rethrowRuntimeException is expected to throw; the return is there only because the method
      // must return a value.
      ExceptionHandler.rethrowRuntimeException(e);
      return null;// useless
    }
  }

  public void cleanOldTempfiles() {
    try {
      File root = new File(rootdir);
      File[] files = root.listFiles();
      // listFiles returns null when rootdir does not exist or is not a directory.
      if (files == null || files.length == 0) {
        return;
      }

      DateFormat df = new SimpleDateFormat(DATETIMEFORMAT);
      for (int i = 0; i < files.length; i++) {
        File f = files[i];
        if (f.isDirectory() && f.getName().startsWith(SUB_TEMPDIR_PREFIX)) {
          String fn = f.getName().substring(SUB_TEMPDIR_PREFIX.length());
          Date date;
          try {
            date = df.parse(fn);
          } catch (ParseException ex) {
            log.warn(ex.getMessage(), ex);
            continue;
          }
          if (date == null) {
            continue;
          }

          // Age comes from the name timestamp, not from the file's modification time. With the
          // defaults, the current directory is at most 24 hours old and never reaches 48.
          if ((System.currentTimeMillis() - date.getTime()) > maxHoldTime) {
            // 清除这个临时文件夹
            String lockFileName;
            try {
              lockFileName = f.getAbsolutePath() + File.separator + "lock";
              {
                File lockFile = new File(lockFileName);
                if (lockFile.exists()) {
                  // If the lock file is held, this delete may fail; the recheck below then keeps
                  // the directory.
                  lockFile.delete();
                }
              }
              {
                File lockFile = new File(lockFileName);
                if (!lockFile.exists()) {
                  log.info("开始清理临时文件目录:{}", f.getAbsolutePath());

                  FileFunc.removeDir(f);

                  log.info("完成清理临时文件目录:{}", f.getAbsolutePath());
                } else {
                  log.warn("无法清理临时文件目录:{}", f.getAbsolutePath());
                }
              }
            } catch (Exception ex) {
              log.error(ex.getMessage(), ex);
            }
          }
        }
      }

    } catch (Exception ex) {
      log.error(ex.getMessage(), ex);
    }
  }

  public File createTempDir(String name) throws IOException {
    return today.createTempDir(name);
  }

  public File createTempFile(String name) throws IOException {
    return today.createTempFile(name);
  }

  public void close() throws IOException {
    // The timer is cancelled first; a run already inside the synchronized block either finishes
    // its swap before this closes today or sees closed and returns.
    timer.cancel();
    synchronized (this) {
      closed = true;
      today.close();
    }
  }
}
