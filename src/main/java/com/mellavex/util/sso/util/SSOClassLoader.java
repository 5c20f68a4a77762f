/*
 * Compiles Java source text at run time with javac's entry point and loads the result through this
 * loader. One instance per class name is cached in a static map that all loader objects share.
 * getInstance writes the source into getJavaDir, and compile runs javac into getClassDir with the
 * static classpath set through setClassPath. findClass then defines the class from the .class
 * bytes. The className field tells findClass which name to define itself; other names go to the
 * thread context class loader.
 */
package com.mellavex.util.sso.util;

import com.sun.tools.javac.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 在运行时编译java源代码并加载生成的类，创建的实例按类名缓存
 */
public class SSOClassLoader extends ClassLoader {
    private static String classpath = "";
    private static Map instanceStorage = new HashMap();
    private String className;

    public static final synchronized void setClassPath(String value) {
        setClassPath(value, true);
    }

    /**
     * With includeJarsInFolder, folder entries are followed by their jars and the stored string
     * ends with ';'.
     */
    public static final synchronized void setClassPath(String value,boolean includeJarsInFolder) {
        if (includeJarsInFolder) {
            classpath = ClassPathFunc.expandClasspath(value);
        } else {
            classpath = value;
        }
    }

    public static final synchronized String getClassPath() {
        return classpath;
    }

    /**
     * Both directories are the JVM working directory, so source and class files sit side by side.
     */
    public String getJavaDir() {
        return System.getProperty("user.dir");
    }

    public String getClassDir() {
        return System.getProperty("user.dir");
    }

    /**
     * 从java源程序的字符串中加载
     *
     * @param className java文件的类名
     * @param javaCode  String java文件的代码
     * @return
     * @throws Exception
     */
    public Object getInstance(String className, String javaCode)
            throws Exception {
        // Locking on the class object serializes the cache check, the className field and the
        // shared files across threads and loader instances.
        synchronized (SSOClassLoader.class) {
            // A cached instance is returned as-is, so a later call with the same name but
            // different javaCode still gets the first instance.
            if (instanceStorage.get(className) != null)
                return instanceStorage.get(className);
            this.className = className;
            File source = createSourceFile(className, javaCode);
            try {
                compile(source);
                Class cls = findClass(className);
                Object ins = cls.newInstance();
                instanceStorage.put(className, ins);
                return ins;
            } finally {
                // Files are only marked for deletion at JVM exit; until then they stay on disk,
                // and the next compile of that name overwrites them.
                source.deleteOnExit();
                File classFile = new File(new StringBuffer(getClassDir()).append(File.separator).append(className).append(".class")
                        .toString());
                classFile.deleteOnExit();
            }
        }
    }

    public Class findClass(String name) throws ClassNotFoundException {

        // Only the class named in the latest getInstance call is defined from bytes; a missing
        // .class file raises ClassNotFoundException.
        if (name.equals(className)) {
            byte[] b = loadClassData(name);
            // Missing class data is reported as ClassNotFoundException.
            if (b == null) throw new ClassNotFoundException(name);
            return defineClass(name, b, 0, b.length);
        } else {
            try {
                return Thread.currentThread().getContextClassLoader().loadClass(name);
            } catch (Exception ex) {
                throw new ClassNotFoundException(name, ex);
            }
        }
    }

    private byte[] loadClassData(String name) {
        return FileFunc.file2buf(
                new StringBuffer(getClassDir()).append(File.separator).append(name)
                        .append(".class").toString());

    }

    private void compile(File javaSource) throws Exception {
        String[] args;
        String classpath = SSOClassLoader.getClassPath();
        // -classpath is passed only when a non-empty classpath was set.
        if (classpath != null && classpath.length() > 0) {
            args = new String[]{"-d", getClassDir(), "-classpath", classpath,
                    new StringBuffer(getJavaDir()).append(File.separator).append(javaSource.getName()).toString()};
        } else {
            args = new String[]{"-d", getClassDir(),
                    new StringBuffer(getJavaDir()).append(File.separator).append(javaSource.getName()).toString()};
        }
        // javac returns 0 on success; any other status becomes an exception naming the source
        // file.
        int status = Main.compile(args);
        if (status != 0)
            throw new Exception(
                    new StringBuffer("运行时编译失败:").append(javaSource.getName())
                            .toString());
    }


    private File createSourceFile(String className, String javaCode)
            throws IOException {
        File file = new File(new StringBuffer(getJavaDir()).append(File.separator)
                .append(className).append(".java").toString());
        // An existing file of that name is overwritten, the code is written in the platform
        // default encoding, and println adds a line separator.
        PrintWriter out = new PrintWriter(new FileOutputStream(file));
        out.println(javaCode);
        out.flush();
        out.close();
        return file;
    }

}
