// Stand-in for the display information of an installer model element (not served by any registry;
// the name is this stand-in's own, the plug-ins reach it only through getInformation()).
package com.ibm.cic.common.core.model;

public interface IInformation {

	String getName();
}
