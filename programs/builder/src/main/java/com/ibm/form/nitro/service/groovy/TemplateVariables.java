package com.ibm.form.nitro.service.groovy;

import java.util.Map;

/**
 * Injection point (property) interface that defines the template variables
 * to be used
 * 
 *
 */
public interface TemplateVariables {

	/**
	 * Must return a Map of &lt;String, ?&gt; containing the variable names and
	 * values
	 * 
	 * @return a map
	 */
	public Map<String, ?> getVariables();

}
