/*
 * Tidies a drained task list in place before it is written.
 */
package com.mellavex.util.search.core.lucene.index;

import com.mellavex.util.search.core.lucene.task.AddDocumentIndexTask;
import com.mellavex.util.search.core.lucene.task.UpdateDocumentIndexTask;

import java.util.List;

/**
 * 在一次提交前整理取出的索引任务，保持任务的先后顺序
 */
public class IndexTaskQueueOptimize {

	/**
	 * 去掉同一个任务对象的重复出现（只保留第一次）；同一对象执行两次会重复添加文档。
	 * 其余任务及其顺序不变。
	 */
	public static void Optimize(List indexTasks) {
		// Walks backward so removing index i does not shift earlier positions still to be scanned;
		// for example [A, B, A] with A an add task becomes [A, B].
		for (int i = indexTasks.size() - 1; i > 0; i--) {
			Object task = indexTasks.get(i);
			if (!(task instanceof AddDocumentIndexTask) && !(task instanceof UpdateDocumentIndexTask)) {
				continue;
			}
			for (int j = 0; j < i; j++) {
				// Compares by reference, so two distinct task objects for the same searchable are
				// both kept.
				if (indexTasks.get(j) == task) {
					indexTasks.remove(i);
					break;
				}
			}
		}
	}
}
