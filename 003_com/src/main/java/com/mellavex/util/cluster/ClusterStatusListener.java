package com.mellavex.util.cluster;

/**
 * 保证监听不会阻塞，因为这里的方法需要同步进行调用，
 * 如果存在阻塞问题的话，可以采用异步调用的方式
 */
public interface ClusterStatusListener {

    /**
     * 监听节点失去同步时的回调函数
     */
    void onOutofsync(Object address);

    /**
     * 监听节点加入时的回调函数
     */
    void onMemberJoin(Object address);
    /**
     * 监听节点退出时的回调函数
     */
    void onMemberLeft(Object address);

}
