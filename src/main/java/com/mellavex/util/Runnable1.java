/*
 * Prints the current date, a tab and the tag Runnable1 to standard output when run.
 */
package com.mellavex.util;

import java.util.Date;

class Runnable1 implements Runnable {

	public void run() {
		System.out.println(new Date() + "\tRunnable1");
	}

}
