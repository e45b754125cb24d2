/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

/** Base of every engine object: reference counting and interface lookup. */
public interface IFSObject {
	void addRef();

	void release();

	/** Returns this object seen as the named interface, or null when it does not offer it. */
	IFSObject queryInterface(String theInterfaceID);
}
