// Stand-in for the installer's IFeatureGroup (not served by any registry): the tree of an
// offering's features.
package com.ibm.cic.common.core.model;

import java.util.Collection;

public interface IFeatureGroup {

	Collection<IFeature> getFeatures();

	Collection<IFeatureGroup> getGroups();
}
