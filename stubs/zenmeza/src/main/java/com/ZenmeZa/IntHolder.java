/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

/** Out-parameter holder: the engine writes its result into value. */
public class IntHolder {
	public int value;

	public IntHolder() {
	}

	public IntHolder(int value) {
		this.value = value;
	}
}
