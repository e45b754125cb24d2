package com.ibm.form.webform.translator.fom;

/**
 * Tracks build order and positioning order of items
 */
public class FOMContext {
	
	private int nextBuildOrderID = 0;
	private int nextPositioningOrder = 0;	
	
	public int getBuildOrderID() {
		// Returns the current value and then increments it, so IDs start at 0 and never repeat
		// within one context.
		return nextBuildOrderID++;
	}

	public int getNextPositioningOrder() {
		// Same post-increment rule: the first position is 0.
		return nextPositioningOrder++;
	}
	
}
