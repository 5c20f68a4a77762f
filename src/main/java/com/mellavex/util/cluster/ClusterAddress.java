package com.mellavex.util.cluster;

import java.io.Serializable;

/**
 * 集群节点地址接口.
 */
public interface ClusterAddress extends Serializable {

	/**
	 * 集群节点地址描述
	 */
	String toString();

}
