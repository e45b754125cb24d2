package com.ibm.form.webform.resourcestore;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resourcestore.exceptions.HTTPErrorCodeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A factory used to construct and provide access to encapsulated
 * FormDOM object instances.
 */
public interface FormDOMFactory {	
		
	/**
	 * Instantiates a new FormDOM object based on the contents of the provided XFDLStream.
	 * Operates atomically.
	 * 
	 * @param xfdlInputStream
	 * 			The XFDLStream to use when creating the encapsulated FormDOM object.
	 * @param params
	 * 			Additional values that are used to configure FormDOM objects.
	 * @throws UWIException
	 * 			Thrown if the XFDLStream contains error(s) which cause the FormDOM
	 * 			instantiation process to fail.
	 * @throws IOException
	 * 			Thrown for IO related errors.
	 * @throws HTTPErrorCodeException
	 * 			This checked exception is declared thrown to force the developer to account for
	 * 			any HTTPError Page Not Found (404) error stemming from an inability to 
	 * 			obtain a FormDOM lock.
	 */
	public void createForm(InputStream xfdlInputStream, DOMFactoryParams params) throws UWIException, IOException, HTTPErrorCodeException;

	/**
	 * Returns an immutable key object that is used to uniquely identify the lock acquired on the
	 * supplied FormDOM. Operates atomically.
	 * 
	 * @param params
	 * 			Additional values that are used to configure FormDOM objects.
	 * @return Object
	 * 			The immutable key object.
	 * @throws UWIException
	 * 			Thrown if the provided parameters are invalid. 	
	 * @throws FileNotFoundException
	 * 			This checked exception is declared thrown to force the developer to account for
	 * 			any HTTPError Page Not Found (404) error stemming from a failure to access 
	 * 			all persistent files associated with the FormDOM instance.
	 * @throws HTTPErrorCodeException
	 * 			This checked exception is declared to allow a different HTTP
	 * 			error code to be returned if necessary.
	 */
	public Object lockForm(DOMFactoryParams params) throws UWIException, FileNotFoundException, HTTPErrorCodeException;
	

	/**
	 * Returns a unique form Instance ID for a new form instance.
	 * 
	 * @param domFactoryParams The parameters used for locking the form instance.
	 * @return Object An immutable key object that acts as your access to the form instance.
	 * @throws UWIException
	 * 			Thrown if access to the form instance throws an unexpected error.
	 * @throws FileNotFoundException
	 * 			Thrown if the requested form template or instance does not exist.
	 * @throws HTTPErrorCodeException
	 * 			This is thrown for errors while trying to associate a template with a new instance.
	 */
	public Object assignFormTemplateInstance(DOMFactoryParams domFactoryParams)
		throws UWIException, FileNotFoundException, HTTPErrorCodeException;
	/**
	 * Unlocks the supplied FormDOM. Operates atomically.
	 * 
	 * @param params Additional values that are used to configure FormDOM objects.
	 * @throws HTTPErrorCodeException
	 * 			This checked exception is declared to allow a different HTTP
	 * 			error code to be returned if necessary.	
	 */		
	public void unlockForm(DOMFactoryParams params) throws UWIException, HTTPErrorCodeException;

	/**
	 * Removes all persisted data associated with the supplied FormDOM instance.
	 *  
	 * @param domFactoryParams Additional values that are used to configure FormDOM objects.
	 * @throws UWIException
	 *             thrown if the destroy operation fails.
	 */
	public void destroyForm(DOMFactoryParams domFactoryParams) throws UWIException;

}
