/*
 * Builds ClusterMessage instances that all carry the client name fixed at construction, so callers
 * pass only the operation, object id and zero to five payload values.
 */
package com.mellavex.util.cluster;

import java.io.Serializable;

public class ClusterMessageFactory
{
    /**
     * Set once in the constructor and copied into every message this factory creates.
     */
    private String client;

    public ClusterMessageFactory(String client)
    {
        this.client = client;
    }

    /**
     * Each overload forwards to the ClusterMessage constructor with the same number of slots.
     * data1 lands in var1, data2 in var2, and so on, with unused slots left null.
     */
    public ClusterMessage createClusterMessage(int oper, String rid)
    {
        return new ClusterMessage(client, oper, rid);
    }

    public ClusterMessage createClusterMessage(int oper, String rid,
            Serializable data1)
    {
        return new ClusterMessage(client, oper, rid, data1);
    }

    public ClusterMessage createClusterMessage(int oper, String rid,
            Serializable data1, Serializable data2)
    {
        return new ClusterMessage(client, oper, rid, data1, data2);
    }

    public ClusterMessage createClusterMessage(int oper, String rid,
            Serializable data1, Serializable data2, Serializable data3)
    {
        return new ClusterMessage(client, oper, rid, data1, data2, data3);
    }

    public ClusterMessage createClusterMessage(int oper, String rid,
            Serializable data1, Serializable data2, Serializable data3,
            Serializable data4)
    {
        return new ClusterMessage(client, oper, rid, data1, data2, data3, data4);
    }

    public ClusterMessage createClusterMessage(int oper, String rid,
            Serializable data1, Serializable data2, Serializable data3,
            Serializable data4, Serializable data5)
    {
        return new ClusterMessage(client, oper, rid, data1, data2, data3, data4,
                data5);
    }
}
