/*
 * Passes every Cluster call to a delegate that start chooses. start must run first, because the
 * delegate field stays null until then. start builds a JGroups-backed cluster from the env and
 * starts it. If that cluster does not report itself as clustered, start swaps in a standalone
 * cluster, so callers always get an answer. stop shuts down a real cluster and falls back to
 * standalone as well.
 */
package com.mellavex.util.cluster;

import com.mellavex.util.cluster.jgroups.JGroupsCluster;
import com.mellavex.util.cluster.standalone.StandaloneCluster;

import java.util.Collection;

public class ClusterManager implements Cluster, ClusterEvent {
	
	/**
	 * Replaced by start and stop, so callers must not cache what getters returned before a switch.
	 */
	private Cluster cluster;
	private ClusterEnv env;
	
	public ClusterManager(ClusterEnv env){
		this.env = env;
	}
	
	public ClusterMessageFactory regMessageListener(String clientid, ClusterMessageListener listener) {
		return cluster.regMessageListener(clientid, listener);
	}
	
	@Override
	public ClusterMessageListener unregMessageListener(String clientid) {
		return cluster.unregMessageListener(clientid);
	}
	
	@Override
	public void regStatusListener(ClusterStatusListener linstener) {
		cluster.regStatusListener(linstener);
	}
	
	@Override
	public void unregStatusListener(ClusterStatusListener linstener) {
		cluster.unregStatusListener(linstener);
	}
	
	@Override
	public ClusterNode getLocalNode() {
		return cluster.getLocalNode();
	}
	
	@Override
	public ClusterAddress getLocalAddress() {
		return cluster.getLocalAddress();
	}
	
	@Override
	public Collection<ClusterNode> getClusterNodes() {
		return cluster.getClusterNodes();
	}
	
	@Override
	public boolean isCluster() {
		return cluster.isCluster();
	}
	
	@Override
	public boolean isClusterController() {
		return cluster.isClusterController();
	}
	
	@Override
	public ClusterNode getControllerNode() {
		return cluster.getControllerNode();
	}
	
	@Override
	public ClusterMessageSender getMessageSender() {
		return cluster.getMessageSender();
	}

	 /**
	  * Synchronized with stop, so the delegate is never replaced by both methods at the same time.
	  */
	 @Override
	  public synchronized void start() {
	    //如果单机 用本地的
	    cluster = new JGroupsCluster(env);
	    ((ClusterEvent)cluster).start();	    
	    // The JGroups cluster is started first and then asked isCluster. Only a negative answer
	    // swaps in StandaloneCluster.
	    if(!cluster.isCluster()){
	      cluster= new StandaloneCluster();
	    }
	  }

	  @Override
	  public synchronized void stop() {
	    // Stops only a real cluster. The delegate is then replaced by a standalone one, so later
	    // calls such as getLocalNode still return something.
	    if(cluster.isCluster()){
	      ((ClusterEvent)cluster).stop();
	      cluster = new StandaloneCluster();
	    }
	  }

    @Override
    public ClusterAddress getControllerAddress() {
        return cluster.getControllerAddress();
    }

	
}
