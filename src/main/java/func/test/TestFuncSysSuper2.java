/*
 * Root of the third hierarchy, used as constructor parameter type.
 */
package func.test;

class TestFuncSysSuper2{
}
