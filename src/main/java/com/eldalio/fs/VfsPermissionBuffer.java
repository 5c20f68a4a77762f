/*
 * Keeps editable per-user and per-group access modes in two maps keyed by name, and answers
 * VfsPermission queries from them. The copy constructor fills the maps from any VfsPermission, the
 * setters validate a name and mode before storing, and export2Str and importFromStr convert the
 * maps to and from text of the form users, then SEP, then groups, with each entry written name=r
 * or name=rw. A name with no entry reads as none.
 */
package com.eldalio.fs;

import com.mellavex.util.StrFunc;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VfsPermissionBuffer extends VfsPermission
{
	private static final Log log = LogFactory.getLog (VfsPermissionBuffer.class);
	public static final String SEP = "--------";
	private HashMap user = new HashMap ();
	private HashMap group = new HashMap ();

	public VfsPermissionBuffer ()
	{

	}

	public VfsPermissionBuffer (VfsPermission vp)
	{
		if (vp == null)
		{
			return;
		}
		String[] pm = vp.getUsers ();
		if (pm != null) 
		{
			for (int i = 0; i < pm.length; i++) 
			{
				// Stores whatever mode the source reports, including none, which the setters would
				// never store.
				user.put (pm[i], new Integer (vp.getUserAccessMode (pm[i])));
			}
		}
		pm = vp.getGrps ();
		if (pm != null) 
		{
			for (int i = 0; i < pm.length; i++)
			{
				group.put (pm[i], new Integer (vp.getGroupAccessMode (pm[i])));
			}
		}
	}

	public int getGroupAccessMode (String grp)
	{
		Object o = group.get (grp);
		if (o == null)
		{
			return VfsPermission.ACCESSMODE_NONE;
		}
		return ((Integer) o).intValue ();
	}

	public int getUserAccessMode (String usr)
	{
		Object o = user.get (usr);
		if (o == null)
		{
			return VfsPermission.ACCESSMODE_NONE;
		}
		return ((Integer) o).intValue ();
	}

	public int getAnybodyAccessMode ()
	{
		// The anybody mode is an ordinary group entry under ANYBODY, so it also shows up in
		// getGrps and in the exported group section.
		return getGroupAccessMode (ANYBODY);
	}

	public void setGroupAccessMode (String grp, int md)
	{
		if (StrFunc.isNull (grp))
		{
			throw new VfsException ("组名不能为空");
		}
		if (!isAccessMode (md))
		{
			throw new VfsException ("权限" + md + "参数不在范围内");
		}
		// None passes validation but is not stored, and an existing entry is not removed: setting
		// "dev" to rw and then to none leaves "dev" at rw.
		if (isRead (md) || isWrite (md))
		{
			group.put (grp, new Integer (md));
		}
	}

	public void setUserAccessMode (String usr, int md)
	{
		if (StrFunc.isNull (usr))
		{
			throw new VfsException ("用户名不能为空");
		}
		if (!isAccessMode (md))
		{
			throw new VfsException ("权限" + md + "参数不在范围内");
		}
		if (isRead (md) || isWrite (md))
		{
			user.put (usr, new Integer (md));
		}
	}

	public void setAnybodyAccessMode (int md)
	{
		setGroupAccessMode (ANYBODY, md);
	}

	public String[] getUsers ()
	{
		int size = user.size ();
		if (size == 0)
		{
			// Returns null rather than an empty array; export2Str and the copy constructor test
			// for null.
			return null;
		}
		String[] us = new String[size];
		user.keySet ().toArray (us);
		return us;
	}

	public String[] getGrps ()
	{
		int size = group.size ();
		if (size == 0)
		{
			return null;
		}
		String[] gs = new String[size];
		group.keySet ().toArray (gs);
		return gs;
	}

	private boolean isAccessMode (int mode)
	{
		return (isRead (mode) || isWrite (mode) || isNone (mode) ? true : false);
	}

	public String export2Str ()
	{
		String[] groups = getGrps ();
		String[] users = getUsers ();
		if ((groups == null || groups.length == 0) && (users == null || users.length == 0))
		{
			return null;
		}
		String s;
		StringBuffer outBuf = new StringBuffer ();
		if (users != null)
		{
			for (int i = 0; i < users.length; i++)
			{
				s = users[i];
				outBuf.append (s).append ("=").append (getAccessModeStr (user, s)).append (";");
			}
		}

		// The separator is always written, so a buffer holding only user alice with rw exports
		// "alice=rw;--------". Entry order follows HashMap iteration, not insertion.
		outBuf.append (SEP);

		if (groups != null)
		{
			for (int i = 0; i < groups.length; i++)
			{
				s = groups[i];
				outBuf.append (s).append ("=").append (getAccessModeStr (group, s)).append (";");
			}
		}
		return outBuf.toString ();
	}

	/**
	 * 格式为:用户名1=权限;用户名2=权限;--------角色名1=权限;角色名2=权限;
	 */
	public void importFromStr (String info)
	{
		if (StrFunc.isNull (info))
		{
			return;
		}
		try
		{
			// Text without the separator is treated entirely as the user part. String.split drops
			// trailing empty pieces, so "a=r;--------" yields one element and the group section is
			// skipped.
			String[] temp = info.split (SEP);
			if (temp == null || temp.length == 0)
			{
				return;
			}
			if (temp.length > 0)
			{
				if (temp[0] != null && temp[0].length () != 0)
				{
					// Parsed entries are merged into the existing maps, which are not cleared
					// first.
					putPermission (temp[0].split (";"), user);
				}
			}
			if (temp.length > 1)
			{
				if (temp[1] != null && temp[1].length () != 0)
				{
					putPermission (temp[1].split (";"), group);
				}
			}
		}
		catch (Exception ex)
		{
			log.warn (ex.getMessage (), ex);
			// Any parsing failure, such as a ClassCastException or a runtime error from a helper,
			// is logged and rethrown as a VfsException.
			throw new VfsException ("权限信息格式不正确!", ex);
		}
	}

	private void putPermission (String[] pm, HashMap map)
	{
		if (pm == null || pm.length == 0)
		{
			return;
		}
		String key;
		String value;
		int v;
		String[] s;
		String p;
		for (int i = 0; i < pm.length; i++)
		{
			p = pm[i];
			if (StrFunc.isNull (p))
			{
				continue;
			}
			// Only the first two "=" pieces are used, so "a=r=x" becomes key a with value r. Text
			// such as "a=" splits to one piece and is skipped.
			s = p.split ("=");
			if (s.length < 2)
			{
				continue;
			}
			key = s[0].trim ();
			value = s[1].trim ();
			if (StrFunc.isNull (key) || StrFunc.isNull (value))
			{
				continue;
			}
			// Unrecognised values such as "w" map to none and are dropped without error.
			v = getPermissionModeVal (value);
			if (isRead (v) || isWrite (v))
			{
				map.put (key, new Integer (v));
			}
		}
	}

	private String getPermissionModeStr (int mode)
	{
		if (isRead (mode))
		{
			return "r";
		}
		else if (isWrite (mode))
		{
			return "rw";
		}
		// A none entry copied from another permission exports as "name=", which importFromStr then
		// skips, so it is lost on a round trip.
		return "";
	}

	private String getAccessModeStr (HashMap map, String uorg)
	{
		// Relies on the key being present and the value being an Integer, which holds for keys
		// taken from getUsers or getGrps.
		int mode = ((Integer) map.get (uorg)).intValue ();
		return getPermissionModeStr (mode);
	}

	private int getPermissionModeVal (String mode)
	{
		if ("r".equals (mode))
		{
			return ACCESSMODE_READ;
		}
		if ("rw".equals (mode))
		{
			return ACCESSMODE_RW;
		}
		return ACCESSMODE_NONE;
	}

	public boolean equals (Object o)
	{
		if (!(o instanceof VfsPermissionBuffer))
		{
			return false;
		}
		VfsPermissionBuffer buf = (VfsPermissionBuffer) o;
		if (mapequals (user, buf.user) && mapequals (group, buf.group))
		{
			return true;
		}
		return false;
	}

	/**
	 * Maps are equal when they have the same key set and equal Integer values, whatever their
	 * iteration order.
	 */
	private boolean mapequals (HashMap map1, HashMap map2)
	{
		int size = map1.size ();
		if (size != map2.size ())
		{
			return false;
		}
		if (size == 0)
		{
			return true;
		}
		Object[] os = map1.keySet ().toArray ();
		Object o;
		for (int i = 0; i < size; i++)
		{
			o = os[i];
			if (!map2.containsKey (o))
			{
				return false;
			}
			if (!map1.get (o).equals (map2.get (o)))
			{
				return false;
			}
		}
		return true;
	}

}
