/*
 * Middle of the third hierarchy, between TestFuncSysSuper2 and TestFuncSysSub2.
 */
package func.test;

class TestFuncSysMid2 extends TestFuncSysSuper2{

}
