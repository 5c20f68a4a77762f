package com.eldalio.fs;

public abstract class VfsPermission
{
	/**
	 * Group name under which the everyone entry is kept. A real group with this name would share
	 * that entry.
	 */
	public static final String ANYBODY = "*anybody";
	/**
	 * Modes are exact values, not bits. RW (2) does not include READ (1), so isRead(ACCESSMODE_RW)
	 * is false. A "may read" check must accept both READ and RW.
	 */
	public static final int ACCESSMODE_NONE = 0;
	public static final int ACCESSMODE_READ = 1;
	public static final int ACCESSMODE_RW = 2;

	public abstract int getGroupAccessMode (String groupName);

	public abstract int getUserAccessMode (String username);

	/**
	 * Gets the <code>anybody</code> mode.
	 * The user included in group <code>anybody</code>
	 * means all users included.
	 *
	 * @return none,read or readwrite as value.
	 */
	public abstract int getAnybodyAccessMode ();

	public abstract String[] getUsers ();

	public abstract String[] getGrps ();

	protected boolean isRead (int mode)
	{
		return mode == ACCESSMODE_READ;
	}

	protected boolean isWrite (int mode)
	{
		return mode == ACCESSMODE_RW;
	}

	protected boolean isNone (int mode)
	{
		return mode == ACCESSMODE_NONE;
	}
}
