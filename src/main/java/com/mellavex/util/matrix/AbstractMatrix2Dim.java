/*
 * Holds the two dimension sizes shared by the matrix classes and checks zero-based index pairs
 * against them. The sized constructor rejects any size below 1. The no-argument constructor leaves
 * both sizes at 0, so subclasses that use it must assign the protected fields themselves.
 * checkIndexRange tests the first index before the second, so only the first bad index is
 * reported.
 */
package com.mellavex.util.matrix;

import com.mellavex.util.i18n.I18N;

/**
 * <p>矩阵的抽象实现，这是所有矩阵都需要继承的基类。</p>
 */
public class AbstractMatrix2Dim {

    /**
     * 矩阵第一个维度的维度值。
     */
    protected int dim1Size; // 第一个维度的大小

    /**
     * 矩阵第二个维度的维度值。
     */
    protected int dim2Size; // 第二个维度的大小

    /**
     * 构造方法。
     * @param dim1Size 第一个维度值
     * @param dim2Size 第二个维度值
     * @throws IllegalArgumentException 如果数据非法
     */
    public AbstractMatrix2Dim(int dim1Size, int dim2Size)
            throws IllegalArgumentException {
        // Zero is rejected as well as negatives, so a matrix built here always has at least one
        // row and one column.
        if (dim1Size <= 0 || dim2Size <= 0)
            throw new IllegalArgumentException(I18N.getString(
                    "com.mellavex.util.matrix.abstractmatrix2dim.exp1",
                    "矩阵维度参数小于0，无法构造矩阵对象"));

        this.dim1Size = dim1Size;
        this.dim2Size = dim2Size;
    }

    /**
     * 构造方法。
     */
    public AbstractMatrix2Dim() {
        // With both sizes at 0, every call to checkIndexRange throws until a subclass assigns real
        // sizes.
        this.dim1Size = 0;
        this.dim2Size = 0;
    }

    /**
     * <p>检查矩阵的索引是否在合法的范围内，索引是从0开始的，
     * 例如，有效的索引范围为：[0, dim1Size-1][0, dim2Size-1]</p>
     * @param index1 第一个维度的索引值
     * @param index2 第二个维度的索引值
     * @throws IndexOutOfBoundsException 如果索引值超出了合法的范围
     */
    protected void checkIndexRange(int index1, int index2)
            throws IndexOutOfBoundsException {
        // The valid range is 0 to dim1Size-1. With dim1Size 3, index1 3 fails and the message gets
        // "2" and "3" as its two arguments.
        if (index1 < 0 || index1 >= dim1Size)
            throw new IndexOutOfBoundsException(
                    I18N
                            .getString(
                                    "com.mellavex.util.matrix.abstractmatrix2dim.exp2",
                                    "\u77e9\u9635\u7d22\u5f15\u7684\u8303\u56f4\u4e0d\u5728\u5141\u8bb8\u7684\u8303\u56f4\u5185\uff0c\u5408\u6cd5\u7684\u8303\u56f4\u4e3a[0,{0}], \u4f46\u662f\u7ed9\u5b9a\u7684\u7d22\u5f15\u503c\u4e3a\uff1a{1}",
                                    dim1Size - 1 + "", index1 + ""));
        // Reached only when index1 passed; it reuses the same message key, filled with dim2Size-1
        // and index2.
        if (index2 < 0 || index2 >= dim2Size)
            throw new IndexOutOfBoundsException(
                    I18N
                            .getString(
                                    "com.mellavex.util.matrix.abstractmatrix2dim.exp2",
                                    "\u77e9\u9635\u7d22\u5f15\u7684\u8303\u56f4\u4e0d\u5728\u5141\u8bb8\u7684\u8303\u56f4\u5185\uff0c\u5408\u6cd5\u7684\u8303\u56f4\u4e3a[0,{0}], \u4f46\u662f\u7ed9\u5b9a\u7684\u7d22\u5f15\u503c\u4e3a\uff1a{1}",
                                    dim2Size - 1 + "", index2 + ""));
    }

    /**
     * 获取矩阵第一个维度的维度值。
     *
     * @return 矩阵第一个维度的维度值
     */
    public int dim1Size() {
        return this.dim1Size;
    }

    /**
     * 获取矩阵第二个维度的维度值。
     *
     * @return 矩阵第二个维度的维度值
     */
    public int dim2Size() {
        return this.dim2Size;
    }

}
