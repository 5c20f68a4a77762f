/*
 * Creates an integer column of fixed width 4 with no decimals; nullable sets FLAG_NULLABLE,
 * otherwise the flags are 0.
 */
package com.mellavex.dbf.field;

/**
 * 整数型字段(I)，4字节
 */
public class DBFIntegerField extends DBFField {

  /**
   * @param nullable 是否允许为空
   */
  public DBFIntegerField(String name, boolean nullable) {
    super(name, FIELD_TYPE_INTEGER, 4, 0, nullable ? FLAG_NULLABLE : 0);
  }
}
