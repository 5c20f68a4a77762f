/*
 * Root of the second hierarchy, used as constructor parameter type.
 */
package func.test;

class TestFuncSysSuper1{
}
