/*
 * Exercises SmartTempFileFactory in a fresh temporary root, with the first switch after 10
 * seconds, a 10-second period and a 20-second hold. It creates files and directories for 40
 * seconds, so several switches and cleanups happen while it is in use. setUp fixes the default
 * time zone and creates the root; tearDown removes it.
 */
package com.mellavex.util.tmpfile;

import com.mellavex.util.FileFunc;
import com.mellavex.util.StrFunc;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * 测试TempFileFactory的功能,重点测试SmartTempFileFactory的能力。
 */
public class TestSmartTempFileFactory extends TestCase {
	
	private String rootdir;
	
	private SmartTempFileFactory ff;
	
	private int tempfncount;

	@Override
	protected void setUp() throws Exception {
		tempfncount=0;
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); 
		ff=null;
		rootdir=FileFunc.createTempDir(null, "fortest");
		System.out.println(StrFunc.formatNowDateTime()+" 在"+this.rootdir+"下测试TestSmartTempFileFactory");
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		FileFunc.removeDir(rootdir);
		super.tearDown();
	}
	
	public static final String DATETIMEFORMAT="yyyy-MM-dd HH:mm:ss";
	
	public static final String formatDateTime(long time)
	{
		DateFormat df = new SimpleDateFormat(DATETIMEFORMAT);
	    return df.format(new Date(time));
	}
	 
	public void test1() throws InterruptedException, IOException{
		// With these values, directories switch at about 10, 20 and 30 seconds, and each becomes
		// removable 20 seconds after its name time.
		ff=new SmartTempFileFactory(rootdir, System.currentTimeMillis()+10000, 10000, 20000);
		Thread	thread=new Thread(new Runnable()
		{
			public void run() {
				long start=System.currentTimeMillis();
				while((System.currentTimeMillis()-start)<40000)
				{
					try {
						assertEquals(true,ff.createTempDir(null).exists());
						assertEquals(true,ff.createTempFile(null).exists());
						tempfncount+=2;
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					try {
						Thread.sleep((long)(Math.random()*500));
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}});
		// run executes the loop on the test thread itself, so the assertions inside fail the test
		// directly, and join returns at once.
		thread.run();
		thread.join();
		ff.close();	
		// The pause after close lets a timer run already under way finish before tearDown removes
		// the root.
		Thread.sleep(10000);
		System.out.println("共产生了"+tempfncount+"个临时文件");
	}
}
