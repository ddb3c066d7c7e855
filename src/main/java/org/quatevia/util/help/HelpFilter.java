/*
 * Holds the help kind and, for type and function names, a search text with its match mode.
 */
package org.quatevia.util.help;

public record HelpFilter( HELP_TYPE helpType, SEARCHALIGN typeAlign, String typeSearch, SEARCHALIGN funcAlign, String funcSearch ) {

}
