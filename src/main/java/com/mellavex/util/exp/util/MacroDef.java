/*
 * Pairs a macro variable's name with a one-character type, both fixed at construction; toString
 * gives just the name, so it prints as the macro itself.
 */
package com.mellavex.util.exp.util;

import java.io.Serializable;

/**
 * 宏变量定义：宏名（如@r）和类型字符
 */
public class MacroDef implements Serializable {
	private static final long serialVersionUID = 2411937470616585217L;

	private String name;

	private char type;

	public MacroDef(String name, char type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public char getType() {
		return type;
	}

	public String toString() {
		return name;
	}
}
