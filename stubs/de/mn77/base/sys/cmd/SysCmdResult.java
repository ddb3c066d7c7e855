// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.cmd;

/**
 * Result of a command.
 */
public class SysCmdResult {

	/** Exit value of the command, -1 if SysCmd didn't wait for it. */
	public final int    result;
	/** Output and error of the command with SYSCMD_IO.BUFFER, else null. */
	public final String output;
	public final String error;


	SysCmdResult(final int result, final String output, final String error) {
		this.result = result;
		this.output = output;
		this.error = error;
	}

}
