/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

/**
 * Base for interface implementations registered with the engine. getLowestInterfaceName names the
 * interface the object was registered for; outOfScope is called when the engine lets go of it.
 */
public abstract class GenericInterfaceImplBase extends IFSObjectImplBase {
	public String getLowestInterfaceName() {
		return getClass().getName();
	}

	public IFSObject queryInterface(String theInterfaceID) {
		if (theInterfaceID != null && theInterfaceID.equals(getLowestInterfaceName())) {
			return this;
		}
		return super.queryInterface(theInterfaceID);
	}

	public void outOfScope() {
	}
}
