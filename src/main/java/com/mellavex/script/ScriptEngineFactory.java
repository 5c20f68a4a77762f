/*
 * Chooses a ScriptEngine implementation by name and builds it through a factory subclass loaded by
 * reflection. createEngine(String) maps the name to a factory class name, instantiates that class
 * with its no-argument constructor and calls its createEngine(). createDefaultEngine asks for the
 * Groovy engine. Each call builds a new factory and a new engine.
 */
package com.mellavex.script;

import com.mellavex.util.ExceptionHandler;

public abstract class ScriptEngineFactory {

	public static final String GROOVY = "groovy";

	public static final String BEANSHELL = "beanshell";

	//GROOVY的实现工厂类
	public static final String FACTORY_GROOVY_IMPL = "com.mellavex.script.groovyimpl.ScriptEngineFactoryImpl";
	//BEANSHELL的实现工厂类
	public static final String FACTORY_BEANSHELL_IMPL = "com.mellavex.script.beanshellimpl.ScriptEngineFactoryImpl";

	public abstract ScriptEngine createEngine();

	/**
	 * 通过默认参数创建ScriptEngine
	 * 工厂来通过ScriptEngine实现类或创建ScriptEngine对象。
	 * 1.是为了对ScriptEngine的实现扩展和隔离。
	 * 2.从OOD出发 工厂类属于产生和创建ScriptEngine的对象，ScriptEngine是工厂的产品。
	 * @return ScriptEngine的实现对象
	 */
	public static final ScriptEngine createDefaultEngine() {
		return createEngine(GROOVY);
	}

	/**
	 * 通过 engineName抽象类型标识创建ScriptEngine对象（具体实现取决于工厂）
	 * @param scriptEngineName
	 * @return 
	 */
	public static ScriptEngine createEngine(String scriptEngineName) {
		// Any name other than groovy or beanshell, including null, falls back to the BeanShell
		// factory; matching ignores case.
		String engineFactory = FACTORY_BEANSHELL_IMPL;
		if (GROOVY.equalsIgnoreCase(scriptEngineName)) {
			engineFactory = FACTORY_GROOVY_IMPL;
		} else if (BEANSHELL.equalsIgnoreCase(scriptEngineName)) {
			engineFactory = FACTORY_BEANSHELL_IMPL;
		}
		try {
			//反射的使用 ScriptEngine的工厂类 = 反射加载 具体的ScriptEngine工厂类 
			@SuppressWarnings("rawtypes")
			Class cls = Class.forName(engineFactory);	
			// The factory class needs a public no-argument constructor, and because it is loaded
			// by name it must be on the classpath only at runtime.
			ScriptEngineFactory fct = (ScriptEngineFactory) cls.newInstance();
			return fct.createEngine();
		} catch (Exception ex) {
			ExceptionHandler.rethrowRuntimeException(ex);
			return null;
		}

	}
}
