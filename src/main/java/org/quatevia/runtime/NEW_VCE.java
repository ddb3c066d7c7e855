package org.quatevia.runtime;

/**
 * How a new CallRuntime gets its VarConstEnv.
 */
public enum NEW_VCE {

	/** A fresh level below the given environment */
	NEW_LEVEL,
	/** The given environment itself */
	KEEP_PARENT,
	/** A new environment over the same maps of the given one */
	WRAP_PARENT;

}
