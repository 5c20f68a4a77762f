/*
 * Sends test mail from several providers' SMTP accounts to a fixed recipient list, once with no
 * attachment and once per attachment type. Each test builds a MyEmail from a host, the shared
 * login, a sender address built from UN and the provider's domain, and ADDS. It then calls
 * sendMail with that same object, an attachment path or null, its own method name and the
 * attachment directory cada.path. JUnit 3 runs setUp before and tearDown after every test method,
 * so the shared CreateAndDeleteAtts instance makes the attachment files before each send and
 * removes them afterwards.
 */
package com.mellavex.mail;

import junit.framework.TestCase;

/**
 * 功能：		测试各个邮箱服务器发送特殊附件带来的时间损耗影响
 */
public class TestSendMail4LangTime extends TestCase{
	
	//邮箱用户
  private static final String UN = "mailtester";
  //邮箱密码
  private static final String PWD = "<password>";
  //延时时间
  private static final int SLEEP_TIME=5000;
  //附件后缀
  private static final String[] SUFFIXS={"txt","jpg","rar","zip","xls","doc","docx"};
  //收件人地址
  private static final String ADDS = "mailtester@163.com,"+"mailtester@sina.com,"+
                                     "mailtester@hotmail.com,"+"mailtester@21cn.com,";
  //生成附件
  private static CreateAndDeleteAtts cada=new CreateAndDeleteAtts();
  

  /**
   * Runs before each test method, so every send starts with freshly created attachment files under
   * cada.path.
   */
  @Override
  protected void setUp() {
    // Errors are only printed, not rethrown, so a failed create does not stop the test; the send
    // that follows then fails or succeeds depending on what is on disk.
    try {
    	cada.createAtts();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs after each test method, whether the send passed or threw, and removes the files setUp
   * made.
   */
  @Override
  protected void tearDown() {
    // As in setUp, a failed delete is printed and not reported as a test failure.
    try {
      cada.deleteAtts();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

	/**
	 * 功能： 测试163邮箱向各个邮箱不带附件
	 */
  public void test163ToOthers() throws Exception {
	  // The no-attachment case passes null as the attachment argument; the third argument repeats
	  // the method name, which ties each sent message to the test that sent it.
	  MyEmail me = new MyEmail("smtp.163.com", UN, PWD,
        UN + "@163.com", ADDS, null);
	  // cada.path is read here and in every other test; because cada is static, all test instances
	  // JUnit creates share the one directory and the same create/delete object.
	  me.sendMail(me,null,"test163ToOthers",cada.path);
  }
  
  /**
   * 功能： 测试163邮箱向各个邮箱发送txt附件
   */
  public void test163AttachTxt() throws Exception {
    MyEmail me = new MyEmail("smtp.163.com", UN, PWD,
        UN + "@163.com", ADDS, null);
    // getAttachPath combines cada.path with a suffix from SUFFIXS; index 0 is "txt", and the
    // indices run txt, jpg, rar, zip, xls, doc, docx for 0 to 6.
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[0]),"test163AttachTxt",cada.path);
  }

  /**
   * 功能： 测试163邮箱向各个邮箱发送jpg附件
   */
  public void test163AttachJpg() throws Exception {
    MyEmail me = new MyEmail("smtp.163.com", UN, PWD,
        UN + "@163.com", ADDS, null);
    // Index 1 selects "jpg".
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[1]),"test163AttachJpg",cada.path);
  }
  
  
  /**
   * 功能： 测试163邮箱向各个邮箱发送rar附件
   */
  public void test163AttachRar() throws Exception {
    MyEmail me = new MyEmail("smtp.163.com", UN, PWD,
         UN + "@163.com", ADDS, null);
    // Index 2 selects "rar".
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[2]),"test163AttachRar",cada.path);
  }
  
  /**
   * 功能： 测试163邮箱向各个邮箱发送zip附件
   */
  public void test163AttachZip() throws Exception {
    MyEmail me = new MyEmail("smtp.163.com", UN, PWD,
         UN + "@163.com", ADDS, null);
    // Index 3 selects "zip".
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[3]),"test163AttachZip",cada.path);
  }
  
  /**
   * 功能： 测试163邮箱向各个邮箱发送xls附件
   */
  public void test163AttachXls() throws Exception {
    MyEmail me = new MyEmail("smtp.163.com", UN, PWD,
         UN + "@163.com", ADDS, null);
    // Index 4 selects "xls".
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[4]),"test163AttachXls",cada.path);
  }
	
  
  /**
   * 功能： 测试163邮箱向各个邮箱发送doc附件
   */
  public void test163AttachDoc() throws Exception {
    MyEmail me = new MyEmail("smtp.163.com", UN, PWD,
         UN + "@163.com", ADDS, null);
    // Index 5 selects "doc".
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[5]),"test163AttachDoc",cada.path);
  }
  
  /**
   * 功能： 测试163邮箱向各个邮箱发送docx附件
   */
  public void test163AttachDocx() throws Exception {
    MyEmail me = new MyEmail("smtp.163.com", UN, PWD,
         UN + "@163.com", ADDS, null);
    // Index 6 selects "docx", the last entry, so the 163 account covers every suffix in the table.
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[6]),"test163AttachDocx",cada.path);
  }
  
  /**
   * 功能： 测试google邮箱向各个邮箱发送不带附件的邮件
   */
  public void testGmaiToOthers() throws Exception {
    // Same pattern with the Gmail host; the sender becomes UN plus "@gmail.com", an address that
    // is not in ADDS, so this account does not mail itself.
    MyEmail me = new MyEmail("smtp.gmail.com", UN, PWD,
         UN + "@gmail.com", ADDS, null);
    me.sendMail(me,null,"testGmaiToOthers",cada.path);
  }
  
  /**
   * 功能： 测试google邮箱向各个邮箱发送txt附件
   */
  public void testGmailAttachTxt() throws Exception {
    MyEmail me = new MyEmail("smtp.gmail.com", UN, PWD,
         UN + "@gmail.com", ADDS, null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[0]),"testGmailAttachTxt",cada.path);
  }
  
  /**
   * 功能： 测试google邮箱向各个邮箱发送rar附件
   */
  public void testGmailAttachRar() throws Exception {
    MyEmail me = new MyEmail("smtp.gmail.com", UN, PWD,
         UN + "@gmail.com", ADDS, null);
    // Of the Gmail tests, none uses index 3, so the zip attachment is sent from the other three
    // providers but not from this one.
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[2]),"testGmailAttachRar",cada.path);
  }
  
  /**
   * 功能： 测试google邮箱向各个邮箱发送xls附件
   */
  public void testGmailAttachXls() throws Exception {
    MyEmail me = new MyEmail("smtp.gmail.com", UN, PWD,
         UN + "@gmail.com", ADDS, null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[4]),"testGmailAttachXls",cada.path);
  }
  
  /**
   * 功能： 测试google邮箱向各个邮箱发送doc附件
   */
  public void testGmailAttachDoc() throws Exception {
    MyEmail me = new MyEmail("smtp.gmail.com", UN, PWD,
         UN + "@gmail.com", ADDS, null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[5]),"testGmailAttachDoc",cada.path);
  }
  
  /**
   * 功能： 测试google邮箱向各个邮箱发送docx附件
   */
  public void testGmailAttachDocx() throws Exception {
    MyEmail me = new MyEmail("smtp.gmail.com", UN, PWD,
         UN + "@gmail.com", ADDS, null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[6]),"testGmailAttachDocx",cada.path);
  }
  
  /**
   * 功能： 测试google邮箱向各个邮箱发送jpg附件
   */
  public void testGmailAttachJpg() throws Exception {
    MyEmail me = new MyEmail("smtp.gmail.com", UN, PWD,
         UN + "@gmail.com", ADDS, null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[1]),"testGmailAttachJpg",cada.path);
  }
  
  /**
   * 功能： 测试21cn邮箱向各个邮箱不带附件
   */
  public void test21cnToOthers() throws Exception {
    // For 21cn the sender UN plus "@21cn.com" is also the fourth address in ADDS, so each of these
    // sends also goes to the sending account.
    MyEmail me = new MyEmail("smtp.21cn.com", UN, PWD,
         UN + "@21cn.com", ADDS, null);
    me.sendMail(me,null,"test21cnToOthers",cada.path);
  }  
  
  /**
   * 功能： 测试21cn邮箱向各个邮箱发送txt附件
   */
  public void test21cnAttachTxt() throws Exception {
    MyEmail me = new MyEmail("smtp.21cn.com", UN, PWD,
         UN + "@21cn.com", ADDS, null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[0]),"test21cnAttachTxt",cada.path);
  }
  
  /**
   * 功能： 测试21cn邮箱向各个邮箱发送docx附件
   */
  public void test21cnAttachDocx() throws Exception {
    MyEmail me = new MyEmail("smtp.21cn.com", UN, PWD,
         UN + "@21cn.com", ADDS, null);
    // Index 6, "docx"; the 21cn tests cover all seven suffixes plus the no-attachment case, though
    // not in table order.
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[6]),"test21cnAttachDocx",cada.path);
  }
  
  /**
   * 功能： 测试21cn邮箱向各个邮箱发送xls附件
   */
  public void test21cnAttachXls() throws Exception {
    MyEmail me = new MyEmail("smtp.21cn.com", UN, PWD,
         UN + "@21cn.com", ADDS, null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[4]),"test21cnAttachXls",cada.path);
  }
  
  /**
   * 功能： 测试21cn邮箱向各个邮箱发送rar附件
   */
  public void test21cnAttachRar() throws Exception {
    MyEmail me = new MyEmail("smtp.21cn.com", UN, PWD,
         UN + "@21cn.com", ADDS, null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[2]),"test21cnAttachRar",cada.path);
  }
  
  /**
   * 功能： 测试21cn邮箱向各个邮箱发送doc附件
   */
  public void test21cnAttachDoc() throws Exception {
    MyEmail me = new MyEmail("smtp.21cn.com", UN, PWD,
         UN + "@21cn.com", ADDS, null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[5]),"test21cnAttachDoc",cada.path);
  }
  
  /**
   * 功能： 测试21cn邮箱向各个邮箱发送zip附件
   */
  public void test21cnAttachZip() throws Exception {
    MyEmail me = new MyEmail("smtp.21cn.com", UN, PWD,
         UN + "@21cn.com", ADDS, null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[3]),"test21cnAttachZip",cada.path);
  }
  
  /**
   * 功能： 测试21cn邮箱向各个邮箱发送jpg附件
   */
  public void test21cnAttachJpg() throws Exception {
    MyEmail me = new MyEmail("smtp.21cn.com", UN, PWD,
         UN + "@21cn.com", ADDS, null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[1]),"test21cnAttachJpg",cada.path);
  }
  
  /**
   * 功能： 测试腾讯qq邮箱向各个邮箱发送不带附件的邮件
   */
  public void testQQToOthers() throws Exception {
    // The QQ sender address, UN plus "@qq.com", is not in ADDS, so as with Gmail the message goes
    // only to the other providers.
    MyEmail me = new MyEmail("smtp.qq.com", UN, PWD,
         UN + "@qq.com", ADDS,null);
    me.sendMail(me,null,"testQQToOthers",cada.path);
  }
  
  /**
   * 功能： 测试腾讯qq邮箱向各个邮箱发送txt附件
   */
  public void testQQAttachTxt() throws Exception {
    MyEmail me = new MyEmail("smtp.qq.com", UN, PWD,
         UN + "@qq.com", ADDS,null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[0]),"testQQAttachTxt",cada.path);
  }
  
  /**
   * 功能： 测试腾讯qq邮箱向各个邮箱发送jpg附件
   */
  public void testQQAttachJpg() throws Exception {
    MyEmail me = new MyEmail("smtp.qq.com", UN, PWD,
         UN + "@qq.com", ADDS,null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[1]),"testQQAttachJpg",cada.path);
  }
  
  /**
   * 功能： 测试腾讯qq邮箱向各个邮箱发送xls附件
   */
  public void testQQAttachXls() throws Exception {
    MyEmail me = new MyEmail("smtp.qq.com", UN, PWD,
         UN + "@qq.com", ADDS,null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[4]),"testQQAttachXls",cada.path);
  }
  
  /**
   * 功能： 测试腾讯qq邮箱向各个邮箱发送doc附件
   */
  public void testQQAttachDoc() throws Exception {
    MyEmail me = new MyEmail("smtp.qq.com", UN, PWD,
         UN + "@qq.com", ADDS,null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[5]),"testQQAttachDoc",cada.path);
  }
  
  /**
   * 功能： 测试腾讯qq邮箱向各个邮箱发送docx附件
   */
  public void testQQAttachDocx() throws Exception {
    MyEmail me = new MyEmail("smtp.qq.com", UN, PWD,
         UN + "@qq.com", ADDS,null);
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[6]),"testQQAttachDocx",cada.path);
  }
  
  /**
   * 功能： 测试腾讯qq邮箱向各个邮箱发送zip附件
   */
  public void testQQAttachZip() throws Exception {
    MyEmail me = new MyEmail("smtp.qq.com", UN, PWD,
         UN + "@qq.com", ADDS,null);
    // Index 3, "zip"; with the rar test below, the QQ tests also cover every suffix.
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[3]),"testQQAttachZip",cada.path);
  }
  
  /**
   * 功能： 测试腾讯qq邮箱向各个邮箱发送rar附件
   */
  public void testQQAttachRar() throws Exception {
    MyEmail me = new MyEmail("smtp.qq.com", UN, PWD,
         UN + "@qq.com", ADDS,null);
    // Index 2, "rar"; like every test here, it relies on setUp having created that file and leaves
    // cleanup to tearDown.
    me.sendMail(me,me.getAttachPath(cada.path,SUFFIXS[2]),"testQQAttachRar",cada.path);
  }
}
