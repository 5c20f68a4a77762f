/*
 * Keeps one LoginedSysInfo per subsystem id in a map held in the user's session, so the master can
 * list, look up and drop the subsystems the user signed into. Adding an id again replaces its
 * entry.
 */
package com.mellavex.util.sso;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录过的被单点子系统列表
 */
public class LoginedSysList implements Serializable {
	private static final long serialVersionUID = -5240465118756945651L;
	Map sysMap ;
	
	public LoginedSysList(){
		sysMap = new HashMap();
	}
	
	/**
	 * 返回已登录过单点登录的子系统系统的sysId列表
	 * @return
	 */
	public String[] getLoginedSysIds(){
		// The ids are copied into a new array, so a caller such as logout can remove entries while
		// walking it.
		String[] loginedSysIds = new String[sysMap.keySet().size()];
		sysMap.keySet().toArray(loginedSysIds);
		return loginedSysIds;
	}
	/**
	 * 添加一个已登录过的系统
	 * @param sysInfo
	 */
	public void addSys(LoginedSysInfo sysInfo){
		sysMap.put(sysInfo.getSysId(), sysInfo);
	}
	/**
	 * 删除一个系统的登录信息
	 * @param sysId
	 */
	public void removeSys(String sysId){
		sysMap.remove(sysId);
	}
	/**
	 * 根据sysId获取一个系统的登录信息
	 * @param sysId
	 * @return
	 */
	public LoginedSysInfo getSysInfo(String sysId){
		return (LoginedSysInfo) sysMap.get(sysId);
	}
	
	public void clear(){
		sysMap.clear();
	}
}
