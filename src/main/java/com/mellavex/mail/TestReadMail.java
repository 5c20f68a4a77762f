/*
 * Checks mail reading against several live POP accounts by polling a mailbox until a message from
 * an expected sender appears or two minutes pass. It then checks the content for the Chinese word
 * for "test" and, in some tests, that an attachment was saved to a temporary directory. setUp
 * resets the shared polling state and creates that directory; tearDown deletes it along with any
 * leftover attach folder under the first file-system root. The null-field tests blank one setting
 * of a receiving account and expect the reader constructor to throw an exception whose message
 * contains a localized text looked up by resource key.
 */
package com.mellavex.mail;

import com.mellavex.mail.impl.MailGetterImpl;
import com.mellavex.util.FileFunc;
import com.mellavex.util.i18n.I18N;
import com.mellavex.util.i18n.UtilResourceBundleFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import junit.framework.TestCase;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Mail类的接收邮件的方法测试   readMail(Date from)、 readMail(Date d,String attLocalDir)
 */
public class TestReadMail extends TestCase {

	private static Logger log = LogManager.getLogger(TestReadMail.class);
	//邮箱用户名
    private static final String UN="mailtester";
    //邮箱密码
    private static final String PWD="<password>";
    private static final int SLEEP_TIME=5000;//休眠5秒钟
    /**
     * Static, so the lists outlive a single test instance; only the date test fills them, and it
     * passes only when the failure list stays empty.
     */
    private static final List<String> TRESULT = new ArrayList<String>();//存放通过测试的用户信息
    private static final List<String> FRESULT = new ArrayList<String>();//存放失败的用户信息

    /**
     * Polling state shared by the receive loops; setUp sets the start time, so the two-minute
     * limit counts from the start of each test.
     */
    private boolean flag;//是否收到邮件，如果有是否收到
    private long readTime;
    private long timeEnd;
    private long timeStar;
    private String path;//生成附件的路径
    
	//收件邮箱
    private final  MyEmail[] getter = new MyEmail[]{
    		//邮件接受服务器，用户名,密码,邮箱地址
            new MyEmail("pop.163.com",UN,PWD,UN+"@163.com",null,null),      
            new MyEmail("pop3.live.com",UN+"@hotmail.com",PWD,UN+"@hotmail.com",null,null),
            new MyEmail("pop.sina.com",UN,PWD,UN+"@sina.com",null,null),      
            new MyEmail("pop.21cn.com",UN,PWD,UN+"@21cn.com",null,null)
            };
    
    /************************以下为发送邮件并取回接收邮件库测试*************************************/
  //假设下面邮箱已成功发送邮件
    @SuppressWarnings("rawtypes")
	public void testReadMailsFromDate()throws Exception{
    	String content="";
    	String logInfo="";
    	List infos=new ArrayList();
    	// The log file sits beside this class on the classpath; each line holds a sender address
    	// and a send time joined by a comma, and reading stops at the first empty line.
    	String basePath = TestReadMail.class.getResource("test_log.conf").getFile();
    	
    	BufferedReader br= new BufferedReader(new InputStreamReader(new FileInputStream(new File(basePath))));
    	try {
			while ((logInfo = br.readLine()) != null){
				if(logInfo.length() == 0)
					break;
				infos.add(logInfo);
			}
		} finally{
			br.close();
		}
    	for(int k=0;k<infos.size();k++){
    		String info[]=((String)infos.get(k)).split(",");
    		String from=info[0];
    		String date=info[1];
    		// The raw string is also compared verbatim with getDate() below, so the log line and
    		// the received mail must use the same date layout.
    		Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    					.parse(date);
    		for(int i=0;i<getter.length;i++){
        		try{
        			MyEmail my=getter[i];
        			//每个收件邮箱单独计时、单独判断是否收到
        			flag=false;
        			readTime=0;
        			timeStar=System.currentTimeMillis();
        			//循环接收邮件，直到接收成功或者循环2分钟退出循环
        			while(!flag&&readTime<1000*60*2){
        				Mail mails[]=my.readMail(d);
        				for(int j=0;j<mails.length;j++){
        					// getFrom() is compared against the address wrapped in angle brackets,
        					// so the plain address from the log is wrapped the same way.
        					if(("<"+from+">").equals(mails[j].getFrom())
        							&&date.equals(mails[j].getDate())){
        						flag=true;
        						content=mails[j].getContent();
        						break;
        					}
        				}
        				timeEnd=System.currentTimeMillis();
        				readTime=timeEnd-timeStar;
        				// The sleep also runs after a match, so every pass costs five seconds.
        				Thread.sleep(SLEEP_TIME);//没有收到休眠5秒钟
        			}
        			if(flag){
        				//测试邮件接收正常
        				String cn="	邮件接收到了，但中文乱码要注意";
          	    	  	// Chinese text surviving the round trip counts as proof the encoding
          	    	  	// worked; without it the mail still counts as received.
          	    	  	if(-1!=content.indexOf("测试")){
          	    	  		cn="	发送中文内容也成功";
          	    	  	}else{
          	    	  		cn="	邮件接收正常但中文可能有乱码";
          	    	  	}
        				TRESULT.add("发送邮箱:"+info[0]+",接收邮箱:"+getter[i].getHost()
        						+cn+"\n");
        				// Pause before the next account is polled.
        				Thread.sleep(SLEEP_TIME);
        			}else{
        				FRESULT.add("发送邮箱:"+info[0]
                                +",接收邮箱:"+getter[i].getHost()
                                +",失败原因：邮件收发内容不匹配，没有从收件箱找到发出的邮件内容"+"\n");
        			}
        		}catch(Exception e){
        			// An exception for one receiver is recorded as a failure and logged, and the
        			// loop moves on to the next account.
        			String msg = "发送邮箱:"+info[0]+",接收邮箱:"+getter[i].getHost()+"\r\n";
        			FRESULT.add(msg);
        			log.error(e.getMessage());
        		}
        	}
    	}
    	assertEquals("收发邮件测试失败,失败邮箱相关信息：\n"
				+ FRESULT.toString()+"成功通过测试的邮箱信息：\n"+TRESULT.toString()
				+"\n要想知道邮箱具体失败信息可查看文件：项目下logs文件夹的log文件",0,FRESULT.size());
	}
    //测试读取全部邮件
    public void testReadMailsAll()throws Exception{
    	String from="mailtester@21cn.com";
    	MyEmail my=new MyEmail("pop.163.com",UN,PWD,UN+"@163.com",null,null);
    	// Relies on setUp having reset flag, readTime and timeStar; readMail() with no date
    	// fetches the whole mailbox on each pass.
    	while(!flag&&readTime<1000*60*2){
				Mail mails[]=my.readMail();
				for(int j=0;j<mails.length;j++){
					if(("<"+from+">").equals(mails[j].getFrom())
						&&-1!=mails[j].getContent().indexOf("测试")){
						flag=true;
					}
				}
				timeEnd=System.currentTimeMillis();
				readTime=timeEnd-timeStar;
				Thread.sleep(SLEEP_TIME);//没有收到休眠5秒钟
    	}
    	assertTrue("邮箱里应该存在来自"+from+"发来的内容写有“测试”邮件，却没有收到",flag);
    }
    //测试读取邮件并将附件保存到指定目录
    public void testReadMailsAttr()throws Exception{
    	String from="mailtester@yahoo.com.cn";
    	MyEmail my=new MyEmail("pop.163.com",UN,PWD,UN+"@163.com",null,null);
    	while(!flag&&readTime<1000*60*2){
    		// path comes from setUp; the saved attachment is expected under a name made of the
    		// host and the file name, checked below.
    		Mail mails[]=my.readMail(path);
    		for(int j=0;j<mails.length;j++){
    			if(("<"+from+">").equals(mails[j].getFrom())
    					&&-1!=mails[j].getContent().indexOf("测试")){
    				flag=true;
    			}
    		}
    		timeEnd=System.currentTimeMillis();
    		readTime=timeEnd-timeStar;
    		Thread.sleep(SLEEP_TIME);//没有收到休眠5秒钟
    	}
    	assertTrue("邮箱里应该存在来自"+from+"发来的内容写有“测试”邮件，却没有收到",flag);
    	assertTrue("没有在指定路径:"+path+"找到收取邮件的附件文件",new File(path+File.separator+"pop.163.com_test_txt.txt").exists());
    }
    //测试按日期读取邮件并将附件保存到指定目录
    public void testReadMailsDateAtt()throws Exception{
    	String from="mailtester@yahoo.com.cn";
    	MyEmail my=new MyEmail("pop.163.com",UN,PWD,UN+"@163.com",null,null);
    	String date="2013-1-4 09:10:38";
    	Date d=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
    	while(!flag&&readTime<1000*60*2){
    		Mail mails[]=my.readMail(d,path);
    		for(int j=0;j<mails.length;j++){
    			if(("<"+from+">").equals(mails[j].getFrom())
    					&&-1!=mails[j].getContent().indexOf("测试")){
    				flag=true;
    			}
    		}
    		timeEnd=System.currentTimeMillis();
    		readTime=timeEnd-timeStar;
    		Thread.sleep(SLEEP_TIME);//没有收到休眠5秒钟
    	}
    	assertTrue("邮箱里应该存在来自"+from+"\t"+date+"发来的内容写有“测试”邮件，却没有收到",flag);
    	assertTrue("没有在指定路径:"+path+"找到收取邮件的附件文件",new File(path+File.separator+"pop.163.com_test_txt.txt").exists());
    }
  
    //创建收件对象，检查是否抛出指定资源键对应的异常信息
    public void iniGetMail(MyEmail me,String key){
    	String exception = "";
    	if(key!=null){
			// With a null key the expected text stays empty, and indexOf("") returns 0, so any
			// exception with a non-null message passes.
			exception = I18N.getString(key,UtilResourceBundleFactory.class);
    	}
		
        try{
        	@SuppressWarnings("unused")
			MailGetterImpl mg=new MailGetterImpl(me.getHost(),me.getName(), me.getPwd());
        	// fail() throws an AssertionFailedError, which is not an Exception, so it escapes the
        	// catch below and fails the test when construction succeeds.
        	fail("应该抛出"+exception+"的异常却没有抛出。") ;
        }catch(Exception e){
	        assertTrue("应该抛出"+exception+"的异常却抛出："+e.getMessage()+"异常信息",e.getMessage()!=null && -1!=e.getMessage().indexOf(exception));
        }
	}
    //用户名为空
    public void testUserNameNull(){
    	// The index ranges from 0 to getter.length-2; the chosen entry is mutated, which touches
    	// only this test because JUnit 3 builds a new instance for every test method.
    	MyEmail me=getter[(int)(Math.random()*(getter.length-1))];
        me.setName(null);
        // Resource key whose localized message must appear in the thrown exception.
        String info = "com.mellavex.mail.impl.MailGetterImpl.5";
        iniGetMail(me, info);
    }
    //用户密码为空
    public void testPasswordNull(){
    	MyEmail me=getter[(int)(Math.random()*(getter.length-1))];
        me.setPwd(null);
        String info = "com.mellavex.mail.impl.MailGetterImpl.6";
        iniGetMail(me, info);
    }
    //邮件服务器地址为空
    public void testHostNull(){
    	MyEmail me=getter[(int)(Math.random()*(getter.length-1))];
        me.setHost(null);
        String info = "com.mellavex.mail.impl.MailGetterImpl.4";
        iniGetMail(me, info);
    }
    
    @Override
    protected void setUp() {
    	flag=false;
    	readTime=0;
    	timeEnd=0;
    	timeStar=System.currentTimeMillis();
    	try {
			path= FileFunc.createTempDir(null, "attach");
		} catch (Exception e) {
			
		}
    }
    /**
     * Recursively deletes files only; directories are emptied but not removed, which is why
     * callers delete the top directory afterwards.
     */
    private void deleteFile(File oldPath) {
		if (oldPath.isDirectory()) {
			File[] files = oldPath.listFiles();
			for (File file : files) {
				deleteFile(file);
			}
		} else {
			oldPath.delete();
		}
	}
    @Override
    protected void tearDown() {
    	File readAtt=new File(path);
    	deleteFile(readAtt);
    	// Removes the now-empty attachment directory itself.
    	readAtt.delete();
    	
    	//删除可能残留在第一个根目录下的attach文件夹
    	File[] fs=File.listRoots();
    	// Only the first root returned by listRoots is checked for a stray attach folder.
    	File f = fs[0];
    	String tmp=f.getAbsoluteFile() + File.separator + "attach";
    	File tmpFile=new File(tmp);
    	if(tmpFile.exists()){
    		deleteFile(tmpFile);
    		tmpFile.delete();
    	}
    }
}
