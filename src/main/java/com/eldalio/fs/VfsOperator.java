/*
 * Reports an operator's login state, id, admin flag and group membership.
 */
package com.eldalio.fs;

/**
 * Operator.
 */
public interface VfsOperator
{
	public boolean isLogined ();

	public String getId ();

	public boolean isAdmin ();

	public boolean isInGroup (String grpName);
}
