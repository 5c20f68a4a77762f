/*
 * Creates a logical column one byte wide with no decimals; nullable sets FLAG_NULLABLE, otherwise
 * the flags are 0.
 */
package com.mellavex.dbf.field;

/**
 * 逻辑型字段(L)，1字节
 */
public class DBFLogicField extends DBFField {

  /**
   * @param nullable 是否允许为空
   */
  public DBFLogicField(String name, boolean nullable) {
    super(name, FIELD_TYPE_LOGICAL, 1, 0, nullable ? FLAG_NULLABLE : 0);
  }
}
