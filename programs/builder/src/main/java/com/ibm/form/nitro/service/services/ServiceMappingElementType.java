/*
 * Kinds a service mapping element's source or target can be typed as.
 */
package com.ibm.form.nitro.service.services;

public enum ServiceMappingElementType {
	NOOP,STRING,XML,JSON,NUMBER,BOOLEAN;
}
