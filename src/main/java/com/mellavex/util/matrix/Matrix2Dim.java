package com.mellavex.util.matrix;

/**
 * <p>二维对象矩阵的接口。</p>
 */
public interface Matrix2Dim {

    /**
     * 获取指定位置上的元素，没有设置过的位置返回null。
     */
    public Object get(int index1, int index2) throws IndexOutOfBoundsException;

    /**
     * 设置指定位置上的元素。
     */
    public void set(int index1, int index2, Object value) throws IndexOutOfBoundsException;

    /**
     * 在第startOffset列之前插入count个空列，startOffset等于列数时追加在最后。
     */
    public void addColumn(int startOffset, int count) throws IndexOutOfBoundsException;

    /**
     * 在第startOffset行之前插入count个空行，startOffset等于行数时追加在最后。
     */
    public void addRow(int startOffset, int count) throws IndexOutOfBoundsException;

    /**
     * 第一个维度（行）的大小。
     */
    public int dim1Size();

    /**
     * 第二个维度（列）的大小。
     */
    public int dim2Size();
}
