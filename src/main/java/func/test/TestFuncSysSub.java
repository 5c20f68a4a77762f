/*
 * Third level of the first hierarchy, extending TestFuncSysMid.
 */
package func.test;

class TestFuncSysSub extends TestFuncSysMid{

}
