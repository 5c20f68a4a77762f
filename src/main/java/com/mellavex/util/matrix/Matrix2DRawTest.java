/*
 * Fills a plain Object[50000][100] array with an Integer wherever i + j is a multiple of 20, then
 * reads every cell back. It checks that exactly those cells hold i + j and that the rest are null.
 * This gives a baseline for the same workload run against the matrix classes.
 */
package com.mellavex.util.matrix;

import junit.framework.TestCase;

/**
 * <p>Java原始的二维数组压力测试类</p>
 */
public class Matrix2DRawTest extends TestCase {

    // 维度1的大小
    private int size1 = 50000;

    // 维度2的大小
    private int size2 = 100;

    // 测试用原始的二维数组
    private Object[][] matrixRaw = new Object[size1][size2];

    // 测试的次数
    private static int TIMES = 1;

    // 稀疏矩阵的数据间隔
    private int inteval = 20;

    /**
     * 主要运行入口。
     */
    public void testRawNTimes() {
        for (int i = 0; i < TIMES; i++) {
            runRawMatrix2Dim();
        }
    }

    /**
     * 假设数据比较稀疏情况下的测试。
     */
    private void runRawMatrix2Dim() {

        // 临时变量
        Integer value = null;

        // 写入数据
        for (int i = 0; i < size1; i++) {
            for (int j = 0; j < size2; j++) {
                // For example, (3, 17) stores 20 while (3, 18) stays null, and each row of 100
                // columns receives 5 values.
                if ((i + j) % inteval == 0)
                    matrixRaw[i][j] = new Integer(i + j);
            }
        }

        // 读取数据
        for (int i = 0; i < size1; i++) {
            for (int j = 0; j < size2; j++) {

                value = (Integer) (matrixRaw[i][j]);

                if ((i + j) % inteval == 0) { // (1)存在部分数据
                    assertNotNull(value);
                    assertEquals(value.intValue(), i + j);
                } else { // (2)不存在部分数据
                    assertNull(value);
                }
            }
        }

    }
}
