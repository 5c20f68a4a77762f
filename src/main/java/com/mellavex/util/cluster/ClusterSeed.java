/*
 * An immutable identity for one product install. It is built from the product id, version and
 * database coordinates. The combined key is computed once in the constructor.
 */
package com.mellavex.util.cluster;

import com.mellavex.util.StrFunc;

/**
 * 集群种子,由产品id、数据库信息和产品版本生成标识
 */
public class ClusterSeed {
	private final String productId;
	private final String productVersion;
	private final String databaseURL;
	private final String databaseName;
	private final String Md5;
	public ClusterSeed(String productId, String productVersion,
			String databaseURL, String databaseName) {
		super();
		this.productId = productId;
		this.productVersion = productVersion;
		this.databaseURL = databaseURL;
		this.databaseName = databaseName;
		// The key has the form productId-hash-version, where the hash is StrFunc.MD5 of the URL
		// and database name. For example, product "bi" at version "1.0" gives "bi-" + hash +
		// "-1.0". The tab keeps URL "ab" with name "c" distinct from URL "a" with name "bc".
		Md5 =productId + "-" + StrFunc.MD5(databaseURL + "\t" + databaseName) + "-" + productVersion;
	}
	public String getDatabaseName() {
		return databaseName;
	}
	public String getDatabaseURL() {
		return databaseURL;
	}
	public String getMd5() {
		return Md5;
	}
	public String getProductId() {
		return productId;
	}
	public String getProductVersion() {
		return productVersion;
	}
	
	
}
