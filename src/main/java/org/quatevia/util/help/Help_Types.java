/*
 * Prints type names, either as bare names or in full with the details from
 * HelpFileLoader.getTypes.
 */
package org.quatevia.util.help;

import de.mn77.base.MN;
import de.mn77.base.data.struct.I_Iterable;
import de.mn77.base.data.struct.SimpleList;

import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Output;

public class Help_Types {


	public void show( final CallRuntime cr, final SimpleList<String> types, final boolean full ) {
		for(final String name : types) if(full) this.iShowFull( cr, name );
		else this.iShowShort( cr, name );
	}


	private void iShowShort( final CallRuntime cr, final String name ) {
		Lib_Output.out( cr, name, true );
	}


	/**
	 * Looks up the type by exact name and falls back to a placeholder record when none is found.
	 * Because it passes a null filter, a help file that fails to read is skipped without notice.
	 * An abstract type "Number" described as "Numbers" prints "Number", then "    «Abstract»",
	 * then "    # Numbers".
	 */
	private void iShowFull( final CallRuntime cr, final String typeName ) {
		final I_Iterable<R_HelpTypeInfo> typeInfos = HelpFileLoader.instance().getTypes( cr, null );

		R_HelpTypeInfo typeInfo = null;
		for(final R_HelpTypeInfo item : typeInfos)
			if(typeName.equals( item.name() )) {
				typeInfo = item;
				break;
			}

		if(typeInfo == null) typeInfo = new R_HelpTypeInfo( typeName, "", false, false, "", "(Help information missing!)" );

		final StringBuilder sb = new StringBuilder();
		sb.append( typeName );
		if(typeInfo.isAbstract()) sb.append( "\n    «Abstract»" );
		if(typeInfo.isBlockControl()) {
			sb.append( "\n    \\ " );
			if(!MN.isEmpty( typeInfo.blockFunction() )) sb.append( typeInfo.blockFunction() );
		}
		if(!MN.isEmpty( typeInfo.description() )) {
			sb.append( "\n    # " );
			sb.append( typeInfo.description() );
		}

		Lib_Output.out( cr, sb.toString(), true );
	}

}
