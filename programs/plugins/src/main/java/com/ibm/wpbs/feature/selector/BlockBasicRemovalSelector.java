/*
 * Supplies the feature id wpbs.profile.feature to the inherited BlockFeatureRemovalSelector
 * behaviour, and canRemove always reports false.
 */
package com.ibm.wpbs.feature.selector;

import com.ibm.bpm.feature.selector.BlockFeatureRemovalSelector;

public class BlockBasicRemovalSelector extends BlockFeatureRemovalSelector {

    public static final String COPYRIGHT = Messages.COPYRIGHT;
    
	public String getFeatureId() {
		
		return "wpbs.profile.feature";
	}

	@Override
	public boolean canRemove() {
		return false;
	}

}
