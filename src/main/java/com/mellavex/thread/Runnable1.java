/*
 * Test task that prints the current date and the word Runnable1.
 */
package com.mellavex.thread;

import java.util.Date;

class Runnable1 implements Runnable {
	public void run() {
		System.out.println(new Date() + "\t" + "Runnable1");
	}
}
