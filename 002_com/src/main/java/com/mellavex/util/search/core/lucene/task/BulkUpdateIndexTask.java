/*
 * Runs a list of index tasks in order against one shared IndexWriter, so a batch of deletes and
 * adds goes through a single writer. perform casts each element to WriterAction and runs it. A
 * RuntimeException is logged with that task's description and the batch goes on, while an
 * IOException ends the loop and propagates. getDescription joins the descriptions of all tasks.
 */
package com.mellavex.util.search.core.lucene.task;

import com.mellavex.util.search.core.index.IndexTask;
import com.mellavex.util.search.core.lucene.ILuceneConnection;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.index.IndexWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将一系列索引任务加入同一个<code>WriterAction</code>，进行批量索引。<br>
 * 例如，将一系列删除、添加操作加入同一个<code>BulkUpdateIndexTask</code>，
 * 则其将以同一个<code>IndexWriter</code>执行同一系列操作。
 * 
 */
public class BulkUpdateIndexTask implements IndexTask, ILuceneConnection.WriterAction {
	private static final Logger log = LoggerFactory
			.getLogger(BulkUpdateIndexTask.class);

	/**
	 * Raw list whose elements must implement both WriterAction (cast in perform) and IndexTask
	 * (cast in getDescription and in the error log). Any other element gives a ClassCastException.
	 */
	private List indexTasks;

	/**
	 * 将<code>indexTasks</code>列表中的索引操作以同一个<code>WriterAction</code>打包执行
	 * 
	 * @param indexTasks
	 */
	public BulkUpdateIndexTask(List indexTasks) {
		this.indexTasks = indexTasks;
	}

	public void perform(IndexWriter writer) throws IOException {
		for (Iterator iterator = indexTasks.iterator(); iterator
				.hasNext();) {
			ILuceneConnection.WriterAction writerAction = (ILuceneConnection.WriterAction) iterator.next();
			try {
				writerAction.perform(writer);
			} catch (RuntimeException e) {
				log
						.error("Error performing index task: "
								+ ((IndexTask) writerAction).getDescription(),
								e);
			}
		}
	}

	public String getDescription() {
		StringBuffer desc = new StringBuffer();
		for (Iterator iterator = indexTasks.iterator(); iterator
				.hasNext();) {
			IndexTask task = (IndexTask) iterator.next();
			desc.append(task.getDescription());
			// Every description is followed by two spaces, so the joined text ends with a trailing
			// separator.
			desc.append("  ");
		}
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getName()).append(" -- ").append(desc);
		return builder.toString();
	}

}
