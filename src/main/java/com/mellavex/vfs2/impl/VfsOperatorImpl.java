/*
 * Fixed operator built from an id and an admin flag; it belongs to no group and never reports
 * being logged in.
 */
package com.mellavex.vfs2.impl;

import com.mellavex.vfs2.VfsOperator;

public class VfsOperatorImpl implements VfsOperator {
	private String id;
	private boolean isadmin;
	public VfsOperatorImpl(String id,boolean isadmin){
		this.id = id;
		this.isadmin = isadmin;
	}
	public String getId(){
		return id;
	}
	public boolean isAdmin(){
		return isadmin;
	}
	public boolean isInGroup(String grp){
		return false;
	}
	public boolean isLogined(){
		return false;
	}
}
