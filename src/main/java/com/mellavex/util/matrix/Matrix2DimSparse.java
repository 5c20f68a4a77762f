/*
 * Stores only the cells that were written, which suits matrices with far fewer values than rows
 * times columns. One bit per cell in valueFlag records whether the cell was set. For each row,
 * columnIndex holds the columns of its stored cells and valueIndex their positions in the shared
 * valueArray, and columnSize counts the used slots. get and set test the bit first and then scan
 * the row. set appends new values and replaces existing ones in place. Adding rows or columns is
 * refused.
 */
package com.mellavex.util.matrix;

import java.util.Arrays;

/**
 * <p>稀疏矩阵的实现，这个矩阵适合那些数据比较稀疏的情况，也就是元素个数远远小于dim1Size * dim2Size的情况。</p>
 */
public class Matrix2DimSparse extends Matrix2DimDense implements
        Matrix2Dim {

    private static final long serialVersionUID = -1233437809407116890L;

    private AppendableArray valueArray = null; // 元素数组

    private byte[] valueFlag = null; // 标记矩阵那些索引上有数据

    private int[][] columnIndex = null; // 列上的索引数组
    private int[][] valueIndex = null; // 值在数组中的索引

    private int[] columnSize = null; // 记录每一行上面的数据多少

    private static byte[] BIT_MASK = new byte[]{1, 2, 4, 8, 16, 32, 64,
            (byte) 128};

    private static byte BIT_7 = 0x07;

    /**
     * 构造方法。
     * @param dim1Size 第一个维度值
     * @param dim2Size 第二个维度值
     */
    public Matrix2DimSparse(int dim1Size, int dim2Size)
            throws IllegalArgumentException {
        this.dim1Size = dim1Size;
        this.dim2Size = dim2Size;

        // (1)每行预留的空间按列数的1/20估算，至少为4
        int columnSpace = dim2Size / 20;
        columnSpace = columnSpace < 4 ? 4 : columnSpace;
        // For 50000 rows and 100 columns, columnSpace is 100 / 20 = 5, so valueArray starts with
        // room for 250000 values and each row has 5 slots.
        int size = dim1Size * columnSpace;

        valueArray = new AppendableArray(size);
        valueFlag = new byte[(dim1Size * dim2Size) / 8 + 1];

        columnIndex = new int[dim1Size][columnSpace];
        valueIndex = new int[dim1Size][columnSpace];

        columnSize = new int[dim1Size];

        // (2)值复位
        Arrays.fill(valueFlag, (byte) 0);
        Arrays.fill(columnSize, 0);
    }

    /**
     * {@inheritDoc}
     */
    public Object get(int index1, int index2)
            throws IndexOutOfBoundsException {

        // 这个位置没有数据
        int index = index1 * dim2Size + index2;

        // Cell (2, 5) with dim2Size 100 has flat index 205, which is bit 5 (mask 32) of byte 25; a
        // clear bit means the cell was never set.
        if ((valueFlag[index >> 3] & BIT_MASK[index & BIT_7]) == 0) {
            return null;
        }

        index = valueIndex[index1].length;

        // 数组顺序遍历
        for (int i = 0; i < index; i++) {
            if (this.columnIndex[index1][i] == index2)
                return valueArray.get(valueIndex[index1][i]);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void set(int index1, int index2, Object value)
            throws IndexOutOfBoundsException {

        // 计算这两个索引值在数组中的位置
        int index = index1 * dim2Size + index2;

        // 原有数值的更新
        if ((valueFlag[index >> 3] & BIT_MASK[index & BIT_7]) != 0) {

            // 数组顺序遍历
            for (int i = 0; i < columnSize[index1]; i++) {
                if (this.columnIndex[index1][i] == index2) {
                    valueArray.set(valueIndex[index1][i], value);
                    break;
                }
            }
            return;
        }

        // 数组容更新
        index = columnSize[index1];

        // A new cell takes the row's next free slot. Its value position is the current valueArray
        // length because the append below puts the value exactly there.
        columnIndex[index1][index] = index2;
        valueIndex[index1][index] = valueArray.length();
        valueFlag[(index1 * dim2Size + index2) >> 3] |= BIT_MASK[(index1
                * dim2Size + index2)
                & BIT_7];

        valueArray.append(value);
        columnSize[index1]++;

        /** 数组容量不够,需要扩充数组大小* */
        index = columnIndex[index1].length;
        // Growing right after the last slot fills keeps a free slot ready for the next insert.
        // With 5 slots, the fifth insert makes columnSize 5 and both row arrays grow to 9.
        if (columnSize[index1] == index) {
            int[] tmpColumnIndex = new int[index + 4];
            int[] tmpValueIndex = new int[index + 4];

            System.arraycopy(columnIndex[index1], 0, tmpColumnIndex, 0, index);
            System.arraycopy(valueIndex[index1], 0, tmpValueIndex, 0, index);

            columnIndex[index1] = tmpColumnIndex;
            valueIndex[index1] = tmpValueIndex;
        }
    }

    /**
     * <p>稀疏矩阵不允许添加列</p>
     *
     * @param startOffset 索引值
     * @param col         添加的列数量
     */
    public void addColumn(int startOffset, int col)
            throws IndexOutOfBoundsException {
        throw new RuntimeException("Not support this method.");
    }

    /**
     * <p>稀疏矩阵不允许添加行</p>
     *
     * @param startOffset 索引值
     * @param row         添加的行数量
     */
    public void addRow(int startOffset, int row)
            throws IndexOutOfBoundsException {
        throw new RuntimeException("Not support this method.");
    }

}
