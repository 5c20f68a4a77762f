/*
 * Provides two shared factories, one for dense matrices and one for sparse ones. Callers choose
 * the storage once and then create matrices through createMatrix2Dim.
 */
package com.mellavex.util.matrix;

/**
 * <p>矩阵工厂，分别构造稠密矩阵和稀疏矩阵。</p>
 */
public abstract class MatrixFactory {

    /**
     * Each call builds a new matrix. The factory itself keeps no state, so one instance serves
     * every caller.
     */
    private static final MatrixFactory DENSE = new MatrixFactory() {
        public Matrix2Dim createMatrix2Dim(int dim1Size, int dim2Size) {
            return new Matrix2DimDense(dim1Size, dim2Size);
        }
    };

    private static final MatrixFactory SPARSE = new MatrixFactory() {
        public Matrix2Dim createMatrix2Dim(int dim1Size, int dim2Size) {
            return new Matrix2DimSparse(dim1Size, dim2Size);
        }
    };

    /**
     * 获取稠密矩阵的工厂。
     */
    public static MatrixFactory getDenseMatrixFactory() {
        return DENSE;
    }

    /**
     * 获取稀疏矩阵的工厂。
     */
    public static MatrixFactory getSparseMatrixFactory() {
        return SPARSE;
    }

    /**
     * 构造dim1Size * dim2Size的矩阵。
     */
    public abstract Matrix2Dim createMatrix2Dim(int dim1Size, int dim2Size);
}
