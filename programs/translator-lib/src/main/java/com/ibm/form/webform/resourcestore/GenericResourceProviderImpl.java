/*
 * Keeps resources in an in-memory map keyed by their URI, accepting every scheme and ignoring the
 * credentials argument in every method. put checks the replace policy only when the URI is already
 * present, and get, doesExist and remove read the same map.
 */
package com.ibm.form.webform.resourcestore;

import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class GenericResourceProviderImpl implements GenericResourceProvider {

	private Map resources = new HashMap();
	
	public boolean doesExist(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException {
		
		return resources.containsKey(id);
	}
	
	public boolean doesHandleResourceType(String scheme) {
		return true;
	}
	
	public StoredResource get(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException {
		// Returns null when nothing was stored under this URI.
		return (StoredResource)resources.get(id);
	}
	
	public boolean put(URI id, StoredResource ft, int replacePolicy,
			ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, ResourceExistsException {

		boolean alreadyExists = resources.containsKey(id);
		
		if (alreadyExists){
			// The policy is checked only for an existing URI, so on a new URI any value, even an
			// unknown one, stores the resource and returns true.
			switch(replacePolicy){
				case REPLACE_POLICY_DO_REPLACE: break;
				case REPLACE_POLICY_DO_NOT_REPLACE: return false;
				case REPLACE_POLICY_FAIL_IF_PRESENT: throw new ResourceExistsException();
				default: throw new IllegalStateException();
			}
		}
		
		resources.put(id, ft);
		return true;
	}
	
	public boolean remove(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException {
		
		// implied check for doesExist.
		if (resources.containsKey(id)){
			this.resources.remove(id);
			return true;
		}
		return false;
	}
}
