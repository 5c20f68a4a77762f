/*
 * Reads a POP3 inbox and checks the parsing done by PraseMimeMessage. One test concatenates the
 * body text of every message and asserts that given test strings appear; the other saves each
 * message's attachments and checks the saved files exist. Both tests get their session from
 * getSession, open INBOX read-only and close the folder and then the store in nested finally
 * blocks.
 */
package com.mellavex.mail;

import com.mellavex.mail.impl.PraseMimeMessage;

import java.io.File;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import junit.framework.TestCase;

public class TestPraseMimeMessage extends TestCase{
	/**
	 * Account settings shared by both tests; getSession passes host through properties and user
	 * and password through the Authenticator.
	 */
	private String password = "PASSWORD";		//测试邮箱密码
	private String host = "pop.163.com";    		//POP3服务器
	private String user = "mailtester";			//测试邮箱用户名
	/**
	 * Used both to pick the store and to build the property keys.
	 */
	private String PROT = "pop3";
	
	/**
	 * 读取收件箱中所有邮件，解析邮件正文并验证是否包含指定的测试内容
	 * @throws Exception
	 */
	public void testGetMailContent() throws Exception{
		Session session = getSession();
		
		Message[] messages = null;
		PraseMimeMessage pmm = null;
		
		StringBuffer bodytext = new StringBuffer();
		
		Store store = null;
		
		try{
			Folder folder = null;
			try{
				//使用POP3协议
				store = session.getStore(PROT);
				// With no arguments, connect takes host and credentials from the session
				// properties and its Authenticator.
				store.connect();
				
				//获得收件箱
				folder = store.getFolder("INBOX");
				
				//以只读方式打开收件箱，若想删除邮件，需要用READ_WRITE参数
				folder.open(Folder.READ_ONLY);
				
				//获得此邮件箱中所有的邮件
				messages = folder.getMessages();
				
				for(int i = 0; i < messages.length; i++){
					// The cast requires every message in the inbox to be a MimeMessage.
					pmm = new PraseMimeMessage((MimeMessage)messages[i]);
					pmm.getMailContent(messages[i]);
					// Bodies are appended for every message, so the assertions below pass if the
					// text is found anywhere in the inbox.
					bodytext.append(pmm.getBodyText());
				}
				
				// Each expected body has the "测试" plus Date text form that MyEmail.sendMail
				// writes.
				assertTrue("没有收到“测试Fri Dec 28 15:57:23 CST 2012”的邮件信息", -1 != bodytext.indexOf("测试Fri Dec 28 15:57:23 CST 2012"));
				assertTrue("没有收到“测试Fri Dec 28 15:58:53 CST 2012”的邮件信息", -1 != bodytext.indexOf("测试Fri Dec 28 15:58:53 CST 2012"));
				assertTrue("没有收到“测试Mon Dec 31 13:10:22 CST 2012”的邮件信息", -1 != bodytext.indexOf("测试Mon Dec 31 13:10:22 CST 2012"));
				assertTrue("没有收到“测试Fri Jan 04 09:10:38 CST 2013", -1 != bodytext.indexOf("测试Fri Jan 04 09:10:38 CST 2013"));
				
			} finally {
				if(folder != null) {
					//关闭邮件箱
					folder.close(false);
				}
			}
		} finally {
			if(store != null) {
				// 关闭连接
				store.close();
			}
		}
	}
	
	/**
	 * 获得收件箱并打开，获得此邮箱所有邮件，循环取出邮件对象
	 * 解析邮件，如包含附件，循环保存附件
	 * 获取附件名并验证是否存储成功
	 * @throws Exception
	 */
	public void testSaveAttachMent() throws Exception {
		Session session = getSession();
		String fileName ="";
		Message[] messages = null;
		PraseMimeMessage pmm = null;
		
		Store store = null;
		
		try{
			Folder folder = null;
			try{
				//使用POP3协议
				store = session.getStore(PROT);
				store.connect();
				
				//获得收件箱
				folder = store.getFolder("INBOX");
				
				//以只读方式打开收件箱，若想删除邮件，需要用READ_WRITE参数
				folder.open(Folder.READ_ONLY);
				
				//获得此邮箱所有邮件
				messages = folder.getMessages();
				
				for(int i = 0; i < messages.length; i++){
					pmm = new PraseMimeMessage((MimeMessage)messages[i]);
					pmm.getMailContent(messages[i]);//获取邮件内容  否则其他方法无法使用
					
					/**
					 * 含有附件的邮件
					 */
					if(pmm.isContainAttach(messages[i])){
						//开始循环保存附件
						pmm.saveAttachMent(messages[i], host);
						
						// Only top-level body parts are checked, so attachments inside a nested
						// multipart are not examined.
						Multipart mp = (Multipart) ((Part) messages[i]).getContent();
						for (int j = 0; j < mp.getCount(); j++) {
							BodyPart mpart = mp.getBodyPart(j);
							fileName = mpart.getFileName();
							if (fileName != null) {
								
								// Without an attach path, the expected location is an "attach"
								// folder under the first file system root.
								if(pmm.getAttachPath() == null){
									File[] fs = File.listRoots();
									File f = fs[0];
									String path = f.getAbsoluteFile()+File.separator+"attach";
									File tmp = new File(path);
								    if(!tmp.exists()){
									   tmp.mkdir();
								    }
									assertTrue("没有在默认文件夹下找到读取的附件信息", 
											   new File(path+File.separator+host+"_"+fileName).exists());
								}else{
									assertTrue("没有在指定的收取附件文件夹下找到读取的附件信息", 
											new File(pmm.getAttachPath()+File.separator+host+"_"+fileName).exists());
								}
							}
						}
					}
				}
				
			} finally {
				if(folder != null) {
					//关闭邮件箱
					folder.close(false);
				}
			}
		} finally {
			if(store != null) {
				// 关闭连接
				store.close();
			}
		}
	}

	private Session getSession() throws Exception {
		Properties props = new Properties();
		
		props.setProperty("mail." + PROT + ".host", host);//mail.pop3.host    
		props.setProperty("mail." + PROT + ".auth", "true");//mail.pop3.auth    指定是否需要POP3验证 
		
		//获得邮件会话对象
		return Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
	}

}
