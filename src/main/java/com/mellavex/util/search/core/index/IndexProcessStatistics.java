/*
 * Counters a rebuild fills while it runs: a total, a run count raised by addRunCount, collected
 * failures, and a finish flag the caller of rebuildIndex can poll.
 */
package com.mellavex.util.search.core.index;

import java.util.List;

/**
 * 索引过程的统计信息，重建索引的策略通过它报告进度和失败
 */
public interface IndexProcessStatistics {

	public int getFailureCount();

	public void addFailure(Throwable e);

	public List getFailures();

	public void addRunCount();

	public int getRunCount();

	public boolean isFinish();

	public void setFinish(boolean finish);

	public void setTotalCount(int count);

	public int getTotalCount();
}
