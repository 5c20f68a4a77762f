/*
 * Currency field fixed at 8 bytes and 4 decimals; nullable sets FLAG_NULLABLE.
 */
package com.mellavex.dbf.field;

/**
 * 货币型字段(Y)，8字节，4位小数
 */
public class DBFCurrencyField extends DBFField {

  /**
   * @param nullable 是否允许为空
   */
  public DBFCurrencyField(String name, boolean nullable) {
    super(name, FIELD_TYPE_CURRENCY, 8, 4, nullable ? FLAG_NULLABLE : 0);
  }
}
