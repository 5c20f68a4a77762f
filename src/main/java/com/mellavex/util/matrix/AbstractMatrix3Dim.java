/*
 * Extends the two-dimension base with a third size and a three-index range check. The sized
 * constructor lets the parent validate the first two sizes before testing the third, so a bad
 * first or second size is reported first. The three-index check hands the first two indexes to the
 * parent's check and then tests index3 against dim3Size.
 */
package com.mellavex.util.matrix;

import com.mellavex.util.i18n.I18N;

/**
 * <p>矩阵的抽象实现，这是所有矩阵都需要继承的基类。实现了一些公用的方法。</p>
 */
public abstract class AbstractMatrix3Dim extends AbstractMatrix2Dim {

    /**
     * 矩阵第三个维度的维度值。
     */
    protected int dim3Size; // 第三个维度大小

    /**
     * 构造方法。
     * @param dim1Size 第一个维度值
     * @param dim2Size 第二个维度值
     * @param dim3Size 第三个维度值
     * @throws IllegalArgumentException 如果数据非法
     */
    public AbstractMatrix3Dim(int dim1Size, int dim2Size, int dim3Size)
            throws IllegalArgumentException {
        super(dim1Size, dim2Size);
        // As in the parent, zero is rejected too, so dim3Size is at least 1 after this
        // constructor.
        if (dim3Size <= 0)
            throw new IllegalArgumentException(I18N.getString(
                    "com.mellavex.util.matrix.abstractmatrix3dim.exp1",
                    "矩阵维度参数小于0，无法构造矩阵对象"));
        this.dim3Size = dim3Size;
    }

    /**
     * 构造方法。
     */
    public AbstractMatrix3Dim() {
        // The implicit parent no-argument constructor already set the first two sizes to 0, so all
        // three start at 0 here.
        this.dim3Size = 0;
    }

    /**
     * <p>检查矩阵的索引是否在合法的范围内，索引是从0开始的，
     * 例如，有效的索引范围为：[0, dim1Size-1][0, dim2Size-1][0, dim3Size-1]</p>
     *
     * @param index1 第一个维度的索引值
     * @param index2 第二个维度的索引值
     * @param index3 第三个维度的索引值
     * @throws IndexOutOfBoundsException 如果索引值超出了合法的范围
     */
    protected void checkIndexRange(int index1, int index2, int index3)
            throws IndexOutOfBoundsException {
        checkIndexRange(index1, index2);
        // The valid range is 0 to dim3Size-1. With dim3Size 4, index3 4 throws with "3" and "4" in
        // the message.
        if (index3 < 0 || index3 >= dim3Size)
            throw new IndexOutOfBoundsException(
                    I18N
                            .getString(
                                    "com.mellavex.util.matrix.abstractmatrix3dim.exp2",
                                    "\u77e9\u9635\u7d22\u5f15\u7684\u8303\u56f4\u4e0d\u5728\u5141\u8bb8\u7684\u8303\u56f4\u5185\uff0c\u5408\u6cd5\u7684\u8303\u56f4\u4e3a[0,{0}], \u4f46\u662f\u7ed9\u5b9a\u7684\u7d22\u5f15\u503c\u4e3a\uff1a{1}",
                                    dim3Size - 1 + "", index3 + ""));

    }

    /**
     * 获取矩阵第三个维度的维度值。
     *
     * @return 矩阵第三个维度的维度值
     */
    public int dim3Size() {
        return this.dim3Size;
    }

}
