/*
 * JUnit 3 tests for the reference-tree builders. Each test builds a tree with a maker subclass and
 * checks the results. The checks cover the root count, how many nodes share a RefObject,
 * circular-reference errors, refSelf marking, and whether a Java serialization round trip keeps
 * the visit order of node names.
 */
package com.mellavex.util.reftree;

import com.mellavex.util.ArrayFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.util.reftree.impl.BigFileRefTreeMaker;
import com.mellavex.util.reftree.impl.RefSelfTreeMaker;
import com.mellavex.util.reftree.impl.RefTreeMaker;
import com.mellavex.util.reftree.impl.RefTreeMakerCircle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import junit.framework.TestCase;

public class TestRefTree extends TestCase{

	public TestRefTree() {
	}
	
	/**
	 * The visitor asserts that the RefObject of C is shared by 2 nodes. The test also requires a
	 * single root child, named D.
	 */
	public void testMakeTree() {
		RefTreeMaker maker = new RefTreeMaker();
		RefTree tree = maker.makeTree();
		RefTreeNode root = tree.getRoot();

		root.enumRefTreeNodes(new IEnumRefTreeNode() {

			public void visit(RefTreeNode node) {
				String nm = node.getObject().toString();
				//检查引用次数是否正确
				if ("C".equals(nm)) {
					RefObject refObject = node.getRefObject();
					assertEquals(2, refObject.getRefedNodeCount());
					for(int i = 0 ; i < refObject.getRefedNodeCount() ; i++){
						System.out.println(refObject.getTreeNode(i));
					}
				}
			}
		});

		assertEquals("根节点个数", 1, root.getChildCount());
		assertEquals("根节点名称", "D", root.getChild(0).getObject().toString());
	}
	
	/**
	 * Expects makeTree to throw with a message naming A as circular.
	 */
	public void testCircle() {
		RefTreeMakerCircle maker = new RefTreeMakerCircle();
		try {
			maker.makeTree();
		} catch (Exception e) {
			assertEquals("对象:A存在循环引用!", e.getMessage());
		}
	}
	
	/**
	 * The name lacks the "test" prefix, so JUnit 3 does not run it on its own. It times reading
	 * the file and building the tree, and reports the used-heap difference measured after
	 * System.gc calls.
	 */
	public void tstBigNode() throws Exception {
		BigFileRefTreeMaker maker = new BigFileRefTreeMaker();
		
		long l = System.currentTimeMillis();
		maker.readFile();
		long e = System.currentTimeMillis();
		System.out.println("读取文件耗时："+(e-l)/1000+"s");
		
		System.gc();
		long st = Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory();
		l = System.currentTimeMillis();
		RefTree tree = maker.makeTree();
		e = System.currentTimeMillis();
		System.out.println("构造树耗时："+(e-l)/1000+"s");
		
		System.gc();
		long end = Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory();
		System.out.println("构造耗内存："+StrFunc.formatBytes(end-st));
		
		assertEquals(1,tree.getRoot().getChildCount());
        
	}
	
	/**
	 * Instance fields that collect node names from the visitors before and after deserialization.
	 */
	final ArrayList srcList = new ArrayList();
	final ArrayList destList = new ArrayList();
	/**
	 * The names are collected in visit order from the original tree and from its deserialized
	 * copy, then compared as ";"-joined strings, so both content and order must match.
	 */
	public void testSerializable() throws Exception {
		RefTreeMaker maker = new RefTreeMaker();
		RefTree tree = maker.makeTree();
		tree.enumRefTreeNodes(new IEnumRefTreeNode() {
			
			public void visit(RefTreeNode node) {
				srcList.add(node.getObject().toString());
			}
		});
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bout);
		out.writeObject(tree);
		out.flush();
		byte[] b = bout.toByteArray();
		out.close();
		
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
		RefTree xtree = (RefTree) in.readObject();
		xtree.enumRefTreeNodes(new IEnumRefTreeNode() {
			
			public void visit(RefTreeNode node) {
				destList.add(node.getObject().toString());
			}
		});
		
		in.close();
		
		assertEquals(ArrayFunc.list2Str(srcList,";"), ArrayFunc.list2Str(destList,";"));
	}
	
	/**
	 * Requires the first root child of the RefSelfTreeMaker tree to be marked refSelf.
	 */
	public void testRefSelf(){
		RefSelfTreeMaker maker = new RefSelfTreeMaker();
		RefTree tree = maker.makeTree();
		System.out.println(tree.getRoot().getChildCount());
		assertEquals(true,tree.getRoot().getChild(0).isRefSelf());
	}
	
	/**
	 * The first maker requires the root's first grandchild to share its RefObject with 2 nodes.
	 * The second requires a count of 1 for C and D, 3 for B and 2 for A.
	 */
	public void testRefLevel(){
		String ref="A=B;C=B";
		RefTreeMaker maker = new RefTreeMaker(ref,'C');
		RefTree tree = maker.makeTree();
		RefTreeNode root = tree.getRoot();
		RefTreeNode firstBNode = (root.getChild(0).getChild(0));
		RefObject refObj = firstBNode.getRefObject();
		assertEquals(2, refObj.getRefedNodeCount());
		
		ref = "A=B;C=B;D=A;E=F;F=A";
		maker = new RefTreeMaker(ref,'F');
		tree = maker.makeTree();
		root = tree.getRoot();
		root.enumRefTreeNodes(new IEnumRefTreeNode() {
			
			public void visit(RefTreeNode node) {
				String nm = node.getObject().toString();
				//检查引用次数是否正确
				if ("C".equals(nm) || "D".equals(nm) || "D".equals(nm)) {
					RefObject refObject = node.getRefObject();
					assertEquals(1, refObject.getRefedNodeCount());
				}else if ("B".equals(nm)) {
					RefObject refObject = node.getRefObject();
					assertEquals(3, refObject.getRefedNodeCount());
				}else if ("A".equals(nm)) {
					RefObject refObject = node.getRefObject();
					assertEquals(2, refObject.getRefedNodeCount());
				}
			}
		});
		
	}
}
