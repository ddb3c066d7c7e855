// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.cmd;

/**
 * How the I/O of a started command is handled. LIVE: the command uses the I/O of this process.
 * BUFFER: its output and error are kept in the result.
 */
public enum SYSCMD_IO {
	LIVE,
	BUFFER
}
