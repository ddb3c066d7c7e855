package org.quatevia.util;

/**
 * The atomic types, each with its script type name.
 */
public enum ATOMIC {

	BOOL( "Bool" ),
	BYTE( "Byte" ),
	SHORT( "Short" ),
	INT( "Int" ),
	LONG( "Long" ),
	BIGINT( "BigInt" ),
	DEC( "Dec" ),
	FLOAT( "Float" ),
	DOUBLE( "Double" ),
	BIGDEC( "BigDec" ),
	CHAR( "Char" ),
	STR( "Str" );


	/**
	 * The script type name, e.g. "BigInt" for BIGINT; name() still gives the constant.
	 */
	public final String name;


	ATOMIC( final String name ) {
		this.name = name;
	}

}
