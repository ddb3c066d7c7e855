// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.struct;

public interface I_List<T> extends I_Series<T> {}
