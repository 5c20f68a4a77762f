/*
 * Creates a memo column of fixed width 4 with no decimals; nullable sets FLAG_NULLABLE, otherwise
 * the flags are 0.
 */
package com.mellavex.dbf.field;

/**
 * 备注型字段(M)，保存FPT文件中的块号
 */
public class DBFMemoField extends DBFField {

  /**
   * @param nullable 是否允许为空
   */
  public DBFMemoField(String name, boolean nullable) {
    super(name, FIELD_TYPE_MEMO, 4, 0, nullable ? FLAG_NULLABLE : 0);
  }
}
