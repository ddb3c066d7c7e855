/*
 * Marks decimal numbers and narrows their Java value to a Number.
 */
package org.quatevia.object.atom;

public interface I_DecNumber extends I_Number {

	@Override
	Number rawObject();

}
