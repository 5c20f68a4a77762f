/*
 * Turns a failed send into a readable explanation by scanning an SMTP debug transcript for keys
 * listed in errorlist.properties. Each line of that file has the form key=message, read as UTF-8
 * from the classpath. The two-argument method looks up the message and combines it with the
 * exception text and stack trace, falling back to the raw transcript when no key matches.
 */
package com.eldalio.mail.impl;

import com.mellavex.util.StrFunc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;

/**
 * email相关工具
 *
 */
public class MailUtil {

  /**
   * 将邮件发送时返回的异常信息进行归类
   *
   * @throws Exception 读取errorlist.properties出错时抛出
   * @param info String
   * @return String-已定义的某一类异常的提示信息，未定义时返回null
   */
  public static String getErrorMessage(String info) throws Exception {
      // tmp holds each line as it is read and ends as null once the file is exhausted.
      String tmp = "";
      List list = new ArrayList();

      try {
          BufferedReader br = null;
          try {
              // The file is read in full before matching, and the reader is closed even if a read
              // fails.
              br = new  BufferedReader(
                      new  InputStreamReader(
                              MailUtil.class.getResourceAsStream(
                                      "/com/eldalio/mail/impl/errorlist.properties"),
                              "UTF-8"));
              while ((tmp = br.readLine()) != null) {
                  list.add(tmp);
              }
          } finally {
              if (br != null) {
                  br.close();
              }
          }
      } catch (IOException e) {
          throw new  Exception("打开或关闭错误列表文件出现异常，错误列表文件不存在或者读取文件时出错。发生的异常为：" +
                                       StrFunc.exceptionMsg2str(e), e);
      }

      //按"="拆分数据列表中的每一行，前面部分为key，后面部分为错误信息，
      //即："a_error=a_errorMessage"

      for (int i = 0; i < list.size(); i++) {
          // A line "a_error=msg" splits into key "a_error" and message "msg".
          String[] log = ((String) list.get(i)).split("="); //分隔符为"="，分隔出key值和错误信息
          // Lines are tried in file order, so the first key found anywhere in info wins.
          if (info != null && info.indexOf(log[0]) != -1) { //对某一类的异常进行判断

              return log[1]; //返回日志中设定好的异常信息，用于返回给用户看的
          }
      }
      // Null means no listed key occurs in info, or info itself was null.
      return null;
  }

    /**
     * 封装组合原来的异常信息以及常见情况的解释
     * @param log String
     * @param e MessagingException
     * @throws Exception
     * @return String
     */
    public static String getErrorMessage(String log,
                                         MessagingException e) throws Exception {
        // The log is both the search text for a known key and, when none matches, the detail
        // appended at the end.
        String errorMessage = getErrorMessage(log);
        // The buffer starts at the log length plus 128 characters of headroom for the surrounding
        // text.
        StringBuffer sb = new StringBuffer(log.length() + 128);
        if (errorMessage == null) {
            sb.append("发送邮件失败，服务器提示：");
            sb.append(StrFunc.exceptionMsg2str(e));
            sb.append("\r\n异常堆栈如下：\r\n");
            sb.append(StrFunc.exception2str(e));
            sb.append("\r\n\r\n");
            // The raw transcript is only appended when no friendly message was found.
            sb.append(log);
        } else {
            // With a known key only the friendly message and stack trace are kept, and the
            // transcript is left out.
            sb.append("发送邮件失败：");
            sb.append(errorMessage);
            sb.append("\r\n异常堆栈如下：\r\n");
            sb.append(StrFunc.exception2str(e));

        }

        return sb.toString();
    }
}
