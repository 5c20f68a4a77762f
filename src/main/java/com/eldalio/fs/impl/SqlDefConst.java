/*
 * Builds SQL text fragments from constants. Each builder comes in two forms: one returns a String
 * by sizing a new StringBuffer, and it delegates to a form that appends to a given buffer. The
 * fragments are meant to be joined; for example, insert("t", {"a","b"}) followed by values(2)
 * gives "insert into t(a,b) values (?,?) ". The builders that take arrays throw RuntimeException
 * when the array is null or empty, and values throws for a length of zero.
 */
package com.eldalio.fs.impl;

import com.mellavex.util.StrFunc;

/**
 * Sql 常对象和模板
 * 
 */
public class SqlDefConst {

  public static final String SELECT = " select ";
  public static final String WHERE = " where ";
  public static final String AND = " and ";
  public static final String OR = " or ";
  public static final String ORDERBY = " order by ";
  public static final String LEFTBRACKET = " (";
  public static final String RIGHTBRACKET = ") ";
  public static final String ISNULL = " is null ";
  public static final String LIKE = " like ";
  public static final String SPACE = " ";
  public static final String EQUAL = "=";
  public static final String SIGQUOT = "'";
  public static final String ESCAPE = " escape ";
  /**
   * One backslash; escapeQuot() returns it followed by a single quote.
   */
  public static final String ESCAPESTR = "\\";
  public static final char ESCAPECHAR = '$';
  public static final String INTERROGATION = "?";
  public static final String EQUALINTERROGATION = "=? ";
  public static final String COMMA = ",";
  public static final String SET = " set ";
  public static final String INSERT = "insert into ";
  public static final String UPDATE = "update ";
  public static final String VALUES = " values";
  public static final String FROM = " from ";
  
  public static String equal(String field, String value) {
    return equal(field, value, true);
  }
  
  public static void equal(StringBuffer buf, String field, String value) {
    equal(buf, field, value, true);
  }
  
  public static String equal(String field, String value, boolean donull) {
    // The capacity is only an estimate; a StringBuffer grows beyond it as needed.
    StringBuffer buf = createStrBuf(field.length()+(value == null ? 0 : value.length())+20);
    equal(buf, field, value, donull);
    return buf.toString();
  }
  
  public static void equal(StringBuffer buf, String field, String value, boolean donull) {
    // With a null value and donull set, the condition also matches an empty quoted value, giving "
    // (f is null  or f=\'\') ".
    if ((value == null) && donull) {
      buf.append(" (");
      buf.append(field+" is null ");
      buf.append(" or ");
      buf.append(field+"="+escapeQuot()+escapeQuot());
      buf.append(") ");
    }
    else {
      buf.append(" (");
      // Each single quote in the value becomes two escaped quotes; field name with value ab yields
      // " (name=\'ab\') ".
      buf.append(field+"="+escapeQuot()+(value == null ? value : value.replace(SIGQUOT, escapeQuot()+escapeQuot()))+escapeQuot());
      buf.append(") ");
    }
  }
  
  public static String equal(String field, int value) {
    StringBuffer buf = createStrBuf(field.length()+10);
    equal(buf, field, value);
    return buf.toString();
  }
  
  public static void equal(StringBuffer buf, String field, int value) {
    buf.append(" (");
    // Integers are written unquoted, for example " (id=5) ".
    buf.append(field+"="+value);
    buf.append(") ");
  }
  
  public static String escapeQuot() {
    return ESCAPESTR+SIGQUOT;
  }
  
  public static String select(String[] fields) {
    int len = (fields == null ? 0 : fields.length);
    StringBuffer buf = createStrBuf(len*10+8);
    select(buf, fields);
    return buf.toString();
  }
  
  public static void select(StringBuffer buf, String[] fields) {
    int len = (fields == null ? 0 : fields.length);
    // Fields are joined by commas with no trailing space: {"a","b"} gives " select a,b".
    if (len == 0) {
      throw new RuntimeException(" select 字段个数不能为0");
    }
    buf.append(SELECT);
    for (int i=0; i<len; i++) {
      if (i != 0) {
        buf.append(COMMA);
      }
      buf.append(fields[i]);
    }
  }
  
  public static String set(String[] fields) {
    int len = (fields == null ? 0 : fields.length);
    StringBuffer buf = createStrBuf(len*10+8);
    set(buf, fields);
    return buf.toString();
  }
  
  public static void set(StringBuffer buf, String[] fields) {
    int len = (fields == null ? 0 : fields.length);
    if (len == 0) {
      throw new RuntimeException(" set 字段个数不能为0");
    }
    buf.append(SET);
    for (int i=0; i<len; i++) {
      if (i != 0) {
        buf.append(COMMA);
      }
      // Each field becomes a placeholder assignment: {"a","b"} gives " set a=? ,b=? ".
      buf.append(fields[i]).append(EQUALINTERROGATION);
    }
  }
  
  public static String insert(String tablename, String[] fields) {
    int len = (fields == null) ? 0 : fields.length;
    StringBuffer buf = createStrBuf(len*10+8);
    insert(buf, tablename, fields);
    return buf.toString();
  }
  
  public static void insert(StringBuffer buf, String tablename, String[] fields) {
    int len = (fields == null) ? 0 : fields.length;
    // The field count is checked before the table name, which is rejected when StrFunc.isNull
    // reports it.
    if (len == 0) {
      throw new RuntimeException(INSERT+"字段个数不能为0");
    }
    if (StrFunc.isNull(tablename)) {
      throw new RuntimeException(INSERT+"表名不能为空");
    }
    buf.append(INSERT);
    buf.append(tablename);
    buf.append("(");
    for (int i=0; i<len ;i++) {
      if (i != 0) {
        buf.append(COMMA);
      }
      buf.append(fields[i]);
    }
    buf.append(")");
  }
  
  public static String values(int len) {
    StringBuffer buf = createStrBuf(len*2+9);
    values(buf, len);
    return buf.toString();
  }
  
  public static void values(StringBuffer buf, int len) {
    // Only zero is rejected; len sets the number of ? placeholders, so 3 gives " values (?,?,?) ".
    if (len == 0) {
      throw new RuntimeException(VALUES+"字段长度不能为0");
    }
    buf.append(VALUES).append(LEFTBRACKET);
    for (int i=0; i<len; i++) {
      if (i != 0) {
        buf.append(COMMA);
      }
      buf.append(INTERROGATION);
    }
    buf.append(RIGHTBRACKET);
  }
  
  public static String from(String table) {
    // Wraps one table name so it goes through the same check and join as the array form.
    return from(new String[] { table });
  }
  
  public static String from(String tables[]) {
    int len = (tables == null ? 0 : tables.length);
    StringBuffer buf = createStrBuf(len*10+8);
    from(buf, tables);
    return buf.toString();
  }
  
  public static void from(StringBuffer buf, String[] tables) {
    int len = (tables == null ? 0 : tables.length);
    if (len == 0) {
      throw new RuntimeException(FROM+"表的长度不能为0");
    }
    buf.append(FROM);
    for (int i=0; i<len; i++) {
      if (i != 0) {
        buf.append(COMMA);
      }
      buf.append(tables[i]);
    }
    // The trailing space lets a following clause be appended directly.
    buf.append(SPACE);
  }
  
  public static String where() {
    return WHERE;
  }
  
  public static void where(StringBuffer buf) {
    buf.append(WHERE);
  }
  
  public static StringBuffer createStrBuf() {
    return new StringBuffer(10);
  }
  
  public static StringBuffer createStrBuf(int len) {
    return new StringBuffer(len);
  }
  
  
}
