/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.util;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.error.UWIException;

/** Takes part in an election for a service (such as URL resolution) on behalf of an object. */
public interface VotingMember extends IFSObject {
	void setElectableObject(IFSObject theObject) throws UWIException;
}
