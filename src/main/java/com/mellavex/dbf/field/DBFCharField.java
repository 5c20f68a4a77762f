/*
 * Character field with a caller-given width, which DBFField validates as 1 to 254.
 */
package com.mellavex.dbf.field;

/**
 * 字符型字段(C)，长度1-254
 */
public class DBFCharField extends DBFField {

  /**
   * @param nullable 是否允许为空
   */
  public DBFCharField(String name, int length, boolean nullable) {
    super(name, FIELD_TYPE_CHAR, length, 0, nullable ? FLAG_NULLABLE : 0);
  }
}
