package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.Comparator;

/**
 * This class is the JAX-RS runtime delegate. It contains methods that are used
 * to create headers and other JAX-RS elements in a framework manner.
 * 
 */
public abstract class RESTRuntimeDelegate extends RuntimeDelegate {

	/**
	 * Create the cleanup service call mechanism.
	 * 
	 * @param pHeaderName
	 *            The string value of the header.
	 * @return An instance of a class that implements RESTHeaderCleanup.
	 */
	public abstract RESTHeaderCleanup<?> createHeaderCleanup(String pHeaderName);

	/**
	 * Create the header comparator mechanism.
	 * 
	 * @param pFragmentClass
	 *            The fragment class to create a comparator.
	 * @return An instance of a class that implements Comparator.
	 */
	public abstract <T> Comparator<T> createHeaderComparator(Class<T> pFragmentClass);

}
