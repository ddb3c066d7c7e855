/*
 * Lists the three kinds of help that a HelpFilter can select.
 */
package org.quatevia.util.help;

public enum HELP_TYPE {
	TYPE,
	CONSTRUCTOR,
	FUNCTION
}
