/*
 * One parsed row of the types help file, holding its six columns in file order.
 */
package org.quatevia.util.help;

public record R_HelpTypeInfo( String name, String parent, boolean isAbstract, boolean isBlockControl, String blockFunction,
	String description ) {

}
