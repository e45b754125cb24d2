/*
 * Implements the remote provider contract with fixed answers and no communication: the boolean
 * methods all return false, get returns null, and nothing is stored or removed.
 */
package com.ibm.form.webform.resourcestore;

import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.net.URI;

public class RemoteResourceProviderXMLRPCImpl implements RemoteResourceProvider {

	public boolean doesExist(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, UnhandledResourceTypeException,
			ResourceSystemError {
		// Reports false for any URI and credentials, so callers see every resource as absent.
		return false;
	}

	public boolean doesHandleResourceType(String scheme)
			throws ResourceSystemError {
		return false;
	}

	public StoredResource get(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, UnhandledResourceTypeException,
			ResourceSystemError {
		// Returns null rather than throwing, so callers must check for null.
		return null;
	}

	public boolean put(URI id, StoredResource ft, int replacePolicy,
			ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, UnhandledResourceTypeException,
			ResourceExistsException, ResourceSystemError {
		// The resource is not kept anywhere; false is returned for every replace policy.
		return false;
	}

	public boolean remove(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, UnhandledResourceTypeException,
			ResourceSystemError {
		return false;
	}
	
}
