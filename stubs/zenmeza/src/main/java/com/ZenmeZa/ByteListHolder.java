/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

/** Out-parameter holder: the engine writes its result into value. */
public class ByteListHolder {
	public byte[] value;

	public ByteListHolder() {
	}

	public ByteListHolder(byte[] value) {
		this.value = value;
	}
}
