/*
 * Keeps two registries for the cluster controller: message listeners keyed by a client-type
 * string, and a list of status listeners told of member departures and out-of-sync events.
 * Registering a type returns a ClusterMessageFactory bound to the stored key, and incoming
 * messages are dispatched by their client field to the listener under that key. Each registry is
 * guarded by its own lock, and listeners are called while that lock is held.
 */
package com.mellavex.util.cluster.impl;

import com.mellavex.util.cluster.ClusterMessage;
import com.mellavex.util.cluster.ClusterMessageFactory;
import com.mellavex.util.cluster.ClusterMessageListener;
import com.mellavex.util.cluster.ClusterStatusListener;
import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.StrFunc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgroups.Address;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterListenerManager {

    private static Logger log = LoggerFactory.getLogger(ClusterListenerManager.class);
    private static final int CLIENT_MAX_LENGTH = 40;
    /**
     * A synchronized map, but also locked explicitly so the check-then-put and the
     * lookup-then-dispatch sequences are each atomic.
     */
    private Map messageHandlers;
    private List statusListeners;

    public ClusterListenerManager() {
        messageHandlers = Collections.synchronizedMap(new HashMap());
        statusListeners = new ArrayList();
    }

    public ClusterMessageFactory addClusterMessageListener(String client, ClusterMessageListener handler) {
        client = encodeClient(client);
        synchronized (messageHandlers) {
            // A type that is already registered is logged and handed to ExceptionHandler instead
            // of replacing the existing listener.
            if (messageHandlers.containsKey(client)) {
                log.warn("集群消息处理类型：{}已经被注册", client);
                ExceptionHandler.throwRuntimeException(new StringBuffer().append("集群消息处理类型：").append(client).append("已经被注册").toString());
            }
            messageHandlers.put(client, handler);
        }
        // The factory receives the encoded key, so the messages it builds carry exactly the key
        // used in the map.
        return new ClusterMessageFactory(client);
    }

    public void removeClusterMessageListener(String client) {
        client = encodeClient(client);
        synchronized (messageHandlers) {
            messageHandlers.remove(client);
        }
    }

    private String encodeClient(String client) {
        // Types longer than 40 characters are replaced by their MD5 hash. Example: a 41-character
        // type is hashed, while a 40-character type is kept as is.
        if (client.length() > 40) {
            client = StrFunc.MD5(client);
        }
        return client;
    }

    public void notifyClusterMessageListener(ClusterMessage message, Object sender) throws Throwable {
        // The handler runs while the map lock is held, so registering or removing listeners waits
        // until it returns. The message's client value is used as is, since factory-built messages
        // already carry the encoded key.
        synchronized (messageHandlers) {
            String client = message.getClient();
            if (messageHandlers.get(client) == null) {
                log.warn("接收到的没有注册消息监听器的集群消息{}", client);
                return;
            }

            ClusterMessageListener handler = (ClusterMessageListener) messageHandlers.get(client);
            handler.handleMessage(message, sender);
        }
    }

    public void notifyClusterMemberLeft(Address address) {
        // Listeners are called while the list lock is held, so adding or removing a listener from
        // inside a callback on another thread waits until the loop finishes.
        synchronized (statusListeners) {
            int count = statusListeners.size();
            for (int i = 0; i < count; i++) {
                ClusterStatusListener handler = (ClusterStatusListener) statusListeners.get(i);
                handler.onMemberLeft(address);
            }
        }
    }

    public void notifyClusterMemberJoin(Address address) {
        synchronized (statusListeners) {
            int count = statusListeners.size();
            for (int i = 0; i < count; i++) {
                ClusterStatusListener handler = (ClusterStatusListener) statusListeners.get(i);
                handler.onMemberJoin(address);
            }
        }
    }

    public void addStatusListener(ClusterStatusListener listener) {
        synchronized (statusListeners) {
            statusListeners.add(listener);
        }
    }

    public void removeStatusListener(ClusterStatusListener listener) {
        synchronized (statusListeners) {
            statusListeners.remove(listener);
        }
    }

    /**
     * Takes the manager's monitor and then the list lock, so concurrent out-of-sync notifications
     * run one at a time.
     */
    public synchronized void notifyOutofsync(Object o) {
        synchronized (statusListeners) {
            int count = statusListeners.size();
            for (int i = 0; i < count; i++) {
                ClusterStatusListener listener = (ClusterStatusListener) statusListeners.get(i);
                listener.onOutofsync(o);
            }
        }
    }

}
