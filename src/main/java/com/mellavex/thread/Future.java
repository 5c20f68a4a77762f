/*
 * Extends the standard concurrent Future with a string id accessor.
 */
package com.mellavex.thread;

public interface Future<V> extends java.util.concurrent.Future<V> {
  String getFutureId();
}
