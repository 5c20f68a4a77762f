/*
 * Runs the raw array test's sparse-pattern write and read workload against a 50000 by 100 matrix
 * from the dense factory. Separately, it checks that inserting rows and columns moves existing
 * data and grows the sizes.
 */
package com.mellavex.util.matrix;

import junit.framework.TestCase;

/**
 * <p>稠密二维矩阵测试样例。</p>
 */
public class Matrix2DimDenseTest extends TestCase {
    // 维度1的大小
    private int size1 = 50000;

    // 维度2的大小
    private int size2 = 100;

    // 测试用矩阵对象
    private Matrix2Dim matrixDense = MatrixFactory.getDenseMatrixFactory()
            .createMatrix2Dim(size1, size2);

    // 测试的次数
    private static int TIMES = 1;

    // 稀疏矩阵的数据间隔
    private int inteval = 20;


    /**
     * 假设数据比较稀疏情况下的测试。
     */
    private void runDesnMatrix2Dim() {

        // 临时变量
        Integer value = null;

        // 写入数据
        for (int i = 0; i < size1; i++) {
            for (int j = 0; j < size2; j++) {
                if ((i + j) % inteval == 0)
                    matrixDense.set(i, j, new Integer(i + j));
            }
        }

        // 读取数据
        for (int i = 0; i < size1; i++) {
            for (int j = 0; j < size2; j++) {

                value = (Integer) matrixDense.get(i, j);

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
    public void testDenseNTimes() {
        for (int i = 0; i < TIMES; i++) {
            runDesnMatrix2Dim();
        }
    }

    /**
     * <p>测试添加行列</p>
     */
    public void testAddColumnRow(){

        Matrix2Dim matrix = MatrixFactory.getDenseMatrixFactory().
            createMatrix2Dim(1, 1);

        matrix.set(0, 0, new Integer(0));

        // Inserting one column at offset 0 and then one row at offset 0 is expected to move the
        // value written at (0, 0) to (1, 1).
        matrix.addColumn(0, 1);

        matrix.addRow(0, 1);

        assertEquals(new Integer(0), matrix.get(1, 1));

        // The matrix is 2 by 2 here, so offset 2 is one past the last index; the test expects each
        // call to add one more, giving 3 by 3.
        matrix.addColumn(2, 1);

        matrix.addRow(2, 1);

        assertEquals(3, matrix.dim1Size());
        assertEquals(3, matrix.dim2Size());

    }
}
