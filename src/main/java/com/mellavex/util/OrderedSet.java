/*
 * A LinkedHashSet that iterates in first-insertion order, with the same constructors.
 */
package com.mellavex.util;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * 按加入顺序遍历的Set，允许null
 */
public class OrderedSet<E> extends LinkedHashSet<E> {

  private static final long serialVersionUID = 1L;

  public OrderedSet() {
    super();
  }

  public OrderedSet(Collection<? extends E> c) {
    super(c);
  }
}
