package org.quatevia.util;

/**
 * Reserved type names.
 */
public class TYPENAMES {

	public static final String[] ATOMIC   = { "Bool", "Byte", "Short", "Int", "Long", "BigInt", "Float", "Double", "Dec", "BigDec", "Char", "Str" };

	/**
	 * The abstract types, e.g. "Number" for A_Number.
	 */
	public static final String[] ABSTRACT = { "Object", "Immutable", "Atomic", "Number", "IntNumber", "DecNumber", "Chars", "Sequence", "DateTimeBase", "MagicConst", "MagicVar", "MemLet" };

	public static final String[] BLOCKED  = { "Root", "App", "Nil", "Var", "Const", "Function", "Instance", "Return", "Java", "Type", "Error", "Warning" };

}
