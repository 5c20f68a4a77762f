/*
 * Orders arbitrary values for sorting. Pairs of Strings go through a Chinese-locale Collator, a
 * Comparable paired with a value of the same class uses compareTo, and anything else compares its
 * toString text through the collator. Nulls are placed by the asc, ascNullLast and descNullFirst
 * flags, which callers set before sorting.
 */
package com.mellavex.util;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 排序用的比较器：字符串按中文（拼音）排序规则比较，其它Comparable按自然顺序；可以设置升序或降序以及null的位置。
 * 缺省为降序，降序时null在最后，升序时null在最前。
 */
public class AdvSortComparator implements Comparator<Object> {

  private final Collator collator = Collator.getInstance(Locale.CHINA);

  private boolean asc = false;

  private boolean ascNullLast = false;

  private boolean descNullFirst = false;

  public AdvSortComparator() {
  }

  /**
   * true为升序，false为降序
   */
  public void setAsc(boolean asc) {
    this.asc = asc;
  }

  /**
   * 升序时是否把null放在最后
   */
  public void setAscNullLast(boolean ascNullLast) {
    this.ascNullLast = ascNullLast;
  }

  /**
   * 降序时是否把null放在最前
   */
  public void setDescNullFirst(boolean descNullFirst) {
    this.descNullFirst = descNullFirst;
  }

  public int compare(Object o1, Object o2) {
    if (o1 == null || o2 == null) {
      if (o1 == o2)
        return 0;
      // Nulls are placed before the sign flip at the end, so they are not reversed with the rest.
      // With the defaults (descending, descNullFirst false), a null o1 returns 1 and sorts last.
      boolean nullFirst = asc ? !ascNullLast : descNullFirst;
      int r = o1 == null ? -1 : 1;
      return nullFirst ? r : -r;
    }
    int r;
    if (o1 instanceof String && o2 instanceof String)
      r = collator.compare((String) o1, (String) o2);
    else if (o1 instanceof Comparable && o1.getClass().isInstance(o2))
      r = ((Comparable) o1).compareTo(o2);
    else
      r = collator.compare(o1.toString(), o2.toString());
    return asc ? r : -r;
  }
}
