/*
 * Creates script objects from a type name and lists all known type names. createNew tries a script
 * type first, then a "Java_" name handed to the Java wrapper, then a built-in class named "JMo_"
 * plus the type name, looked up in the package list. For a built-in type, reflection picks a
 * public constructor whose parameters are all Call and match the argument count, else one that
 * takes only Call varargs. allTypes merges the built-in names, found by scanning the class
 * directory or jar, with the script type names and sorts them.
 */
package org.quatevia.model;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.util.Lib_Class;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.error.JayMoError;
import org.quatevia.object.I_Object;
import org.quatevia.object.sys.JMo_Java;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;
import org.quatevia.util.ClassFinder;

/**
 * Creates objects of the built-in and the script types by type name. The built-in types are the
 * classes JMo_Name in the packages of org.quatevia.object.
 */
public class ObjectManager {

	private static final String       BASE     = "org.quatevia.object";
	/**
	 * Only these packages are handed to the class lookup, so a "JMo_" class in another package is
	 * not a built-in type.
	 */
	private static final List<String> PACKAGES = List.of( BASE, BASE + ".atom", BASE + ".immute", BASE + ".immute.datetime", BASE + ".filesys",
		BASE + ".struct", BASE + ".sys", BASE + ".pseudo", BASE + ".passthrough" );


	/**
	 * The names of all types: the built-in ones and those of the script.
	 */
	public static SimpleList<String> allTypes( final CallRuntime cr ) {
		final SimpleList<String> result = ObjectManager.iBuiltInTypes();
		// A script type named like a built-in one is added only once, because of the contains
		// check.
		for( final Type t : cr.getApp().getRootType().getTypes( true ) )
			if( !result.contains( t.getName() ) ) result.add( t.getName() );
		Collections.sort( result );
		return result;
	}

	/**
	 * Creates a new object. A type of the script gives a new Instance (initialized when it is
	 * executed), a built-in type is created with its constructor, that takes the argument calls.
	 */
	public static I_Object createNew( final App app, final Block block, final String typeName, final Call[] args, final DebugInfo debug ) {
		final Call[] a = args == null ? Call.EMPTY : args;

		final Type type = ObjectManager.iSearchType( app, block, typeName );
		// A script type wins over a built-in of the same name because it is searched first; the
		// Instance gets the argument calls unevaluated.
		if( type != null ) return new Instance( null, app, type, a );

		// substring(5) drops "Java_", so "Java_ArrayList" passes on "ArrayList".
		if( typeName.startsWith( "Java_" ) ) return ObjectManager.iJava( app, typeName.substring( 5 ), a, debug );

		final Class<?> c = ObjectManager.searchJavaJMoClass( typeName );
		if( c == null ) throw new CodeError( "Unknown type", typeName, debug );
		return ObjectManager.iConstruct( c, a, typeName, debug );
	}

	/**
	 * @return The class of the built-in type, or null.
	 */
	public static Class<?> searchJavaJMoClass( final String typeName ) {
		if( typeName == null || typeName.length() == 0 ) return null;
		final Class<?> c = Lib_Class.getClassByPackage( ObjectManager.PACKAGES, "JMo_" + typeName );
		// A class found under the name must be a public, non-abstract I_Object, else the type
		// counts as unknown.
		return c != null && ObjectManager.iIsType( c ) ? c : null;
	}

	private static I_Object iConstruct( final Class<?> c, final Call[] args, final String typeName, final DebugInfo debug ) {
		Constructor<?> fixed = null;
		Constructor<?> varArgs = null;

		for( final Constructor<?> con : c.getConstructors() ) {
			final Class<?>[] pt = con.getParameterTypes();
			// A varargs constructor counts only if its single parameter is Call[]; it is used only
			// when no fixed constructor matches.
			if( con.isVarArgs() && pt.length == 1 && pt[0] == Call[].class ) {
				varArgs = con;
				continue;
			}
			if( pt.length != args.length ) continue;
			boolean allCalls = true;
			for( final Class<?> p : pt )
				if( p != Call.class ) allCalls = false;
			// Among the constructors with the right count of only Call parameters, the last one
			// met is kept; with zero arguments a no-arg constructor qualifies, since allCalls
			// stays true.
			if( allCalls ) fixed = con;
		}

		try {
			// The cast to Object[] spreads the calls over the fixed parameters, while the cast to
			// Object below passes the whole array as the one varargs parameter.
			if( fixed != null ) return (I_Object)fixed.newInstance( (Object[])args );
			if( varArgs != null ) return (I_Object)varArgs.newInstance( (Object)args );
		}
		catch( final InvocationTargetException e ) {
			final Throwable t = e.getCause();
			// Runtime exceptions from inside the constructor are rethrown unchanged so that their
			// own message stays; other causes are wrapped.
			if( t instanceof RuntimeException ) throw (RuntimeException)t;
			throw new JayMoError( t, null, "Can't create object", typeName );
		}
		catch( final ReflectiveOperationException e ) {
			throw new JayMoError( e, null, "Can't create object", typeName );
		}
		// Reached when neither kind of constructor fits, e.g. two arguments for a type whose only
		// constructor takes one Call.
		throw new CodeError( "Invalid number of arguments", "No constructor of <" + typeName + "> takes " + args.length + " argument(s)", debug );
	}

	/**
	 * A Java class: "Java_ArrayList" is searched in the imports, "Java_{java.util.ArrayList}" by its path.
	 */
	private static I_Object iJava( final App app, final String name, final Call[] args, final DebugInfo debug ) {
		app.strict.checkJava( debug, "Java_" + name );
		// Braces mark a full class path: "{java.util.ArrayList}" is cut to "java.util.ArrayList"
		// by substring(1, length - 1).
		final boolean path = name.startsWith( "{" ) && name.endsWith( "}" );
		final Class<?> c = path ? ClassFinder.getInstance().searchJavaClassPath( name.substring( 1, name.length() - 1 ) ) : ClassFinder.getInstance().searchJavaClass( name );
		if( c == null ) throw new CodeError( "Unknown Java class", name, debug );
		return new JMo_Java( c, args );
	}

	private static boolean iIsType( final Class<?> c ) {
		return I_Object.class.isAssignableFrom( c ) && !Modifier.isAbstract( c.getModifiers() ) && Modifier.isPublic( c.getModifiers() );
	}

	/**
	 * The names of the built-in types, found in the class path.
	 */
	private static SimpleList<String> iBuiltInTypes() {
		final SimpleList<String> result = new SimpleList<>();
		final String path = ObjectManager.BASE.replace( '.', '/' );

		try {
			// The code source is the class directory when running from plain classes, or the jar
			// file otherwise; the branch below handles both.
			final URL location = ObjectManager.class.getProtectionDomain().getCodeSource().getLocation();
			final File f = new File( location.toURI() );
			final SimpleList<String> names = new SimpleList<>();

			if( f.isDirectory() )
				ObjectManager.iScanDir( new File( f, path ), path, names );
			else
				try( JarFile jar = new JarFile( f ) ) {
					final Enumeration<JarEntry> en = jar.entries();
					while( en.hasMoreElements() ) {
						final String n = en.nextElement().getName();
						if( n.startsWith( path + "/" ) ) names.add( n );
					}
				}

			for( final String n : names ) {
				final String simple = n.substring( n.lastIndexOf( '/' ) + 1 );
				// Example: "org/quatevia/object/atom/JMo_Int.class" gives "JMo_Int.class", and the
				// type name "Int" after skipping 4 leading and 6 trailing characters; names with
				// '$' are nested classes and are skipped.
				if( !simple.startsWith( "JMo_" ) || !simple.endsWith( ".class" ) || simple.indexOf( '$' ) >= 0 ) continue;
				final String typeName = simple.substring( 4, simple.length() - 6 );
				// Each candidate is checked again, so abstract, non-public or non-I_Object classes
				// drop out.
				if( ObjectManager.searchJavaJMoClass( typeName ) != null ) result.add( typeName );
			}
		}
		catch( final IOException | java.net.URISyntaxException | SecurityException | NullPointerException e ) {
			// Without a scan, only the script types are listed
		}
		return result;
	}

	private static void iScanDir( final File dir, final String path, final SimpleList<String> names ) {
		final File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable directory; the scan then adds nothing.
		if( files == null ) return;
		for( final File f : files )
			if( f.isDirectory() ) ObjectManager.iScanDir( f, path + "/" + f.getName(), names );
			else names.add( path + "/" + f.getName() );
	}

	/**
	 * Searches a script type: around the type of the block, then in all types of the App.
	 */
	private static Type iSearchType( final App app, final Block block, final String typeName ) {
		// The search walks outward from the block's type through the types it is defined in, so a
		// nearby name hides a same-named type elsewhere.
		if( block != null && block.getType() != null ) {
			final Type t = block.getType().searchType( typeName );
			if( t != null ) return t;
		}
		for( final Type t : app.getRootType().getTypes( true ) )
			if( t.getName().equals( typeName ) ) return t;
		return null;
	}

}
