// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.struct;

/**
 * A collection with an order.
 */
public interface I_Series<T> extends I_Collection<T> {}
