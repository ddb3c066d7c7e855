package org.quatevia.model;

/**
 * Comparisons: greater, lesser, greater or equal, lesser or equal.
 */
public enum COMPARE {

	/**
	 * G and L are strict. GE and LE also hold when both sides are equal.
	 */
	G,
	L,
	GE,
	LE;

}
