/*
 * Supplies the feature id wpbs.advanced.feature to the inherited BlockFeatureRemovalSelector
 * behaviour, and canRemove always reports false.
 */
package com.ibm.wpbs.feature.selector;

import com.ibm.bpm.feature.selector.BlockFeatureRemovalSelector;

public class BlockAdvancedRemovalSelector extends BlockFeatureRemovalSelector{

    public static final String COPYRIGHT = Messages.COPYRIGHT;

	public String getFeatureId() {
	
		return "wpbs.advanced.feature";
	}

	@Override
	public boolean canRemove() {
		return false;
	}

}
