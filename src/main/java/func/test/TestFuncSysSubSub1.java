/*
 * Deepest class of the second hierarchy, four levels below Object.
 */
package func.test;

class TestFuncSysSubSub1 extends TestFuncSysSub1{
	
}
