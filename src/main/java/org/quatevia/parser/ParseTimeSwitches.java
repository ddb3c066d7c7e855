/*
 * Carries out a parse-time command line, one whose first character marks it as a switch. It
 * handles three groups in order. First come one-character shortcuts for Java class, Java package
 * and file imports. Next come named import commands and the prefix, which skip the switch check.
 * Last come switches that change strictness, output file, debug and other app settings; each of
 * these is first cleared by checkParseTimeSwitch. The sandbox check runs before any of them. Named
 * commands are split into a name and argument strings, given either in brackets or after a space
 * or an equals sign.
 */
package org.quatevia.parser;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.debug.DEBUG_MODE;
import de.mn77.base.sys.MOut;
import de.mn77.base.sys.file.MFile;

import org.quatevia.error.CodeError;
import org.quatevia.error.DebugInfo;
import org.quatevia.model.App;
import org.quatevia.util.ClassFinder;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Parser;
import org.quatevia.util.Lib_Prefix;
import org.quatevia.util.Lib_StringParser;

public class ParseTimeSwitches {

	public void parse(Parser_Script parser, String content, DebugInfo di) {

		App app = parser.app;
		// The first character is the marker that made this a parse-time command, so only the text
		// after it is interpreted.
		final String line = content.substring(1).trim();
		app.strict.checkSandbox(di, "> " + line);

		if(line.length() == 0) throw new CodeError("Unknown Parsetime-Command", content, di);
		switch(line.charAt(0)) {
			case '?': {
				app.strict.checkShortImports(di);
				final String jpack = this.iIncludeFree(line, "java-class", di);
				ClassFinder.getInstance().addJavaImportClass(jpack, di);
			}
				return;
			case '*': {
				app.strict.checkShortImports(di);
				final String jpack = this.iIncludeFree(line, "java-package", di);
				ClassFinder.getInstance().addJavaImportPackage(jpack, di);
			}
				return;
			case '>': {
				app.strict.checkShortImports(di);
				final String include = this.iIncludeFree(line, "file", di);
				app.importsAdd(parser.getFileBase(), include, di);
			}
				return;
			default:
		}

		// Only reached when the line did not start with a shortcut character, so a name such as
		// "class" is never read as an import shortcut.
		final Group2<String, String[]> g = this.iSplitLine(line, parser);

		switch(g.o1) {
			case "prefix": {
				this.argCheckCount(0, 1, g.o2, di);
				// Zero arguments passes null, which clears the current prefix instead of setting
				// one.
				String si = g.o2.length == 0 ? null : g.o2[0];
				if(si != null) {
					si = this.iCheckParseArgument(si, "prefix", di);
					Lib_Prefix.checkPrefix(si, di);
				}
				parser.setCurrentPrefix(si);
			}
				return;
			case "class":
				for(String si : g.o2) {
					si = this.iCheckParseArgument(si, "java-class", di);
					ClassFinder.getInstance().addJavaImportClass(si, di);
				}
				return;
			case "package":
				for(String si : g.o2) {
					si = this.iCheckParseArgument(si, "java-package", di);
					ClassFinder.getInstance().addJavaImportPackage(si, di);
				}
				return;
			case "include":
				for(String si : g.o2) {
					si = this.iCheckParseArgument(si, "include", di);
					app.importsAdd(parser.getFileBase(), si, di);
				}
				return;
			default:
		}

		// Only the settings switches below pass through this check; the import commands above are
		// not subject to it.
		app.strict.checkParseTimeSwitch(g.o1, di);
		switch(g.o1) {
			case "open":
				this.argCheckNone(g.o2, di);
				return;
			case "low":
				this.argCheckNone(g.o2, di);
				app.strict.set(PARSER_LEVEL.LOW, di);
				return;
			case "medium":
			case "strict":
				this.argCheckNone(g.o2, di);
				app.strict.set(PARSER_LEVEL.MEDIUM, di);
				return;
			case "high":
				this.argCheckNone(g.o2, di);
				app.strict.set(PARSER_LEVEL.HIGH, di);
				return;
			case "insane":
				this.argCheckNone(g.o2, di);
				app.strict.set(PARSER_LEVEL.INSANE, di);
				return;
			case "setOutputFile": {
				this.argCheckCount(0, 1, g.o2, di);
				// With no argument the output file is set to null; a given argument must be a
				// double-quoted string.
				final String path = g.o2.length == 0 ? null : this.parString(g.o2[0], di);
				final MFile outputFile = path == null ? null : new MFile(path);
				app.setOutputFile(outputFile);
			}
				return;
			case "debug":
				app.setDebug();
				MOut.setDebug(DEBUG_MODE.MINIMAL);
				MOut.setJavaErrors(true);
				return;
			case "cleanFlow":
				this.argCheckNone(g.o2, di);
				app.strict.setClearFlow();
				return;
			case "nojava":
			case "noJava":
				this.argCheckNone(g.o2, di);
				app.strict.setNoJava();
				return;
			case "noWarnings":
				this.argCheckNone(g.o2, di);
				app.strict.setNoWarnings();
				return;
			case "strictWebstart":
				this.argCheckNone(g.o2, di);
				app.strict.setWebstart();
				return;
			case "sandbox":
			case "sandBox":
				this.argCheckNone(g.o2, di);
				app.strict.setSandbox();
				return;
			case "lazyErrors":
			case "errorsLazy":
				this.argCheckNone(g.o2, di);
				app.strict.setLazyErrors();
				return;
			case "unsafeHotCode":
				this.argCheckNone(g.o2, di);
				app.strict.setUnsafeHotCode();
				return;
			default:
		}

		throw new CodeError("Unknown Parsetime-Command", line, di);
	}


	/**
	 * The argument count must lie between min and max inclusive; argCheckNone is the case where
	 * both are 0.
	 */
	private void argCheckCount(int min, int max, String[] pa, DebugInfo di) {
		Lib_Error.ifNotBetween(min, max, pa.length, "arguments", di);
	}


	private void argCheckNone(String[] pa, DebugInfo di) {
		Lib_Error.ifNotBetween(0, 0, pa.length, "arguments", di);
	}


	private String iCheckParseArgument(String si, String info, DebugInfo di) {
		si = si.trim();
		final Group2<String, Integer> sg = Lib_Parser.stringGet(si, di);
		// The parsed string must end at the last character of the argument, so text after the
		// closing quote, or an unquoted argument, is rejected.
		if(sg == null || sg.o2 != si.length() - 1) throw new CodeError("Invalid argument for " + info + "!", si, di);
		return sg.o1;
	}


	private String iIncludeFree(String content, String title, DebugInfo di) {
		// Drops the shortcut character. A bare name is returned as written, and a quoted one must
		// span the rest of the line.
		final String rest = content.substring(1).trim();
		if(rest.length() == 0) throw new CodeError("Invalid include!", "Which " + title + " should I include?", di);
		if(rest.charAt(0) != '"') return rest;

		final Group2<String, Integer> g = Lib_Parser.stringGet(rest, di);
		if(g.o2 != rest.length() - 1) throw new CodeError("Invalid argument for include!", content, di);
		return g.o1;
	}


	private Group2<String, String> iSplitCommand(String content, Parser_Script parser) {
		/**
		 * Check for the first letter, which is a sign that the command is over
		 * And separate the command from the rest of the line.
		 */
		for (int i = 0; i < content.length(); i++)
			switch (content.charAt(i)) {
				// A bracket ends the command name. The argument text is what lies inside the outer
				// brackets, so "prefix(\"ab\")" gives the name prefix and the text "ab" with its
				// quotes.
				case '(':
					String command = content.substring(0, i).trim();
					String rem = content.substring(i).trim();
					if (rem.charAt(rem.length() - 1) != ')') throw new CodeError("Closing bracket is missing!", content, parser.getDebugInfo());
					rem = rem.substring(1, rem.length() - 1);
					return new Group2<>(command, rem);
				// A space or equals sign also ends the name. For "setOutputFile = \"x\"" the rest
				// starts with '=', so it is treated as an auto-property and the '=' is removed,
				// which needs strict mode to allow it.
				case ' ':
				case '=':
					final String commandPart = content.substring(0, i).trim();
					final String remPart = content.substring(i).trim();
					if(remPart.startsWith("=")) {
						if(!parser.app.strict.isValid_AutoProperty()) throw new CodeError("Strict! Auto-Property is forbidden!", "Please use brackets for arguments.", parser.getDebugInfo());
						return new Group2<>(commandPart, remPart.substring(1).trim());
					}
					parser.app.strict.checkOpenArg(parser.getDebugInfo());
					return new Group2<>(commandPart, remPart);
			}
		// No delimiter means a bare command; the null rest tells iSplitLine that there are no
		// arguments.
		return new Group2<>(content, null);
	}


	private Group2<String, String[]> iSplitLine(String content, Parser_Script parser) {

		Group2<String, String> command_args = iSplitCommand(content, parser);
		final String command = command_args.o1;
		String rem = command_args.o2;
		// Empty brackets give an empty rest, which skips the loop and also yields no arguments.
		if (rem == null) return new Group2<>(command, new String[]{});
		final SimpleList<String> pa = new SimpleList<>();
		while (rem.length() > 0) {
			final Group2<String, String> g = Lib_StringParser.getNextPar(rem, parser.getDebugInfo());
			pa.add(g.o1);
			// If getNextPar consumed nothing, the loop would repeat forever, so an unchanged rest
			// is reported as an error.
			if (g.o2.equals(rem))
				throw new CodeError("Invalid ParseTime-Command!", content, parser.getDebugInfo());
			rem = g.o2;
		}
		final String[] sa = pa.toArray(new String[pa.size()]);
		return new Group2<>(command, sa);
	}


	private String parString(String content, DebugInfo di) {
		content = content.trim();
		// Text shorter than two characters (blank or a lone quote) has no pair of quotes.
		if (content.length() < 2 || content.charAt(0) != '"' || content.charAt(content.length() - 1) != '"')
			throw new CodeError("Invalid string!", content, di);
		// Only the outer quotes are removed, so "\"out.txt\"" becomes out.txt.
		return content.substring(1, content.length() - 1);
	}

}
