/*
 * Unit test for AnalysisDataImpl that builds a one-row table of three typed columns in setUp and
 * checks the size, type, name and value accessors against it. TestCase runs setUp before every
 * test method, so each test starts from a fresh table and none sees another's writes.
 */
package com.mellavex.analysis.data;

import junit.framework.TestCase;

public class TestAnalysisData extends TestCase {

    protected AnalysisDataImpl data;

    protected void setUp() throws Exception {
        // The first two arguments give three columns and one row, as testGetColCount and
        // testGetRowCount assert. The type codes and names pair by position, so column 0 holds a
        // double, column 1 an int and column 2 a String.
        data = new AnalysisDataImpl(3, 1,
                new char[] { 'N', 'I', 'C' }, new String[] { "Double", "Integer", "String" });
        data.setDataValueDouble(0, 0, 1000d);
        data.setDataValueInt(0, 1, 10);
        data.setDataValue(0, 2, "String");
    }

    public void testGetRowCount() {
        assertEquals(1, data.getRowCount());
    }

    public void testGetColCount() {
        assertEquals(3, data.getColCount());
    }

    public void testGetColDataType() {
        assertEquals('N', data.getColDataType(0));
        assertEquals('I', data.getColDataType(1));
        assertEquals('C', data.getColDataType(2));
    }

    public void testGetColDataSpace() {
        // The double column gives null here, while the int and String columns give one-element
        // arrays of boxed values.
        assertNull(data.getColDataSpace(0));
        Integer[] ia = (Integer[]) data.getColDataSpace(1);
        String[] sa = (String[]) data.getColDataSpace(2);
        assertEquals(1, ia.length);
        assertEquals(1, sa.length);
        assertEquals(new Integer(10), ia[0]);
        assertEquals("String", sa[0]);
    }

    public void testGetColName() {
        assertEquals("Double", data.getColName(0));
        assertEquals("Integer", data.getColName(1));
        assertEquals("String", data.getColName(2));
    }

    public void testFindColIndexByName() {
        assertEquals(0, data.findColIndexByName("Double"));
        assertEquals(1, data.findColIndexByName("Integer"));
        assertEquals(2, data.findColIndexByName("String"));
        // An unknown name must throw IllegalArgumentException; if the lookup returns instead,
        // assertTrue(false) fails the test.
        try {
            assertEquals(2, data.findColIndexByName("--"));
            assertTrue(false);
        } catch (IllegalArgumentException e) {
            assertTrue(true);
        }
    }

    public void testGetDataValue() {
        assertEquals(new Double(1000d), data.getDataValue(0, 0));
        assertEquals(new Integer(10), data.getDataValue(0, 1));
        assertEquals("String", data.getDataValue(0, 2));
    }

    public void testGetDataValueDouble() {
        assertEquals(1000d, data.getDataValueDouble(0, 0), 1E-6);
    }

    public void testGetDataValueInt() {
        assertEquals(10, data.getDataValueInt(0, 1));
    }

    public void testGetColArray() {
        // Unlike getColDataSpace, getColArray yields primitive double and int arrays for the
        // numeric columns, so these casts break if the column storage changes.
        double[] da = (double[]) data.getColArray(0);
        int[] ia = (int[]) data.getColArray(1);
        String[] sa = (String[]) data.getColArray(2);
        assertEquals(1, da.length);
        assertEquals(1, ia.length);
        assertEquals(1, sa.length);
        assertEquals(1000d, da[0], 1E-6);
        assertEquals(10, ia[0]);
        assertEquals("String", sa[0]);
    }

}
