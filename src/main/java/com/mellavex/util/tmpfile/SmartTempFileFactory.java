/*
 * Creates temporary files under a root directory by routing each request to a current subdirectory
 * named tmp-yyyyMMddHHmmss, which is locked while in use. A task on the shared IdleThread switches
 * to a new subdirectory at a fixed period and releases the old one's lock. It then deletes tmp-
 * directories whose name time is older than maxHoldTime. The switch and close share the instance
 * lock and the closed flag, so no new directory is installed after close; createTempDir and
 * createTempFile read the volatile today without that lock.
 */
package com.mellavex.util.tmpfile;

import com.mellavex.thread.IdleThread;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.FileFunc;
import com.mellavex.util.i18n.I18N;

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
 * 按时间创建临时文件目录，并定期清理过期的临时文件目录
 */
public final class SmartTempFileFactory implements TempFileFactory {	
	protected final static Logger log=LoggerFactory.getLogger(SmartTempFileFactory.class);
	
	/**
	 * 一天的毫秒数
	 */
	private static final int MILLI_SECOND_OF_A_DAY=24*60*60*1000;

	/**
	 * =真正的临时文件目录= rooddir+"/"+SUB_TEMPDIR_PREFIX+"yyyyMMddHHmmss"
	 */
	private static final String SUB_TEMPDIR_PREFIX="tmp-";

	/**
	 * 下级临时文件对象的根目录
	 */
	private String rootdir;
	
	/**
	 * Interval in milliseconds between directory switches, handed to the scheduler.
	 */
	private long period;
	
	/**
	 * 当前临时文件对象
	 */
	private volatile BITempFileFactory_A_day today;
	
	/**
	 * 定时任务，负责切换到新的临时文件目录并清理过期的临时文件
	 */
	private Runnable  timer;
	
	/**
	 * 系统中所有临时文件对象的最大存活时长（无论临时文件是以什么方式创建的，包括外部产生的它都会清除）
	 */
	private long maxHoldTime;
	
	/**
	 * Guarded by this; set by close so a running switch does not install a new directory afterwards.
	 */
	private boolean closed;
	
	/**
	 * 构造临时文件管理工厂
	 * @param rootdir 临时文件目录的根目录
	 * @param firstCleanTime 第一次清理的时间
	 * @param period 每隔period执行一次其它清理工作
	 * @param maxHoldTime 每个临时文件夹的最长存在期限
	 */
	public SmartTempFileFactory(final String rootdir,long firstCleanTime,long period,int maxHoldTime){
		
		this.period=period;
		this.maxHoldTime=maxHoldTime;
		this.rootdir=rootdir;
		// The first directory is created and locked here, so construction fails with a runtime
		// exception if none can be obtained.
		today=createCurrentFactory();
		timer=new Runnable(){
			public void run() {
				try {
					synchronized(SmartTempFileFactory.this){
						if(closed){
							return;
						}
						BITempFileFactory_A_day old=today;
						// today is replaced before the old lock is released, so the old directory
						// stays locked until it is no longer current.
						today=createCurrentFactory();
						old.close();
					}
					// Cleaning runs outside the lock and spares the current directory by name.
					cleanOldTempfiles();
				} catch (IOException e) {
					log.error(e.getMessage(),e);
				}
			}};
		// The first run fires at firstCleanTime and then every period milliseconds.
		IdleThread.getDefault().scheduleAtFixedRate(timer,new Date(firstCleanTime), period);
	}
	
	/**
	 * 构造智能管理临时文件的管理工厂
	 * @param rootdir 一级文件夹
	 */
	public SmartTempFileFactory(final String rootdir) {
		// Defaults are a first switch at the next 02:30, then one switch a day, with directories
		// kept for 2 × 86400000 = 172800000 ms.
		this(rootdir,getDefaultCleanTime(2,30),MILLI_SECOND_OF_A_DAY,MILLI_SECOND_OF_A_DAY*2);
	}
	
	/**
	 * Returns today's hour:min:00 in the default time zone, or the same time tomorrow if that is
	 * already more than 10 seconds past. At 03:00 a request for 2:30 gives tomorrow's 02:30, while
	 * at 02:30:05 it still gives today's.
	 */
	public static long getDefaultCleanTime(int hour,int min){
		Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 0);
        long runTime=c.getTimeInMillis();
        long period = (1000 * 60 * 60 * 24); // 一天执行一次  
        if(runTime+10000 < System.currentTimeMillis()) { // 设置的时间比当前时间早10秒以上，向后顺延一天  
        	runTime += period;
        }
        return runTime;
	}
	
	/**
	 * 格式化日期
	 * @return 返回字符串
	 */
	private static final String formatDateTime(long time)
	{
		// A new format per call avoids sharing a SimpleDateFormat, which is not thread-safe,
		// between the constructing thread and the timer.
		DateFormat df = new SimpleDateFormat(DATETIMEFORMAT);
	    return df.format(new Date(time));	    
	}
	
	public static final String DATETIMEFORMAT="yyyyMMddHHmmss";
	
	/**
	 * Names the directory after the current time to the second; if creating or locking it fails,
	 * it adds 1 ms and retries, up to 1000 times. Since the name drops milliseconds, the retries
	 * span at most two names: starting at 12:00:00.500, 500 attempts use …120000 and the rest use
	 * …120001.
	 */
	private BITempFileFactory_A_day createCurrentFactory() {
		try{
			long time=System.currentTimeMillis();
			int trytimes=1000; //尝试1000次，每次时间递增1毫秒
			BITempFileFactory_A_day tff=null;
			while(trytimes>0)
			{
				String tmpdir=rootdir+File.separatorChar+SUB_TEMPDIR_PREFIX+formatDateTime(time);
		        try{
		        	File file=new File(tmpdir);
		        	file.mkdirs();
		        	if(!file.exists()||!file.isDirectory())
		        	{
		        		throw new IOException(I18N.getString("com.mellavex.util.tmpfile.smarttempfilefactory.exp1","无法创建目录:{0}",tmpdir));
		        	}
		        	tff=new BITempFileFactory_A_day(tmpdir);
		        	// If trylock throws, the directory that was just made stays, and the next
		        	// millisecond is tried.
		        	tff.trylock();
		        	break; //成功获得临时文件

	        	}catch(IOException e){
	        		log.warn(e.getMessage(),e);
	        		tff=null;
	        		time++;
	        		trytimes--;
	        	}
			}
			if(tff==null)
			{
				throw new IOException(I18N.getString("com.mellavex.util.tmpfile.smarttempfilefactory.exp2","无法获取新的临时文件夹"));
			}
			log.info(I18N.getString("com.mellavex.util.tmpfile.SmartTempFileFactory.java.comp1","开始使用临时文件目录:{}"), tff.getTmpdir());
			return tff;
		}catch(IOException ex){
			// The IOException goes to ExceptionHandler.rethrowRuntimeException, so callers see no
			// checked exception.
			ExceptionHandler.rethrowRuntimeException(ex);
			return null;
		}
	}
	
	/**
	 * 清理过期的临时文件
	 */
	public void cleanOldTempfiles()
	{
		cleanOldTempfiles(false);
	}
	/**
	 * With ignoreholdtime true, every tmp- directory except the current one is removed whatever
	 * its age. Otherwise age is taken from the name, so under the default 172800000 ms hold, a
	 * directory named for 48 hours and one second ago is removed.
	 */
	public void cleanOldTempfiles(boolean ignoreholdtime) {
		try {
			File root = new File(rootdir);
			File[] files = root.listFiles();
			if (files == null || files.length == 0) {
				return;
			}
			
			// Only the last path component is compared; a null today yields an empty name, which
			// matches no directory.
			String usedirname=FileFunc.extractFileName(today==null?"":today.getTmpdir());
			// 用于解析目录名中的创建时间
			DateFormat df = new SimpleDateFormat(DATETIMEFORMAT);
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (f.isDirectory() && f.getName().startsWith(SUB_TEMPDIR_PREFIX) && !f.getName().equals(usedirname)) {
					String fn = f.getName().substring(SUB_TEMPDIR_PREFIX.length());
					// 解析目录名中的时间，以便获取其毫秒数与当前时间比较
					Date date=null;
					try{
						date=df.parse(fn);
					}catch(ParseException ex){
						// Names that do not parse as yyyyMMddHHmmss are logged and left in place.
						log.warn(ex.getMessage(),ex);
						continue;
					}
					if(date!=null && (ignoreholdtime || System.currentTimeMillis() - date.getTime() > maxHoldTime)) {
						try {
							String lockFileName = f.getAbsolutePath() + File.separator + "lock";
							File lockFile = new File(lockFileName);
							// A lock file that still exists after the delete attempt marks the
							// directory as in use, and it is skipped.
							if (lockFile.exists()) {
								lockFile.delete();
							}
							lockFile = new File(lockFileName);
							if (lockFile.exists()) {
								log.warn(I18N.getString("com.mellavex.util.tmpfile.SmartTempFileFactory.java.comp2","无法清理临时文件目录:{}"), f.getAbsolutePath());
							} else {
								log.info(I18N.getString("com.mellavex.util.tmpfile.SmartTempFileFactory.java.comp3","开始清理临时文件目录:{}"), f.getAbsolutePath());
								FileFunc.removeDir(f);
								log.info(I18N.getString("com.mellavex.util.tmpfile.SmartTempFileFactory.java.comp4","完成清理临时文件目录:{}"), f.getAbsolutePath());
							}
						} catch (Exception ex) {
							// A failure on one directory is logged, and the loop moves on to the
							// next.
							log.error(ex.getMessage(), ex);
						}
					}
				}
			}

		} catch (Exception ex) {
			log.error(ex.getMessage(),ex);
		}
	}		

	public File createTempDir(String name) throws IOException{
		// today is read once, so a request during a switch lands in either the old or the new
		// directory.
		return today.createTempDir(name);
	}

	public File createTempFile(String name) throws IOException{
		return today.createTempFile(name);
	}

	public void close() throws IOException {
		// The task is cancelled before the lock is taken; a run already under way either finishes
		// its switch first or sees closed and returns.
		IdleThread.getDefault().cancel(timer);
		synchronized(this){
			closed=true;
			today.close();
		}
	}
}
