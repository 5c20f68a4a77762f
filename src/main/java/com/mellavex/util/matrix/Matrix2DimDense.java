/*
 * Keeps a two-dimensional matrix as an array of row arrays, with dim1Size and dim2Size inherited
 * from the base class and kept equal to the array sizes. get and set check both indexes through
 * the base class before touching the arrays. Inserting columns rebuilds every row at the new
 * width, while inserting rows only reallocates the outer array, so existing row arrays are reused.
 */
package com.mellavex.util.matrix;

import java.io.Serializable;

/**
 * <p>稠密矩阵的实现，按行保存全部元素，适合数据比较满的情况，可以插入行和列。</p>
 */
public class Matrix2DimDense extends AbstractMatrix2Dim implements Matrix2Dim,
        Serializable {

    private static final long serialVersionUID = 4170712390263254961L;

    /**
     * Only the sized constructor allocates this array. After the protected constructor it stays
     * null.
     */
    private Object[][] values = null; // 按行存放的元素

    /**
     * 构造方法，不分配空间，供子类自行保存数据。
     */
    protected Matrix2DimDense() {
        super();
    }

    /**
     * 构造方法。
     * @param dim1Size 第一个维度值
     * @param dim2Size 第二个维度值
     */
    public Matrix2DimDense(int dim1Size, int dim2Size)
            throws IllegalArgumentException {
        super(dim1Size, dim2Size);
        values = new Object[dim1Size][dim2Size];
    }

    /**
     * {@inheritDoc}
     */
    public Object get(int index1, int index2) throws IndexOutOfBoundsException {
        checkIndexRange(index1, index2);
        return values[index1][index2];
    }

    /**
     * {@inheritDoc}
     */
    public void set(int index1, int index2, Object value)
            throws IndexOutOfBoundsException {
        checkIndexRange(index1, index2);
        values[index1][index2] = value;
    }

    /**
     * {@inheritDoc}
     */
    public void addColumn(int startOffset, int col)
            throws IndexOutOfBoundsException {
        if (startOffset < 0 || startOffset > dim2Size || col < 0)
            throw new IndexOutOfBoundsException("startOffset=" + startOffset
                    + ", col=" + col + ", dim2Size=" + dim2Size);
        for (int i = 0; i < dim1Size; i++) {
            Object[] row = new Object[dim2Size + col];
            // Copies the columns before the gap, then shifts the rest right by col. Example: width
            // 3, startOffset 1, col 2 puts old column 0 at index 0, nulls at 1 and 2, and old
            // columns 1 and 2 at 3 and 4.
            System.arraycopy(values[i], 0, row, 0, startOffset);
            System.arraycopy(values[i], startOffset, row, startOffset + col,
                    dim2Size - startOffset);
            values[i] = row;
        }
        // The width is updated only after every row is rebuilt, because the loop copies dim2Size -
        // startOffset elements, which must be measured against the old width.
        dim2Size += col;
    }

    /**
     * {@inheritDoc}
     */
    public void addRow(int startOffset, int row)
            throws IndexOutOfBoundsException {
        if (startOffset < 0 || startOffset > dim1Size || row < 0)
            throw new IndexOutOfBoundsException("startOffset=" + startOffset
                    + ", row=" + row + ", dim1Size=" + dim1Size);
        Object[][] tmp = new Object[dim1Size + row][];
        // Row references before startOffset are kept, new empty rows of the current width fill the
        // gap, and the remaining rows shift down by row positions.
        System.arraycopy(values, 0, tmp, 0, startOffset);
        for (int i = 0; i < row; i++)
            tmp[startOffset + i] = new Object[dim2Size];
        System.arraycopy(values, startOffset, tmp, startOffset + row, dim1Size
                - startOffset);
        values = tmp;
        dim1Size += row;
    }
}
