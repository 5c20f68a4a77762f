/*
 * A maker builds a reference tree from a relation that maps each object to the objects it
 * references. Objects that nothing references become children of the root. A referenced object
 * appears under every object that references it, so shared objects repeat. The file-based maker's
 * tree is cached and survives Java serialization. A reference cycle makes the build fail.
 */
package com.mellavex.util.reftree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.util.reftree.impl.BigFileRefTreeMaker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Reference trees: built from impl/testref1.txt (A=B,C; B=E,F,C; C=G,H; D=A), walked, serialized.
 */
public class TestRefTreeJobs {
	/** Build a reference tree from a file and walk it */
	@Test
	public void testBuildFromFileAndWalk() throws Exception {
		BigFileRefTreeMaker maker = new BigFileRefTreeMaker();
		// The relation is read in before makeTree builds from it.
		maker.readFile();
		RefTree tree = maker.makeTree();
		// A second makeTree returns the same instance instead of building again.
		assertSame(tree, maker.makeTree());
		// D is the only object nobody references
		assertEquals(1, tree.getRoot().getChildCount());
		assertEquals("D", tree.getRoot().getChild(0).getObject().toString());

		final List<String> visited = new ArrayList<String>();
		final Map<String, Integer> refCounts = new HashMap<String, Integer>();
		tree.enumRefTreeNodes(new IEnumRefTreeNode() {
			public void visit(RefTreeNode node) {
				String nm = node.getObject().toString();
				// getParents().length counts ancestors, the root included, so D, one level down,
				// records "D1".
				visited.add(nm + node.getParents().length);
				refCounts.put(nm, Integer.valueOf(node.getRefObject().getRefedNodeCount()));
			}
		});
		// depth first, each node with its number of ancestors (the root included); C (and its children) stand twice
		assertEquals("[D1, A2, B3, E4, F4, C4, G5, H5, C3, G4, H4]", visited.toString());
		// C is referenced by both A and B, so the count is 2. G is referenced only by C, yet it
		// also counts 2 because C stands twice in the tree, which makes two G nodes.
		assertEquals(Integer.valueOf(2), refCounts.get("C"));
		assertEquals(Integer.valueOf(2), refCounts.get("G"));
		assertEquals(Integer.valueOf(1), refCounts.get("B"));

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bout);
		out.writeObject(tree);
		out.close();
		RefTree copy = (RefTree) new ObjectInputStream(new ByteArrayInputStream(bout.toByteArray())).readObject();
		// The copy's D subtree has 10 descendants; adding D itself gives the 11 nodes of the walk.
		assertEquals(11, copy.getRoot().getChild(0).getAllChildren().length + 1);
	}

	/** a reference cycle is refused */
	@Test
	public void testCycle() {
		final Map<String, String[]> refs = new HashMap<String, String[]>();
		refs.put("X", new String[] { "Y" });
		refs.put("Y", new String[] { "Z" });
		refs.put("Z", new String[] { "X" });
		// X→Y→Z→X: every object is referenced by another, so none can hang under the root and
		// following references loops back.
		RefTreeMakerAbstract maker = new RefTreeMakerAbstract() {
			protected Object[] getRefObjects(Object obj) {
				return refs.get(obj);
			}

			protected Object[] getAllObjects() {
				return new Object[] { "X", "Y", "Z" };
			}
		};
		try {
			maker.makeTree();
			fail();
		}
		catch (RuntimeException e) {
			// The failure message names X, one of the objects in the cycle.
			assertTrue(e.getMessage(), e.getMessage().contains("X"));
		}
	}
}
