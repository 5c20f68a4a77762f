/*
 * Creates a picture column of fixed width 4 with no decimals; nullable sets FLAG_NULLABLE,
 * otherwise the flags are 0.
 */
package com.mellavex.dbf.field;

/**
 * 图片型字段(P)，保存FPT文件中的块号
 */
public class DBFPictureField extends DBFField {

  /**
   * @param nullable 是否允许为空
   */
  public DBFPictureField(String name, boolean nullable) {
    super(name, FIELD_TYPE_PICTURE, 4, 0, nullable ? FLAG_NULLABLE : 0);
  }
}
