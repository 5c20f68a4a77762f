/*
 * Datetime field fixed at 8 bytes with no decimals; nullable sets FLAG_NULLABLE.
 */
package com.mellavex.dbf.field;

/**
 * 日期时间型字段(T)，8字节
 */
public class DBFDateTimeField extends DBFField {

  /**
   * @param nullable 是否允许为空
   */
  public DBFDateTimeField(String name, boolean nullable) {
    super(name, FIELD_TYPE_DATETIME, 8, 0, nullable ? FLAG_NULLABLE : 0);
  }
}
