/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

import com.ZenmeZa.error.UWIException;

/** A value passed to the engine's work items: an object, a number or an octet list (octets are only
 * ever filled by the engine's own signing front end, which the stand-in does not have). */
public class IFSUserData extends IFSObjectImplBase {
	public static final String IFSUSERDATA_INTERFACE_NAME = "com.uwi.IFSUserData"; //$NON-NLS-1$
	public static final int IFSUSERDATA_CURRENT_VERSION = 17040128;

	private IFSObject object;
	private int number;
	private byte[] octets;

	public void setInterface(IFSObject theObject) throws UWIException {
		this.object = theObject;
	}

	public IFSObject getInterface() {
		return object;
	}

	public void setLong(int theValue) throws UWIException {
		this.number = theValue;
	}

	public int getLong() {
		return number;
	}

	/** The octets held; with theCopy false the held array itself is returned. */
	public byte[] getOctetList(boolean theCopy) throws UWIException {
		if (octets == null || !theCopy) {
			return octets;
		}
		return octets.clone();
	}
}
