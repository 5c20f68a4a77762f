/*
 * Third level of the second hierarchy, extending TestFuncSysMid1.
 */
package func.test;

class TestFuncSysSub1 extends TestFuncSysMid1{

}
