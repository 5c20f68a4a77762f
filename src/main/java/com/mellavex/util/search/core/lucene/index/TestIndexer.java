/*
 * JUnit tests that drive the search core's indexer and searcher against two resource files and
 * some in-memory strings. setUp builds one core for the whole class, and tearDown closes it before
 * Func4TestSearch.delete runs, so every test works on the same index. Tests add documents through
 * Func4TestSearch helpers or the indexer, search by text or by exact UUID term, and then remove
 * the documents with unIndex, batchUnIndex or a batch operator. Several tests wait with
 * Func4TestSearch.sleep(3) between changing the index and checking it.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.search.core.ISearchable;
import com.mellavex.util.search.core.SearchCore;
import com.mellavex.util.search.core.index.BatchIndexOperator;
import com.mellavex.util.search.core.index.BatchIndexer;
import com.mellavex.util.search.core.lucene.Func4TestSearch;
import com.mellavex.util.search.core.search.ISearcher;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.SearchResult;
import com.mellavex.util.search.core.search.SearchResults;
import com.mellavex.util.search.core.search.query.BooleanSearchQuery;
import com.mellavex.util.search.core.search.query.TermSearchQuery;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * <p>Title: TestIndexer</p>
 *
 * <p>Description: 测试索引实现</p>
 *
 */

public class TestIndexer {

	private static SearchCore core;
	private static BatchIndexer indexer;
	private static ISearcher searcher;
    private static File txtFile;
    private static File htmlFile;
	public TestIndexer() {
	}

	@BeforeClass
	public static void setUp() throws Exception {
		// getResource with a bare name resolves against this class's package, so both files must
		// sit in that package on the classpath.
		htmlFile = new File(TestIndexer.class.getResource("testHtml.html")
				.getFile());
		txtFile = new File(TestIndexer.class.getResource("testTxt.txt")
				.getFile());
        // One core serves every test in the class, so documents a test leaves stay visible to
        // the others; testAddIndex removes its own again.
        core=Func4TestSearch.init();
        indexer=core.getIndexer();
        searcher=core.getSearcher();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		core.close();
		Func4TestSearch.delete();
	}

	@Test
	public void testDeleteIndexById() {
		String uuid=Func4TestSearch.addTxtFileIndex(txtFile, indexer);
		String uuid1=Func4TestSearch.addTxtFileIndex(htmlFile, indexer);
		
		SearchResults result = Func4TestSearch.searchText(searcher,
				new String[] { "content" }, "测试 ");
		// The exact counts assume that no other matching document is left in the shared index when
		// this test runs.
		Assert.assertEquals(true, result.size() == 1);
		result = Func4TestSearch.searchText(searcher, new String[] { "title",
				"content" }, "上传");
		Assert.assertEquals(true, result.size() == 1);
		indexer.unIndex(uuid);
		indexer.unIndex(uuid1);
		Func4TestSearch.sleep(3);
		result = Func4TestSearch.searchText(searcher,
				new String[] { "content" }, "测试 ");
		Assert.assertEquals(true, result.size() == 0);
		result = Func4TestSearch.searchText(searcher, new String[] { "title",
				"content" }, "上传");
		Assert.assertEquals(true, result.size() == 0);
	}

	@Test
	public void testBatchOperator() {
		BatchIndexOperator oper=indexer.getBatchIndexOperator();
		// Every Searchable_SameId reports the same UUID, so the four queued documents share one id
		// term.
		ISearchable searchable=new Searchable_SameId("test1");
		oper.index(searchable);
		searchable=new Searchable_SameId("test2");
		oper.index(searchable);
		searchable=new Searchable_SameId("test3");
		oper.index(searchable);
		searchable=new Searchable_SameId("test4");
		oper.index(searchable);
		oper.perform();
		Func4TestSearch.sleep(3);
		// searchable now holds the last object, but its UUID equals the other three. The term
		// search therefore expects all four documents, meaning the batch adds them rather than
		// replacing one with the next.
		SearchResults result=Func4TestSearch.searchTerm(searcher,"UUID",searchable.getUUID());
		Assert.assertEquals(true,result.getSearchResults().size()==4);
	}

	/**
	 * 测试文档加入搜索引擎,根据文档的属性构造文档域
	 */
	@Test
	public void testAddIndex() {
		String uuid = Func4TestSearch.addTxtFileIndex(txtFile, indexer);
		SearchResults result = Func4TestSearch.searchText(searcher,
				new String[] { "content" }, "测试");
		Assert.assertEquals(true, result.size() == 1);

		String uuid1 = Func4TestSearch.addHtmlFileIndex(htmlFile, indexer);
		result = Func4TestSearch.searchText(searcher, new String[] { "title",
				"content" }, "文库");
		Assert.assertEquals(true, result.size() == 1);
		// The same HTML file is indexed a second time under a new id, so a word from it now
		// expects two hits where the earlier search expected one.
		String uuid2 = Func4TestSearch.addHtmlFileIndex(htmlFile, indexer);
		result = Func4TestSearch.searchText(searcher, new String[] { "title",
				"content" }, "上传");
		Assert.assertEquals(true, result.size() == 2);
		indexer.unIndex(uuid);
		indexer.unIndex(uuid1);
		indexer.unIndex(uuid2);
		// Waits so the removals are visible to the other tests on this core.
		Func4TestSearch.sleep(3);
	}

	/**
	 * 测试文档的根据UUID 重新索引文档
	 */
	@Test
	public void testReIndex() {
		String content1="内容1";
		// The object is indexed, and then a second object with the same UUID goes through reIndex.
		// The check reads the first hit's stored content and expects the new text.
		ISearchable searchable=new Searchable_SameId(content1);
		indexer.index(searchable);
		Func4TestSearch.sleep(3);
		SearchResults result=Func4TestSearch.searchTerm(searcher,"UUID",searchable.getUUID());
		Assert.assertEquals(true,result.size()>0);
		
		String content2="内容2";
		searchable=new Searchable_SameId(content2);
		indexer.reIndex(searchable);
		Func4TestSearch.sleep(3);
		result=Func4TestSearch.searchTerm(searcher,"UUID",searchable.getUUID());
		
		SearchResult sresult=(SearchResult)result.getSearchResults().get(0);
		Document document=sresult.getDocument();
		Assert.assertEquals(content2,document.get("content"));
	}

	/**
	 * 测试根据批处理删除文档
	 */
	@Test
	public void testBatchUnIndexByIds() {
		String[] uuid = new String[10];
		// Steps by two and fills one pair per pass: i=0 fills slots 0 and 1 and i=8 fills 8 and 9,
		// so five passes give ten ids.
		for (int i = 0; i < 10; i += 2) {
			uuid[i] = Func4TestSearch.addHtmlFileIndex(htmlFile, indexer);
			uuid[i + 1] = Func4TestSearch.addTxtFileIndex(txtFile, indexer);
			SearchResults result = Func4TestSearch.searchTerm(searcher, "UUID",
					uuid[i]);
			Assert.assertEquals(true, result.size() == 1);
			result = Func4TestSearch.searchTerm(searcher, "UUID",
					uuid[i + 1]);
			Assert.assertEquals(true, result.size() == 1);
		}
		// All ten ids are removed in one call, and after the wait each exact UUID search must
		// return zero hits.
		indexer.batchUnIndex(uuid);
		Func4TestSearch.sleep(3);
		for (int i = 0; i < 10; i++) {
			SearchResults result = Func4TestSearch.searchTerm(searcher, "UUID",
					uuid[i]);
			Assert.assertEquals(true, result.size() == 0);
		}
	}

	/**
	 * 测试根据批处理删除文档
	 */
	@Test
	public void testBatchUnIndexByQuery() {
		Set querySet=new HashSet();
		String[] uuid = new String[10];
		for (int i = 0; i < 10; i += 2) {
			uuid[i] = Func4TestSearch.addHtmlFileIndex(htmlFile, indexer);
			uuid[i + 1] = Func4TestSearch.addTxtFileIndex(txtFile, indexer);
			SearchResults result = Func4TestSearch.searchTerm(searcher, "UUID",
					uuid[i]);
			Assert.assertEquals(true, result.size() == 1);
			result = Func4TestSearch.searchTerm(searcher, "UUID",
					uuid[i + 1]);
			Assert.assertEquals(true, result.size() == 1);
			// Each id becomes a term query on UUID, and composeOrQuery joins the ten into one OR
			// query, so a single batchUnIndex call covers them all.
			querySet.add(new TermSearchQuery("UUID",uuid[i]));
			querySet.add(new TermSearchQuery("UUID",uuid[i+1]));
		}
		SearchQuery query=BooleanSearchQuery.composeOrQuery(querySet);
		indexer.batchUnIndex(query);
		Func4TestSearch.sleep(3);
		for (int i = 0; i < 10; i++) {
			SearchResults result = Func4TestSearch.searchTerm(searcher, "UUID",
					uuid[i]);
			Assert.assertEquals(true, result.size() == 0);
		}
	}
}
