/*
 * Publishes three function names in one shared public static array.
 */
package org.quatevia.util;

public class ALLOWED {

	public final static String[] overwriteFunctions = { "toStr", "toIdent", "toDescribe" };
}
