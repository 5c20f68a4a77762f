/*
 * Sender that delivers nothing: every post method returns without effect, and every send method
 * returns null instead of a Future, so callers must check the result before calling get. toString
 * returns a fixed text saying the cluster runs in standalone mode.
 */
package com.mellavex.util.cluster.standalone;

import com.mellavex.util.cluster.ClusterAddress;
import com.mellavex.util.cluster.ClusterMessage;
import com.mellavex.util.cluster.ClusterMessageSender;

import java.util.Map;
import java.util.concurrent.Future;

public class StandaloneMessageSender implements ClusterMessageSender {

    public StandaloneMessageSender() {
    }


    public String toString() {
        return "the cluster is Stand alone mode!";
    }

    public void postMessage(ClusterMessage message) {
    }


    public void postMessage(ClusterMessage message, Object address) {
    }


    public void postMessageToCtlServer(ClusterMessage message) {
    }


    public Future<Map<ClusterAddress, ?>> sendMessage(ClusterMessage message) {
        return null;
    }


    public Future<?> sendMessage(ClusterMessage message, Object address) {
        return null;
    }


    public Future<?> sendMessageToCtlServer(ClusterMessage message) {
        return null;
    }


    public Future<Map<ClusterAddress, ?>> sendMessage(ClusterMessage message, boolean ignoreTimeout) {
        return null;
    }


    public Future<?> sendMessage(ClusterMessage message, Object address, boolean ignoreTimeout) {
        return null;
    }

}
