/*
 * Wraps the map given at construction and hands that same map back as the template variables, with
 * no other logic.
 */
package com.ibm.form.nitro.service.groovy;

import java.util.Map;

/**
 * Default holder for variables
 * 
 * 
 */
public class TemplateVariablesHolder implements TemplateVariables {

	private Map<String, ?> mMap;

	public TemplateVariablesHolder(Map<String, ?> pMap) {
		// Keeps the caller's reference without copying, so later changes to that map show through
		// getVariables.
		mMap = pMap;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.nitro.service.groovy.TemplateVariables#getVariables()
	 */
	public Map<String, ?> getVariables() {
		return mMap;
	}

}
