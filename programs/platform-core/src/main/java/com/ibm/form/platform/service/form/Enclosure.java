package com.ibm.form.platform.service.form;

import java.util.List;

/**
 * An enclosure combines all the data required for a digital signature.
 */
public interface Enclosure {

	/**
	 * Gets the signer ID
	 * 
	 * @return the signer identification
	 */
	String getSID();

	/**
	 * Sets the signer id
	 * 
	 * @param sid the signer identification
	 */
	void setSID(String sid);

	/**
	 * gets the datagroups
	 * 
	 * @return List of datagroups
	 */
	List<String> getDatagroups();

	/**
	 * Sets datagroups
	 * 
	 * @param datagroups list of datagroups
	 */
	void setDatagroups(List<String> datagroups);

	/**
	 * gets the enclosure data
	 * 
	 * @return the enclosure data
	 */
	byte[] getData();

	/**
	 * sets enclosure data
	 * 
	 * @param data the enclosure data
	 */
	void setData(byte[] data);
}
