package com.ibm.form.platform.service.form;

import com.ZenmeZa.xfdl.FormNodeP;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/** Read, modify and access a form */
public interface Form {
	/** mime type for a form */
	public static final String MIMETYPE = "application/vnd.xfdl";

	/** save the form */
	public InputStream getInputStream();

	/**
	 * get an instance
	 * 
	 * @param sid instance id
	 * @return content of the instance
	 */
	public String getInstance(String sid);

	/**
	 * set an instance. (if the given sid does not exist a new instance part is
	 * created.
	 * 
	 * @param sid instance id
	 * @param content content of the instance
	 */
	public void setInstance(String sid, String content);

	/**
	 * get an iterator of all instanceIDs
	 * 
	 * @return iterator to iterate over ids (strings)
	 */
	public Iterator<String> getInstanceIDs();

	/**
	 * check if an instance with the given id exists
	 * 
	 * @param sid instance id
	 * @return true if an instance with the given sid exists
	 */
	public boolean containsInstance(String sid);

	/** close/delete the form */
	public void close();

	/**
	 * add new namespace to the root node
	 * 
	 * @param key key (prefix)
	 * @param value value (namespace)
	 */
	void addRootNamespace(String key, String value);

	/**
	 * retrieve iterator of all Enclosure
	 * 
	 * @return iterator to all enclosures
	 */
	Iterator<Enclosure> getEnclosures();

	/**
	 * retrieve iterator of all Enclosure with the given datagroups
	 * 
	 * @param dgs datagroups to filter
	 * @return iterator to all enclosures with the given datagroups (sorted
	 *         ascending)
	 */
	Iterator<Enclosure> getEnclosureGroups(List<String> dgs);

	/**
	 * retrieve FormNodeP
	 * 
	 * @return form node
	 */
	FormNodeP getFormNodeP();

	/**
	 * replace the backend FormNodeP with a new one
	 * 
	 * @param me the node
	 */
	void setFormNodeP(FormNodeP me);

}
