/*
 * Loads the master-side single sign-on XML configuration from the classpath resource
 * /META-INF/esensso/ssoconfig-master.xml, or from a Document produced by a class named in the
 * contentreader attribute, and answers lookups against it. Instances are cached in a static map
 * per slave sysId, plus one under "default", and each binds one <slave> element at construction,
 * which the login getters read under its login-<logintype> child. Master-wide getters read the
 * first matching element anywhere in the document, and missing elements or attributes mostly come
 * back as empty strings. reload() empties the cache so that the next getInstance call parses the
 * file again.
 */
package com.mellavex.util.sso.master;

import com.mellavex.util.sso.util.CommonFunc;
import com.mellavex.util.sso.util.StmFunc;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 此类用于读取主系统配置SSO server的配置文件，每个网站都对应着一个实例 单实例类，多例 key-值：理论上是0-n（n<=主系统配置文件中配置的辅系统的个数）
 * 
 */
public class SSOMasterConfig {

  private static Logger log = LoggerFactory.getLogger(SSOMasterConfig.class);;

  /**
   * Cache of parsed configurations keyed by slave sysId, or by "default" for the no-argument
   * getInstance; every read and write synchronizes on the map itself.
   */
  private static final Map /* <String,SSOMasterConfig> */instanceMap = new HashMap/* <String,SSOMasterConfig> */();

  /**
   * Parsed configuration, assigned only in loadConfigXml; every lookup method reads from it.
   */
  Document xmlDoc;

  /**
   * The <slave> element this instance serves: the one whose sysid attribute equals the requested
   * id, or the first <slave> for the default instance.
   */
  Element curSlaveLoginCfg;

  // 登录处理类
  final static String DEFAULTLOGINCLASS_PAGE = "com.eldalio.irpt.jsp.action.SSOPageLogin";

  final static String DEFAULTLOGINCLASS_WEBSERVICE = "com.eldalio.irpt.jsp.action.SSOWebServiceLogin";

  /**
   * The document must be loaded before the slave lookup, because getLoginElementBySysId searches
   * xmlDoc; either step can throw, in which case the instance never reaches the cache.
   */
  private SSOMasterConfig(String sysId) throws FactoryConfigurationError,
      Exception {
    // 读取配置文件内容
    loadConfigXml();
    // 获取相应的登录配置项
    curSlaveLoginCfg = getLoginElementBySysId(sysId);
  }

  /**
   * 载入配置文件
   */
  private void loadConfigXml() throws Exception, FactoryConfigurationError {

    log.info("读取配888置文件：/META-INF/esensso/ssoconfig-master.xml");
    // 读取配置文件
    InputStream is = getClass().getResourceAsStream(
        "/META-INF/esensso/ssoconfig-master.xml");

    if (is != null) {
      try {
      // The bundled file is always parsed first, because the contentreader attribute that may
      // redirect loading is read from it.
      DocumentBuilder builder = DocumentBuilderFactory.newInstance()
          .newDocumentBuilder();
      // 以单点登录配置文件为基础来读取配置内容
      xmlDoc = builder.parse(is);

      // 如果有自定义获取内容的类，则不使用默认方式获取
      if (!getContentReader().equals("")) {
        // A non-empty contentreader replaces the whole document with the one returned by that
        // class's readConfigXml, while an empty result from getContentReader keeps the bundled
        // file.
        xmlDoc = loadSpecifiedConfigXml(getContentReader());
      }
      } finally {
        // Closed in finally so the stream is released even when parsing or the custom reader
        // throws.
        is.close();
      }
      log.info("配置文件内容："
          + StmFunc.document2str(xmlDoc, "UTF-8"));
    } else {
      throw new Exception("没有找到配置文件");
    }
  }

  /**
   * Builds the instance for sysId on first request; construction runs inside the lock, so
   * concurrent first calls parse once. If the constructor throws, nothing is cached and the next
   * call tries again.
   */
  public static SSOMasterConfig getInstance(String sysId) throws Exception {
    // 如果实例Map中没有保存sysId的实例，添加一个
    synchronized (SSOMasterConfig.instanceMap) {
      if (SSOMasterConfig.instanceMap.get(sysId) == null) {
        SSOMasterConfig.instanceMap.put(sysId, new SSOMasterConfig(sysId));
      }
      return (SSOMasterConfig) SSOMasterConfig.instanceMap.get(sysId);
    }
  }

  /**
   * Same caching under the fixed key "default"; the null sysId goes through
   * getLoginElementBySysId's CommonFunc.isNull check toward the first <slave> element.
   */
  public static SSOMasterConfig getInstance() throws Exception {
    synchronized (SSOMasterConfig.instanceMap) {
      if (SSOMasterConfig.instanceMap.get("default") == null) {
        SSOMasterConfig.instanceMap.put("default", new SSOMasterConfig(null));
      }
      return (SSOMasterConfig) SSOMasterConfig.instanceMap.get("default");
    }
  }

  /**
   * 重新加载配置文件
   * 
   * @throws Exception
   */
  public static void reload() throws Exception {
    // Only drops cached instances: the file is re-read lazily by the next getInstance, and callers
    // still holding an old instance keep its old document.
    synchronized (SSOMasterConfig.instanceMap) {
      SSOMasterConfig.instanceMap.clear();
    }
  }

  /**
   * Returns the contentreader attribute of the first <ssoconfig> element, or "" when that element
   * or attribute is absent or the lookup throws.
   */
  private String getContentReader() {
    try {
      return getElementAttr("ssoconfig", "contentreader");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 自定义配置读取类进行配置读取
   * 
   * @throws Exception
   */
  private Document loadSpecifiedConfigXml(String className) throws Exception {
    try {
      log.info("从自定义配置中读取文件：" + className);
      // Loads the named class, instantiates it through its no-argument constructor and calls its
      // declared no-argument readConfigXml, casting the result to a Document. Only
      // ClassNotFoundException is rewrapped with the class name; other reflection errors propagate
      // unchanged.
      Class cfgReaderClass = Class.forName(className);
      Object cfgReaderObj = cfgReaderClass.newInstance();
      Method mthd = cfgReaderClass.getDeclaredMethod("readConfigXml");
      return (Document) mthd.invoke(cfgReaderObj);

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      throw new Exception("读取配置文件错误，类不存在：" + className);
    }
  }

  // ------------------------
  // 登录配置
  // ------------------------
  public String getLoginType() {
    // 单点登录的类型
    return getElementAttr(curSlaveLoginCfg, "logintype");
  }

  /**
   * Reads the text of <login-class> under <login-{logintype}>. Any failure, such as a missing
   * element causing a null dereference, falls back by type: "page" gives DEFAULTLOGINCLASS_PAGE,
   * "webservice" gives DEFAULTLOGINCLASS_WEBSERVICE, and any other type, including "", throws.
   */
  public String getLoginClass() throws Exception {
    String loginType = getLoginType();
    try {
      Element implementation = (Element) curSlaveLoginCfg
          .getElementsByTagName("login-" + loginType).item(0);
      Element loginClass = (Element) implementation.getElementsByTagName(
          "login-class").item(0);
      return loginClass.getFirstChild().getNodeValue();
    } catch (Exception e) {
      e.printStackTrace();

      if (loginType.equals("page")) {
        return DEFAULTLOGINCLASS_PAGE;
      } else if (loginType.equals("webservice")) {
        return DEFAULTLOGINCLASS_WEBSERVICE;
      } else {
        throw new Exception("不被支持的配置类型:" + loginType);
      }
    }
  }

  /**
   * Returns the first child value of the first element named paramName, lowercased, inside
   * <login-{logintype}>. For example, "LOGIN-PAGEURL" with logintype="page" reads
   * <login-page><login-pageurl>. Any failure yields "".
   */
  public String getLoginParam(String paramName) {
    try {
      String loginType = getLoginType();
      Element implementation = (Element) curSlaveLoginCfg
          .getElementsByTagName("login-" + loginType).item(0);
      Element param = (Element) implementation.getElementsByTagName(paramName
          .toLowerCase()).item(0);
      return param.getFirstChild().getNodeValue();
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * 得到子登录配置中的所有paramName元素
   * 
   * @param paramName
   * @return 如果没有或出错，则返回null
   */
  public Element[] getLoginParamElements(String paramName) {
    try {
      String loginType = getLoginType();
      Element implementation = (Element) curSlaveLoginCfg
          .getElementsByTagName("login-" + loginType).item(0);
      NodeList nodeList = implementation.getElementsByTagName(paramName
          .toLowerCase());
      int len = nodeList == null ? 0 : nodeList.getLength();
      // An empty match list yields null rather than an empty array.
      if (len == 0) {
        return null;
      }

      Element[] es = new Element[len];
      for (int i = 0; i < len; i++) {
        es[i] = (Element) nodeList.item(i);
      }

      return es;
    } catch (Exception e) {
      log.warn(e.getMessage(), e);
      return null;
    }
  }

  // ---------------------------
  // 登录判断
  // ---------------------------
  public String getLoginStatusType() {
    return getElementAttr("master", "loginstatustype");
  }

  /**
   * 取主系统登录状态的类名
   * 
   * @return
   */
  public String getLoginStatusClassName() {
    return getElementValue("loginstatus-classname");
  }

  /**
   * 取主系统登录状态类的代码
   * 
   * @return
   * @throws IOException
   */
  public String getLoginStatusClassCode() throws IOException {
    // The element's value is a file name resolved under /META-INF/esensso/ on the classpath and
    // read as UTF-8 text.
    String fileName = getElementValue("loginstatus-classcode");
    return StmFunc.stm2Str(getClass().getResourceAsStream(
        "/META-INF/esensso/" + fileName), "UTF-8");
  }

  /**
   * 取主系统登录状态类类的路径
   * 
   * @return
   */
  public String getLoginStatusClassPath() {
    return getElementValue("loginstatus-classpath");
  }

  /**
   * 取主系统登录状态下存于session中的实体类型
   * 
   * @return
   */
  public String getLoginStatusSessionEntityType() {
    return getElementAttr("loginstatus-session", "entitytype");
  }

  /**
   * 取主系统登录状态下存于session中的登录名属性标识
   * 
   * @return
   */
  public String getLoginStatusAttrId() {
    return getElementValue("loginstatus-str-id");
  }

  /**
   * 取主系统登录状态下存于session中的用户密码属性标识
   * 
   * @return
   */
  public String getLoginStatusAttrPassword() {
    return getElementValue("loginstatus-str-pw");
  }

  /**
   * 取主系统登录状态下存于session中的实体对象属性名称
   * 
   * @return
   */
  public String getLoginStatusAttrObjName() {
    return getElementValue("loginstatus-obj-name");
  }

  /**
   * 取主系统登录状态下存于session中的实体对象类型属性标识
   * 
   * @return
   */
  public String getLoginStatusAttrObjClass() {
    return getElementValue("loginstatus-obj-class");
  }

  /**
   * 取主系统登录状态下存于session中的实体对象主ID属性标识
   * 
   * @return
   */
  public String getLoginStatusAttrObj_Id() {
    return getElementValue("loginstatus-obj-id");
  }

  /**
   * 取主系统登录状态下存于session中的实体对象密码属性标识
   * 
   * @return
   */
  public String getLoginStatusAttrObj_Password() {
    return getElementValue("loginstatus-obj-pw");
  }

  // ----------------------------
  // 注销配置
  // ----------------------------
  public String getMasterLogoutUrl() {
    // With no <master> element, master is null and getElementValue searches the whole document for
    // the first <logout-url>.
    Element master = (Element) xmlDoc.getElementsByTagName("master").item(0);
    return getElementValue(master, "logout-url");
  }

  // ----------------------------
  // 全局操作
  // ----------------------------

  public boolean filterIsEnabled() {
    // 单点登录是否启用
    return getElementAttr("master", "enablefilter").equalsIgnoreCase("true");
  }

  // ----------------------------
  // XML操作函数
  // ----------------------------
  private String getElementValue(String eleName) {
    return getElementValue(null, eleName);
  }

  /**
   * Searches the whole document when root is null, otherwise only root's descendants, and returns
   * the first child node's value of the first match. An absent element or one without children
   * gives "".
   */
  private String getElementValue(Element root, String eleName) {
    Node node = null;
    if (root == null) {
      node = xmlDoc.getElementsByTagName(eleName).item(0);
    } else {
      node = root.getElementsByTagName(eleName).item(0);
    }
    if (node == null || node.getFirstChild() == null)
      return "";
    else
      return node.getFirstChild().getNodeValue();
  }

  private String getElementAttr(String eleName, String attrName) {
    Element element = (Element) xmlDoc.getElementsByTagName(eleName).item(0);
    return getElementAttr(element, attrName);
  }

  /**
   * DOM getAttribute returns "" for a missing attribute, so a missing attribute and a null element
   * both yield "".
   */
  private String getElementAttr(Element element, String attrName) {
    if (element != null && element.getAttribute(attrName) != null) {
      return element.getAttribute(attrName);
    }
    return "";
  }

  /**
   * Scans the <slave> elements in document order and returns the first whose sysid equals sysId
   * exactly, so "22" matches <slave sysid="22">. If none matches, it throws and construction
   * aborts.
   */
  private Element getLoginElementBySysId(String sysId) throws Exception {
    if (CommonFunc.isNull(sysId)) {
      return getDefaultLoginElement();
    }
    NodeList loginList = xmlDoc.getElementsByTagName("slave");

    for (int i = 0; i < loginList.getLength(); i++) {
      Node loginNode = loginList.item(i);
      if (getElementAttr((Element) loginNode, "sysid").equals(sysId))
        return (Element) loginNode;
    }
    throw new Exception("在主系统配置文件中没有找到此辅系统相关登录配置，sysid=" + sysId);
  }

  private Element getDefaultLoginElement() throws Exception {
    NodeList loginList = xmlDoc.getElementsByTagName("slave");
    // Throws when the document has no <slave> element at all.
    if (loginList.getLength() == 0) {
      throw new Exception("在主系统配置文件中没有找到辅系统相关登录配置");
    }
    // 默认取第一个登录配置
    return (Element) loginList.item(0);
  }
}
