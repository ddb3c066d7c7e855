package org.quatevia.model;

/**
 * A defined event of a type, for example "@changed". Handlers are registered on the objects.
 */
public class Event {

	private final String        name;
	private final FunctionPar[] pars;


	/**
	 * @param name - the name with the leading '@'
	 */
	public Event( final String name, final FunctionPar[] pars ) {
		this.name = name;
		// A null parameter list becomes an empty array, so getPars never returns null.
		this.pars = pars == null ? new FunctionPar[0] : pars;
	}


	public String getName() {
		return this.name;
	}

	public FunctionPar[] getPars() {
		return this.pars;
	}

}
