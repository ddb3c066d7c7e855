// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.cmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs system commands with ProcessBuilder.
 */
public class SysCmd {

	public SysCmdResult exec(final SysCmdData data) throws IOException, InterruptedException {
		final List<String> cmd = new ArrayList<>();
		if(data.shell) {
			final StringBuilder line = new StringBuilder(data.command);
			for(final String arg : data.args)
				line.append(' ').append(arg);
			final boolean windows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");
			if(windows) {
				cmd.add("cmd");
				cmd.add("/c");
			}
			else {
				cmd.add("sh");
				cmd.add("-c");
			}
			cmd.add(line.toString());
		}
		else {
			cmd.add(data.command);
			for(final String arg : data.args)
				cmd.add(arg);
		}

		final ProcessBuilder pb = new ProcessBuilder(cmd);
		switch(data.io) {
			case LIVE:
				pb.inheritIO();
				break;
		}
		final Process process = pb.start();
		return new SysCmdResult(data.wait ? process.waitFor() : -1);
	}

}
