/*
 * Pairs a key with a value, either given directly or built from two calls that init evaluates
 * later. Until init has run in the call form, key and value are null, and equals, hashCode and the
 * text form handle that case specially.
 */
package org.quatevia.object.immute;

import org.quatevia.model.ArgCallBuffer;
import org.quatevia.model.Call;
import org.quatevia.object.I_Object;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.runtime.STYPE;

/**
 * A pair of key and value, e.g. an item of a Map.
 */
public class JMo_KeyValue extends A_Immutable {

	private I_Object            key;
	private I_Object            value;
	/**
	 * Set only by the Call constructor. Null marks a pair built from ready objects, which init
	 * then leaves alone.
	 */
	private final ArgCallBuffer initKey, initValue;


	public JMo_KeyValue( final Call key, final Call value ) {
		this.initKey = new ArgCallBuffer( 0, key );
		this.initValue = new ArgCallBuffer( 1, value );
	}

	public JMo_KeyValue( final I_Object key, final I_Object value ) {
		this.key = key;
		this.value = value;
		this.initKey = null;
		this.initValue = null;
	}


	@Override
	public boolean equals( final Object other ) {
		if( !(other instanceof JMo_KeyValue) ) return false;
		final JMo_KeyValue o = (JMo_KeyValue)other;
		return this.key != null && this.key.equals( o.key ) && this.value.equals( o.value );
	}

	public I_Object getKey() {
		return this.key;
	}

	public I_Object getValue() {
		return this.value;
	}

	@Override
	public int hashCode() {
		// Gives 0 while the key is unset, and otherwise combines both hashes as equals compares
		// both parts.
		return this.key == null ? 0 : this.key.hashCode() * 31 + this.value.hashCode();
	}

	@Override
	public void init( final CallRuntime cr ) {
		if( this.initKey == null ) return;
		this.key = this.initKey.init( cr, this, I_Object.class );
		this.value = this.initValue.init( cr, this, I_Object.class );
	}

	@Override
	public String toString( final CallRuntime cr, final STYPE type ) {
		if( this.key == null ) return this.getTypeName();
		// REGULAR becomes NESTED for the parts, so a Str key prints escaped without quotes, as in
		// a -> 1. Other types are passed on as they are.
		final STYPE inner = type == STYPE.REGULAR ? STYPE.NESTED : type;
		return this.key.toString( cr, inner ) + " -> " + this.value.toString( cr, inner );
	}

	@Override
	public String toString( final STYPE type ) {
		// Delegates with a null runtime.
		return this.toString( null, type );
	}

	@Override
	protected I_Object call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "key":
			case "getKey":
				cr.argsNone();
				return this.key;
			case "value":
			case "getValue":
				cr.argsNone();
				return this.value;
			default:
				return null;
		}
	}

}
