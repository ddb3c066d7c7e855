package org.quatevia.util;

/**
 * Splits modifiers off the start of a rest.
 */
public class Lib_Modifier {

	/**
	 * Takes the modifiers at the start of rest, as long as one of the given modifiers follows, e.g. with ".live" and
	 * ".output": ".output.live.print" -> [".output.live", ".print"]. A modifier must end before a letter, digit or '_',
	 * so ".lively" is not ".live".
	 *
	 * @return [modifiers, rest]
	 */
	public static String[] sysCmd(final String rest, final String... modifiers) {
		final StringBuilder mods = new StringBuilder();
		// rest must not be null. It is trimmed, and so is the rest after each taken modifier.
		String s = rest.trim();

		boolean found = true;
		// The scan restarts after every match, so modifiers may come in any order and repeat, e.g.
		// ".live.output.live".
		while(found) {
			found = false;
			for(final String mod : modifiers)
				if(s.startsWith(mod) && (s.length() == mod.length() || !Lib_Parser.isNameChar(s.charAt(mod.length())))) {
					mods.append(mod);
					s = s.substring(mod.length()).trim();
					found = true;
					break;
				}
		}
		return new String[]{mods.toString(), s};
	}

}
