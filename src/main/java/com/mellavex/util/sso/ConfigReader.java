package com.mellavex.util.sso;

import org.w3c.dom.Document;

/**
 * 读取配置文件的接口,ConfigReader.java
 */
public interface ConfigReader {
	/**
	 * 读取xml文件,要求返回一个dom文档
	 * @return dom文档
	 * @throws Exception 读取异常
	 */
	Document readConfigXml() throws Exception ;

}
