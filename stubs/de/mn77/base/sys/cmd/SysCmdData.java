// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.cmd;

/**
 * What SysCmd should run.
 */
public class SysCmdData {

	final boolean   shell;
	final boolean   wait;
	final SYSCMD_IO io;
	final String    command;
	final String[]  args;


	/**
	 * @param shell - true: the command line runs through the system shell (sh -c / cmd /c)
	 * @param wait - true: wait for the end of the command
	 * @param io - how the I/O of the command is handled
	 * @param command - the program
	 * @param args - the arguments, each passed as it is
	 */
	public SysCmdData(final boolean shell, final boolean wait, final SYSCMD_IO io, final String command, final String[] args) {
		this.shell = shell;
		this.wait = wait;
		this.io = io;
		this.command = command;
		this.args = args == null ? new String[0] : args;
	}

}
