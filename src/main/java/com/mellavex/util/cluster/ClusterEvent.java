/*
 * Start/stop lifecycle that ClusterManager casts its delegate cluster to.
 */
package com.mellavex.util.cluster;

public interface ClusterEvent {

    void start();

    void stop();
	
}
