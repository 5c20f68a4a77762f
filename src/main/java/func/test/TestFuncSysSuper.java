/*
 * Root of the first hierarchy, used as constructor parameter type.
 */
package func.test;

class TestFuncSysSuper{
}
