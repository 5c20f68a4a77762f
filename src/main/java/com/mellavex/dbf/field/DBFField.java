/*
 * Describes one column of a DBF table and converts it to and from the 32-byte field descriptor
 * stored in the file header. fromBytes and toBytes share one layout: name in bytes 0–10, type code
 * at 11, displacement at 12–15, length at 16, decimal count at 17 and flag at 18. The constructor
 * that takes arguments and fromBytes both call checkValid, which fixes or bounds the length for
 * each type code and rejects unknown codes. The no-argument constructor and the setters change
 * fields without that check. isFieldNullable reads the nullable bit of the flag.
 */
package com.mellavex.dbf.field;

import java.nio.charset.Charset;

import com.mellavex.dbf.DBFCodec;
import com.mellavex.dbf.DBFRuntimeException;
import com.mellavex.dbf.utils.Utils;
import com.mellavex.util.i18n.I18N;

/**
 * 类功能描述：DBF文件字段类
 *
 */
public class DBFField implements DBFCodec{
  /**
   * Bit masks tested against flag; a single flag byte can combine them, for example 0x03 is system
   * plus nullable.
   */
  public static final byte FLAG_SYSTEM = 0x01;
  public static final byte FLAG_NULLABLE = 0x02;
  public static final byte FLAG_BINARY = 0x04;

  /**
   * Single-character type codes written into byte 11 of the descriptor and switched on by
   * checkValid.
   */
  public static final char FIELD_TYPE_NULL = '0';
  public static final char FIELD_TYPE_CHAR = 'C';
  public static final char FIELD_TYPE_NUMERIC = 'N';
  public static final char FIELD_TYPE_FLOAT = 'F';
  public static final char FIELD_TYPE_DATE = 'D';
  public static final char FIELD_TYPE_DATETIME = 'T';
  public static final char FIELD_TYPE_DOUBLE = 'B';
  public static final char FIELD_TYPE_INTEGER = 'I';
  public static final char FIELD_TYPE_LOGICAL = 'L';
  public static final char FIELD_TYPE_MEMO = 'M';
  public static final char FIELD_TYPE_GENERAL = 'G';
  public static final char FIELD_TYPE_PICTURE = 'P';
  public static final char FIELD_TYPE_CURRENCY = 'Y';

  protected String name;
  protected char type;
  protected int decimal;
  protected int length;
  protected byte flag;
  /**
   * Byte offset stored in descriptor bytes 12–15; it is read and written as an int and never
   * computed in this class.
   */
  protected int displacement;
  
  /** 方法功能描述：返回内部字段orderIndex值
   *
   */
  public int getOrderIndex(){
    return this.orderIndex;
  }
  
  /** 方法功能描述：设置orderIndex值
   *
   * @param orderIndex
   */
  public void setOrderIndex(int orderIndex){
    this.orderIndex = orderIndex;
  }
  
  /**字段的顺序索引，默认为-1*/
  protected int orderIndex = -1;

  /**
   * The defaults (CHAR with length 20) pass checkValid's rules, although the check is not run
   * here.
   */
  public DBFField() {
    this.name = "Undefine";  //$NON-NLS-1$
    this.type = FIELD_TYPE_CHAR;
    this.length = 20;
    this.decimal = 0;
    this.flag = FLAG_NULLABLE;
    this.displacement = 0;
  }

  /**
   * Fields are assigned before checkValid so that the error message, which formats this through
   * toString, shows the real name and type.
   */
  public DBFField(String name, char type, int length, int decimal, byte flag) {
    this.name = name;
    this.type = type;
    this.length = length;
    this.decimal = decimal;
    this.flag = flag;
    
    checkValid(type, length);
  }

  public void fromBytes(byte[] fieldData, String encoding) {
    // The name takes the first 11 bytes, and trim removes padding spaces and control characters
    // such as zero bytes.
    name = new String(fieldData, 0, 11, Charset.forName(encoding)).trim();
    type = (char) fieldData[11];
    displacement = Utils.bytesToInt(fieldData, 12);
    // Masking with 0xFF reads the byte as unsigned, so a stored length of 254 (byte -2) comes back
    // as 254 and not -2.
    length = fieldData[16] & 0x000000FF;
    decimal = fieldData[17] & 0x000000FF;
    flag = fieldData[18];
    checkValid(type, length);
  }

  /**
   * Bytes the code does not set (19–31, and any name bytes past the name) stay zero, as a new
   * array starts zeroed.
   */
  public byte[] toBytes(String encoding) {
    byte[] bytes = new byte[32];
    // 字段名称
    Utils.insertToBytes(name, bytes, 0, encoding);

    // 字段类型
    bytes[11] = (byte) type;
    
    Utils.intToByteLittleEndian(displacement, bytes, 12);
    
    // 字段宽度
    bytes[16] = (byte) length;
    
    // length and decimal are cut to their low 8 bits, so values above 255 cannot be stored.
    bytes[17] = (byte) decimal;

    bytes[18] = flag;
    
    return bytes;
  }

  /**
   * 方法介绍: 检查字段定义的 type 和 length 参数是否合法，不合法抛出异常。
   * 
   */
  private void checkValid(char type, int length) {

    // CHAR allows 1–254, NUMERIC and FLOAT allow 1–20, LOGICAL needs 1, INTEGER, MEMO, GENERAL and
    // PICTURE need 4, and DOUBLE, DATE, CURRENCY and DATETIME need 8.
    switch (type) {
      case FIELD_TYPE_CHAR:
        if (length < 1 || length > 254) {
          throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp1","{0}数据长度应该在1-254之间。",this));
        }
        break;
      case FIELD_TYPE_NUMERIC:
        if (length < 1 || length > 20) {
          throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp3","{0}数据长度应该在1-20之间。",this));
        }
        break;
      case FIELD_TYPE_FLOAT:
        if (length < 1 || length > 20) {
          throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp3","{0}数据长度应该在1-20之间。",this));
        }
        break;
      case FIELD_TYPE_INTEGER:
        if (length != 4) {
          throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp4","{0}数据长度应该为4。",this));
        }
        break;
      case FIELD_TYPE_DOUBLE:
        if (length != 8) {
          throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp2","{0}数据长度应该为8。",this));
        }
        break;
      case FIELD_TYPE_MEMO:
          if (length != 4) {
            throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp4","{0}数据长度应该为4。",this));
          }
          break;
      case FIELD_TYPE_DATE:
        if (length != 8) {
          throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp2","{0}数据长度应该为8。",this));
        }
        break;
      case FIELD_TYPE_LOGICAL:
        if (length != 1) {
          throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp5","{0}数据长度应该为1。",this));
        }
        break;
      case FIELD_TYPE_GENERAL:
        if (length != 4) {
          throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp6","{0}通用型数据长度应该为4。",this));
        }
        break;
      case FIELD_TYPE_PICTURE:
        if (length != 4) {
          throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp6","{0}通用型数据长度应该为4。",this));
        }
        break;
      case FIELD_TYPE_CURRENCY:
        if (length != 8) {
          throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp2","{0}数据长度应该为8。",this));
        }
        break;
      case FIELD_TYPE_DATETIME:
        if (length != 8) {
          throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp2","{0}数据长度应该为8。",this));
        }
        break;
      // The NULL type code is accepted with any length.
      case FIELD_TYPE_NULL:
        break;
      // Any code not listed, including lowercase letters, is rejected.
      default:
        throw new DBFRuntimeException(I18N.getString("com.mellavex.dbf.field.dbffield.exp7","{0}未知类型错误。",this));
    }
  }

  /**
   * Only the nullable bit matters: flag 0x03 gives true and flag 0x01 gives false.
   */
  public boolean isFieldNullable() {
    if ((flag & FLAG_NULLABLE) == FLAG_NULLABLE) {
      return true;
    }
    return false;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public char getType() {
    return type;
  }

  /**
   * Neither this setter nor setLength calls checkValid, so a type and length pair set here is not
   * checked.
   */
  public void setType(char type) {
    this.type = type;
  }

  public int getDecimal() {
    return decimal;
  }

  public void setDecimal(int decimal) {
    this.decimal = decimal;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public byte getFlag() {
    return flag;
  }

  public void setFlag(byte flag) {
    this.flag = flag;
  }

  public int getDisplacement() {
    return displacement;
  }

  public void setDisplacement(int displacement) {
    this.displacement = displacement;
  }

  @Override
  public String toString() {
    // Produces the type description from Utils followed by the localized label holding the name;
    // checkValid uses this text in its messages.
    StringBuffer sbuf = new StringBuffer(100);
    sbuf.append(Utils.strDBFFieldStyle(type));
    sbuf.append(I18N.getString("com.mellavex.dbf.field.dbffield.exp8","字段‘{0}’",new String[]{name}));
    return sbuf.toString();
  }
}
