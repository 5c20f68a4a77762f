/*
 * Deepest class of the third hierarchy, four levels below Object.
 */
package func.test;

class TestFuncSysSubSub2 extends TestFuncSysSub2{
	
}
