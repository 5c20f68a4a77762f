/*
 * Middle of the second hierarchy, between TestFuncSysSuper1 and TestFuncSysSub1.
 */
package func.test;

class TestFuncSysMid1 extends TestFuncSysSuper1{

}
