package com.eldalio.util;

/**
 * The same class as com.mellavex.util.FileFunc, under the name the com.eldalio code imports.
 */
public class FileFunc extends com.mellavex.util.FileFunc {
}
