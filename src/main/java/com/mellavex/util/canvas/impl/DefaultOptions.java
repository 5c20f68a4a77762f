/*
 * Holds a hint text and a URL; both stay null until their setters are called.
 */
package com.mellavex.util.canvas.impl;

import com.mellavex.util.canvas.EOptions;

public class DefaultOptions implements EOptions{
	
	private String hint;
	private String url;
	public DefaultOptions(){
		
	}
	public void setHint(String hintText) {
		this.hint=hintText;
	}

	public void setUrl(String url) {
		this.url=url;
	}
	
	public String getHint() {
		return this.hint;
	}
	
	public String getUrl(){
		return this.url;
	}
}
