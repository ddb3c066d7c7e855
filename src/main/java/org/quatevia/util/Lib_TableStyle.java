package org.quatevia.util;

import de.mn77.base.data.constant.ALIGN;
import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.table.ArrayTable;

import org.quatevia.error.RuntimeError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.I_Atomic;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A table as text by a style "align:delimiter:frame". Every part may be missing or empty.
 * align: one char per column, L or &lt; left, R or &gt; right, C or ^ center; the last one is
 * used for the remaining columns. Default: left.
 * delimiter: the text between the columns. Default: one space.
 * frame: its first char draws a line above and below the rows. Default: no line.
 */
public class Lib_TableStyle {

	public static String compute( final CallRuntime cr, final ArrayTable<I_Object> tab, final String[] parts ) {
		final String alignPart = parts.length > 0 && parts[0] != null ? parts[0] : "";
		final String delimiter = parts.length > 1 && parts[1] != null && !parts[1].isEmpty() ? parts[1] : " ";
		final String frame = parts.length > 2 && parts[2] != null ? parts[2] : "";

		final int width = tab.width();
		final ALIGN[] aligns = new ALIGN[width];
		for( int x = 0; x < width; x++ ) {
			if( alignPart.isEmpty() ) aligns[x] = ALIGN.LEFT;
			else aligns[x] = Lib_TableStyle.iAlign( cr, alignPart.charAt( Math.min( x, alignPart.length() - 1 ) ) );
		}

		final String[][] cells = new String[tab.size()][];
		final int[] widths = new int[width];
		int y = 0;
		for( final I_Object[] row : tab ) {
			final String[] line = new String[width];
			for( int x = 0; x < width; x++ ) {
				final I_Object cell = x < row.length ? row[x] : null;
				line[x] = cell == null ? "" : cell.toString( cr, cell instanceof I_Atomic ? STYPE.REGULAR : STYPE.NESTED );
				widths[x] = Math.max( widths[x], line[x].length() );
			}
			cells[y++] = line;
		}

		final StringBuilder sb = new StringBuilder();
		int lineLen = 0;
		for( final String[] line : cells ) {
			final StringBuilder lsb = new StringBuilder();
			for( int x = 0; x < width; x++ ) {
				if( x > 0 ) lsb.append( delimiter );
				lsb.append( FormString.width( line[x], widths[x], ' ', aligns[x], false ) );
			}
			lineLen = Math.max( lineLen, lsb.length() );
			if( sb.length() > 0 ) sb.append( '\n' );
			sb.append( lsb );
		}

		if( !frame.isEmpty() ) {
			if( lineLen == 0 ) for( int x = 0; x < width; x++ )
				lineLen += widths[x] + (x > 0 ? delimiter.length() : 0);
			final String border = String.valueOf( frame.charAt( 0 ) ).repeat( lineLen );
			return border + "\n" + (sb.length() > 0 ? sb + "\n" : "") + border;
		}
		return sb.toString();
	}

	private static ALIGN iAlign( final CallRuntime cr, final char c ) {
		switch( c ) {
			case 'L':
			case 'l':
			case '<':
				return ALIGN.LEFT;
			case 'R':
			case 'r':
			case '>':
				return ALIGN.RIGHT;
			case 'C':
			case 'c':
			case '^':
				return ALIGN.CENTER;
			default:
				throw new RuntimeError( cr, "Invalid table style", "Unknown alignment: '" + c + "', allowed: L < R > C ^" );
		}
	}

}
