/*
 * Class loader over jars named by path, where each path is either a jar file or a directory whose
 * top-level .jar files are added. Its parent is null, so only bootstrap classes are tried before
 * its own jars. When a name is not found in them, findClass falls back to the loader of this
 * class. Missing paths, and a result with no jars at all, are logged rather than thrown.
 */
package com.mellavex.util.classloader;

import com.mellavex.util.i18n.I18N;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThirdJarClassLoader extends URLClassLoader {
	private static final Logger log = LoggerFactory.getLogger(ThirdJarClassLoader.class);

	public ThirdJarClassLoader(String... jarFileNames) {
		// The URL list starts empty and is filled by loadResource; the null parent keeps the
		// application class path out of delegation.
		super(new URL[0], null);
		loadResource(jarFileNames);
	}

	@Override
	public Class<?> loadClass(String name) throws ClassNotFoundException {
		try {
			return super.loadClass(name);
		} catch (ClassNotFoundException e) {
			throw e;
		}
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		try {
			return super.findClass(name);

		} catch (ClassNotFoundException e) {
			return ThirdJarClassLoader.class.getClassLoader().loadClass(name);
		}
	}

	private void loadResource(String... jarFileNames) {
		if (jarFileNames != null && jarFileNames.length > 0) {
			int filenum = 0;
			for (String fileName : jarFileNames) {
				File dirOrFile = new File(fileName);
				if(!dirOrFile.exists()) {
					log.info(I18N.getString("com.mellavex.util.classloader.thirdjarclassloader.filenotexist","指定的文件或路径 {0} 不存在。",I18N.getDefaultLocale(),new Object[]{ fileName }));
					continue;
				}
				if (dirOrFile.isDirectory()) {
					// Only direct children are scanned; jars in subdirectories are not added.
					for (File file : dirOrFile.listFiles()) {
						if (file.isFile() && file.getName().endsWith(".jar")) {
							addURL(file);
							filenum++;
						}
					}
				}
				if(dirOrFile.isFile()&&dirOrFile.getName().endsWith(".jar")){
					addURL(dirOrFile);
					filenum++;
				}
			}
			// filenum counts jars across all given paths, so this message appears only when none
			// of them yielded a jar.
			if (filenum == 0) {
				log.info(I18N.getString("com.mellavex.util.classloader.thirdjarclassloader.nojarfile","指定的文件或路径下没有jar文件。",I18N.getDefaultLocale(),null));
			}
		}
	}

	private void addURL(File file) {
		try {
			// The canonical path resolves relative names, so the URL points at an absolute
			// location.
			super.addURL(new URL("file",null,file.getCanonicalPath()));
		} catch (MalformedURLException e) {
			log.error(I18N.getString("com.mellavex.util.classloader.thirdjarclassloader.addurlerror","动态加载jar包{0}出错。",I18N.getDefaultLocale(),new Object[]{ file.getPath() }), e);
		} catch (IOException e) {
			log.error(I18N.getString("com.mellavex.util.classloader.thirdjarclassloader.addurlerror","动态加载jar包{0}出错。",I18N.getDefaultLocale(),new Object[]{ file.getPath() }), e);
		}
	}
}
