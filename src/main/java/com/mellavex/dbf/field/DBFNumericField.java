/*
 * Creates a numeric column with a caller-chosen length and decimal count; nullable maps to
 * FLAG_NULLABLE, otherwise the flags are 0.
 */
package com.mellavex.dbf.field;

/**
 * 数值型字段(N)，以文本保存，长度1-20
 */
public class DBFNumericField extends DBFField {

  /**
   * @param nullable 是否允许为空
   */
  public DBFNumericField(String name, int length, int decimal, boolean nullable) {
    super(name, FIELD_TYPE_NUMERIC, length, decimal, nullable ? FLAG_NULLABLE : 0);
  }
}
