/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

/** Out-parameter holder: the engine writes its result into value. */
public class StringHolder {
	public String value;

	public StringHolder() {
	}

	public StringHolder(String value) {
		this.value = value;
	}
}
