package org.quatevia.object.atom;

import org.quatevia.object.I_Object;
import org.quatevia.util.ATOMIC;

/**
 * A single plain value: a Bool, a number, a Char or a Str.
 */
public interface I_Atomic extends I_Object {

	/**
	 * The atomic kind of this value, so callers can switch on the kind instead of testing classes.
	 */
	ATOMIC getEnum();

	/**
	 * True if this is greater than the other value, null if both are not comparable.
	 */
	Boolean isGreater3( I_Atomic other );

	/**
	 * The Java value, e.g. Integer for Int.
	 */
	Object rawObject();

	/**
	 * The value as plain Java text; for a Str this is the bare text without quotes or escapes.
	 */
	String rawString();

}
