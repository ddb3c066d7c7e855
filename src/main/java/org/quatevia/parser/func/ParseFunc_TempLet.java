/*
 * Parses ":>" followed by one object and turns it into a target to store into. A Var becomes a
 * VarLet, a Const becomes a ConstLet, and an A_MemLet is used as it is. The target is the only
 * argument of a "tee" call on the current object. The text parseObject leaves after the target is
 * returned, so ".print" in "x.calc :> y .print" goes on in the stream. Any other kind of object
 * raises a CodeError that names its type.
 */
package org.quatevia.parser.func;

import de.mn77.base.data.group.Group2;

import org.quatevia.error.CodeError;
import org.quatevia.model.Block;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.object.passthrough.Const;
import org.quatevia.object.passthrough.Var;
import org.quatevia.object.pseudo.A_MemLet;
import org.quatevia.object.pseudo.ConstLet;
import org.quatevia.object.pseudo.VarLet;
import org.quatevia.parser.Parser_Call;
import org.quatevia.parser.Parser_Script;
import org.quatevia.util.Lib_Type;

/**
 * Temp-Let: "x.calc :> y .print" -> tee(:y): the value is stored in the variable (or constant) y and goes on unchanged.
 */
public class ParseFunc_TempLet implements I_ParseFunc {

	@Override
	public boolean hits(final char c0, final String content) {
		return c0 == ':' && content.startsWith(":>");
	}

	@Override
	public Group2<Call, String> parse(final Parser_Script parser, final Block current, final I_Object obj, final String s, final boolean isArgument) {
		final String rest = s.substring(2).trim();
		// E.g. "x :>" with nothing after it fails here, before parseObject is called.
		if(rest.length() == 0) throw new CodeError("Missing variable", "Need a variable or constant after: :>", parser);

		// The true flag goes to parseObject as in ParseFunc_Range and ParseFunc_Math.
		final Group2<I_Object, String> g = Parser_Call.parseObject(parser, current, rest, true);
		final I_Object target = g.o1;
		final I_Object let;
		// The order of the checks decides the wrapping. Var and Const get their let counterparts,
		// while an A_MemLet already is one and is passed on unchanged.
		if(target instanceof Var) let = new VarLet((Var)target);
		else if(target instanceof Const) let = new ConstLet((Const)target);
		else if(target instanceof A_MemLet) let = target;
		else throw new CodeError("Invalid Temp-Let", "Need a variable or constant after ':>', but got: " + Lib_Type.getTypeString(target), parser);

		final Call arg = new Call(current, let, parser.getDebugInfo());
		return new Group2<>(ParseFunc_Let.newCall(parser, current, obj, "tee", new Call[]{arg}), g.o2);
	}

}
