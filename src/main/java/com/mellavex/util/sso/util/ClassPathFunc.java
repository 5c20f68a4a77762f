/*
 * Expands a ';'-separated classpath so each existing folder entry is followed by the .jar files
 * directly inside it, and builds a web application's classpath from its WEB-INF folder.
 * expandClasspath splits the string with getClasspathList, appends jar paths to that same list in
 * expandClasspathList, and joins it again with getClasspathStr. getFullClassPath works on its own;
 * when the real path is unknown it falls back to reflection on one specific context class.
 */
package com.mellavex.util.sso.util;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

public class ClassPathFunc {
	/**
	 * 把classpath变量的值进行展开:由加jar文件夹等形式展开为jar文件的列表<br>
	 * 展开时不对jar文件进行合法性判断,将所有以".jar"结尾的文件都加入
	 * 
	 * @param value
	 * @return
	 */
	public static String expandClasspath(String value) {
		// Example: "c:\lib;c:\a.jar", where c:\lib holds x.jar, gives
		// "c:\lib;c:\a.jar;c:\lib\x.jar;". The folder entry stays, and jars come after all
		// original entries.
		List classpaths = getClasspathList(value);
		expandClasspathList(classpaths);
		return getClasspathStr(classpaths);
	}

	/**
	 * 把classpath的值转换成List，给以下几种形式:<br>
	 * 1、一个jar文件，形如“c:\test\a.jar”<br>
	 * 2、一个jar文件直接所在的文件夹，形如“c:\test”<br>
	 * 3、多个jar文件"c:\test\a.jar;c:\test\ll\b.jar"<br>
	 * 注意任何加在jar文件列表最后一个jar文件后的“;”将被忽略，不进行处理。<br>
	 * value不能为null
	 * ，否则返回的List是一个列表为空的列表（简化上层处理），如需严格进行非空判断请在外部对value进行判断
	 * 
	 * @param value
	 * @return List
	 */
	private static List getClasspathList(String value) {
		List classpaths = new ArrayList();
		// 转换classpath
		if (value != null) {
			// StringTokenizer skips empty tokens, so ";;" or a trailing ';' adds no entries.
			StringTokenizer st = new StringTokenizer(value, ";");
			while (st.hasMoreTokens()) {
				classpaths.add(st.nextToken());
			}

			return classpaths;
		} else {
			return classpaths;
		}
	}

	/**
	 * 展开ClasspathList，形如"c:\test"形式统一展开为c:\test\t1.jar;c:\test\t2.jar
	 * 
	 * @param classpaths
	 *            void
	 */
	private static void expandClasspathList(List classpaths) {
		List tmpList;
		// 以下步骤将存在的所有文件夹及其下的jar文件的路径加到classpath中
		// 处理形如 a:\sso 形式的文件夹才做以下处理
		for (int i = 0; i < classpaths.size(); i++) {
			tmpList = getJarList((String) classpaths.get(i));
			for (int j = 0; j < tmpList.size(); j++)
				classpaths.add(tmpList.get(j));
		}
	}

	/**
	 * 取filename文件夹下直接包含的所有以".jar"结尾的文件<br>
	 * @param filename
	 * @return List,String型的List
	 */
	private static List getJarList(String filename) {
		File jarFolder = new File(filename);
		List jarList = new ArrayList();
		if (!jarFolder.exists() || !jarFolder.isDirectory())
			return jarList;

		File[] jars = jarFolder.listFiles();
		for (int i = 0; i < jars.length; i++) {
			// Only the name suffix is checked, case-sensitively, so "A.JAR" is skipped.
			if (jars[i].getName().endsWith(".jar")) {
				jarList.add(jars[i].getAbsolutePath());
			}
		}
		return jarList;
	}

	/**
	 * 从一个列表中获取classpath
	 * 
	 * @param classpaths
	 * @return
	 */
	private static String getClasspathStr(List classpaths) {
		StringBuffer classpathStr = new StringBuffer(200);
		for (int i = 0; i < classpaths.size(); i++) {
			classpathStr.append((String) classpaths.get(i));
			// Every entry, the last included, gets a trailing ';'; an empty list gives "".
			classpathStr.append(";");
		}
		return classpathStr.toString();
	}

	public static String getFullClassPath(ServletContext servlet) {
		String servletRealPath = null;
		try {
			servletRealPath = servlet.getRealPath("/");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String servletFullClassPath = null;
		try {
			if (servletRealPath != null) {
				String webinfpath = new StringBuffer(FileFunc
						.includePathSeparator(servletRealPath)).append(
						FileFunc.includePathSeparator("WEB-INF")).toString();
				// Example: real path "/srv/app" gives "/srv/app/WEB-INF/lib" and
				// "/srv/app/WEB-INF/classes"; includePathSeparator keeps separators from doubling.
				String libpath = new StringBuffer(webinfpath).append("lib")
						.toString();
				String classespath = new StringBuffer(webinfpath).append(
						"classes").toString();
				StringBuffer buf = new StringBuffer();
				File lib = new File(libpath);
				if (lib.exists() && lib.isDirectory()) {
					File[] jars = lib.listFiles();
					for (int i = 0; i < jars.length; i++) {
						// Every regular file in lib is added, not only jars; subfolders are
						// skipped.
						if (jars[i].isFile()) {
							buf.append(jars[i].getAbsolutePath());
							buf.append(';');
						}
					}
				}
				// The classes folder comes last without ';', whether or not it exists.
				buf.append(classespath);
				servletFullClassPath = buf.toString();
			} else {
				// 无法取得实际路径时，尝试通过weblogic的上下文获取classpath
				Class cls = servlet.getClass();
				// Any other context class, or any reflection failure, leaves the result null.
				if (cls.getName().equals(
						"weblogic.servlet.internal.WebAppServletContext")) {
					Method getFullClasspath = cls.getMethod("getFullClasspath",
							null);
					servletFullClassPath = (String) getFullClasspath.invoke(
							servlet, null);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return servletFullClassPath;
	}
}
