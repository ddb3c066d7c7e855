package org.quatevia.util;

import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.table.ArrayTable;

import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.object.struct.A_Sequence;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A table as text: one line per row, the columns padded to the same width and divided by " | ".
 * With titles, they form the first line, underlined with '-'.
 */
public class Lib_Table {

	private static final String DELIMITER = " | ";


	/**
	 * @param describe
	 *            false: the cells in plain form, true: in the identifying form (quotes, suffixes)
	 * @param titles
	 *            may be null
	 */
	public static String toText( final boolean describe, final CallRuntime cr, final JMo_Table table, final ArrayTable<I_Object> tab, final I_Atomic[] titles ) {
		if( tab == null ) return table.toString();
		final int width = tab.width();
		final String[] titleTexts = titles == null ? null : new String[width];
		final String[][] cells = new String[tab.size()][];
		final int[] widths = new int[width];

		if( titleTexts != null )
			for( int x = 0; x < width; x++ ) {
				titleTexts[x] = titles[x].toString( cr, STYPE.REGULAR );
				widths[x] = titleTexts[x].length();
			}

		int y = 0;
		for( final I_Object[] row : tab ) {
			final String[] line = new String[width];
			for( int x = 0; x < width; x++ ) {
				final I_Object cell = x < row.length ? row[x] : null;
				line[x] = Lib_Table.iCell( cr, table, cell, describe );
				widths[x] = Math.max( widths[x], line[x].length() );
			}
			cells[y++] = line;
		}

		final StringBuilder sb = new StringBuilder();
		if( titleTexts != null ) {
			Lib_Table.iLine( sb, titleTexts, widths );
			sb.append( '\n' );
			for( int x = 0; x < width; x++ ) {
				if( x > 0 ) sb.append( "-+-" );
				sb.append( "-".repeat( widths[x] ) );
			}
		}
		for( final String[] line : cells ) {
			if( sb.length() > 0 ) sb.append( '\n' );
			Lib_Table.iLine( sb, line, widths );
		}
		return sb.toString();
	}

	private static String iCell( final CallRuntime cr, final JMo_Table table, final I_Object cell, final boolean describe ) {
		if( cell == null ) return "";
		if( cell == table ) return A_Sequence.CYCLE_IDENT;
		if( describe ) return cell.toString( cr, STYPE.IDENT );
		return cell.toString( cr, cell instanceof I_Atomic ? STYPE.REGULAR : STYPE.NESTED );
	}

	/**
	 * The last column is not padded, so no line ends with spaces.
	 */
	private static void iLine( final StringBuilder sb, final String[] texts, final int[] widths ) {
		for( int x = 0; x < texts.length; x++ ) {
			if( x > 0 ) sb.append( Lib_Table.DELIMITER );
			sb.append( x == texts.length - 1 ? texts[x] : FormString.width( widths[x], texts[x], false ) );
		}
	}

}
