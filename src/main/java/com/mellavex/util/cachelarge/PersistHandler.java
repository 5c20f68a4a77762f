/*
 * Stores a value that implements LargeObjectIO in a disk file and returns it on demand, caching
 * the loaded result through a weak reference so the collector can reclaim it and it is read back
 * later. persist writes a one-byte marker, a one-byte name length, the class name in UTF-8 and
 * then the content the object's saveToFile produced in a temp file; readPersisted reverses that
 * layout. Every method that touches the path or the reference is synchronized on the handler. Only
 * the path is serialized, so a deserialized handler reloads from disk on its first get, and after
 * drop get returns null until persist runs again.
 */
package com.mellavex.util.cachelarge;

import com.mellavex.util.ExceptionHandler;
import com.mellavex.util.FileFunc;
import com.mellavex.util.StmFunc;
import com.mellavex.util.StrFunc;
import com.mellavex.util.SysFunc;
import com.mellavex.util.tmpfile.DefaultTempFileFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

public class PersistHandler implements Serializable{
    
    private static final long serialVersionUID = -6791428353857359329L;
    private String persistFile;
    /**
     * Transient, so the cached value is never serialized with the handler; null here makes the
     * next get go to the file.
     */
    private transient Reference ref;
    
    public synchronized void persist(Object value) {
        if (value == null) {
            return;
        }
        // The path is created once; later persist calls overwrite the same file.
        if (persistFile == null && value instanceof LargeObjectIO) {
            persistFile = createPersistFile(value);
        }
        long ctm = System.currentTimeMillis();
        if (value instanceof LargeObjectIO) {
            try {
                File tgtFile = new File(persistFile);
                //写文件
                String largeObjectFileName = FileFunc.createTempFile(null, "lofpersist", false, true);
                try {
                    // 将大对象写到一个temp文件中:调用接口LargeObjectIO.saveToFile(File)。然后再将这个temp文件写入到固定的存储目录的文件中。
                    File largeObjectFile = new File(largeObjectFileName);
                    ((LargeObjectIO) value).saveToFile(largeObjectFile);
                    FileOutputStream fos = new FileOutputStream(tgtFile);
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        try {
                            // File layout: marker byte, name length byte, name bytes, then the raw
                            // content copied from the scratch file.
                            bos.write(1);  // 写类型标记
                            String name = value.getClass().getName();
                            int nameLen = name.length();
                            byte[] nameBytes = name.getBytes("UTF-8");
                            // write(int) keeps only the low eight bits, and readPersisted uses
                            // that byte as the byte-array length, so the two agree for names of up
                            // to 255 ASCII characters.
                            bos.write(nameLen);
                            bos.write(nameBytes);
                            StmFunc.writeFileContent(bos, largeObjectFile);
                            bos.flush();
                            // Clears the cached reference so the next get loads what was just
                            // written.
                            ref = null;
                            logPersistEndTime(ctm);
                        } finally {
                            bos.close();
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    FileFunc.removeFile(largeObjectFileName);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure is printed and rethrown unchecked; the scratch file has already been
                // removed by the inner finally.
                throw new RuntimeException(e);
            }
        } else {
            // Values that are not LargeObjectIO are rejected with an exception and leave the
            // persist path untouched.
            ExceptionHandler.throwRuntimeException("com.mellavex.util.cachelarge.persisthandler.objnotsupportpersist", "对象{0}不支持持久化！", new Object[] { value.getClass().getName() });
        }
    }
    
    private void logPersistEndTime(long startTime) {
        long endCtm = System.currentTimeMillis();
        printDebugInfo("[PERSIST_RESULT]", " startTime:" + StrFunc.formatDateTime(startTime, "yyyy-MM-dd HH:mm:ss.SSS") + ";endTime:" + StrFunc.formatDateTime(endCtm, "yyyy-MM-dd HH:mm:ss.SSS") + ";PersistUseTime:" + StrFunc.formatTime(endCtm - startTime));
    }
    
    private void printDebugInfo(String prefix, String suffix) {
        // Output appears only when the system property "@set_isdebug" parses as true; missing
        // means false.
        if (StrFunc.parseBoolean(System.getProperty("@set_isdebug"), false)) {
            SysFunc.printCurrentTimeSpace(prefix, suffix);
        }

    }
    
    public synchronized Object get() {
        // A cleared or absent reference falls through to reading the file.
        Object value = (ref != null) ? ref.get() : null;
        if (value == null && persistFile != null) {
            try {
                value = readPersisted(persistFile);
                // Weak reference, so the loaded value can be dropped again under memory pressure
                // and reread on a later get.
                ref = new WeakReference(value);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return value;
    }
    
    private Object readPersisted(String pfile) throws Exception {
        // A null or empty path yields null instead of an exception.
        if (StrFunc.isNull(pfile)) {
            return null;
        }
        File pf = new File(pfile);
        FileInputStream fis = new FileInputStream(pf);
        Object o ;
        try {
            BufferedInputStream bis = new BufferedInputStream(fis);
            try{
                // The marker byte is read and discarded.
                bis.read();   // 类型标记
                int pClassNameLen = bis.read();
                byte[] pClassNameBytes = new byte[pClassNameLen];
                bis.read(pClassNameBytes);
                String pClassName = new String(pClassNameBytes, "UTF-8");
                Class<?> cls = Class.forName(pClassName);
                // The named class must have a no-argument constructor; setAccessible lets a
                // private one be used.
                Constructor<?> declaredConstructor = cls.getDeclaredConstructor();   //强制设置访问权限，否则会因为缺省构造方法是private而无法通过反射创建实例对象
                declaredConstructor.setAccessible(true);
                Object instObj = declaredConstructor.newInstance();
                File largeObjFileObj = FileFunc.createTempFileObj(null, "lofpstrd", false, true);
                try{
                    StmFunc.readFileContent(bis, largeObjFileObj);
                    // The value returned is whatever loadFromFile returns, which need not be
                    // instObj itself.
                    o = ((LargeObjectIO) instObj).loadFromFile(largeObjFileObj);
                }finally{
                    FileFunc.remove(largeObjFileObj);
                }
            }finally{
                bis.close();
            }
        }finally{
            fis.close();
        }
        return o;
    }

    /**
     * 移除value对象的持久化内容。
     */
    public synchronized void drop() {
        ref = null;
        removePersistFile();
    }
    
    /**
     * 返回value对象的持久化文件的大小，文件不存在时返回-1。
     */
    public synchronized long getPersistFileSize() {
        if (persistFile != null) {
            File f = new File(persistFile);
            return f.exists() ? f.length() : -1;
        }
        return -1;
    }
    
    private void removePersistFile() {
        if (persistFile != null) {
            // Clearing the path after deleting makes later get calls return null and the next
            // persist create a new file.
            FileFunc.remove(persistFile);
            persistFile = null;
        }
    }

    /**
     * Asks the default temp-file factory for a file prefixed "largecache_" and returns its
     * absolute path; the argument does not affect the result, and null is returned only if the
     * rethrow helper returns normally.
     */
    public String createPersistFile(Object s) {
        try {
            return DefaultTempFileFactory.getInstance().createTempFile("largecache_").getAbsolutePath();
        }catch (IOException ex) {
            ExceptionHandler.rethrowRuntimeException(ex);
        }
        return null;
    }
}
