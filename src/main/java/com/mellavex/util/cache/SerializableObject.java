/*
 * Serializable payload with a label and a byte array, used as test data.
 */
package com.mellavex.util.cache;

import java.io.Serializable;

class SerializableObject  implements Serializable{
	String abc ;
	byte[] data;

}
