/*
 * Creates a float-type column with a caller-chosen length and decimal count; nullable maps to
 * FLAG_NULLABLE, otherwise the flags are 0.
 */
package com.mellavex.dbf.field;

/**
 * 浮点型字段(F)，以文本保存，长度1-20
 */
public class DBFFloatField extends DBFField {

  /**
   * @param nullable 是否允许为空
   */
  public DBFFloatField(String name, int length, int decimal, boolean nullable) {
    super(name, FIELD_TYPE_FLOAT, length, decimal, nullable ? FLAG_NULLABLE : 0);
  }
}
