/*
 * Records how an index run turned out. Failures can be appended from any thread to a synchronized
 * list, while the run count, finish flag and total count are plain fields. toString turns the
 * failures into a text report.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.StrFunc;
import com.mellavex.util.search.core.index.IndexProcessStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 默认索引过程统计对象
 */
public class DefaultIndexProcessStatistics implements IndexProcessStatistics {

	/**
	 * Wrapped with Collections.synchronizedList so addFailure can be called concurrently;
	 * iterating the list still requires holding its lock.
	 */
	private List failures = Collections.synchronizedList(new ArrayList());

	private int runCount;

	private boolean finish;

	/**
	 * Stays -1 until setTotalCount is called.
	 */
	private int totalCount = -1;

	public int getFailureCount() {
		return failures.size();
	}

	public void addFailure(Throwable e) {
		failures.add(e);
	}

	/**
	 * Returns the live list, not a copy, so callers that iterate it must synchronize on it, as
	 * toString does.
	 */
	public List getFailures() {
		return failures;
	}

	public void addRunCount() {
		this.runCount++;
	}

	public int getRunCount() {
		return runCount;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	/**
	 * @return 以格式化文本返回失败的索引操作详情
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		// Example: with two failures, one of them without a message, the report is a header line,
		// the first message, then the placeholder line.
		if (this.getFailureCount() == 0) {
			result.append("all tasks were successful run");
		} else {
			result.append(new StringBuilder("total count : ").append(this.getRunCount()).append(
					"  failure count : ").append(this.getFailureCount()).append("\n").toString());
			List list = getFailures();
			synchronized (list) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				Throwable failure = (Throwable) iterator.next();
				String errorMsg = failure.getMessage();
				if (!StrFunc.isNull(errorMsg)) {
					result.append(errorMsg);
				} else {
					result.append("no error message ");
				}
				result.append('\n');
			}
			}
		}
		return result.toString();
	}

	public void setTotalCount(int count) {
		this.totalCount = count;
	}

	public int getTotalCount() {
		return totalCount;
	}

}
