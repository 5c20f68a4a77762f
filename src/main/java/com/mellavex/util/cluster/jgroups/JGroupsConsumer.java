package com.mellavex.util.cluster.jgroups;

import java.io.Serializable;

import org.jgroups.Address;

/**
 * 简要说明：
<code>JGroupsConsumer</code> 
 * 描述: JGroups消息处理者接口
 */

interface JGroupsConsumer{

    /**
     * 统一的接口获缓存
     * @return
     */
    public Serializable getCache( );
    
    /**
     * 处理消息
     * message:消息对象
     * sender:发送者
     * receiver:接收者，null表示群发消息
     */
    public void handleNotification(Serializable message,
            Address sender, Address receiver);
    
    /**
     * 集群成员加入
     * @param address 成员地址
     */
    public void memberJoined(Address address);
    
    /**
     * 集群成员离开
     * @param address 成员地址
     */
    public void memberLeft(Address address);
}
