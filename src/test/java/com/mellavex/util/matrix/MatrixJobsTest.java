/*
 * Dense matrices from MatrixFactory grow when rows or columns are inserted at an index, and later
 * cells move over to make room. Sparse matrices keep a fixed size and refuse insertion. Reads
 * outside the size, and insertions past it, throw IndexOutOfBoundsException.
 */
package com.mellavex.util.matrix;

import static org.junit.Assert.*;

import org.junit.Test;

/** The 2-D object matrix from MatrixFactory: dense with row/column insertion, sparse fixed-size. */
public class MatrixJobsTest {

    /** Inserting in the middle shifts later cells; appending at the size grows the edge. */
    @Test
    public void denseInsertion() {
        Matrix2Dim m = MatrixFactory.getDenseMatrixFactory().createMatrix2Dim(2, 2);
        m.set(0, 0, "a");
        m.set(0, 1, "b");
        m.set(1, 0, "c");
        m.set(1, 1, "d");
        // Two empty columns go in before column 1, so the width grows from 2 to 4 and "b" moves
        // from column 1 to column 3; addRow(1, 1) then pushes the c/d row to index 2.
        m.addColumn(1, 2);
        m.addRow(1, 1);
        assertEquals(3, m.dim1Size());
        assertEquals(4, m.dim2Size());
        assertEquals("a", m.get(0, 0));
        assertNull(m.get(0, 1));
        assertEquals("b", m.get(0, 3));
        assertNull(m.get(1, 3));
        assertEquals("d", m.get(2, 3));
        // An index equal to the row count (3) appends an empty row at the end.
        m.addRow(3, 1);
        assertNull(m.get(3, 0));
    }

    @Test
    public void errors() {
        Matrix2Dim m = MatrixFactory.getDenseMatrixFactory().createMatrix2Dim(2, 2);
        try {
            m.get(2, 0);
            fail();
        } catch (IndexOutOfBoundsException e) {
        }
        try {
            // With 2 rows, index 3 is past the end and throws, while index 2 would append.
            m.addRow(3, 1);
            fail();
        } catch (IndexOutOfBoundsException e) {
        }
        Matrix2Dim s = MatrixFactory.getSparseMatrixFactory().createMatrix2Dim(3, 3);
        s.set(2, 1, "x");
        assertEquals("x", s.get(2, 1));
        assertNull(s.get(1, 2));
        try {
            // A sparse matrix throws on insertion.
            s.addRow(0, 1);
            fail();
        } catch (RuntimeException e) {
        }
    }
}
