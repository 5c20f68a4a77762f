/*
 * Serializable holder of a user id and password, both set only in the constructor and read through
 * getters.
 */
package sso;

import java.io.Serializable;

/**
 * 主系统的登陆对象,登陆成功后以"login"为名存放在session中<br>
 * 单点登录通过配置的loginstatus-obj-id/loginstatus-obj-pw方法读取用户名和密码
 * 
 */
public class MasterLogin implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;

	private String password;

	public MasterLogin(String id, String password) {
		this.id = id;
		this.password = password;
	}

	public String getId() {
		return id;
	}

	public String getPassword() {
		return password;
	}

}
