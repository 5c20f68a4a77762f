/*
 * Third level of the third hierarchy, extending TestFuncSysMid2.
 */
package func.test;

class TestFuncSysSub2 extends TestFuncSysMid2{

}
