package com.ibm.form.webform.resourcestore;

import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.net.URI;

/**
 * This is the interface used to get access to external resources.
 */
public interface ResourceProvider {
	
	public static final int REPLACE_POLICY_DO_REPLACE = 1;
	public static final int REPLACE_POLICY_DO_NOT_REPLACE = 2;
	public static final int REPLACE_POLICY_FAIL_IF_PRESENT = 3;

	
	/**
	 * Throws ResourceSystemError if there's some kind of error on the underlying store that prevents you from knowing for sure.
	 * Use ResourceSystemError.getCause for a root cause. 
	 */	
	public boolean doesHandleResourceType(String scheme) throws ResourceSystemError;
	
	/**
	 * Get a resources with a URI. 
	 */
	public StoredResource get(URI id, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError;
	
	/**
	 * Put the resource on the underlying store.
	 */
	public boolean put(URI id, StoredResource ft, int replacePolicy, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceExistsException, ResourceSystemError;
	
	/**
	 * Test the existence of the resource. 
	 */
	public boolean doesExist(URI id, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError;
	
	/**
	 * Remove the resource from the underlying store.
	 */
	public boolean remove(URI id, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceSystemError;
}
