/*
 * Acts as a one-machine cluster: it reports a single fixed local node, says it is not a cluster,
 * and returns a sender built in the constructor. Message listeners live in a map keyed by client
 * id. Status listeners, start and stop are ignored, and the controller getters follow the local
 * node's own controller flag.
 */
package com.mellavex.util.cluster.standalone;

import com.mellavex.util.cluster.Cluster;
import com.mellavex.util.cluster.ClusterAddress;
import com.mellavex.util.cluster.ClusterEvent;
import com.mellavex.util.cluster.ClusterMessageFactory;
import com.mellavex.util.cluster.ClusterMessageListener;
import com.mellavex.util.cluster.ClusterMessageSender;
import com.mellavex.util.cluster.ClusterNode;
import com.mellavex.util.cluster.ClusterStatusListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandaloneCluster implements Cluster, ClusterEvent {

    /**
     * Anonymous address whose only added behavior is toString returning "localhost". LOCAL_NODE
     * reuses that text for both of its string arguments.
     */
    private static final ClusterAddress LOCAL_ADDRESS = new ClusterAddress() {

        private static final long serialVersionUID = -5662349548547529423L;

        public String toString() {
            return "localhost";
        }
    };
    private static final ClusterNode LOCAL_NODE = new ClusterNode(LOCAL_ADDRESS.toString(), LOCAL_ADDRESS, LOCAL_ADDRESS.toString(), true);

    private ClusterMessageSender messageSender;

    private Map<String, ClusterMessageListener> listeners;

    public StandaloneCluster() {
        this.messageSender = new StandaloneMessageSender();
        listeners = new HashMap<String, ClusterMessageListener>();
    }

    /**
     * Each call builds a new factory for the id. Registering an id again replaces the listener
     * stored for it.
     */
    public ClusterMessageFactory regMessageListener(String clientid, ClusterMessageListener listener) {
        ClusterMessageFactory factory = new ClusterMessageFactory(clientid);
        listeners.put(clientid, listener);
        return factory;
    }

    /**
     * Returns the removed listener, or null when the id was never registered.
     */
    public ClusterMessageListener unregMessageListener(String clientid) {
        return listeners.remove(clientid);
    }

    public void regStatusListener(ClusterStatusListener linstener) {
    }

    public void unregStatusListener(ClusterStatusListener linstener) {

    }

    public ClusterNode getLocalNode() {
        return LOCAL_NODE;
    }

    public ClusterAddress getLocalAddress() {
        return LOCAL_NODE.getAddress();
    }

    /**
     * Returns null, not a list holding the local node, so callers must check for null.
     */
    public List<ClusterNode> getClusterNodes() {
        return null;
    }

    public boolean isCluster() {
        return false;
    }

    public boolean isClusterController() {
        return LOCAL_NODE.isControlServer();
    }

    public ClusterNode getControllerNode() {
        return isClusterController() ? getLocalNode() : null;
    }

    public ClusterMessageSender getMessageSender() {
        return messageSender;
    }


    public void start() {
    }


    public void stop() {
    }

    public ClusterAddress getControllerAddress() {
        return isClusterController() ? getLocalAddress() : null;
    }

}
