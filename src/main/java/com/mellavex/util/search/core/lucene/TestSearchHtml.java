/*
 * Integration test that sets up the SearchCore singleton, hands every file of a local HTML
 * directory to the core's BatchIndexer, then runs a highlighted text search and prints the stored
 * fields of each hit. setup runs once before the tests. init must run first so that the core is
 * created from the properties, and the later getInstance(null) calls then reach that configured
 * core. Files go to the indexer one by one, with a pause after each.
 */
package com.mellavex.util.search.core.lucene;

import com.mellavex.util.search.core.SearchCore;
import com.mellavex.util.search.core.index.BatchIndexer;
import com.mellavex.util.search.core.lucene.index.Searchable_HtmlFile;
import com.mellavex.util.search.core.search.DefaultSearch;
import com.mellavex.util.search.core.search.HighlightSetting;
import com.mellavex.util.search.core.search.ISearch;
import com.mellavex.util.search.core.search.SearchQuery;
import com.mellavex.util.search.core.search.SearchResult;
import com.mellavex.util.search.core.search.SearchResults;
import com.mellavex.util.search.core.search.query.MultiTextFieldSearchQuery;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.lucene.document.Field;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestSearchHtml {
	public static final String DIRECTORYPATH = "D:/esendev/root_edq/cfs";

	/**
	 * Passes the index directory, the index task flush time and the analyzer flag to the core as
	 * string properties, then routes the core's info output to standard out.
	 */
	private static void init() throws Exception {

		Properties props = new Properties();
		props.setProperty("DirectoryPath", DIRECTORYPATH);
		props.setProperty("IndexTask-FlushTime", "1");
		props.setProperty("Analyzer-MaxWordLength", "true");

		SearchCore core = SearchCore.getInstance(props);
		core.setInfoPrinter(System.out);

	}

	@BeforeClass
	public static void setup() throws Exception {

		init();

		SearchCore searchcore = SearchCore.getInstance(null);

		BatchIndexer indexer = searchcore.getIndexer();

		File file = new File("D:/esendev/root_edq/testhtml");

		// listFiles returns null when the path is not an existing directory, so that directory
		// must be present before the test class runs.
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			indexer.index(new Searchable_HtmlFile(files[i]));
			Func4TestSearch.sleep(3);
		}
	}

	/**
	 * 构建基本的文本查询对象
	 */
	private static SearchQuery buildTextSearchQuery(String[] fields, String key) {

		// Collected into a set, so a field named twice is searched only once: {title, content,
		// title} gives two query fields.
		Set queryfields = new HashSet();
		for (int i = 0; i < fields.length; i++) {
			queryfields.add(fields[i]);
		}

		MultiTextFieldSearchQuery searchQuery = new MultiTextFieldSearchQuery(
				key, queryfields);
		return searchQuery;
	}

	@Test
	public void testSearch() {

		// 得到搜索核心
		SearchCore searchcore = SearchCore.getInstance(null);

		// 创建基本的文本查询对象
		SearchQuery query = buildTextSearchQuery(new String[] { "title",
				"content" }, "Command-line options");

		// 设置高亮信息
		HighlightSetting hightsetting = new HighlightSetting();
		// Highlighting asks for multiple fragments on the same two fields the query searches.
		hightsetting.setHighlightMultiFragmentsFields(new String[] { "title",
				"content" });

		// 创建并执行查询
		ISearch search = new DefaultSearch(query, null, null, hightsetting);

		// 获得查询结果
		SearchResults results = searchcore.getSearcher().search(search, 0, 10);
		// Prints the total hit count from the results, then the fields of each returned hit.
		System.out.println(results.getTotalCount());
		List<SearchResult> list = results.getSearchResults();
		for (int i = 0; i < list.size(); i++) {
			SearchResult obj = list.get(i);

			obj.getHighlights();

			// 文档的所有Field
			List fields = obj.getDocument().getFields();
			Iterator iterator = fields.iterator();
			while (iterator.hasNext()) {
				// Each stored field is printed as its name, a dashed separator and its string
				// value.
				Field field = (Field) iterator.next();
				System.out.println(new StringBuilder(String.valueOf(field.name())).append("------------").
						append(new String(field.stringValue())).toString());
			}
		}
	}

}
