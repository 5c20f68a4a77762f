/*
 * Mutable int holder: get, set, inc and dec change one field, and the Number views, compareTo,
 * equals and hashCode all read that same field, so a caller can hand it to a method and read back
 * the new value.
 */
package com.mellavex.util;

/**
 * 表示一个值可变的int。相当于给一个int做了包装，类似于编程中的变量。
 * 可以用来回传数据。 <br/>
 * 
 */
public final class VarInt extends Number implements Comparable {
  /**
   * 当前的值
   */
  private int value;

  /**
   * @param value
   *          初始值
   */
  public VarInt(int value) {
    this.value = value;
  }

  /**
   * 默认值0
   */
  public VarInt() {
    this.value = 0;
  }

  /**
   * 获取当前的值
   * 
   * @return 当前的值
   */
  public final int get() {
    return this.value;
  }

  /**
   * 设置新的值
   * 
   * @param newValue
   *          新的值
   */
  public final void set(int newValue) {
    this.value = newValue;
  }

  /**
   * 值自增
   */
  public final void inc() {
    this.value++;
  }

  /**
   * 值自减
   */
  public final void dec() {
    this.value--;
  }

  public double doubleValue() {
    return this.value;
  }

  public float floatValue() {
    return this.value;
  }

  public int intValue() {
    return this.value;
  }

  public long longValue() {
    return this.value;
  }

  public int compareTo(VarInt val) {
    int thisVal = this.value;
    int anotherVal = val.value;
    // Compares explicitly rather than subtracting, since a difference such as Integer.MIN_VALUE
    // minus 1 would overflow and flip the sign.
    return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
  }

  public int compareTo(Object o) {
    return compareTo((VarInt) o);
  }

  public boolean equals(Object obj) {
    if (obj instanceof VarInt) {
      return (this.value == ((VarInt) obj).value);
    }
    // Non-VarInt arguments fall back to identity equality.
    return super.equals(obj);
  }

  public int hashCode() {
    return value;
  }

}
