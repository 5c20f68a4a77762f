/*
 * Converts between zero-based grid row and column indices and spreadsheet-style cell names such as
 * A1 or AB8, using bijective base-26 letters for columns. Names for the first 1500 rows and 150
 * columns are built once in a static initializer and served from arrays; larger indices are
 * computed on demand. Parsing and validation work on the string directly.
 */
package com.mellavex.util;

public class CellFunc {

  private static final int CACHE_ROWNAME_COUNT = 1500;

  private static final int CACHE_COLUMNNAME_COUNT = 150;

  /**
   * 根据行号和列号生成单元格名称，例如：A1,R2,AB8
   * 
   * @param r
   *          网格对象的行号，  从0开始！
   * @param c
   *          网格对象的列号，  从0开始！
   * @return String 网格对象的名称
   */
  public static final String getGridCellName(int r, int c) {
    // Indices must be non-negative, because a negative r or c passes this test and then indexes
    // the cache arrays out of bounds.
    if (r < CACHE_ROWNAME_COUNT && c < CACHE_COLUMNNAME_COUNT)
      return CELLSNAMES[r][c];
    return createGridCellName(new StringBuffer(5), r, c);
  }

  /**
   * 根据列号生成列名称，例如：A,AB,BA
   * 
   * @param c
   *          网格对象的列号， 从0开始！
   * @return String 网格对象的名称
   */
  public static final String getColNameFromCol(int c) {
    if (c < CACHE_COLUMNNAME_COUNT)
      return COLNAMES[c];
    return createColNameFromCol(new StringBuffer(4), c);
  }

  private static final String createColNameFromCol(StringBuffer sb, int c) {
    createColNameFromCol(c, sb);
    return sb.toString();
  }

  /**
   * Each step puts c % 26 in front as a letter, then recurses on c / 26 - 1; for example, c=27
   * gives B with pre=1, then c=0 gives A, yielding AB, while c=25 gives just Z.
   */
  private static final void createColNameFromCol(int c, StringBuffer sb) {
    int pre = c / 26;
    c = c % 26;
    sb.insert(0, (char) (c + 'A'));
    if (pre > 0) {
      createColNameFromCol(pre - 1, sb);
    }
  }

  private static final String createGridCellName(StringBuffer sb, int r, int c) {
    createColNameFromCol(c, sb);
    // Rows are written one-based, so r=0, c=0 yields A1.
    sb.append(r + 1);
    return sb.toString();
  }

  /**
   * 根据单元格名字获取行和列号
   * 
   * @param cellName
   *          String 网格对象的名称
   * @return int[] 行列号， int[0] = 行号， int[1] = 列号 0 开始
   */
  public static final int[] getRowColFromName(String cellName) {
    if (StrFunc.isNull(cellName)) {
      return null;
    }
    final byte a = 'A';// 65
    cellName = cellName.trim();
    int len = cellName.length();
    int rowIndex = -1;
    int colIndex = -1;
    char colByte;
    // Letters accumulate as (colIndex + 1) * 26 + letter, which inverts the column scheme: A gives
    // 0, then B gives (0+1)*26+1 = 27. Only uppercase letters map correctly, since each is offset
    // from 'A'.
    outer_circle: for (int i = 0; i < len; i++) {
      colByte = cellName.charAt(i);
      if (StrFunc.isDigit(colByte)) {
        // The first digit ends the loop and the rest is parsed as the one-based row. A name with
        // no digit leaves row -1, and a letter after a digit makes Integer.valueOf throw
        // NumberFormatException.
        rowIndex = Integer.valueOf(cellName.substring(i)) - 1;
        break outer_circle;
      }
      else {
        colIndex = (colIndex + 1) * 26 + (colByte - a);
      }
    }
    return new int[] { rowIndex, colIndex };
  }

  /**
   * 判断字符串是否符合网格名称规则
   * 
   * @param nm
   *          String
   * 
   * @return boolean
   */
  public static final boolean isGridCellName(String nm) {
    if (nm == null)
      return false;
    int len = nm.length();
    // Only lengths 2 to 5 are accepted, so AB12 can pass but ABC1234 is rejected.
    if (len <= 1 || len >= 6) // 至少得两个字符以上
      return false;
    // 1.判断第一个字符和最后一个字符的合法性
    if (!(StrFunc.isABC_xyz(nm.charAt(0)) && StrFunc.isDigit(nm
        .charAt(len - 1)))) {
      return false;
    }
    if (len == 2) { // 若网格字符串长度仅为2，因为前面已经判断了第一个和最后一个都得是字母或数字，所以此时直接返回true
      return true;
    }
    // 2. 判断第一个数字出现的位置，前面都必须是字母，后面都必须是数字
    int pos = -1;
    // Everything from the first non-letter to the end must be a digit, so A1B2 fails when the B is
    // reached.
    nextCharIsChar: for (int i = 0; i < len; i++) {
      char cell = nm.charAt(i);
      if (!StrFunc.isABC_xyz(cell)) {
        pos = i;
        break nextCharIsChar;
      }
    }
    char chars = 0;
    for (int i = pos; i < len; i++) {
      chars = nm.charAt(i);
      if (!StrFunc.isDigit(chars)) {
        return false;
      }
    }
    return true;
  }

  // 这个一般就是整个sheet单元格名字字符串的最大个数，这只for循环一次，
  // 以后在程序中引用时，如果ocl和ocr行列数超过这个范围那么动态产生单元格名字
  private static final String[] COLNAMES = new String[CACHE_COLUMNNAME_COUNT];
  private static final String[][] CELLSNAMES = new String[CACHE_ROWNAME_COUNT][CACHE_COLUMNNAME_COUNT];
  static {
    // This block must stay after the array initializers, because static initializers run in
    // textual order and the arrays would otherwise still be null.
    makeCellNameCache();
  }

  private static final void makeCellNameCache() {
    StringBuffer sb = new StringBuffer(6);
    for (int i = 0; i < CACHE_COLUMNNAME_COUNT; i++) {
      sb.setLength(0);
      COLNAMES[i] = createColNameFromCol(sb, i);
    }
    for (int i = 0; i < CACHE_ROWNAME_COUNT; i++) {
      for (int j = 0; j < CACHE_COLUMNNAME_COUNT; j++) {
        sb.setLength(0);
        CELLSNAMES[i][j] = createGridCellName(sb, i, j);
      }
    }
  }
}
