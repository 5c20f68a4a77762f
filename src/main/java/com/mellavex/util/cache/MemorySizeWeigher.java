/*
 * Weighs each cache entry by the estimated memory size of its value, ignoring the key.
 */
package com.mellavex.util.cache;

import com.mellavex.util.MemoryCounter;
import com.google.common.cache.Weigher;

public class MemorySizeWeigher<K, V> implements Weigher<K, V> {
    public int weigh(K key, V value) {
        return MemoryCounter.sizeOf(value);
    }
}
