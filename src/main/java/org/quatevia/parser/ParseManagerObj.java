/*
 * Chooses the object parser for the text at the start of a call by asking each parser in a fixed
 * pool, in order, whether it hits on the first character, the current block and the text. The
 * first parser that hits is returned, and if none hits the result is a CodeError.
 */
package org.quatevia.parser;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.parser.obj.I_ParseObject;
import org.quatevia.parser.obj.ParseObj_Char;
import org.quatevia.parser.obj.ParseObj_Const;
import org.quatevia.parser.obj.ParseObj_Group;
import org.quatevia.parser.obj.ParseObj_List;
import org.quatevia.parser.obj.ParseObj_MagicConst;
import org.quatevia.parser.obj.ParseObj_MagicVar;
import org.quatevia.parser.obj.ParseObj_MemLet;
import org.quatevia.parser.obj.ParseObj_New;
import org.quatevia.parser.obj.ParseObj_Number;
import org.quatevia.parser.obj.ParseObj_Str;
import org.quatevia.parser.obj.ParseObj_SysCom;
import org.quatevia.parser.obj.ParseObj_Table;
import org.quatevia.parser.obj.ParseObj_This;
import org.quatevia.parser.obj.ParseObj_Tree;
import org.quatevia.parser.obj.ParseObj_Type;
import org.quatevia.parser.obj.ParseObj_Var;
import org.quatevia.parser.obj.ParseObj_VarConstType;
import org.quatevia.parser.obj.ParseObj_Word;

/**
 * Finds the parser for the object at the start of a call.
 */
public class ParseManagerObj {

	/**
	 * Order matters: the first parser whose hits() matches is used.
	 */
	private final I_ParseObject[] pool = {
		new ParseObj_VarConstType(),
		new ParseObj_Str(), new ParseObj_Char(), new ParseObj_Number(),
		new ParseObj_Group(), new ParseObj_List(), new ParseObj_Type(), new ParseObj_SysCom(), new ParseObj_Table(), new ParseObj_Tree(),
		new ParseObj_MemLet(),
		new ParseObj_Word(), new ParseObj_MagicVar(), new ParseObj_MagicConst(),
		new ParseObj_This(), new ParseObj_Var(),
		new ParseObj_New(), new ParseObj_Const(),
	};


	/**
	 * @param s - the trimmed text, that starts with the object
	 */
	public I_ParseObject getParser(final Block current, final String s, final Parser_Script parser, final boolean isArgument) {
		// s must not be empty, because charAt(0) is read before any check.
		final char c0 = s.charAt(0);
		// Where two parsers would both hit, the one earlier in the pool wins.
		for(final I_ParseObject po : this.pool)
			if(po.hits(c0, current, s)) return po;
		throw new CodeError("Unknown object", "Can't read object at: " + s, parser);
	}

}
