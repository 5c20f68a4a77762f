/*
 * Component-scan exclude filter for tests. The constructor runs once and reads the typefilter
 * property from every config/typefilter.properties on the classpath into a set of class names.
 * match then rejects Controller-annotated classes, Spring Cloud Netflix and Spring Web MVC servlet
 * classes, one fixed configuration class, and any class named in that set.
 */
package com.mellavex.test;

import com.mellavex.util.StrFunc;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.TypeExcludeFilter;
import org.springframework.core.io.UrlResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.stereotype.Controller;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * esen的excludeFilter,这里将controller类排除掉
 * 如果是普通java类需要排除,请在config/typefilter。properties文件中配置,已逗号分隔
 * */
public class EsenTypeTestExcludeFilterImpl extends TypeExcludeFilter{
	private static final Logger log = LoggerFactory.getLogger(EsenTypeTestExcludeFilterImpl.class);
	
	private static final String TYPEFILTERPATH = "config/typefilter.properties";
	
	/**
	 * Union of the comma-separated, fully qualified class names from all matching property files;
	 * duplicates collapse, and names are compared exactly against the scanned class name.
	 */
	private HashSet<String> typefilters = new HashSet<>();
	public EsenTypeTestExcludeFilterImpl(){
	 	try {
	 		// getResources returns every copy of the file across jars and directories, so several
	 		// modules can each add names to the set.
	 		Enumeration<URL> urls = ClassUtils.getDefaultClassLoader().getResources(TYPEFILTERPATH);
	 		while(urls.hasMoreElements()) {
	 			URL url = urls.nextElement();
	 			Properties properties = PropertiesLoaderUtils.loadProperties(new UrlResource(url));
				String typefilter = properties.getProperty("typefilter");
				if(!StrFunc.isNull(typefilter)) {
					typefilters.addAll(Arrays.asList(StringUtils.commaDelimitedListToStringArray(typefilter)));
				}
	 		}
		} catch (Exception e) {
			// A failure is only logged, names loaded before it stay in the set, and scanning goes
			// on with whatever was collected.
			log.warn("从{}加载配置文件出现异常：{}",TYPEFILTERPATH,ExceptionUtils.getFullStackTrace(e));
		}
	 	
	 	
	}
	/**
	 * Returning true drops the candidate from the scan; for example, with
	 * typefilter=com.mellavex.a.Foo,com.mellavex.b.Bar, the class com.mellavex.a.Foo is excluded
	 * by the set lookup at the end.
	 */
	@Override
	public boolean match(MetadataReader metadataReader, MetadataReaderFactory metadataReaderFactory)
			throws IOException {
		//过滤所有申明了注解Controller的类
		if(metadataReader.getAnnotationMetadata().isAnnotated(Controller.class.getName())){
			return true;
		}
		
		// The prefix checks below use the full class name, so nested classes inside these packages
		// are excluded as well.
		String className = metadataReader.getClassMetadata().getClassName();
		//exclude web and cloud
		if(className.startsWith("org.springframework.cloud.netflix")) {
			return true;
		}
		if(className.startsWith("org.springframework.web.servlet")) {
			return true;
		}
		
		//Not Controller ，手动排除  com.mellavex.eweb.web.RefreshContextConfiguration
		if("com.mellavex.eweb.web.RefreshContextConfiguration".equals(className)) {
			return true;
		}
		
		//手动排除外部配置的Filter，以逗号分隔
		if(typefilters.contains(className)) {
			return true;
		}
		
		return false;
	}

	
}
