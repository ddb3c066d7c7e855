/*
 * Reads "__" followed by an uppercase name and maps that name to a magic constant object. create
 * checks names in a fixed order: the MAGICCONST enum, the debug id, the axes, LEFT and RIGHT, and
 * only then the constants the app holds. An unknown name is a CodeError.
 */
package org.quatevia.parser.obj;

import de.mn77.base.data.constant.AXIS;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.con.MagicAxis;
import org.quatevia.object.magic.con.MagicConst;
import org.quatevia.object.magic.con.MagicConst.MAGICCONST;
import org.quatevia.object.magic.con.MagicDebug;
import org.quatevia.object.magic.con.MagicPosition;
import org.quatevia.parser.Parser_Script;

/**
 * Magic constants: __LINE, __FILE, __ARGS, __DEVELOPERS, __SUPPORTERS, __SPONSORS, __DEBUG, __X_AXIS (Y, Z), __LEFT, __RIGHT
 * and the constants defined in the script with "__NAME = value".
 */
public class ParseObj_MagicConst implements I_ParseObject {

	@Override
	public boolean hits(final char start, final Block current, final String rem) {
		// At least three chars are needed, so "__" alone or "__x" is not taken.
		return start == '_' && rem.length() > 2 && rem.charAt(1) == '_' && rem.charAt(2) >= 'A' && rem.charAt(2) <= 'Z';
	}

	@Override
	public Group2<I_Object, String> parse(final Parser_Script parser, final Block current, final String rem) {
		// The name is made of uppercase letters, digits and '_' after the two underscores;
		// "__LINE.print" gives the name "LINE" and leaves ".print".
		int pos = 2;
		while(pos < rem.length() && (rem.charAt(pos) >= 'A' && rem.charAt(pos) <= 'Z' || rem.charAt(pos) >= '0' && rem.charAt(pos) <= '9' || rem.charAt(pos) == '_'))
			pos++;
		final String name = rem.substring(2, pos);
		final String rest = rem.substring(pos);
		return new Group2<>(ParseObj_MagicConst.create(parser, name), rest);
	}

	/**
	 * @param name - the name without the leading "__"
	 */
	public static I_Object create(final Parser_Script parser, final String name) {
		// Built-in names are checked first, so an app constant with the same name as one of them
		// is never reached.
		for(final MAGICCONST mc : MAGICCONST.values())
			if(mc.name().equals(name)) return new MagicConst(mc);

		if(name.equals(MagicDebug.id)) return new MagicDebug();

		// An axis name is the axis's own toString followed by "_AXIS".
		for(final AXIS axis : AXIS.values())
			if(name.equals(axis.toString() + "_AXIS")) return new MagicAxis(axis);

		if(name.equals(POSITION.LEFT.toString())) return new MagicPosition(POSITION.LEFT);
		if(name.equals(POSITION.RIGHT.toString())) return new MagicPosition(POSITION.RIGHT);

		final I_Object user = parser.app.getMagicConst(name);
		if(user != null) return user;
		throw new CodeError("Unknown magic constant", "__" + name, parser);
	}

}
