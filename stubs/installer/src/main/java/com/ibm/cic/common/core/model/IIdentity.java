// Stand-in for the identity of an installer model element (not served by any registry; the name is
// this stand-in's own, the plug-ins reach it only through getIdentity()).
package com.ibm.cic.common.core.model;

public interface IIdentity {

	String getId();
}
