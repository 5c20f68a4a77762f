/*
 * Stores per-user and per-group access levels as integers, with 1 for read and 2 for read-write,
 * and resolves an operator's effective level from them. The maps are either replaced from a
 * VfsPermissionBuffer or merged from text in which user entries and group entries are split by a
 * run of eight dashes. export2Str writes that same text form back out. Effective access looks at
 * the user's own entry, then the "*anybody" group, then each group the operator belongs to, and
 * returns the highest level found.
 */
package com.eldalio.fs.impl;

import com.eldalio.fs.VfsException;
import com.eldalio.fs.VfsOperator;
import com.eldalio.fs.VfsPermission;
import com.eldalio.fs.VfsPermissionBuffer;
import com.mellavex.util.StrFunc;

import java.util.HashMap;

public abstract class AbstractVfsPermission extends VfsPermission {
	protected HashMap usermap;// key=abc val=1(r) 2(rw)
	protected HashMap groupmap;// key=abc val=1(r) 2(rw)

	public static final String PFILE = "dirpermission.pmn";
	public static final String OFILE = "owner.pmn";

	public AbstractVfsPermission() {
		usermap = new HashMap();
		groupmap = new HashMap();
	}
	public AbstractVfsPermission(VfsPermissionBuffer pm) {
		usermap = new HashMap();
		groupmap = new HashMap();
		setPermission(pm);
	}
	/**
	 * Clears both maps first, so a null buffer leaves no permissions at all. Modes that neither
	 * isRead nor isWrite accepts are not stored.
	 */
	public synchronized boolean setPermission(VfsPermissionBuffer pm) {
		usermap.clear();
		groupmap.clear();
		if (pm == null)
			return true;
		String[] p = pm.getUsers();
		if (p != null) {
			for (int i = 0; i < p.length; i++) {
				String key = p[i];
				int mode = pm.getUserAccessMode(key);
				if (isRead(mode) || isWrite(mode))
					usermap.put(key, new Integer(mode));
			}
		}
		p = pm.getGrps();
		if (p != null) {
			for (int i = 0; i < p.length; i++) {
				String key = p[i];
				int mode = pm.getGroupAccessMode(key);
				if (isRead(mode) || isWrite(mode))
					groupmap.put(key, new Integer(mode));
			}
		}
		return true;
	}

	/**
	 * Merges into the existing maps without clearing them. For example, "u1=rw;u2=r--------g1=r"
	 * gives u1→2 and u2→1 in usermap, and g1→1 in groupmap. Blank input is ignored, and a missing
	 * separator throws VfsException.
	 */
	public synchronized void loadPermission(String permission) {
		if (StrFunc.isNull(permission))
			return;
		String sep="--------";
		int p = permission.indexOf(sep);
		if (p == -1)
			throw new VfsException("权限格式不正确");
		String[] users = permission.substring(0, p).split(";");
		String[] groups = permission.substring(p+sep.length()).split(";");
		addFormatPermission(usermap, users);
		addFormatPermission(groupmap, groups);
	}

	public synchronized int getGroupAccessMode(String grp) {
		// An absent entry yields 0, meaning no access.
		Object o = groupmap.get(grp);
		return o == null ? 0 : ((Integer) o).intValue();
	}

	public synchronized int getUserAccessMode(String usr) {
		Object o = usermap.get(usr);
		return o == null ? 0 : ((Integer) o).intValue();
	}

	public synchronized int getAnybodyAccessMode() {
		return getGroupAccessMode("*anybody");
	}

	/**
	 * Returns null rather than an empty array when the map is empty; the order follows HashMap
	 * iteration.
	 */
	public synchronized String[] getUsers() {
		int size = usermap.size();
		if (size == 0)
			return null;
		String[] us = new String[size];
		usermap.keySet().toArray(us);
		return us;
	}

	public synchronized String[] getGrps() {
		int size = groupmap.size();
		if (size == 0)
			return null;
		String[] gs = new String[size];
		groupmap.keySet().toArray(gs);
		return gs;
	}
	
	/**
	 * Write on the user entry wins at once. Otherwise the group level decides, and read from
	 * either source gives 1. For example, user r plus a member group rw gives 2.
	 */
	public synchronized int getAccessMode(VfsOperator operator){
		int umode=getUserAccessMode(operator.getId());
		if(isWrite(umode))//可以写
			return 2;
		int gmode=getOperatorGroupsAccessMode(operator);
		if(isWrite(gmode))
			return 2;
		return (isRead(umode)||isRead(gmode))?1:0;
	}

	/**
	 * An "*anybody" write grant returns 2 immediately. The loop returns on the first member group
	 * with write; otherwise the result is 1 if any read grant matched.
	 */
	private int getOperatorGroupsAccessMode(VfsOperator operator) {
		int fmode=0;
		int mode=getAnybodyAccessMode();
		if(isWrite(mode))
			return 2;
		if(isRead(mode))
			fmode=1;
		String[] gs=getGrps();
		if(gs==null||gs.length==0)
			return fmode;
		for(int i=0;i<gs.length;i++){
			if(operator.isInGroup(gs[i])){
				mode=getGroupAccessMode(gs[i]);
				if(isWrite(mode))
					return 2;
				if(isRead(mode))
					fmode=1;
			}
		}
		return fmode;
	}

	/**
	 * Items without "=" or with blank parts are skipped, and text after a second "=" is ignored.
	 * "r" maps to 1 and "rw" to 2, case-insensitively; any other value, such as "u1=x", throws
	 * VfsException.
	 */
	private void addFormatPermission(HashMap map, String[] pm) {
		for (int i = 0; i < pm.length; i++) {
			String s = pm[i];
			if (StrFunc.isNull(s))
				continue;
			String[] p = s.split("=");
			if (p.length < 2)
				continue;
			// Trimming removes the newline that export2Str puts before each key, so exported text
			// parses back into the same entries.
			String key = p[0].trim();
			String value = p[1].trim();
			if (StrFunc.isNull(key) || StrFunc.isNull(value))
				continue;
			if (value.equalsIgnoreCase("r"))
				map.put(key, new Integer(1));
			else if (value.equalsIgnoreCase("rw"))
				map.put(key, new Integer(2));
			else if (value.length() != 0)
				throw new VfsException("权限文件格式错误! \"" + s + "\"设置不正确");
		}
	}

	/**
	 * Returns null when both maps are empty. Otherwise each entry is followed by ";\n", users come
	 * before the separator and groups after it, for example "u1=rw;\n--------g1=r;\n".
	 */
	public synchronized String export2Str() {
		String sep="--------";
		String[] upm = getFormatPermission(usermap);
		String[] gpm = getFormatPermission(groupmap);
		if ((upm == null || upm.length == 0) && (gpm == null || gpm.length == 0)){
			return null;
		}
		StringBuffer sb = new StringBuffer();
		arrayToStr(upm, sb ,";\n");
		sb.append(sep);
		arrayToStr(gpm, sb, ";\n");
		return sb.toString();
	}

	private String[] getFormatPermission(HashMap map) {
		int size = map.size();
		if (size == 0)
			return null;
		String[] s = new String[size];
		map.keySet().toArray(s);
		String[] pm = new String[size];
		for (int i = 0; i < size; i++) {
			pm[i] = new StringBuffer().append(s[i]).append("=").append(getAccessModeStr(map, s[i])).toString();
		}
		return pm;
	}
	private void arrayToStr(Object[] o, StringBuffer buf,String sep) {
		if (o == null || o.length == 0)
			return;
		for (int i = 0; i < o.length; i++) {
			buf.append(new StringBuffer().append(o[i].toString()).append(sep).toString());
		}
	}
	private String getAccessModeStr(HashMap map, String uog) {
		// Modes other than 1 or 2 render as an empty string.
		int mode = ((Integer) map.get(uog)).intValue();
		return getPermissionModeStr(mode);
	}
	private String getPermissionModeStr(int mode) {
		switch (mode) {
		case 1:
			return "r";
		case 2:
			return "rw";
		default:
			return "";
		}
	}
	private int getPermissionModeVal(String mode){
		if("r".equalsIgnoreCase(mode))
			return 1;
		if("rw".equalsIgnoreCase(mode))
			return 2;
		return 0;
	}
	private boolean mapequals(HashMap map1, HashMap map2) {
		int size = map1.size();
		if (size != map2.size())
			return false;
		if (size == 0)
			return true;
		Object[] os = map1.keySet().toArray();
		for (int i = 0; i < size; i++) {
			Object o = os[i];
			if (!map2.containsKey(o))
				return false;
			if (!map1.get(o).equals(map2.get(o)))
				return false;
		}
		return true;
	}
	
}
