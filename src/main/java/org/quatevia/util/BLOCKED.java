package org.quatevia.util;

/**
 * Names, that the script can't use for its own definitions.
 */
public class BLOCKED {

	/**
	 * Function names: the magic variables and the literals.
	 */
	public static final String[] FUNCTIONS = { "app", "jaymo", "this", "super", "cur", "each", "func", "loop", "it", "true", "false", "nil" };

	/**
	 * Names of the built-in magic constants, without the leading "__".
	 */
	public static final String[] MAGIC_CONSTS = { "LINE", "FILE", "ARGS", "DEVELOPERS", "SUPPORTERS", "SPONSORS", "DEBUG", "X_AXIS", "Y_AXIS", "Z_AXIS", "LEFT", "RIGHT" };

}
