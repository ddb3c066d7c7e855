// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.constant;

/**
 * Horizontal alignment of a text in a field.
 */
public enum ALIGN {
	LEFT,
	RIGHT,
	CENTER
}
