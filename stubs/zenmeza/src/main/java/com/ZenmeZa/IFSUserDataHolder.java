/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

/** Out-parameter holder: the engine writes its result into value. */
public class IFSUserDataHolder {
	public IFSUserData value;

	public IFSUserDataHolder() {
	}

	public IFSUserDataHolder(IFSUserData value) {
		this.value = value;
	}
}
