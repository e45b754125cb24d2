package com.ibm.form.webform.resourcestore;

import com.ibm.form.webform.resourcestore.exceptions.ResourceDoesNotExistException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;

import java.io.File;

/**
 * Abstracts the API for reading and writing to the Global Form Store    
 */
public interface GlobalFormTemplateStore {
	
	/**
	 * Check to see if the template exists in the store
	 */
	boolean doesExist(String name) throws ResourceSystemError;
	
	/** 
	 * Write a form template into the data store.
	 */
	int write(FormTemplate_Stream ft) throws ResourceSystemError;
	
	/**
	 * Extracts the enclosed files from the form template represented by ft so
	 * they can be read via the getEnclosedFile method.
	 * @param ft
	 * @throws ResourceSystemError
	 */
	void extractEnclosures(FormTemplate_Stream ft) throws ResourceSystemError;
	
	/**
	 * Reads a stored form template from the store
	 * @param templateId
	 * @return The matching form template
	 */
	FormTemplate_Stream read(String templateId) throws ResourceSystemError, ResourceDoesNotExistException;

	/**
	 * Reads template of templateId if necessary.  If the given current revision matches
	 * the revision of the form template as stored, then no new read will be performed
	 * and this will return null. 
	 * 
	 * @param templateId
	 * @param currentRevision
	 * @return the FormTemplate or null if the caller already has the latest revision
	 * 
	 * @throws ResourceDoesNotExistException
	 * @throws ResourceSystemError
	 */
	FormTemplate_Stream readIfNecessary(String templateId, int currentRevision) throws ResourceDoesNotExistException, ResourceSystemError;
	
	/**
	 * Removes template from the store
	 * @param templateId
	 */
	boolean remove(String templateId) throws ResourceSystemError;
	
	/**
	 * Return the extracted enclosed file of the given formName.
	 * @param formName
	 * @param fileName
	 * @return File
	 */
	File getEnclosedFile(String formName, String fileName);

}
