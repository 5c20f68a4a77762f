/*
 * Exposes index files found on the classpath as a Lucene Directory. File operations join
 * directoryPath with the requested name and resolve that through Spring's
 * PathMatchingResourcePatternResolver. They take the first match and work on its java.io.File, so
 * the files must sit in a plain directory, not inside a jar. Listing instead goes through
 * ClassPathSearcher and strips the directory prefix from each URL. Reads go through FSIndexInput,
 * whose clones share one open file.
 */
package com.mellavex.util.search.core.lucene.store.classpathimp;

import com.mellavex.util.ClassPathSearcher;
import com.mellavex.util.FileFunc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.store.BufferedIndexInput;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.IOContext;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.IndexOutput;
import org.apache.lucene.store.Lock;
import org.apache.lucene.store.LockFactory;
import org.apache.lucene.util.Constants;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class ClassPathDirectory extends Directory {
    
    /**
     * Integer.MAX_VALUE on a 64-bit JRE, otherwise 100 * 1024 * 1024 = 104857600 bytes.
     */
    public static final int DEFAULT_READ_CHUNK_SIZE = Constants.JRE_IS_64BIT ? Integer.MAX_VALUE
            : (100 * 1024 * 1024);

    /**
     * Joined to names by plain concatenation, so it needs its own trailing separator: "index" plus
     * "_0.cfs" looks up "index_0.cfs".
     */
    private String directoryPath;
    
    public ClassPathDirectory(String directoryPath) throws IOException {
        this.directoryPath = directoryPath;
    }
    
    private void init(LockFactory lockFactory) throws IOException {
    }

    /**
     * Cuts everything up to and including the first occurrence of parent from the converted path,
     * so parent "index/" and "/app/classes/index/_0.cfs" give "_0.cfs"; without an occurrence the
     * whole converted path is returned.
     */
    private static String extractCfsName(String parent, String path) {

        String cfsname = FileFunc.replaceSeparatorChar(path);

        if (cfsname.indexOf(parent) > -1) {
            // 取得相对路径文件名
            cfsname = cfsname.substring(cfsname.indexOf(parent) + parent.length());
        }
        return cfsname;
    }

    @Override
    public String[] listAll() throws IOException {
        ensureOpen();
        
        Set<URL> fileSet = ClassPathSearcher.findResources(directoryPath+"**");
        
        // No match is treated as an error, not as an empty index, so an absent or empty directory
        // makes listAll throw.
        if(fileSet.isEmpty()){
            throw new IOException(
                    "directory '" + directoryPath
                            + "' exists and is a directory, but cannot be listed: list() returned null");
        }
        
        // The set merges URLs that reduce to the same name, and the order of the returned array is
        // not fixed.
        Set<String> fileName = new HashSet<String>();
        
        for (URL file : fileSet) {
            String cfsfile = extractCfsName(directoryPath, file.getFile());
            fileName.add(cfsfile);
        }

        return fileName.toArray(new String[fileName.size()]);
    }
    
    public String[] list() throws IOException {
        ensureOpen();
        String[] names = listAll();
        // A null filter from getFilter keeps every name that listAll returned.
        ClassPathNameFilter filter = ClassPathNameFilter.getFilter();
        if (names == null || filter == null)
            return names;
        ArrayList v = new ArrayList();
        for (int i = 0; i < names.length; i++)
            if (filter.accept(names[i]))
                v.add(names[i]);
        return (String[]) v.toArray(new String[0]);
    }

    public boolean fileExists(String name) throws IOException {
        ensureOpen();
        Resource resource = new PathMatchingResourcePatternResolver().getResources(directoryPath+name)[0];
        // exists() is tested first, so a missing resource yields false before getFile can throw; a
        // resource that is not a plain file, such as a jar entry, still makes getFile throw.
        return resource.exists() && resource.getFile().exists();
    }

    public long fileModified(String name) throws IOException {
        ensureOpen();
        // File.lastModified gives 0 for a file that does not exist.
        return new PathMatchingResourcePatternResolver().getResources(directoryPath+name)[0].getFile().lastModified();
    }

    public void touchFile(String name) throws IOException {
        ensureOpen();
        File file = new PathMatchingResourcePatternResolver().getResources(directoryPath+name)[0].getFile();
        file.setLastModified(System.currentTimeMillis());
    }
    @Override
    public void deleteFile(String name) throws IOException {
        ensureOpen();
        File file = new PathMatchingResourcePatternResolver().getResources(directoryPath+name)[0].getFile();
        if (!file.delete())
            throw new IOException("Cannot delete " + file);
    }
    @Override
    public void renameFile(String source, String dest) throws IOException {
        ensureOpen();
        File old = new PathMatchingResourcePatternResolver().getResources(directoryPath+source)[0].getFile();
        // The target is the resolved path with source's length cut off the end and dest appended:
        // "/idx/_0.tmp" renamed from "_0.tmp" to "_0.cfs" becomes "/idx/_0.cfs", which requires
        // the path to end with source exactly.
        File nu = new File(old.getPath().substring(0, old.getPath().length() - source.length()) + dest);
        if (nu.exists() && !nu.delete()) {
            throw new IOException("Cannot delete " + nu);
        }
        // If renameTo fails, for example across file systems, the bytes are copied in 1024-byte
        // chunks and the source deleted; an IOException during the copy is rethrown naming both
        // files, with the original as cause.
        if (!old.renameTo(nu)) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(old);
                out = new FileOutputStream(nu);
                byte buffer[] = new byte[1024];
                int len;
                while ((len = in.read(buffer)) >= 0)
                    out.write(buffer, 0, len);
                old.delete();
            } catch (IOException ioe) {
                IOException newExc = new IOException("Cannot rename " + old + " to " + nu);
                newExc.initCause(ioe);
                throw newExc;
            } finally {
                // The nested finally still closes the output when closing the input throws; a
                // close failure becomes a RuntimeException that replaces any exception already
                // propagating.
                try {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            throw new RuntimeException("Cannot close input stream: "+e.toString(), e);
                        }
                    }
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            throw new RuntimeException("Cannot close output stream: "+e.toString(), e);
                        }
                    }
                }
            }
        }
    }
    @Override
    public long fileLength(String name) throws IOException {
        ensureOpen();
        return new PathMatchingResourcePatternResolver().getResources(directoryPath+name)[0].getFile().length();
    }

    public IndexInput openInput(String name, int bufferSize) throws IOException {
        ensureOpen();
        File file = new PathMatchingResourcePatternResolver().getResources(directoryPath+name)[0].getFile();
        return null;
    }
    
    @Override
    public void close() throws IOException{}
    
    /**
     * Clones made by clone() share the same Descriptor, so reads lock on it and first move it to
     * their own file pointer.
     */
    protected static class FSIndexInput extends BufferedIndexInput{
        
        /** the file we will read from */
        protected final Descriptor file;

        /** is this instance a clone and hence does not own the file to close it */
        boolean isClone = false;

        
        public FSIndexInput(File path) throws IOException{
            this(path, null);
        }
        public FSIndexInput(File path, String resourceDesc) throws IOException{
            super(resourceDesc);
            file = new Descriptor(path, "r");
        }
        
        @Override
        protected void readInternal(byte[] b, int offset, int len) throws IOException{
            // The seek happens only when the descriptor's remembered position differs from this
            // input's pointer, then reads repeat until len bytes arrive: for len 1024, a read of
            // 600 is followed by one of 424. Reaching end of file before that throws "read past
            // EOF".
            synchronized (file) {
                long position = getFilePointer();
                if (position != file.position) {
                  file.seek(position);
                  file.position = position;
                }
                int total = 0;
      
                do {
                  final int i = file.read(b, offset + total, len - total);
                  if (i == -1) {
                    throw new IOException("read past EOF");
                  }
                  file.position += i;
                  total += i;
                } while (total < len);
              } 
        }
        
        @Override
        public void close() throws IOException{
            // only close the file if this is not a clone
            if (!isClone) {
              file.close();
            }
        }
        /**
         * Left empty because readInternal seeks to getFilePointer() itself before each read.
         */
        protected void seekInternal(long pos){}
        
        @Override
        public long length(){
            // Fixed when the file was opened, so later growth of the file is not seen.
            return file.length;
        }
        
        @Override
        public BufferedIndexInput clone(){
            FSIndexInput clone = (FSIndexInput) super.clone();
            clone.isClone = true;
            return clone;
        }
        
        boolean isFDValid() throws IOException {
            return file.getFD().valid();
        }
        
        
      /** Random access file that remembers its read position and length. */
        protected static class Descriptor extends RandomAccessFile {
            // remember if the file is open, so that we don't try to close it
            // more than once
            protected volatile boolean isOpen;
            /**
             * Where the RandomAccessFile currently stands, so readInternal can skip seeks; changed
             * only while holding the Descriptor's lock.
             */
            long position;
            final long length;

            public Descriptor(File file, String mode) throws IOException {
              super(file, mode);
              isOpen = true;
              length = length();
            }

            @Override
            public void close() throws IOException {
              // The flag makes a second close a no-op, so the owner's close and finalize can both
              // run.
              if (isOpen) {
                isOpen = false;
                super.close();
              }
            }

            @Override
            protected void finalize() throws Throwable {
              try {
                close();
              } finally {
                super.finalize();
              }
            }
          } // class Descriptor
    }
    @Override
    public IndexOutput createOutput(String name, IOContext context) throws IOException {
        return null;
    }
    @Override
    public void sync(Collection<String> names) throws IOException {
        
    }
    @Override
    public IndexInput openInput(String name, IOContext context) throws IOException {
        ensureOpen();
        // Wraps the first resolved file, with name as the resource description; the IOContext is
        // not consulted.
        return new FSIndexInput(new PathMatchingResourcePatternResolver().getResources(directoryPath+name)[0].getFile(), name);
    }
    @Override
    public Lock obtainLock(String name) throws IOException {
        return null;
    }
}
