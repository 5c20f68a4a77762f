/*
 * Holds the slave-side SSO settings as an XML document behind one shared instance, which is
 * created at class load. The XML is parsed only on the first accessor call, from
 * /META-INF/esensso/ssoconfig-slave.xml. A Document from the class named in ssoconfig's
 * contentreader attribute may replace it. Accessors read the first element with a tag and return
 * an empty string when it is missing. reload swaps in a fresh instance, which parses again on
 * first use.
 */
package com.mellavex.util.sso.slave;

import com.mellavex.util.sso.util.StmFunc;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 获取配置文件信息
 */
public class SSOSlaveConfig {
	private static final Logger log = LoggerFactory
			.getLogger(SSOSlaveConfig.class);

	private static SSOSlaveConfig instance = null;

	private boolean isinit;
	Document xmlDoc;

	static {
		instance = new SSOSlaveConfig();
	}

	private SSOSlaveConfig() {
	}

	private void loadConfigXml() {
		// Runs on every accessor call. isinit is set only after a successful load, so after a
		// failed load the next call throws again and retries.
		if (isinit)
			return;

		try {
			String configfile = "/META-INF/esensso/ssoconfig-slave.xml";
			log.info("装入配置文件:{}", configfile);
			InputStream is = getClass().getResourceAsStream(configfile);
			if(is == null)
				throw new Exception("没有找到配置文件");
			try {
			
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			xmlDoc = builder.parse(is);

			// Read through getElementAttrFromDoc because getElementAttr calls loadConfigXml while
			// isinit is still false and would recurse.
			String contentReader = getContentReader();
			if (contentReader != null && contentReader.length() != 0) {
				xmlDoc = this.loadSpecifiedConfigXml(contentReader);
			}
			} finally {
				is.close();
			}
			
			log.info("配置文件内容:{}", StmFunc.document2str(xmlDoc, "UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		isinit = true;
	}

	public static SSOSlaveConfig getInstance() throws Exception {
		return SSOSlaveConfig.instance;
	}

	public static void reload() throws Exception {
		// Callers already holding the old instance keep its document.
		synchronized (instance) {
			instance = new SSOSlaveConfig();
		}
	}

	private String getContentReader() {
		try {
			return getElementAttrFromDoc("ssoconfig", "contentreader");
		} catch (Exception e) {
			e.printStackTrace();
			// Any error while reading the attribute counts as no custom reader.
			return "";
		}
	}

	/*
	 * 从指定的类中读取配置文件
	 */
	private Document loadSpecifiedConfigXml(String className) throws Exception {
		try {
			log.info("从自定义类中装入配置文件:{}", className);
			// The class needs a no-argument constructor and a no-argument readConfigXml declared
			// in it. Only a missing class is rewrapped with a message; other reflection errors
			// propagate.
			Class cfgReaderClass = Class.forName(className);
			Object cfgReaderObj = cfgReaderClass.newInstance();
			Method mthd = cfgReaderClass.getDeclaredMethod("readConfigXml");
			return (Document) mthd.invoke(cfgReaderObj);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new Exception("读取配置文件错误，类不存在：" + className);
		}

	}

	public String getSystemId() {
		return getElementAttr("ssoconfig", "sysid");
	}

	public boolean filterIsEnabled() {
		// A missing slave element or enablefilter attribute yields an empty string, so the filter
		// counts as disabled.
		return getElementAttr("slave", "enablefilter").equalsIgnoreCase("true");
	}

	public String getLoginStatusType() {
		return getElementAttr("slave", "loginstatustype");
	}

	public Element[] getElements(String elementName) {
		loadConfigXml();
		NodeList nodeList = xmlDoc.getElementsByTagName(elementName);
		int len = nodeList == null ? 0 : nodeList.getLength();
		// Returns null, not an empty array, when no element has this tag.
		if (len == 0) {
			return null;
		}
		Element[] es = new Element[len];
		for (int i = 0; i < len; i++)
			es[i] = (Element) nodeList.item(i);
		return es;
	}

	public String getLoginStatusClassName() {
		return getElementValue("loginstatus-classname");
	}

	public String getLoginStatusClassCode() throws IOException {
		// The element names a file under /META-INF/esensso/, and that file's whole text is
		// returned as UTF-8.
		String fileName = getElementValue("loginstatus-classcode");
		return StmFunc.stm2Str(getClass().getResourceAsStream(
				"/META-INF/esensso/" + fileName), "UTF-8");
	}

	public String getLoginStatusClassPath() {
		return getElementValue("loginstatus-classpath");
	}

	public String getLoginStatusSessionEntityType() {
		return getElementAttr("loginstatus-session", "entitytype");
	}

	public String getLoginStatusAttrId() {
		return getElementValue("loginstatus-str-id");
	}

	public String getLoginStatusAttrPassword() {
		return getElementValue("loginstatus-str-pw");
	}

	public String getLoginStatusAttrObjName() {
		return getElementValue("loginstatus-obj-name");
	}

	public String getLoginStatusAttrObjClass() {
		return getElementValue("loginstatus-obj-class");
	}

	public String getLoginStatusAttrObj_Id() {
		return getElementValue("loginstatus-obj-id");
	}

	public String getLoginStatusAttrObj_Password() {
		return getElementValue("loginstatus-obj-pw");
	}

	private String getElementValue(String eleName) {
		loadConfigXml();
		Node node = xmlDoc.getElementsByTagName(eleName).item(0);
		// Only the first child node is read, so the value must be plain text placed directly
		// inside the first matching element.
		if ((node != null) && (node.getFirstChild() != null)) {
			return node.getFirstChild().getNodeValue();
		}
		return "";
	}

	private String getElementAttr(String eleName, String attrName) {
		loadConfigXml();
		return getElementAttrFromDoc(eleName, attrName);
	}

	private String getElementAttrFromDoc(String eleName, String attrName) {
		Element element = (Element) xmlDoc.getElementsByTagName(eleName).item(0);
		// DOM getAttribute already returns an empty string for an absent attribute, so null arises
		// only when the element is missing.
		String value = element == null ? null : element.getAttribute(attrName);
		return value == null ? "" : value;
	}
}
