// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.constant;

/**
 * Axis of a coordinate system.
 */
public enum AXIS {
	X,
	Y,
	Z
}
