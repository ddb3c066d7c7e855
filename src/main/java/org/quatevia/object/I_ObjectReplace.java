package org.quatevia.object;

/**
 * Marker: such an object stands in for another one and counts as absent when arguments are
 * evaluated, so the arguments receive the stream value instead.
 */
public interface I_ObjectReplace {}
