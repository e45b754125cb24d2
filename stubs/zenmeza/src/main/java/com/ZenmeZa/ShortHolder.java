/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

/** Out-parameter holder: the engine writes its result into value. */
public class ShortHolder {
	public short value;

	public ShortHolder() {
	}

	public ShortHolder(short value) {
		this.value = value;
	}
}
