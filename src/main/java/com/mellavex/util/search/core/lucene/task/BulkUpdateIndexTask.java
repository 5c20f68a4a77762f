/*
 * Runs a list of index tasks against one IndexWriter in list order as a single task, and describes
 * itself by joining their descriptions.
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

public class BulkUpdateIndexTask implements IndexTask, ILuceneConnection.WriterAction {
    private static final Logger log = LoggerFactory.getLogger(BulkUpdateIndexTask.class);
    private List indexTasks;
    
    public BulkUpdateIndexTask(List indexTasks) {
        this.indexTasks = indexTasks;
    }

    /**
     * Each element must implement both WriterAction and IndexTask. A RuntimeException from one
     * task is logged and the loop moves on, but an IOException ends the loop and skips the rest of
     * the list.
     */
    public void perform(IndexWriter writer) throws IOException {
        Iterator iterator = indexTasks.iterator();
        while (iterator.hasNext()) {
            ILuceneConnection.WriterAction writerAction = (ILuceneConnection.WriterAction) iterator.next();
            try {
                writerAction.perform(writer);
            } catch (RuntimeException e) {
                log.error("Error performing index task: " + ((IndexTask) writerAction).getDescription(), e);
            }
        }
    }

    /**
     * Descriptions are separated by two spaces, so an empty list yields just the class name and "
     * -- ".
     */
    public String getDescription() {
        StringBuffer desc = new StringBuffer();
        Iterator iterator = indexTasks.iterator();
        while(iterator.hasNext()) {
            IndexTask task = (IndexTask) iterator.next();
            desc.append(task.getDescription());
            desc.append("  ");
        }
        return getClass().getName() + " -- " + desc;
    }
}
