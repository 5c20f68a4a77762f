/*
 * Middle of the first hierarchy, between TestFuncSysSuper and TestFuncSysSub.
 */
package func.test;

class TestFuncSysMid extends TestFuncSysSuper{

}
