// Stand-in for the outside base library de.mn77.base (only the members the project calls).
package de.mn77.base.data.group;

/**
 * An immutable pair.
 */
public class Group2<A, B> {

	public final A o1;
	public final B o2;


	public Group2( final A o1, final B o2 ) {
		this.o1 = o1;
		this.o2 = o2;
	}

}
