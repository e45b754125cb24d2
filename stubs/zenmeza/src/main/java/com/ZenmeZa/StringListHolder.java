/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

/** Out-parameter holder: the engine writes its result into value. */
public class StringListHolder {
	public String[] value;

	public StringListHolder() {
	}

	public StringListHolder(String[] value) {
		this.value = value;
	}
}
