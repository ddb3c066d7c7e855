package org.quatevia.object.atom;

public interface I_Chars extends I_Atomic {

	/**
	 * True if the text may hold chars beyond the basic plane, so it must be handled by code points.
	 */
	boolean isComplex();

	/**
	 * Redeclared so a Str can compare against any I_Chars through its text, as in isGreater3.
	 */
	@Override
	String rawString();

}
