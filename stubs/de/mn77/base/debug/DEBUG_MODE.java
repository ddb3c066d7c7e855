// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.debug;

/**
 * How much MOut shows of errors. NO: only the error's text; MINIMAL: also the stack trace.
 */
public enum DEBUG_MODE {
	NO,
	MINIMAL
}
