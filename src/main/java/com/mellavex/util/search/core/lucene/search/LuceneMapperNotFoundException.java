/*
 * Unchecked exception whose message names the class of the object that had no mapper and the key
 * used. A null class throws NullPointerException while the message is built.
 */
package com.mellavex.util.search.core.lucene.search;

/**
 * 
 * <p>Title: LuceneMapperNotFoundException</p>
 *
 */

public class LuceneMapperNotFoundException extends RuntimeException {

    public LuceneMapperNotFoundException(Class mappeeClass, String mappeeKey) {
        super(new StringBuilder(
                "A lucene mapper could not be found to map an object of type: ")
                .append(mappeeClass.getName()).append(" and key: ").append(
                        mappeeKey).toString());
    }

}
