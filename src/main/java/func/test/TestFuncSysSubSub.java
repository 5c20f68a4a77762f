/*
 * Deepest class of the first hierarchy, four levels below Object.
 */
package func.test;

class TestFuncSysSubSub extends TestFuncSysSub{
	
}
