/*
 * Exercises SearchCore end to end: each test starts a core on a fresh temp index, loads three
 * sample documents through the batch indexer, and then drives queries, sorting, filtering,
 * highlighting, updates, deletes, batch operations and a rebuild against it. Index changes only
 * queue tasks, so every step that writes calls flush() before it searches; without that, a search
 * would see the previous state. Hits are compared by their stored UUID field, and the list is
 * sorted first wherever the order depends on relevance rather than on an explicit sort.
 */
package com.mellavex.util.search.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellavex.util.search.core.index.BatchIndexOperator;
import com.mellavex.util.search.core.index.BatchIndexer;
import com.mellavex.util.search.core.index.IndexProcessStatistics;
import com.mellavex.util.search.core.index.IndexRebuildExecutor;
import com.mellavex.util.search.core.index.policy.DocumentUpdatingPolicy;
import com.mellavex.util.search.core.index.policy.IndexRebuildingPolicy;
import com.mellavex.util.search.core.lucene.index.IndexRebuildingThread;
import com.mellavex.util.search.core.lucene.index.IndexingThread;
import com.mellavex.util.search.core.lucene.index.Searchable_HtmlFile;
import com.mellavex.util.search.core.lucene.index.Searchable_TxtFile;
import com.mellavex.util.search.core.lucene.search.mapper.KeywordParseException;
import com.mellavex.util.search.core.search.DefaultSearch;
import com.mellavex.util.search.core.search.HighlightSetting;
import com.mellavex.util.search.core.search.SearchFilter;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.SearchResult;
import com.mellavex.util.search.core.search.SearchResults;
import com.mellavex.util.search.core.search.query.AllSearchQuery;
import com.mellavex.util.search.core.search.query.BooleanSearchQuery;
import com.mellavex.util.search.core.search.query.MultiTextFieldSearchQuery;
import com.mellavex.util.search.core.search.query.PrefixSearchQuery;
import com.mellavex.util.search.core.search.query.TermSearchQuery;
import com.mellavex.util.search.core.search.query.TextFieldSearchQuery;
import com.mellavex.util.search.core.search.sort.FieldSort;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Index and search jobs of SearchCore on an index in a temp directory. The flush interval is long
 * and each test flushes the task queue itself, so every change is visible when the search runs.
 */
public class TestSearchJobs {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The core under test is built anew by setUp and closed by tearDown, so no index or indexing
	 * thread carries over between tests.
	 */
	private SearchCore core;

	/**
	 * The indexer of core; its index, reIndex and unIndex calls only queue tasks until flush()
	 * runs them.
	 */
	private BatchIndexer indexer;

	@Before
	public void setUp() throws IOException {
		// A new folder per test gives each run an empty index, and the null type leaves the
		// directory type unset.
		core = start(tmp.newFolder("idx").getPath(), null);
		indexer = core.getIndexer();
		indexer.index(new SampleDoc("doc1", "Lucene in Action", "Lucene is a full text search library written in Java.", "book"));
		indexer.index(new SampleDoc("doc2", "中文分词", "中华人民共和国的全文检索支持中文分词。", "article"));
		indexer.index(new SampleDoc("doc3", "Apache Solr", "Solr is a search server built on Lucene.", "book"));
		// Without this flush the three documents would still sit in the queue, and the first
		// searches of each test would find nothing.
		flush();
	}

	@After
	public void tearDown() {
		core.close();
	}

	/**
	 * Builds a core over the given index path; the directory type is set only when it is not null,
	 * so passing null relies on the core's default.
	 */
	static SearchCore start(String path, String type) {
		Properties props = new Properties();
		props.setProperty(SearchConfigConstants.DIRECTORY_PATH, path);
		if (type != null) {
			props.setProperty(SearchConfigConstants.DIRECTORY_TYPE, type);
		}
		props.setProperty(SearchConfigConstants.INDEXTASK_FLUSHTIME, "600");
		return SearchCore.getInstance(props);
	}

	/**
	 * Runs the queued index tasks now, as the indexing thread does on its timer.
	 */
	private void flush() {
		IndexingThread t = core.getIndexingThread();
		t.flushQueue();
		// Waits in 10 ms steps for at most 500 rounds, about five seconds, then returns even if
		// the flush is still running, in which case the assertions that follow could see a partial
		// index.
		for (int i = 0; i < 500 && t.isFlushing(); i++) {
			sleep(10);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the query with no filter, sort or highlighting and fetches hits 0 to 100, enough for
	 * every document these tests index.
	 */
	private SearchResults search(SearchQuery q) {
		return core.getSearcher().search(new DefaultSearch(q, null, null, null), 0, 100);
	}

	/**
	 * Collects the stored UUID field of each hit, keeping the result order.
	 */
	private static List<String> uuids(SearchResults r) {
		List<String> ids = new ArrayList<String>();
		for (Object o : r.getSearchResults()) {
			ids.add(((SearchResult) o).getDocument().get("UUID"));
		}
		return ids;
	}

	/**
	 * Sorts in place and returns the same list, for comparing hits whose order comes from
	 * relevance.
	 */
	private static List<String> sorted(List<String> l) {
		Collections.sort(l);
		return l;
	}

	private static Set<String> fields(String... f) {
		return new HashSet<String>(Arrays.asList(f));
	}

	@Test
	public void testQueryKinds() {
		// 'lucene' is in doc1's title and content and in doc3's content, so both come back; doc2
		// contains it in neither field.
		assertEquals(Arrays.asList("doc1", "doc3"), sorted(uuids(search(new MultiTextFieldSearchQuery("lucene", fields("title", "content"))))));
		assertEquals(Arrays.asList("doc3"), uuids(search(new TextFieldSearchQuery("content", "server"))));
		assertEquals(Arrays.asList("doc2"), uuids(search(new TermSearchQuery("kind", "article"))));
		// The prefix 'doc' on the UUID field matches all three sample ids.
		assertEquals(Arrays.asList("doc1", "doc2", "doc3"), sorted(uuids(search(new PrefixSearchQuery("UUID", "doc")))));
		SearchResults all = search(AllSearchQuery.getInstance());
		// size() counts the returned hits and getTotalCount() all matches; both are 3 here because
		// the 0 to 100 window holds everything.
		assertEquals(3, all.size());
		assertEquals(3, all.getTotalCount());

		Set must = new HashSet();
		must.add(new TermSearchQuery("kind", "book"));
		Set not = new HashSet();
		not.add(new TextFieldSearchQuery("title", "solr"));
		// Must be a book and must not have 'solr' in the title: doc1 and doc3 are books, and
		// doc3's title 'Apache Solr' excludes it.
		assertEquals(Arrays.asList("doc1"), uuids(search(new BooleanSearchQuery(must, null, not))));
		Set or = new HashSet();
		or.add(new TermSearchQuery("UUID", "doc1"));
		or.add(new TermSearchQuery("UUID", "doc2"));
		assertEquals(Arrays.asList("doc1", "doc2"), sorted(uuids(search(BooleanSearchQuery.composeOrQuery(or)))));

		// paging: offset 1, limit 1 of the 3 documents
		SearchResults page = core.getSearcher().search(new DefaultSearch(AllSearchQuery.getInstance(), null, null, null), 1, 1);
		// Only one hit is returned, yet the total still counts all three matches, so the total
		// ignores the page window.
		assertEquals(1, page.size());
		assertEquals(3, page.getTotalCount());
	}

	@Test
	public void testChineseWithIKAnalyzer() {
		// The words must be found inside doc2's unspaced Chinese text; a word that occurs in no
		// document gives zero hits rather than partial matches.
		assertEquals(Arrays.asList("doc2"), uuids(search(new TextFieldSearchQuery("content", "全文检索"))));
		assertEquals(Arrays.asList("doc2"), uuids(search(new MultiTextFieldSearchQuery("中华人民共和国", fields("title", "content")))));
		assertEquals(0, search(new TextFieldSearchQuery("content", "图书馆")).size());
	}

	@Test
	public void testSortFilterAndHighlight() {
		SearchResults r = core.getSearcher().search(new DefaultSearch(AllSearchQuery.getInstance(), null, new FieldSort("title_sort", 1), null), 0, 10);
		// With 1 as the second argument the expected order is doc2, doc1, doc3; the one-argument
		// form below expects exactly the reverse.
		assertEquals(Arrays.asList("doc2", "doc1", "doc3"), uuids(r));
		r = core.getSearcher().search(new DefaultSearch(AllSearchQuery.getInstance(), null, new FieldSort("title_sort"), null), 0, 10);
		assertEquals(Arrays.asList("doc3", "doc1", "doc2"), uuids(r));
		// the field orders hits of different score too
		r = core.getSearcher().search(new DefaultSearch(new MultiTextFieldSearchQuery("lucene", fields("title", "content")), null, new FieldSort("title_sort"), null), 0, 10);
		// doc1 matches 'lucene' in two fields and doc3 in one, yet the sort field alone decides,
		// putting doc3 first as in the unfiltered one-argument order.
		assertEquals(Arrays.asList("doc3", "doc1"), uuids(r));

		SearchFilter onlyBooks = new SearchFilter() {
			public boolean doFilter(Document document) {
				return "book".equals(document.get("kind"));
			}
		};
		r = core.getSearcher().search(new DefaultSearch(AllSearchQuery.getInstance(), onlyBooks, null, null), 0, 10);
		assertEquals(Arrays.asList("doc1", "doc3"), sorted(uuids(r)));
		// The filter removes doc2 per document, and the total of 2 shows that filtered-out hits
		// are not counted.
		assertEquals(2, r.getTotalCount());

		HighlightSetting hs = new HighlightSetting();
		hs.setHighlightMultiFragmentsFields(new String[] { "content" });
		hs.setHighlightSingleFragmentFields(new String[] { "title" });
		// Highlights are asked for on content with several fragments and on title with a single
		// one.
		r = core.getSearcher().search(new DefaultSearch(new MultiTextFieldSearchQuery("中文分词", fields("title", "content")), null, null, hs), 0, 10);
		SearchResult hit = (SearchResult) r.getSearchResults().get(0);
		String title = (String) hit.getHighlights().get("title");
		// The title fragment is expected to begin at the marked 中文 and end with the marked 分词, so
		// the whole title sits inside bold tags.
		assertTrue(title, title.startsWith("<B>中文") && title.endsWith("分词</B>"));
		String content = (String) hit.getHighlights().get("content");
		// In the content each matched word is expected to be wrapped on its own.
		assertTrue(content, content.contains("<B>中文</B>") && content.contains("<B>分词</B>"));
	}

	@Test
	public void testAddUpdateDeleteTextAndHtml() throws Exception {
		File html = tmp.newFile("page.html");
		// The page has a title and an escaped ampersand in its body; the test expects the title to
		// be searchable as the title field and the body stored with the entity decoded.
		Files.write(html.toPath(), "<html><head><title>网页标题</title></head><body><p>上传文档&amp;分享</p></body></html>".getBytes("UTF-8"));
		File txt = tmp.newFile("note.txt");
		Files.write(txt.toPath(), "纯文本的测试内容".getBytes("UTF-8"));
		Searchable_HtmlFile h = new Searchable_HtmlFile(html);
		// The UUIDs are read before indexing so the hits can be matched against them later.
		String hid = h.getUUID();
		indexer.index(h);
		sleep(2);
		Searchable_TxtFile t = new Searchable_TxtFile(txt);
		String tid = t.getUUID();
		indexer.index(t);
		flush();
		SearchResults r = search(new MultiTextFieldSearchQuery("网页", fields("title")));
		assertEquals(Arrays.asList(hid), uuids(r));
		assertEquals("上传文档&分享", ((SearchResult) r.getSearchResults().get(0)).getDocument().get("content"));
		assertEquals(Arrays.asList(tid), uuids(search(new TextFieldSearchQuery("content", "测试"))));

		// update by UUID replaces the document
		indexer.reIndex(new SampleDoc("doc1", "Lucene in Action 2", "second edition", "book"));
		flush();
		r = search(new TermSearchQuery("UUID", "doc1"));
		// Exactly one doc1 remains, so reIndex removed the old version instead of adding a second
		// one.
		assertEquals(1, r.size());
		assertEquals("second edition", ((SearchResult) r.getSearchResults().get(0)).getDocument().get("content"));

		// update every book with a policy
		indexer.reIndex(new TermSearchQuery("kind", "book"), new DocumentUpdatingPolicy() {
			// Called for each document the query matches, here doc1 and doc3; the added field is
			// stored and not analyzed, so a term query on 'yes' finds it.
			public void perform(Document document) {
				document.add(new Field("checked", "yes", Field.Store.YES, Field.Index.NOT_ANALYZED));
			}
		});
		flush();
		// Both books now carry the field, while doc2 does not.
		assertEquals(2, search(new TermSearchQuery("checked", "yes")).size());

		// delete one by UUID, then several at once, then by query
		indexer.unIndex(hid);
		indexer.batchUnIndex(new String[] { tid, "doc2" });
		flush();
		assertEquals(0, search(new TermSearchQuery("UUID", hid)).size());
		// After removing the HTML file, the text file and doc2, only doc1 and doc3 are left.
		assertEquals(2, search(AllSearchQuery.getInstance()).size());
		indexer.batchUnIndex(new TermSearchQuery("checked", "yes"));
		flush();
		// The checked field marks exactly doc1 and doc3, so deleting by it empties the index.
		assertEquals(0, search(AllSearchQuery.getInstance()).size());
	}

	@Test
	public void testBatchOperatorAndRebuild() throws Exception {
		// The operator gathers adds and deletes locally; perform() hands them to the queue
		// together.
		BatchIndexOperator oper = indexer.getBatchIndexOperator();
		oper.index(new SampleDoc("doc4", "Batch one", "added in a batch", "memo"));
		oper.index(new SampleDoc("doc5", "Batch two", "added in a batch", "memo"));
		oper.unIndex("doc3");
		// nothing reaches the queue before perform
		assertEquals(0, core.getIndexTaskQueue().getSize());
		oper.perform();
		// All three operations arrive as one queued task.
		assertEquals(1, core.getIndexTaskQueue().getSize());
		flush();
		// doc3 was removed and doc4 and doc5 were added in the same flush.
		assertEquals(Arrays.asList("doc1", "doc2", "doc4", "doc5"), sorted(uuids(search(AllSearchQuery.getInstance()))));

		final List<ISearchable> source = Arrays.<ISearchable> asList(new SampleDoc("r1", "Rebuilt", "rebuilt content", "memo"),
				new SampleDoc("r2", "Rebuilt", "rebuilt content", "memo"));
		// The rebuild first deletes every 'memo' document, which takes doc4 and doc5, then re-adds
		// the two documents of source through the executor.
		IndexRebuildingPolicy policy = new IndexRebuildingPolicy() {
			IndexProcessStatistics stat;

			public SearchQuery getDeleteQuery() {
				return new TermSearchQuery("kind", "memo");
			}

			// perform writes to the object stored here, so the rebuild has to call this before
			// perform.
			public void setProcessStatistics(IndexProcessStatistics statistics) {
				stat = statistics;
			}

			public void perform(IndexRebuildExecutor executor, com.mellavex.util.IProgress progress) throws IOException {
				// The total, one run per document and the finish flag feed the wait loop below,
				// which only ends once the finish flag is set.
				stat.setTotalCount(source.size());
				for (ISearchable s : source) {
					executor.execute(s);
					stat.addRunCount();
				}
				stat.setFinish(true);
			}

			public void cancel() {
			}
		};
		IndexProcessStatistics stat = core.getIndexManager().rebuildIndex(policy, null, false);
		// the rebuild runs on its own thread; the count drops when its writer has committed
		sleep(20);
		// Polls up to 500 times at 10 ms until the policy reports finish and no rebuilding thread
		// is left.
		for (int i = 0; i < 500 && !(stat.isFinish() && IndexRebuildingThread.getInstanceCount() == 0); i++) {
			sleep(10);
		}
		// Two runs and no failures: both source documents went through the executor.
		assertEquals(2, stat.getRunCount());
		assertEquals(0, stat.getFailureCount());
		// The memo documents are gone and r1 and r2 took their place; doc1 and doc2 are untouched.
		assertEquals(Arrays.asList("doc1", "doc2", "r1", "r2"), sorted(uuids(search(AllSearchQuery.getInstance()))));

		core.getIndexManager().optimizeIndex();
		core.getIndexManager().unIndexAll();
		// No flush precedes this search, so unIndexAll is expected to take effect without going
		// through the task queue.
		assertEquals(0, search(AllSearchQuery.getInstance()).size());
	}

	@Test
	public void testQueryThatCannotParse() {
		try {
			search(new MultiTextFieldSearchQuery("lucene AND (", fields("content")));
			fail();
		} catch (KeywordParseException e) {
			// The parse error message is expected to end with the raw keyword text, here with its
			// unbalanced parenthesis.
			assertTrue(e.getMessage(), e.getMessage().endsWith("lucene AND ("));
		}
	}
}
