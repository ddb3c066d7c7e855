// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.util;

import java.util.Collection;

/**
 * Finding classes by simple name.
 */
public class Lib_Class {

	/**
	 * Searches the full class names for one with this simple name (or equal to it, a nested class after '$') and loads it.
	 * Returns null if none matches or can be loaded.
	 */
	public static Class<?> getClassByPath(final Collection<String> classPaths, final String simpleName) {
		for(final String path : classPaths)
			if(path.equals(simpleName) || path.endsWith("." + simpleName) || path.endsWith("$" + simpleName)) {
				final Class<?> c = Lib_Class.iLoad(path);
				if(c != null)
					return c;
			}
		return null;
	}

	/**
	 * Tries "package.simpleName" for every package, in order. Returns null if none exists.
	 */
	public static Class<?> getClassByPackage(final Collection<String> packages, final String simpleName) {
		for(final String pack : packages) {
			final Class<?> c = Lib_Class.iLoad(pack + "." + simpleName);
			if(c != null)
				return c;
		}
		return null;
	}

	private static Class<?> iLoad(final String path) {
		try {
			return Class.forName(path);
		}
		catch(final ClassNotFoundException | LinkageError e) {
			return null;
		}
	}

}
