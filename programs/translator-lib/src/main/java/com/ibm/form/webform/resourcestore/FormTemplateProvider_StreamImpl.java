/*
 * Holds form template streams in memory, keyed by URI. put stores a FormTemplate_Stream under a
 * replace policy, and get hands each stream out once by removing it, so a second get of the same
 * URI returns null until it is put again. Credentials are never examined, and the map is a plain
 * HashMap with no locking of its own.
 */
package com.ibm.form.webform.resourcestore;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of the <code>SpecificResourceProvider</code> interface. Only
 * supports FormTemplate objects.
 * 
 *
 */
public class FormTemplateProvider_StreamImpl implements FormTemplateProvider {

	/**
	 * Entries live until fetched by get or dropped by remove.
	 */
	private Map resources = new HashMap();

	
	/**
	 * @see com.ibm.form.webform.resourcestore.SpecificResourceProvider#doesExist(java.net.URI, com.ibm.form.webform.resourcestore.ResourceAccessCredentials)
	 */
	public boolean doesExist(URI id, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException {
		// Only the key is checked; the credentials and the URI scheme are not consulted.
		return resources.containsKey(id);
	}

	
	/**
	 * @see com.ibm.form.webform.resourcestore.SpecificResourceProvider#doesHandleResourceType(java.lang.String)
	 */
	public boolean doesHandleResourceType(String scheme) {
		return scheme.equals(FormTemplate.SCHEME_NAME);
	}

	
	/**
	 * @see com.ibm.form.webform.resourcestore.SpecificResourceProvider#get(java.net.URI, com.ibm.form.webform.resourcestore.ResourceAccessCredentials)
	 */
	public StoredResource get(URI id, ResourceAccessCredentials userCredentials) throws ResourceSystemError, InvalidCredentialsException {
		// A URI that is missing or already taken yields null.
		return (FormTemplate_Stream)resources.remove(id);
	}


	/** 
	 * @see com.ibm.form.webform.resourcestore.SpecificResourceProvider#put(java.net.URI, com.ibm.form.webform.resourcestore.StoredResource, int, com.ibm.form.webform.resourcestore.ResourceAccessCredentials)
	 */
	public boolean put(URI id, StoredResource storedResource, int replacePolicy, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceExistsException {
		if (!(storedResource instanceof FormTemplate_Stream)) {
			throw new UnhandledResourceTypeException();
		}
		
		// The policy matters only when the URI is present: 1 overwrites, 2 returns false and keeps
		// the old entry, 3 throws ResourceExistsException, and any other value throws
		// IllegalStateException. With no entry, every policy value, even 7, installs.
		boolean alreadyExists = resources.containsKey(id);
		if (alreadyExists) {
			switch (replacePolicy) {
			case 1:
				// replace if exists
				break;
			case 2:
				// replacee exists, don't install
				return false;
			case 3:
				// fail if exists
				throw new ResourceExistsException();
			default:
				throw new IllegalStateException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNKNOWN_REPLACE_POLICY_OUT_OF_RANGE"), new String[]{""+replacePolicy}));
			}
		}
		
		// HashMap.put replaces an earlier value for the same URI, which is how policy 1
		// overwrites.
		resources.put(id, storedResource);
		return true;
	}

	/**
	 * @see com.ibm.form.webform.resourcestore.SpecificResourceProvider#remove(java.net.URI, com.ibm.form.webform.resourcestore.ResourceAccessCredentials)
	 */
	public boolean remove(URI uri,
			ResourceAccessCredentials userCredentials) throws InvalidCredentialsException {
		// Returns true only when an entry existed before this call.
		if (resources.containsKey(uri)) {
			resources.remove(uri);
			return true;
		} else {
			return false;
		}
	}

}
