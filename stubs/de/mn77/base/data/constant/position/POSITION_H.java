// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.constant.position;

/**
 * Horizontal position.
 */
public enum POSITION_H implements POSITION {
	LEFT,
	RIGHT
}
