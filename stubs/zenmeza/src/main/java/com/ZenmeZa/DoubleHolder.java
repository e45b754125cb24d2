/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

/** Out-parameter holder: the engine writes its result into value. */
public class DoubleHolder {
	public double value;

	public DoubleHolder() {
	}

	public DoubleHolder(double value) {
		this.value = value;
	}
}
