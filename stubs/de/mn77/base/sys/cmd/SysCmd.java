// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.sys.cmd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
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
		if(data.io == SYSCMD_IO.LIVE) {
			pb.inheritIO();
			final Process process = pb.start();
			return new SysCmdResult(data.wait ? process.waitFor() : -1, null, null);
		}

		// BUFFER: the error stream is read beside, so a full buffer can't block the command.
		final Process process = pb.start();
		process.getOutputStream().close();
		final ByteArrayOutputStream err = new ByteArrayOutputStream();
		final Thread t = new Thread(() -> SysCmd.iCopy(process.getErrorStream(), err));
		t.start();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		SysCmd.iCopy(process.getInputStream(), out);
		final int exit = process.waitFor();
		t.join();
		final Charset cs = Charset.defaultCharset();
		return new SysCmdResult(exit, out.toString(cs), err.toString(cs));
	}

	private static void iCopy(final InputStream in, final ByteArrayOutputStream out) {
		try(in) {
			in.transferTo(out);
		}
		catch(final IOException e) {
			// The command has ended, the rest is lost.
		}
	}

}
