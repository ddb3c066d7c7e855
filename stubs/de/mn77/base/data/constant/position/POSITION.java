// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.constant.position;

/**
 * Any position. The horizontal ones are the POSITION_H constants.
 */
public interface POSITION {

	POSITION_H LEFT  = POSITION_H.LEFT;
	POSITION_H RIGHT = POSITION_H.RIGHT;

}
