/*
 * Resolves short Java class names against a shared, lazily created instance that keeps two lists:
 * imported packages and imported fully qualified classes. The add methods check path syntax before
 * storing. searchJavaClass tries the class list first and then the packages. Each class found
 * through a package is appended to the class list, so later lookups of that name take the first
 * branch.
 */
package org.quatevia.util;

import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.util.Lib_Class;
import de.mn77.base.sys.MOut;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;

public class ClassFinder {

	static private ClassFinder singleton = null;

	static public ClassFinder getInstance() {
		// Built on the first call only. Every later call returns the same instance and its import
		// lists.
		if(ClassFinder.singleton == null) ClassFinder.singleton = new ClassFinder();
		return ClassFinder.singleton;
	}


	private final SimpleList<String> javaImportPackage = new SimpleList<>();
	private final SimpleList<String> javaImportClass   = new SimpleList<>();


	private ClassFinder() {
		// Starts each instance with java.lang and java.util as imported packages.
		this.reset();
	}

	public void addJavaImportClass(final String path, final DebugInfo debug) {
		this.iCheckJavaClassPath(path, true, debug);
		this.javaImportClass.add(path);
	}

	public void addJavaImportPackage(final String path, final DebugInfo debug) {
		this.iCheckJavaClassPath(path, false, debug);
		this.javaImportPackage.add(path);
	}

	public void describe() {
		MOut.print("Import packages:");
		MOut.print(this.javaImportPackage);
		MOut.print("Import classes:");
		MOut.print(this.javaImportClass);
	}

	/**
	 * Clears all explicit imports but always puts the two default packages back.
	 */
	public void reset() {
		this.javaImportPackage.clear();
		this.javaImportClass.clear();
		this.javaImportPackage.add("java.lang");
		this.javaImportPackage.add("java.util");
	}

	public Class<?> searchJavaClass(final String name) {
		Class<?> result = Lib_Class.getClassByPath(this.javaImportClass, name);
		if(result == null) {
			result = Lib_Class.getClassByPackage(this.javaImportPackage, name);
			// Caches the hit by canonical name, so the next lookup finds it directly.
			if(result != null) this.javaImportClass.add(result.getCanonicalName());
		}
		return result;
	}

	public Class<?> searchJavaClassPath(final String path) {
		try {
			// Takes a full path, ignores the import lists, and returns null instead of throwing
			// when nothing is found.
			return Class.forName(path);
		} catch(final ClassNotFoundException ex) {}
		return null;
	}


	/**
	 * Needs at least two characters, a letter or underscore first, and no trailing '.' or '*'.
	 * After that only letters, digits, '.', '_' and, for classes only, '$' may follow. For
	 * example, "java.util.*" fails and "Map$Entry" passes only as a class.
	 */
	private void iCheckJavaClassPath(final String path, final boolean isClass, final DebugInfo debug) {
		final int len = path.length();
		if(len <= 1) throw new CodeError("Invalid Java classpath", "Got: " + path, debug);

		char c = path.charAt(0);
		if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_') {}
		else throw new CodeError("Invalid Java classpath", "Got: " + path, debug);

		c = path.charAt(len - 1);
		if(c == '.' || c == '*') throw new CodeError("Invalid Java classpath", "Got: " + path, debug);

		for(int i = 1; i < len; i++) {
			c = path.charAt(i);
			if(isClass && c == '$') continue;
			if(c < 'a' || c > 'z')
				if(c < 'A' || c > 'Z')
					if(c != '.')
						if(c < '0' || c > '9')
							if(c != '_')
								throw new CodeError("Invalid Java classpath", "Got: " + path, debug);
		}
	}
}
