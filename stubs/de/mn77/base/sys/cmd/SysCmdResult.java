// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.cmd;

/**
 * Result of a command.
 */
public class SysCmdResult {

	/** Exit value of the command, -1 if SysCmd didn't wait for it. */
	public final int result;


	SysCmdResult(final int result) {
		this.result = result;
	}

}
