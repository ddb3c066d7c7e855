/*
 * Lists the functions of each requested type from the FUNCTIONS help lines, in three groups: the
 * type's own, those inherited through the EXTENDS chain, and Object's. Function lines start with
 * "Type." followed by the signature; '#' begins the description and '§' marks a link to another
 * function. EXTENDS lines have the form "Type§Parent". show must run first, because the private
 * methods read the two line caches that it fills.
 */
package org.quatevia.util.help;

import de.mn77.base.data.filter.CutString;
import de.mn77.base.data.struct.SimpleList;
import de.mn77.base.data.struct.sort.I_Sortable;
import de.mn77.base.data.util.Lib_String;
import de.mn77.base.error.Err;

import java.util.Collection;
import java.util.List;

import org.quatevia.apix.HELP_FILE;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Function;
import org.quatevia.util.Lib_Output;

public class Help_Functions {

	/**
	 * Filled once per instance by show; every private method assumes these are non-null.
	 */
	private Collection<String> linesExtends   = null;
	private Collection<String> linesFunctions = null;


	public void show( final CallRuntime cr, final SimpleList<String> types, final HelpFilter filter, final boolean full ) {

		if(this.linesExtends == null) this.linesExtends = HelpFileLoader.instance().get( cr, filter, HELP_FILE.EXTENDS );
		if(this.linesFunctions == null) this.linesFunctions = HelpFileLoader.instance().get( cr, filter, HELP_FILE.FUNCTIONS );

		for(final String type : types)
			this.iShowFunctions( cr, type, filter, full );
	}


	// --- Basics ---


	private void iAddFunctionsOfType( final CallRuntime cr, final List<String> functions, final HelpFilter filter, String t ) {
		// The "Type." prefix is cut off, and the lowercased text before '(' or '§' is tested
		// against the filter. For type "Str", "Str.length()Int # x" becomes "length()Int # x" with
		// the base "length". The filter must not be null.
		t = t + '.';
		final int len = t.length();

		for(String line : this.linesFunctions) {
			if(line.startsWith( t )) {
				line = line.substring( len );
				final String base = CutString.before( line.toLowerCase(), new char[] { '(', '§' }, false );

				if(Util_Help.search( filter.funcAlign(), base, filter.funcSearch() )) functions.add( line );
			}
		}
	}


	/**
	 * The description after '#' is dropped, and '§' becomes "  ~>  ". ".length()Int # x" prints as
	 * "    .length(  )Int", because '(' gains a trailing space and ')' a leading one.
	 */
	private void iOutputFunction( final CallRuntime cr, String data ) {
		data = CutString.beforeFirst( data, '#', false ).trim();
		data = Lib_String.replace( data, '§', "  ~>  " );
		data = Lib_String.replace( data, '(', "( " );
		data = Lib_String.replace( data, ')', " )" );
		data = "    " + data;
		Lib_Output.out( cr, data, true );
	}


	/**
	 * Sorts the given list in place. In full mode, an entry that equals the search text exactly is
	 * printed in detail; any other entry gets a leading '.' unless Lib_Function treats it as a
	 * mathematic function.
	 */
	private void iOutputFunctions( final CallRuntime cr, final String type, final I_Sortable<String> functions, final HelpFilter filter,
		final boolean full ) {
		functions.sort();

		for(final String func : functions)
			if(full && func.equals( filter.funcSearch() ))
				this.iShowFunctionDetailed( cr, func );
			else {
				final boolean isMath = Lib_Function.isMathematicFunction( func );
				final StringBuilder sb = new StringBuilder();
				if(!isMath) sb.append( '.' );
				sb.append( func );
				this.iOutputFunction( cr, sb.toString() );
			}
	}


	private void iOutputLine( final CallRuntime cr, final String ident ) {
		Err.ifNull( cr, ident );
		final StringBuilder sb = new StringBuilder( 32 );
		sb.append( "        --- " );
		sb.append( ident );
		sb.append( " ---" );
		Lib_Output.out( cr, sb.toString(), true );
	}


	/**
	 * The search text is lowercased. Direct lines start with the search text followed by '('.
	 * Alias lines start with the type part of the search and contain '§' plus the search text.
	 * When only aliases exist, the method calls itself again with the target named after '§' in
	 * the first alias.
	 */
	private void iShowFunctionDetailed( final CallRuntime cr, String search ) {
		search = search.toLowerCase();
		final String filterDirect = search + '(';
		final String filterLink = '§' + search;
		final String typeLow = CutString.tillFirst( search, '.', false ).toLowerCase();

		final SimpleList<String> data = new SimpleList<>( this.linesFunctions.size() );
		final SimpleList<String> aliases = new SimpleList<>( this.linesFunctions.size() );

		for(final String line : this.linesFunctions) {
			final String lineLow = line.toLowerCase();
			if(lineLow.startsWith( filterDirect ))
				data.add( line );
			else if(lineLow.startsWith( typeLow ) && lineLow.contains( filterLink ))
				aliases.add( line );
		}

		if(data.size() == 0 && aliases.size() > 0) {
			search = CutString.afterFirst( aliases.get( 0 ), '§', false );
			this.iShowFunctionDetailed( cr, search );
			return;
		}
		else if(data.size() == 0) {
			Lib_Output.out( cr, "Unknown function", true );
			return;
		}

		final String data0 = data.get( 0 );
		final String func = CutString.beforeFirst( data0, '(', false ).trim();
		// The return type is the text between the first ')' and '#', so "Str.length()Int # x"
		// yields "Int".
		final String returns = CutString.beforeFirst( CutString.afterFirst( data0, ')', false ), '#', false ).trim();

		final StringBuilder out = new StringBuilder();
		out.append( func );
		out.append( '\n' );
		out.append( "  => " );
		out.append( returns );
		out.append( '\n' );

		for(final String alias : aliases) {
			out.append( "  <--  " );
			out.append( alias );
			out.append( '\n' );
		}

		// Each variant prints its text from the first '.' through the first ')'. An empty "()" is
		// dropped, so the entry above shows as ".length", followed by its description.
		for(final String f : data) {
			out.append( '\n' );
			String funcArgs = CutString.tillFirst( f, ')', false );
			funcArgs = CutString.fromFirst( funcArgs, '.', false ).trim();
			final String description = CutString.afterFirst( f, '#', false ).trim();

			if(funcArgs.endsWith( "()" )) funcArgs = funcArgs.substring( 0, funcArgs.length() - 2 );

			out.append( funcArgs );
			out.append( '\n' );
			out.append( "# " );
			out.append( description );
			out.append( '\n' );
		}

		Lib_Output.out( cr, out.toString(), false );
	}


	/**
	 * Each pass scans the EXTENDS lines case-insensitively. An entry for the requested type
	 * rewrites the type to that entry's spelling. An entry for curType moves curType to its
	 * parent, records it, and starts the next pass. The walk ends when no entry matches or the
	 * parent is empty. With "Int§Number" and "Number§Object", Int inherits Number and then Object.
	 */
	private void iShowFunctions( final CallRuntime cr, String type, final HelpFilter filter, final boolean full ) {
		final List<String> inheritedTypes = new SimpleList<>();
		String curType = type;
		while(curType.length() > 0) {
			boolean hit = false;
			for(final String line : this.linesExtends) {
				if(line.toLowerCase().startsWith( type.toLowerCase() + '§' )) {
					final String t = CutString.beforeFirst( line, '§', false );
					if(!t.equals( type )) type = t;
				}
				if(line.toLowerCase().startsWith( curType.toLowerCase() + '§' )) {
					curType = CutString.afterFirst( line, '§', false );
					if(curType.length() > 0) inheritedTypes.add( curType );
					hit = true;
					break;
				}
			}
			if(!hit) break;
		}

		// Every type but Object itself ends up with Object functions, even without an extends entry.
		if(inheritedTypes.size() == 0 && !type.equals( "Object" )) inheritedTypes.add( "Object" );

		final SimpleList<String> functionsOwn = new SimpleList<>();
		final SimpleList<String> functionsExt = new SimpleList<>();
		final SimpleList<String> functionsObj = new SimpleList<>();

		this.iAddFunctionsOfType( cr, functionsOwn, filter, type );
		for(final String t : inheritedTypes)
			if(t.equals( "Object" ))
				this.iAddFunctionsOfType( cr, functionsObj, filter, t );
			else
				this.iAddFunctionsOfType( cr, functionsExt, filter, t );


		// A type with no matching function prints nothing at all, not even its name.
		if(functionsOwn.size() == 0 && functionsExt.size() == 0 && functionsObj.size() == 0) return;

		Lib_Output.out( cr, type, true );
		this.iOutputFunctions( cr, type, functionsOwn, filter, full );


		if(functionsExt.size() > 0) {
			this.iOutputLine( cr, "Inherited" );
			this.iOutputFunctions( cr, type, functionsExt, filter, full );
		}


		// The Object group is listed in full mode, for Object itself, or when a function search is
		// set; otherwise only a "hidden" marker line is printed.
		final boolean showObjectFuncs = full || type.equals( "Object" ) || filter.funcSearch().length() > 0;

		if(showObjectFuncs) {
			if(functionsObj.size() > 0) {
				this.iOutputLine( cr, "Object" );
				this.iOutputFunctions( cr, type, functionsObj, filter, full );
			}
		}
		else this.iOutputLine( cr, "Object <hidden>" );

	}

}
