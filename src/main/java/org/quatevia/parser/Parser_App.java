/*
 * Entry point that turns script source, given as a file or as text, into an App by running a
 * Parser_Script over it. It also builds the version string for the current release stage. The
 * terminal mode and debug flags are read when a new App is created, so they must be set before the
 * parse call.
 */
package org.quatevia.parser;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.Lib_TextFile;
import de.mn77.base.version.Lib_Version;

import java.io.File;

import org.quatevia.JayMo;
import org.quatevia.model.App;

public class Parser_App {

	/**
	 * Records whether the version data was loaded in the constructor; being final, it never
	 * changes afterwards.
	 */
	private final boolean isVersionInit;
	private       boolean terminalModeRaw = false;
	private       boolean debug           = false;


	public Parser_App() {
		this(false);
	}


	public Parser_App(boolean versionUpdate) {
		// Loads the version data at once only when an update is requested; otherwise
		// getVersionString loads it on demand.
		if(versionUpdate) this.versionInit(versionUpdate);
		this.isVersionInit = versionUpdate;
	}


	/**
	 * @param withBuild - show the build number in dev versions
	 */
	public String getVersionString(boolean withBuild, boolean withDate, boolean withPrefix) {
		final StringBuilder format = new StringBuilder();
		boolean isDev = false;
		// A release shows a dotted three-part number, while other stages show a date-based stamp
		// with an optional stage prefix. For BETA with prefix and build, the format is
		// "BETA_%YYYY-MM-DD (%b)".
		switch(JayMo.STAGE) {
			case BETA:
				if(withPrefix) format.append("BETA_");
				format.append("%YYYY-MM-DD");
				isDev = true;
				break;
			case RELEASE:
				format.append("%1.%2.%3");
				break;
			default:
				if(withPrefix) format.append("SID_");
				format.append("%YYYY-MM-DD");
				isDev = true;
				break;
		}

		if(isDev) {
			// Because isVersionInit cannot change, this load repeats on every call for a
			// development stage when the constructor skipped it.
			if(!this.isVersionInit) this.versionInit(false);
			// Development stamps already carry a date, so the extra date suffix is dropped for
			// them.
			withDate = false;
			if(withBuild) format.append(" (%b)");
		}
		if(withDate) format.append(" - %DD.MM.YYYY");
		return JayMo.version().format(format.toString());
	}


	public boolean isDevVersion() {
		return JayMo.STAGE.isDevelopment();
	}


	public void parseFile(App app, File file) throws Err_FileSys {
		final String code = Lib_TextFile.read(file);
		// The file's parent directory becomes the base path, and its name becomes the file
		// information used in the parse.
		this.iParseText(app, file.getParent(), file.getName(), code);
	}


	public App parseFile(File file) throws Err_FileSys {
		final App app = new App(this.terminalModeRaw, this.debug);
		// The file is recorded as an import before parsing starts.
		app.importsRecord(file);
		this.parseFile(app, file);
		return app;
	}


	public void parseText(App app, String code) {
		this.iParseText(app, null, null, code);
	}


	public App parseText(String code) {
		final App app = new App(this.terminalModeRaw, this.debug);
		this.iParseText(app, null, null, code);
		return app;
	}


	public App parseText(String basePath, String filePath, String code) {
		final App app = new App(this.terminalModeRaw, this.debug);
		this.iParseText(app, basePath, filePath, code);
		return app;
	}


	public void setDebug() {
		this.debug = true;
	}


	public void setTerminalRawMode(boolean inRawMode) {
		this.terminalModeRaw = inRawMode;
	}


	private void iParseText(App app, String basePath, String fileInfo, String code) {
		// Each call uses a new Parser_Script, and all of its results go into the given app.
		final Parser_Script ps = new Parser_Script(app, basePath, fileInfo, code);
		ps.parse();
	}


	private void versionInit(boolean update) {
		try {
			Lib_Version.init(JayMo.version(), false, update);
		}
		catch(final Err_FileSys e) {
			// A failure to load the version data is shown rather than thrown, so construction and
			// version formatting continue.
			Err.show(e);
		}
	}
}
