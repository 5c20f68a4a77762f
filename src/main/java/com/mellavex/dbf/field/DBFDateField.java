/*
 * Date field fixed at 8 bytes with no decimals; nullable sets FLAG_NULLABLE.
 */
package com.mellavex.dbf.field;

/**
 * 日期型字段(D)，YYYYMMDD
 */
public class DBFDateField extends DBFField {

  /**
   * @param nullable 是否允许为空
   */
  public DBFDateField(String name, boolean nullable) {
    super(name, FIELD_TYPE_DATE, 8, 0, nullable ? FLAG_NULLABLE : 0);
  }
}
