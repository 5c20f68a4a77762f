package com.mellavex.util.cache;

import java.io.Serializable;

/**
 * 用来表示实现了超时机制的缓存对象,
 */
public interface TimeoutObj extends Serializable{

    /**
     * 1,返回当前对象的存活时间
     * 2,<=0表示永久有效,>0表示还有多少秒过期,存活时间最好定义限制时间,如2小时
     * 
     * @return
     */
    public int getTimeToLive();

    /**
     * 1, 返回当前对象的最后访问时间
     * 2, <=0表示永不过期, >0表示还有多少秒过期,此时为空闲时间
     * 
     * @return
     */
    public int getTimeToIdle();
}
