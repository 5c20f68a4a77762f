/*
 * Keeps an ArrayList sorted by a Comparator with no two elements comparing equal. Binary search in
 * indexOf finds positions, and insert uses the negative insertion point it returns to place new
 * elements. Every add path goes through insert, and the positional add and set methods throw, so
 * the sorted order that indexOf relies on is preserved.
 */
package com.mellavex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * 有序、不含重复元素的列表，用二分法查找。缺省的比较规则：null最小；数字之间按数值比较（有float时按float精度）；
 * 数字大于非数字；其它按toString()比较。不支持在指定位置加入或替换元素。
 */
public class OrderedList extends ArrayList implements Cloneable {

  private static final long serialVersionUID = 1L;

  private static final String UNSUPPORTED = "OrderedList不支持此方法!";

  private final Comparator comparator;

  /**
   * 缺省的比较规则
   */
  private static final Comparator DEFAULT_COMPARATOR = new Comparator() {
    // Mixed numeric types can compare equal. For example, Integer 3 and Long 3 give 0 through the
    // double comparison, so the list treats them as duplicates.
    public int compare(Object o1, Object o2) {
      if (o1 == o2)
        return 0;
      if (o1 == null)
        return -1;
      if (o2 == null)
        return 1;
      boolean n1 = o1 instanceof Number;
      boolean n2 = o2 instanceof Number;
      if (n1 && n2) {
        Number a = (Number) o1;
        Number b = (Number) o2;
        // Any Float operand drops both values to float precision, so 0.1f and the double 0.1
        // compare equal.
        if (a instanceof Float || b instanceof Float)
          return Float.compare(a.floatValue(), b.floatValue());
        // Two Longs compare exactly, so large values above 2^53 that would collide as doubles stay
        // distinct.
        if (a instanceof Long && b instanceof Long)
          return Long.compare(a.longValue(), b.longValue());
        return Double.compare(a.doubleValue(), b.doubleValue());
      }
      // Any Number sorts after any non-number, whatever their string forms.
      if (n1 != n2)
        return n1 ? 1 : -1;
      // The string comparison is lexicographic, so the strings "10" and "9" order as "10" < "9".
      return o1.toString().compareTo(o2.toString());
    }
  };

  public OrderedList() {
    this(10);
  }

  public OrderedList(int initialCapacity) {
    super(initialCapacity);
    this.comparator = DEFAULT_COMPARATOR;
  }

  public OrderedList(Comparator comparator) {
    this(10, comparator);
  }

  public OrderedList(int initialCapacity, Comparator comparator) {
    super(initialCapacity);
    if (comparator == null)
      throw new IllegalArgumentException("Comparator不能为空！");
    this.comparator = comparator;
  }

  /**
   * 以缺省的比较规则包含c中的元素
   */
  public OrderedList(Collection c) {
    this(c == null ? 10 : c.size());
    if (c != null)
      addAll(c);
  }

  /**
   * 二分查找：找到时返回位置，否则返回-(插入点+1)
   */
  public int indexOf(Object o) {
    int lo = 0;
    int hi = size() - 1;
    while (lo <= hi) {
      // The unsigned shift keeps the midpoint correct even if lo + hi overflows int.
      int mid = (lo + hi) >>> 1;
      int c = comparator.compare(get(mid), o);
      if (c < 0)
        lo = mid + 1;
      else if (c > 0)
        hi = mid - 1;
      else
        return mid;
    }
    // For example, in [1, 3] a search for 2 ends with lo = 1 and returns -2. insert decodes that
    // back to position 1.
    return -(lo + 1);
  }

  /**
   * 没有重复元素，同indexOf
   */
  public int lastIndexOf(Object o) {
    return indexOf(o);
  }

  public boolean contains(Object o) {
    return indexOf(o) >= 0;
  }

  /**
   * 按顺序插入，返回插入的位置；已有相等的元素时不插入，返回-1
   */
  public int insert(Object o) {
    int i = indexOf(o);
    if (i >= 0)
      return -1;
    // Turns -(point+1) back into the insertion point.
    i = -(i + 1);
    // Calls the ArrayList positional add directly, because this class's add(int, Object) always
    // throws.
    super.add(i, o);
    return i;
  }

  /**
   * 按顺序加入，已有相等的元素时返回false
   */
  public boolean add(Object o) {
    return insert(o) >= 0;
  }

  /**
   * 加入c中的全部元素，有元素加入时返回true；c为null时返回false
   */
  public boolean addAll(Collection c) {
    boolean r = false;
    if (c == null)
      return r;
    // Copies c first, so adding this list to itself just finds every element already present.
    Object[] os = c.toArray();
    for (int i = 0; i < os.length; i++) {
      if (insert(os[i]) >= 0)
        r = true;
    }
    return r;
  }

  /**
   * 删除相等的元素；null不能用此方法删除，返回false
   */
  public boolean remove(Object o) {
    if (o == null)
      return false;
    int i = indexOf(o);
    if (i < 0)
      return false;
    // The int index selects ArrayList.remove(int), which deletes by position rather than by value.
    super.remove(i);
    return true;
  }

  /**
   * Inserting at an arbitrary index would break the sorted order, so the operation is refused.
   */
  public void add(int index, Object o) {
    throw new UnsupportedOperationException(UNSUPPORTED);
  }

  public boolean addAll(int index, Collection c) {
    throw new UnsupportedOperationException(UNSUPPORTED);
  }

  public Object set(int index, Object o) {
    throw new UnsupportedOperationException(UNSUPPORTED);
  }

  public Object clone() {
    return super.clone();
  }
}
