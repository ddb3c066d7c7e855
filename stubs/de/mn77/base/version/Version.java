// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.version;

import java.time.LocalDate;

import de.mn77.base.error.Err_FileSys;

/**
 * Version data of a program: number (major.minor.patch), build and date.
 * The data is filled by Lib_Version.init. If it was not called, the first format/toStringShort
 * loads it (without update); if that fails, the version stays 0.0.0, build 0, without date.
 */
public class Version {

	private int       major  = 0;
	private int       minor  = 0;
	private int       patch  = 0;
	private int       build  = 0;
	private LocalDate date   = null;
	private boolean   loaded = false;


	/**
	 * Replaces the placeholders in the pattern:
	 * %1, %2, %3 = major, minor, patch; %b = build;
	 * %DATE = the date, where DATE is made of YYYY, MM, DD and the separators . - / (e.g. %YYYY-MM-DD,
	 * %DD.MM.YYYY). Without a date, a date pattern gives "?". Other text stays as it is.
	 */
	public String format(final String pattern) {
		this.iLoad();
		final StringBuilder sb = new StringBuilder();
		final int len = pattern.length();
		int i = 0;
		while(i < len) {
			final char c = pattern.charAt(i);
			if(c != '%' || i + 1 >= len) {
				sb.append(c);
				i++;
				continue;
			}
			final char n = pattern.charAt(i + 1);
			switch(n) {
				case '1':
					sb.append(this.major);
					i += 2;
					continue;
				case '2':
					sb.append(this.minor);
					i += 2;
					continue;
				case '3':
					sb.append(this.patch);
					i += 2;
					continue;
				case 'b':
					sb.append(this.build);
					i += 2;
					continue;
			}
			// Date pattern: letters Y, M, D and separators; separators at the end are not part of it.
			int end = i + 1;
			while(end < len && "YMD.-/".indexOf(pattern.charAt(end)) >= 0)
				end++;
			while(end > i + 1 && ".-/".indexOf(pattern.charAt(end - 1)) >= 0)
				end--;
			if(end == i + 1) {
				sb.append(c);
				i++;
				continue;
			}
			sb.append(this.iFormatDate(pattern.substring(i + 1, end)));
			i = end;
		}
		return sb.toString();
	}

	/**
	 * The number, e.g. "1.2.3".
	 */
	public String toStringShort() {
		return this.format("%1.%2.%3");
	}

	boolean isLoaded() {
		return this.loaded;
	}

	/**
	 * Next build, dated today.
	 */
	void newBuild() {
		this.build++;
		this.date = LocalDate.now();
	}

	void set(final int major, final int minor, final int patch, final int build, final LocalDate date) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.build = build;
		this.date = date;
		this.loaded = true;
	}

	String toFileText() {
		return this.major + "." + this.minor + "." + this.patch + "\n" + this.build + "\n" + (this.date == null ? "" : this.date.toString()) + "\n";
	}

	private String iFormatDate(final String datePattern) {
		if(this.date == null)
			return "?";
		return datePattern
			.replace("YYYY", String.format("%04d", this.date.getYear()))
			.replace("MM", String.format("%02d", this.date.getMonthValue()))
			.replace("DD", String.format("%02d", this.date.getDayOfMonth()));
	}

	private void iLoad() {
		if(!this.loaded)
			try {
				Lib_Version.init(this, false, false);
			}
			catch(final Err_FileSys e) {
				this.loaded = true; // Keep the empty version, don't try again
			}
	}

}
