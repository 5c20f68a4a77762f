/*
 * Unchecked exception for a query key with no mapper; its message is a fixed sentence followed by
 * the key.
 */
package com.mellavex.util.search.core.lucene.search;

/**
 * <p>Title: NoSuchLuceneMapperException</p>
 *
 */

public class NoSuchLuceneMapperException extends RuntimeException{

    public NoSuchLuceneMapperException (String key){
        super(new StringBuilder(
        "A lucene mapper could not be found to map an object of type: ")
        .append(key).toString());
    }
}
