/*
 * Callback that handles one ClusterMessage from a sender and may throw any Throwable.
 */
package com.mellavex.util.cluster;

public interface ClusterMessageListener
{
    public void handleMessage(ClusterMessage cmsg, Object sender)
            throws Throwable;
}
