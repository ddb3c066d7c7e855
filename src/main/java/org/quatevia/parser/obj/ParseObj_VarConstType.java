/*
 * Recognizes typed declarations such as "Int x = 5" or "Str? Name = ..." and turns them into a
 * typed variable or constant. hits runs a state machine through type, spaces, name, spaces and
 * '='. It accepts only when the character after '=' is not in NOT. parse splits off the type and
 * strips a trailing '?' that marks it nilable. Types that begin with '_' get a prefix. The name is
 * then collected and registered with the constant manager if it starts with an uppercase letter,
 * otherwise with the variable manager.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.group.Group2;
import de.mn77.base.error.Err;

import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.I_Mem;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Prefix;
import org.quatevia.util.Lib_Type;

public class ParseObj_VarConstType implements I_ParseObject {

	/**
	 * Characters that parse keeps consuming while it collects the name. Spaces and tabs are
	 * consumed but not added.
	 */
	private static final String matching = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789? \t";
	/**
	 * A '=' followed by one of these characters rejects the match, so "x == y" or "x =< y" is not
	 * taken as a declaration.
	 */
	public static final String NOT = "=+-*/!<>";


	// Type VARCONST = value
	// Type? VARCONST = value
	// _Type VARCONST = value

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		if( start != '_' && (start < 'A' || start > 'Z') ) return false;

		STATE state = STATE.TYPE;
		final int len = rem.length();
		boolean openSub = false;		// Besser mit zählen!
		for( int pos = 1; pos < len; pos++ ) {
			final char n = rem.charAt(pos);
			switch( state ) {
				case TYPE -> {
					// Inside braces, '.' and '$' are also accepted as part of the type.
					if( n == '{' ) openSub = true;
					else if( n == '}' ) openSub = false;
					else if( n >= 'A' && n <= 'Z' || n >= 'a' && n <= 'z' || n >= '0' && n <= '9' || n == '_' || openSub && (n == '.' || n == '$') ) {
						// Do nothing!
					}
					else if( n == ' ' || n == '\t' || n == '?' ) state = STATE.SPACE1;
					else return false;
				}
				case SPACE1 -> {
					if( n == ' ' || n == '\t' ) ;
					else if( n >= 'A' && n <= 'Z' || n >= 'a' && n <= 'z' )
												state = STATE.VARCONST;
					else return false;
				}
				case VARCONST -> {
					if( n >= 'A' && n <= 'Z' || n >= 'a' && n <= 'z' || n >= '0' && n <= '9' || n == '_' ) {
						// Do nothing
					}
					else if( n == '?' || n == ' ' || n == '\t' ) state = STATE.SPACE2;
					else if( n == '=' ) state = STATE.LET;
					else if( n == '~' ) ;
					else return false;
				}
				case SPACE2 -> {
					if( n == ' ' || n == '\t' ) ;
					else if( n == '=' ) state = STATE.LET;
					else if( n == '~' ) ;
					else return false;
				}
				// Reached at the character after '='. For "Int x = 5" the next character is ' ',
				// which is not in NOT, so hits returns true. For "Int x == 5" it is '=', so hits
				// returns false.
				case LET -> {
					// Ein == könnte gewertet werden, wenn keine Klammer davor ist. Oder keine Variable!
					return len > pos && ParseObj_VarConstType.NOT.indexOf(rem.charAt(pos)) == -1;
				}
			}
		}
		return false;
	}

	/**
	 * SyntaxType: Type Var/Const
	 */
	@Override
	public Group2<I_Object,String> parse(final Parser_Script parser, final Block current, final String rem0) {
		Err.ifNull(current);

		// The type ends at the first space or tab. hits() guarantees one of these exists.
		final int pos0 = rem0.indexOf(' ');	// Split between type and var
		final int posT = rem0.indexOf('\t');
		// pos1 is whichever of the first space or the first tab comes earlier.
		final int pos1 = pos0 == -1 || posT != -1 && posT < pos0 ? posT : pos0;

		String type = rem0.substring(0, pos1);

		// For "Int?", typeNilable becomes true and type becomes "Int". The '?' is later moved onto
		// the name.
		final boolean typeNilable = type.charAt(type.length() - 1) == '?';
		if( typeNilable ) type = type.substring(0, type.length() - 1);
		Lib_Type.checkValidity(type, parser);
		if( type.charAt(0) == '_' ) type = Lib_Prefix.addPrefix(type, parser);


		String vcName = "";
		int pointer = pos1;
		char c;
		// For "Int x = 5", the loop skips spaces, keeps "x", and stops at '='. rem is then "= 5".
		while( matching.indexOf(c = rem0.charAt(pointer)) >= 0 ) {
			pointer++;
			if( c != ' ' && c != '\t' ) vcName += c; // Additional spaces possible
			if( pointer >= rem0.length() ) break;
		}

		final String rem = rem0.substring(pointer);
		if( typeNilable && !vcName.endsWith("?") ) vcName += "?";		// type? a   => a?
		final char firstChar = vcName.charAt(0);

		// An uppercase first letter selects the constant manager. Anything else, including '_',
		// goes to the variable manager.
		final I_Mem vo = firstChar >= 'A' && firstChar <= 'Z'
			? current.getConstManager().use_ParseTime(parser, vcName, true)
			: current.getVarManager().use_ParseTime(parser, vcName, true);

		vo.setType(type, parser.getDebugInfo());
		return new Group2<>(vo, rem);
	}

	/**
	 * The phases of hits, in the order a declaration is read.
	 */
	private enum STATE {
		TYPE,
		SPACE1,
		VARCONST,
		SPACE2,
		LET;
	}

}
