package org.quatevia.object.atom;

/**
 * Marker for the numbers without fixed limits: BigInt and BigDec.
 */
public interface I_BigNumber {}
