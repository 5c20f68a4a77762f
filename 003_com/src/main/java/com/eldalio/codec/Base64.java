package com.eldalio.codec;

/**
 * The same class as com.mellavex.codec.Base64, under the name the com.eldalio code imports.
 */
public class Base64 extends com.mellavex.codec.Base64 {
}
