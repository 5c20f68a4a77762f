/*
 * Turns a script into an object: it generates a Java source file, compiles it into a class
 * directory with javac's Main, loads the resulting bytes and instantiates the class. getInstance
 * runs these steps in order. makeJava writes the source through the makeImport, makeInterfaces and
 * makeMethods hooks, compileJava runs the compiler, and findClass reads the class file. The
 * compiler classpath is a static value shared by all instances.
 */
package com.eldalio.script;

import com.eldalio.util.FileFunc;
import com.sun.tools.javac.Main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class ScriptClassLoader extends ClassLoader
{

	private static String classpath;

	public static final synchronized void setClassPath ( String value )
	{
		classpath = value;
	}

	public static final synchronized String getClassPath ()
	{
		return classpath;
	}

	public String getJavaDir ()
	{
		// Returns null in this class. getInstance passes the result to new File, so a usable
		// directory has to come from an override.
		return null;
	}

	public String getClassDir ()
	{
		return getJavaDir ();
	}

	protected String script;



	public Object getInstance ( String script ) throws Exception
	{
		// Stored before makeJava runs, so hooks such as makeMethods, which receive no script
		// argument, can read it.
		this.script = script;

		String javadir = getJavaDir ();

		File javafile = File.createTempFile ( "IReportScript", ".java",
				new File ( javadir ) );
		String filename = javafile.getName ();
		// The class name is the temp file's name up to its first dot, so IReportScript123.java
		// gives IReportScript123, the public class name javac requires for that file.
		String classname = filename.substring ( 0, filename.indexOf ( '.' ) );
		makeJava ( classname, javafile, script );
		try
		{
			compileJava ( javafile );
			Class cls = findClass ( classname );
			return cls.newInstance ();
		}
		finally
		{
			// Both files are removed whether or not compiling and loading succeed. By then the
			// class bytes are already defined, so deleting the .class file does not affect the
			// returned object.
			javafile.delete ();
			File file = new File ( getClassDir () + File.separator + classname + ".class" );
			file.delete ();
		}
	}


	protected void makeJava ( String classname, File javafile, String script )
			throws Exception
	{
		PrintWriter out = new PrintWriter ( new FileOutputStream ( javafile ) );
		try
		{
			makeImport ( out );
			out.println ( "public class " + classname );
			makeInterfaces ( out );
			out.println ( "{" );
			makeMethods ( out );
			out.println ( "}" );
			out.flush ();
		}
		finally
		{
			out.close ();
		}
	}


	protected void makeImport ( PrintWriter out )
	{
		out.println ( "import java.util.*;" );
		out.println ( "import java.sql.*;" );
		out.println ( "import com.eldalio.server.Login;" );
	}


	protected void makeInterfaces ( PrintWriter out )
	{
	}


	protected void makeMethods ( PrintWriter out )
	{
	}

	public void compileJava ( File javafile ) throws Exception
	{
		String classpath = getClassPath ();
		String[] arg;
		if ( classpath != null && classpath.length () > 0 )
		{
			arg = new String[]{ "-d", getClassDir (), "-classpath", classpath,
					javafile.getAbsolutePath () };
		}
		else
		{
			arg = new String[]{ "-d", getClassDir (), javafile.getAbsolutePath () };
		}

		ByteArrayOutputStream buf = new ByteArrayOutputStream ();
		int status = javac.compile ( arg, new PrintWriter ( buf ) );
		if ( status != 0 )
			throw new ScriptCompileException ( "编译失败:" + getScriptName (),
					javafile, buf.toString () );
	}

	@Override
	public Class findClass ( String name )
	{
		// Generated classes are defined from their bytes in the class directory. Every other name
		// goes to the thread's context class loader, and any failure returns null.
		if ( name.startsWith ( "IReportScript" ) )
		{
			byte[] b = loadClassData ( name );
			if ( b == null )
				return null;

			return defineClass ( name, b, 0, b.length );
		}

		try
		{
			return Thread.currentThread ().getContextClassLoader ().loadClass (
					name );
		}
		catch ( Exception ex )
		{
			return null;
		}
	}

	protected String getScriptName ()
	{
		return "";
	}

	private byte[] loadClassData ( String name )
	{
		return FileFunc.file2buf ( getClassDir () + File.separator + name
				+ ".class" );
	}

	public final Main javac = new Main ();
}
