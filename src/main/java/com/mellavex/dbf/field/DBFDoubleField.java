/*
 * Double field fixed at 8 bytes with caller-chosen decimals; nullable sets FLAG_NULLABLE.
 */
package com.mellavex.dbf.field;

/**
 * 双精度型字段(B)，8字节
 */
public class DBFDoubleField extends DBFField {

  /**
   * @param nullable 是否允许为空
   */
  public DBFDoubleField(String name, int decimal, boolean nullable) {
    super(name, FIELD_TYPE_DOUBLE, 8, decimal, nullable ? FLAG_NULLABLE : 0);
  }
}
