/*
 * Callback that returns the text value for a macro name or condition.
 */
package com.mellavex.util.macro;

public interface MacroDataProvider {
	String getMacroValue(String macroName);
}
