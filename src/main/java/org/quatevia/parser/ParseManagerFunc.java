/*
 * Chooses the parser that handles the text written after an object, and shrinks the set of
 * candidate parsers when stricter modes are switched on. A fixed pool holds one instance of each
 * parser kind. The active array starts as a copy of that pool. getParser tries the active parsers
 * in order and returns the first that accepts the text. strictLevel and strictSandbox each replace
 * the active array with a filtered copy of the current one, so restrictions add up and no later
 * call brings a removed parser back.
 */
package org.quatevia.parser;

import de.mn77.base.data.struct.SimpleList;

import org.quatevia.error.CodeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.magic.I_MagicReplace;
import org.quatevia.parser.func.I_ParseFunc;
import org.quatevia.parser.func.ParseFunc_Command;
import org.quatevia.parser.func.ParseFunc_Direct;
import org.quatevia.parser.func.ParseFunc_EventHandler;
import org.quatevia.parser.func.ParseFunc_EventStart;
import org.quatevia.parser.func.ParseFunc_Let;
import org.quatevia.parser.func.ParseFunc_Math;
import org.quatevia.parser.func.ParseFunc_MathLet;
import org.quatevia.parser.func.ParseFunc_PosSetGet;
import org.quatevia.parser.func.ParseFunc_ProcTee;
import org.quatevia.parser.func.ParseFunc_PropertySet;
import org.quatevia.parser.func.ParseFunc_Range;
import org.quatevia.parser.func.ParseFunc_SelectUpdate;
import org.quatevia.parser.func.ParseFunc_StringSetGet;
import org.quatevia.parser.func.ParseFunc_TempLet;
import org.quatevia.parser.func.ParseFunc_VarIncDec;
import org.quatevia.util.Lib_MagicVar;
import org.quatevia.util.Lib_Type;

public class ParseManagerFunc {

	/**
	 * Order matters: getParser returns the first parser whose hits accepts, so earlier entries
	 * take priority over later ones for the same text.
	 */
	private final I_ParseFunc[] pool = {

		new ParseFunc_PosSetGet(), new ParseFunc_StringSetGet(), new ParseFunc_ProcTee(),

		new ParseFunc_SelectUpdate(), new ParseFunc_VarIncDec(), new ParseFunc_Let(), new ParseFunc_MathLet(),
		new ParseFunc_Command(), new ParseFunc_Range(),

		new ParseFunc_Math(),
		new ParseFunc_EventStart(), new ParseFunc_PropertySet(),
		new ParseFunc_Direct(), new ParseFunc_EventHandler(), new ParseFunc_TempLet(),
	};
	private I_ParseFunc[]     active = this.pool.clone();


	public ParseManagerFunc() {
		// active becomes its own array over the same parser instances, so filtering it never
		// changes pool.
		this.active = new I_ParseFunc[this.pool.length];
		System.arraycopy(this.pool, 0, this.active, 0, this.pool.length);
	}


	/**
	 * Finds a parser which fits to a call statement
	 *
	 * @param obj     - the object, where an accessor was called
	 * @param content - the string after the object
	 */
	public I_ParseFunc getParser(I_Object obj, String content, Parser_Script parser) {

		// content must be non-empty, since its first character is read before any parser is asked.
		char c0 = content.charAt(0);
		for(final I_ParseFunc pf : this.active)
			if(pf.hits(c0, content)) return pf;
		// When no parser accepts, the first character picks the error message: a separator, a
		// closing bracket, a plain word character (taken as arguments written without brackets),
		// or anything else.
		if(c0 == ',') throw new CodeError("Unexpected argument separator", content, parser);
		if(c0 == ')' || c0 == '}' || c0 == ']')
			throw new CodeError("Unexpected closing bracket", "Got: " + content, parser);
		if(c0 >= '0' && c0 <= '9' || c0 >= 'a' && c0 <= 'z' || c0 >= 'A' && c0 <= 'Z' || c0 == '_')
			throw new CodeError("Unexpected argument", "Missing brackets, got: " + content, parser);
		else {
			String detail;
			// The detail names the receiving object when there is one, and uses the magic-variable
			// form for magic replacements.
			if(obj == null) detail = "Unexpected argument(s) or missing brackets for";
			else if(obj instanceof I_MagicReplace) detail = "For magic " + Lib_MagicVar.magicTypeToVarConstString((I_MagicReplace)obj) +
				" '" + obj.toString() + "' got";
			else detail = "For object '" + obj.toString() + "' from type " + Lib_Type.getTypeString(obj) + " got";
			throw new CodeError("Invalid function call", detail + ": " + content, parser);
		}
	}


	public void strictLevel(PARSER_LEVEL level) {

		// Sized to the pool because the filtered list can never hold more parsers than the pool
		// has.
		final SimpleList<I_ParseFunc> list = new SimpleList<>(this.pool.length);
		outer:
			for(final I_ParseFunc pf : this.active)
				switch(level) {
					// The cases fall through on purpose, so each level also drops everything
					// dropped by the levels below it. Of the 15 pooled parsers, MEDIUM removes 1,
					// HIGH removes 9 (leaving Let, Command, Math, EventStart, Direct,
					// EventHandler) and INSANE also removes Let and Math, leaving 4; LOW and OPEN
					// keep all.
					case INSANE:
						if(pf instanceof ParseFunc_Let || pf instanceof ParseFunc_Math) continue outer;
					case HIGH:
						if(pf instanceof ParseFunc_PosSetGet || pf instanceof ParseFunc_VarIncDec ||
							pf instanceof ParseFunc_MathLet || pf instanceof ParseFunc_SelectUpdate ||
							pf instanceof ParseFunc_ProcTee || pf instanceof ParseFunc_StringSetGet ||
							pf instanceof ParseFunc_PropertySet ||
							pf instanceof ParseFunc_Range || pf instanceof ParseFunc_TempLet) continue outer;
					case MEDIUM:
						if(pf instanceof ParseFunc_SelectUpdate) continue outer;
					default:
						list.add(pf);
				}

		// Built from the current active array rather than the pool, so an earlier sandbox or
		// stricter level stays in effect.
		this.active = list.toArray(new I_ParseFunc[list.size()]);
	}


	/**
	 * Removes the command parser from the active parsers.
	 */
	public void strictSandbox() {
		final SimpleList<I_ParseFunc> list = new SimpleList<>(this.pool.length);
		for(final I_ParseFunc pf : this.active)
			if(!(pf instanceof ParseFunc_Command)) list.add(pf);
		this.active = list.toArray(new I_ParseFunc[list.size()]);
	}
}
