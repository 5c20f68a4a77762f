package com.mellavex.util.matrix;

/**
 * <p>可以附加变长的数组，作为稀疏矩阵存储数据的数组。</p>
 */
public class AppendableArray {

    /**
     * 默认数组大小。
     */
    public static final int DEFAULT_CAPACITY = 8; // 默认容量的大小

    private int length = 0; // 数组的长度
    private int capacity = 0; // 数组的容量大小
    private Object[] array = null; // 用于数据存储的数组


    /**
     * 构造方法。
     * @param cap 容量的大小
     */
    public AppendableArray(int cap) {

        // Capacities below 8 are raised to 8. This keeps the 1.2 growth factor from stalling,
        // since it truncates toward zero.
        if (cap < DEFAULT_CAPACITY) cap = DEFAULT_CAPACITY;

        this.capacity = cap;
        array = new Object[this.capacity];
    }

    /**
     * 构造方法。
     */
    public AppendableArray() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * 获取数组中指定索引上的值，下标从0开始计算。
     * @param index 索引值
     * @return Object 对象
     */
    public Object get(int index) {
        // 索引值必须不能大于已有的数组长度和小于0
        return (index < length && index >= 0) ? array[index] : null;
    }

    /**
     * 在数组的后面附加一个对象。
     * @param value 需要附加的对象
     */
    public void append(Object value) {
        // 如果已经超出了容量的大小，则需要先增长容量
        if (length >= capacity) {
            // The result is truncated: 8 becomes 9, 9 becomes 10, 100 becomes 120, so a capacity
            // of 8 or more always grows by at least one.
            capacity = (int) (capacity * 1.2);

            Object[] temp = new Object[capacity];
            System.arraycopy(array, 0, temp, 0, length);

            for (int i = 0; i < length; i++) {
                array[i] = null;
            }

            array = temp;

            // After growing, length is below capacity, so this call stores the value directly and
            // recurses at most once.
            append(value);
            return;
        }

        array[length] = value;
        length++;
    }

    /**
     * 获取数组的有效的长度。
     * @return 数组有效的长度
     */
    public int length() {
        return length;
    }

    /**
     * 修改数据中指定索引位置上的对象，下标从0开始计算。
     * @param index 索引值
     * @param value 对象
     */
    public void set(int index, Object value) {
        // get() only reads within [0, length), so a value set at or past length is not visible
        // through get().
        array[index] = value;
    }

}
