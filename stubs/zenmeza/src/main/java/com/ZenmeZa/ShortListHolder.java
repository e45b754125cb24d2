/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

/** Out-parameter holder: the engine writes its result into value. */
public class ShortListHolder {
	public short[] value;

	public ShortListHolder() {
	}

	public ShortListHolder(short[] value) {
		this.value = value;
	}
}
