// Stand-in for the installer's IFeature (not served by any registry): a selectable feature of an
// offering.
package com.ibm.cic.common.core.model;

public interface IFeature {

	IIdentity getIdentity();

	IInformation getInformation();
}
