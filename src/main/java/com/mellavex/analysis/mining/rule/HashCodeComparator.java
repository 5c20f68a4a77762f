/*
 * compare walks a fixed chain and returns at the first difference: reference identity, nulls, hash
 * codes, equals, class name, Comparable order, toString, then identity hash code. Sorting and any
 * later binary search must use this same comparator.
 */
package com.mellavex.analysis.mining.rule;

import java.util.Comparator;

/**
 * 按散列码比较数据值的比较器, 供排序和二分查找使用.
 * null 排在最前; 散列码相同的不同对象再按类名、自然顺序或字符串形式区分,
 * 只有相等(equals)的对象比较结果为 0.
 */
public class HashCodeComparator implements Comparator {

  public int compare(Object first, Object second) {
    if (first == second)
      return 0;
    if (first == null)
      return -1;
    if (second == null)
      return 1;
    int h1 = first.hashCode();
    int h2 = second.hashCode();
    if (h1 != h2)
      return h1 < h2 ? -1 : 1;
    if (first.equals(second))
      return 0;
    // Class names are compared first so that compareTo below only ever sees two objects of the
    // same class.
    int c = first.getClass().getName().compareTo(second.getClass().getName());
    if (c != 0)
      return c;
    if (first instanceof Comparable) {
      c = ((Comparable) first).compareTo(second);
      if (c != 0)
        return c;
    }
    c = first.toString().compareTo(second.toString());
    if (c != 0)
      return c;
    return Integer.compare(System.identityHashCode(first), System.identityHashCode(second));
  }
}
