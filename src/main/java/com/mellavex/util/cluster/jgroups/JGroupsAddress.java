/*
 * Wraps a JGroups Address as a ClusterAddress so the cluster layer can compare and print members
 * without handling JGroups types. equals, hashCode and toString all follow the wrapped address.
 */
package com.mellavex.util.cluster.jgroups;

import com.mellavex.util.cluster.ClusterAddress;

import org.jgroups.Address;

/**
 * 包装JGroups成员地址的集群地址，相等性与字符串形式都取自被包装的地址
 */
public class JGroupsAddress implements ClusterAddress {
	private static final long serialVersionUID = 1L;

	private final Address address;

	public JGroupsAddress(Address address) {
		this.address = address;
	}

	/**
	 * 被包装的JGroups地址
	 */
	public Address getAddress() {
		return address;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof JGroupsAddress))
			return false;
		Address other = ((JGroupsAddress) obj).address;
		// Two wrappers that both hold null count as equal, matching hashCode's 0 for null.
		return address == null ? other == null : address.equals(other);
	}

	public int hashCode() {
		return address == null ? 0 : address.hashCode();
	}

	public String toString() {
		return String.valueOf(address);
	}
}
