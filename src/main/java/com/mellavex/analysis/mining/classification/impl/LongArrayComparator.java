/*
 * Orders long arrays lexicographically while ignoring the last element, so rows that differ only
 * in a trailing target value compare equal. Non-long[] arguments or arrays of different lengths
 * throw IllegalArgumentException.
 */
package com.mellavex.analysis.mining.classification.impl;

import java.util.Comparator;

/**
 * 简单实现long[]的比较器
 * 比较时忽略最后一个元素
 *
 */
class LongArrayComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        if (!(first instanceof long[]))
            throw new IllegalArgumentException();
        if (!(second instanceof long[]))
            throw new IllegalArgumentException();
        long[] la = (long[]) first;
        long[] lb = (long[]) second;
        if (la.length != lb.length)
            throw new IllegalArgumentException();
        // 不考虑最后一列
        for (int i = 0; i < la.length - 1; i++) {
            if (la[i] < lb[i])
                return -1;
            else if (la[i] > lb[i])
                return 1;
        }
        // {1,5,9} against {1,5,2} gives 0, {1,3,0} against {1,5,0} gives -1, and one-element
        // arrays always compare equal.
        return 0;
    }
}
