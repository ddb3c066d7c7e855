package org.quatevia.util;

import org.quatevia.error.CodeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.sys.JMo_Java;
import org.quatevia.parser.Parser_Script;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.Instance;
import org.quatevia.runtime.STYPE;

/**
 * Names and checks of script types.
 */
public class Lib_Type {

	/**
	 * Checks the syntax of a type name in a declaration, e.g. "Int" or "Int?".
	 */
	public static void checkValidity( final String type, final Parser_Script parser ) {
		String t = type;
		if( t.endsWith( "?" ) ) t = t.substring( 0, t.length() - 1 );
		boolean ok = t.length() > 0;
		if( ok ) {
			final char c0 = t.charAt( 0 );
			ok = c0 >= 'A' && c0 <= 'Z' || c0 == '_';
		}
		for( int i = 1; ok && i < t.length(); i++ ) {
			final char c = t.charAt( i );
			ok = c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '$' || c == '{' || c == '}';
		}
		if( !ok ) throw new CodeError( "Invalid type name", type, parser );
	}

	/**
	 * The script name of a Java class: JMo_Int gives "Int", A_Number gives "Number", I_Object
	 * gives "Object".
	 */
	public static String getName( final Class<?> c, final CallRuntime cr ) {
		if( c == null ) return "Object";
		final String name = c.getSimpleName();
		if( name.startsWith( "JMo_" ) ) return name.substring( 4 );
		if( name.startsWith( "A_" ) || name.startsWith( "I_" ) ) return name.substring( 2 );
		return name;
	}

	public static String getName( final I_Object o ) {
		return o.getTypeName();
	}

	/**
	 * For example "<Int>"
	 */
	public static String getTypeString( final Class<?> c, final CallRuntime cr ) {
		return "<" + Lib_Type.getName( c, cr ) + ">";
	}

	/**
	 * For example "<Int>"
	 */
	public static String getTypeString( final I_Object o ) {
		return "<" + o.getTypeName() + ">";
	}

	/**
	 * True, if the object is of the type, of a parent type of it, or the type is "Object".
	 */
	public static boolean isInstanceOf( final I_Object o, String typeName ) {
		if( o == null ) return false;
		if( typeName.endsWith( "?" ) ) typeName = typeName.substring( 0, typeName.length() - 1 );
		if( typeName.equals( "Object" ) || typeName.equals( o.getTypeName() ) ) return true;
		if( o instanceof Instance ) return ((Instance)o).isOfType( typeName );
		if( o instanceof JMo_Java && typeName.equals( "Java_{" + ((JMo_Java)o).getJavaObject().getClass().getName() + "}" ) ) return true;
		return Lib_Type.iClassIs( o.getClass(), typeName );
	}

	/**
	 * For example: "abc"<Str>
	 */
	public static String toIdentWithType( final CallRuntime cr, final I_Object o ) {
		if( o == null ) return "null";
		return o.toString( cr, STYPE.IDENT ) + "<" + o.getTypeName() + ">";
	}

	/**
	 * Checks that the value has the required type. An atom is widened to it where no value is lost, e.g. Int to Long.
	 *
	 * @param what - the target, e.g. "Variable x"
	 * @return The value, or the widened value
	 */
	public static I_Object typeCheck( final CallRuntime cr, final I_Object value, final String valueType, final String requiredType, final String what ) {
		if( Lib_Type.isInstanceOf( value, requiredType ) ) return value;
		final I_Object upgraded = Lib_AtomConv.autoUpgrade( cr, value, valueType, requiredType.replace( "?", "" ) );
		if( upgraded != null ) return upgraded;
		throw new CodeError( cr, "Invalid type", what + " needs <" + requiredType + ">, but got <" + valueType + ">" );
	}

	public static boolean typeIs( final CallRuntime cr, final I_Object value, final Class<?> type ) {
		return value != null && type.isAssignableFrom( Lib_Convert.toValue( cr, value ).getClass() );
	}

	private static boolean iClassIs( final Class<?> c, final String typeName ) {
		if( c == null || c == Object.class ) return false;
		if( Lib_Type.getName( c, null ).equals( typeName ) ) return true;
		for( final Class<?> i : c.getInterfaces() )
			if( Lib_Type.iClassIs( i, typeName ) ) return true;
		return Lib_Type.iClassIs( c.getSuperclass(), typeName );
	}

}
