package com.ibm.form.nitro.service.config;

/**
 * Lifecycle states of a service.
 */
public enum ServiceStatus {
	/**
	 * Declaration order fixes ordinal() and compareTo() results.
	 */
	INIT,
	STARTREQUESTED,
	STARTED
}
