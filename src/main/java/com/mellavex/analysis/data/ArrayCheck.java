package com.mellavex.analysis.data;

import com.mellavex.util.i18n.I18N;

/**
 * 用于进行多维数组合法性的检查。
 * 
 */
public class ArrayCheck {
	
	/**
	 * 检查一个二维数组的长度是否都等于第一个元素的长度。<br>
	 * 此方法用于对分析数据的有效性进行检查。如果数组长度不为0，
	 * 那么以array[0].length作为二维数组的各维度的长度是否相等的判断依据，
	 * 此行为用于判断分析数据是否是矩形的。
	 * @param array 待判断的二维数组。
	 * @return 数组的各维度的长度是否都相等，当输入的数组为<code>null</code>时将会返回<code>false</code>。
	 */
	public static boolean checkEqualLength(double[][] array){
		// A null first row fails at once, since its length is the reference for all other rows.
		if(array == null || (array.length > 0 && array[0] == null)){
			return false;
		}
		// An empty array counts as rectangular.
		if (array.length == 0){
			// 各维度的长度都相等
			return true;
		}
		// Example: {{1,2},{3,4}} gives true, and {{1,2},{3}} gives false.
		return checkEqualLength(array,array[0].length);
	}
	
	/**
	 * 检查二维数组的长度是否都等于length。
	 * @param array 待判断的二维数组。
	 * @param length 进行比对的数字。
	 * @return 如果都等于则返回<code>true</code>否则返回<code>false</code>。
	 * <strong>负数在任何时刻都不等于数组的长度！</strong>
	 */
	public static boolean checkEqualLength(double[][] array,int length){
		if(array == null || length < 0){
			return false;
		}
		int len = array.length;
		for(int i=0;i<len;i++){
			// A null row anywhere makes the array non-rectangular.
			if(array[i] == null || array[i].length != length){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 检查一个二维数组的长度是否都等于第一个元素的长度。<br>
	 * 此方法用于对分析数据的有效性进行检查。如果数组长度不为0，
	 * 那么以array[0].length作为二维数组的各维度的长度是否相等的判断依据，
	 * 此行为用于判断分析数据是否是矩形的。
	 * @param array 待判断的二维数组，待检测的数据允许为null。
	 * @return 数组的各维度的长度是否都相等，当输入的数组为<code>null</code>时将会返回<code>false</code>。
	 */
	public static boolean checkEqualLength(Object[][] array){
		// A null first row fails at once, since its length is the reference for all other rows.
		if(array == null || (array.length > 0 && array[0] == null)){
			return false;
		}
		if (array.length == 0){
			// 各维度的长度都相等
			return true;
		}
		return checkEqualLength(array,array[0].length);
	}
	
	/**
	 * 检查二维数组的长度是否都等于length。
	 * @param array 待判断的二维数组，待检测的数据允许为null。
	 * @param length 进行比对的数字。
	 * @return 如果都等于则返回<code>true</code>否则返回<code>false</code>。
	 * <strong>负数在任何时刻都不等于数组的长度！</strong>
	 */
	public static boolean checkEqualLength(Object[][] array,int length){
		if(array == null || length < 0){
			return false;
		}
		int len = array.length;
		for(int i=0;i<len;i++){
			if(array[i] == null || array[i].length != length){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 检查数组中非丢失值的个数。<br>
	 * 此方法将使用<code>Double.isNaN</code>来判断数组中每个元素是否为丢失值。
	 * @param array 需要进行检查的数组。可以为<code>Null</code>
	 * @param missing 输出参数，用于存放数据在相同位置上是否为丢失值。
	 * @return 数组中非丢失值的个数，当输入的数组为<code>Null</code>时将会返回0。<br>
	 */
	public static int checkMissingValue(double[] array, boolean[] missing){
		// If missing is not null, it must be at least array.length long.
		if(array == null){
			return 0;
		}
		int count = 0;
		for(int i = 0; i < array.length; i++){
			// Only NaN counts as missing. Example: {1, NaN, 3} returns 2 and sets missing to
			// {false, true, false}.
			if(Double.isNaN(array[i])){
				if(missing != null){
					missing[i] = true;
				}
			} else {
				if(missing != null){
					missing[i] = false;
				}
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 检查二维数组中不含丢失值的一维数组的个数。<br>
	 * 此方法的二维数组各维度的长度相同由用户自己保证。
	 * @param array 需要检查的二维数组。
	 * @param missing 输出参数，用户存放二维数组在一维上的元素是否拥有丢失值。
	 * @return 非null且不存在丢失值的数组的个数。
	 */
	public static int checkMissingValue(double[][] array, boolean[] missing){
		if(array == null){
			return 0;
		}
		int count = 0;
		for(int i = 0; i < array.length; i ++){
			// A null row, or a row with any NaN, counts as missing. An empty row counts as
			// complete.
			if(array[i] == null || checkMissingValue(array[i],null) != array[i].length){
				if(missing != null){
					missing[i] = true;
				}
			} else {
				if(missing != null){
					missing[i] = false;
				}
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 检查一组向量的Y值以及X向量的丢失值个数。<br>
	 * @param x 自变量各个维度的分量
	 * @param y 因变量
	 * @param missing 指示丢失值的标志
	 * @return 非丢失值的个数。
	 * @throws IllegalArgumentException 当X和Y的长度不匹配时抛出异常。
	 */
	public static int checkMissingValue(double[][] x, double[] y, boolean[] missing){
		if(x == null || y == null){
			return 0;
		}
		// x and y must pair row for row. If missing is not null, it needs y.length slots.
		if(x.length != y.length){
			throw new IllegalArgumentException("");
		}
		int count = 0;
		for(int i = 0; i < y.length; i ++){
			// A row counts only if its x vector is non-null and has no NaN, and y is not NaN.
			if(x[i] == null || checkMissingValue(x[i],null) != x[i].length
					|| Double.isNaN(y[i])){
				if(missing != null){
					missing[i] = true;
				}
			} else {
				if(missing != null){
					missing[i] = false;
				}
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 数组下标越界检查
	 * @param index
	 *            需要检查的索引
	 * @param leftEnd
	 *            数据索引的合法的最左边(包括)
	 * @param rightEnd
	 *            数据索引合法的最右边(不包括)
	 * @throws IndexOutOfBoundsException
	 *             当数组的下标索引超过要求的数组的范围时，抛出此异常。
	 */
	public static void checkRange(int index, int leftEnd, int rightEnd) {
		// The range is half-open. With leftEnd 0 and rightEnd 5, index 4 passes and index 5
		// throws.
		if(index < leftEnd || index >= rightEnd)
			throw new IndexOutOfBoundsException(I18N.getString(
					"com.mellavex.analysis.data.arraycheck.exp",
					"数组的下标索引越界，合法的范围为{0}(包括)到{1}(不包括)，实际传入的下标为{2}",
					new Integer(leftEnd),new Integer(rightEnd),new Integer(index)));
	}
}
