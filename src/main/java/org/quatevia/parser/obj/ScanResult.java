/*
 * Immutable holder, set once by the constructor, for the nr text, the rest rem, and the hasDot and
 * hasE flags.
 */
package org.quatevia.parser.obj;

class ScanResult {

	public final String  nr;
	public final String  rem;
	public final boolean hasDot;
	public final boolean hasE;

	public ScanResult(final String nr, final String rem, final boolean hasDot, final boolean hasE) {
		this.nr = nr;
		this.rem = rem;
		this.hasDot = hasDot;
		this.hasE = hasE;
	}


}
