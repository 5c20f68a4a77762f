/*
 * Offers a static check of a single zero-based index against one dimension size, for code that
 * validates indexes one dimension at a time.
 */
package com.mellavex.util.matrix;

import com.mellavex.util.i18n.I18N;

/**
 * <p>矩阵相关的工具类。</p>
 */
public final class MatrixUtil {

    /**
     * 判断一个索引值是否在合理的范围内。
     * @param index 需要判断的索引值
     * @param dimSize 判断的依据，合法的范围为[0, dimSize-1]
     * @throws IndexOutOfBoundsException 如果索引值超出了合法的范围
     */
    public static void checkIndexBound(int index, int dimSize)
            throws IndexOutOfBoundsException {

        // The valid range is 0 to dimSize-1, so with dimSize 0 every index fails; the message gets
        // dimSize-1 and the index as strings.
        if (index < 0 || index >= dimSize) // 索引值非法，抛出异常
            throw new IndexOutOfBoundsException(
                    I18N
                            .getString(
                                    "com.mellavex.util.matrix.matrixutil.exp",
                                    "\u77e9\u9635\u7d22\u5f15\u7684\u8303\u56f4\u4e0d\u5728\u5141\u8bb8\u7684\u8303\u56f4\u5185\uff0c\u5408\u6cd5\u7684\u8303\u56f4\u4e3a[0,{0}], \u4f46\u662f\u7ed9\u5b9a\u7684\u7d22\u5f15\u503c\u4e3a\uff1a{1}",
                                    dimSize - 1 + "", index + ""));
    }

}
