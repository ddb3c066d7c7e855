// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.constant;

/**
 * NEVER = must not be, ALWAYS = must be, MAYBE = either.
 */
public enum CONDITION {
	NEVER,
	ALWAYS,
	MAYBE
}
