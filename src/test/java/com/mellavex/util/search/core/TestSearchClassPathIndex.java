/*
 * Writes a two-document index into a folder under the test classes root, which is on the class
 * path. It then reopens the index through the class-path directory type by its relative name and
 * searches it. tearDown deletes the written files and the folder after each test. A class-path
 * name that holds no index makes the search throw.
 */
package com.mellavex.util.search.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mellavex.util.search.core.search.DefaultSearch;
import com.mellavex.util.search.core.search.SearchResult;
import com.mellavex.util.search.core.search.SearchResults;
import com.mellavex.util.search.core.search.query.AllSearchQuery;
import com.mellavex.util.search.core.search.query.TextFieldSearchQuery;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/**
 * An index read from the class path (DirectoryType ClassPathDirectory). The index is written at run
 * time into a folder of the test classes directory, which is on the class path.
 */
public class TestSearchClassPathIndex {

	private static final String DIR = "searchidx_cp_test/";

	private File written;

	@After
	public void tearDown() {
		// Deletes one level of files, then the emptied folder; written stays null in a test that
		// never sets it, and then nothing is deleted.
		File[] files = written == null ? null : written.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		if (written != null) {
			written.delete();
		}
	}

	@Test
	public void testReadIndexFromClassPath() throws Exception {
		// The test classes root, found through the code source URI as a File.
		File root = new File(TestSearchClassPathIndex.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		written = new File(root, DIR);
		SearchCore core = TestSearchJobs.start(written.getPath(), null);
		core.getIndexer().index(new SampleDoc("cp1", "类路径索引", "这个索引从类路径中读取", "cp"));
		core.getIndexer().index(new SampleDoc("cp2", "Second", "read only copy", "cp"));
		// The queue is flushed before close, so both documents are in the index when it is read
		// back.
		core.getIndexingThread().flushQueue();
		core.close();

		// Reopened by the relative name alone, which is looked up on the class path.
		core = TestSearchJobs.start(DIR, SearchConfigConstants.DIRECTORY_CLASSPATH);
		try {
			SearchResults r = core.getSearcher().search(new DefaultSearch(new TextFieldSearchQuery("content", "类路径"), null, null, null), 0, 10);
			// Only cp1's content contains 类路径, so there is a single hit.
			assertEquals(1, r.size());
			assertEquals("cp1", ((SearchResult) r.getSearchResults().get(0)).getDocument().get("UUID"));
			// The match-all query counts both documents written above.
			assertEquals(2, core.getSearcher().search(new DefaultSearch(AllSearchQuery.getInstance(), null, null, null), 0, 10).getTotalCount());
		} finally {
			core.close();
		}
	}

	@Test
	public void testIndexThatDoesNotExist() {
		// Starting with a missing name does not throw; the failure shows up only when searching.
		SearchCore core = TestSearchJobs.start("no_such_index_dir/", SearchConfigConstants.DIRECTORY_CLASSPATH);
		try {
			core.getSearcher().search(new DefaultSearch(AllSearchQuery.getInstance(), null, null, null), 0, 10);
			fail();
		} catch (RuntimeException e) {
			// the class path holds no such index
		} finally {
			core.close();
		}
	}
}
