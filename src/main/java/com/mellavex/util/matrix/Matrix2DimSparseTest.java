/*
 * Runs the raw array test's write-then-read workload against a 50000 by 100 matrix from the sparse
 * factory. An Integer i + j goes into every cell where i + j is a multiple of 20. Each cell is
 * then read back to check that only those cells hold values and the others are null.
 */
package com.mellavex.util.matrix;

import junit.framework.TestCase;

/**
 * <p>Matrix2DimSparse的测试类</p>
 */
public class Matrix2DimSparseTest extends TestCase {
    // 维度1的大小
    private int size1 = 50000;

    // 维度2的大小
    private int size2 = 100;

    // 测试用矩阵对象
    private Matrix2Dim matrixSparse = MatrixFactory.getSparseMatrixFactory()
            .createMatrix2Dim(size1, size2);

    // 测试的次数
    private static int TIMES = 1;

    // 稀疏矩阵的数据间隔
    private int inteval = 20;

    /**
     * 假设数据比较稀疏情况下的测试。
     */
    private void runSparseMatrix2Dim() {

        // 临时变量
        Integer value = null;

        // 写入数据
        for (int i = 0; i < size1; i++) {
            for (int j = 0; j < size2; j++) {
                // With 100 columns, each row gets 5 values; row 0, for example, gets columns 0,
                // 20, 40, 60 and 80.
                if ((i + j) % inteval == 0)
                    matrixSparse.set(i, j, new Integer(i + j));
            }
        }

        // 读取数据
        for (int i = 0; i < size1; i++) {
            for (int j = 0; j < size2; j++) {

                value = (Integer) matrixSparse.get(i, j);

                if ((i + j) % inteval == 0) { // (1)存在部分数据
                    assertNotNull(value);
                    assertEquals(value.intValue(), i + j);
                } else { // (2)不存在部分数据
                    assertNull(value);
                }
            }
        }

    }

    /**
     * 无多线程测试。
     */
    public void testSparseNTimes() {
        for (int i = 0; i < TIMES; i++) {
            runSparseMatrix2Dim();
        }
    }
}
