package com.ibm.form.webform.translator.fom.item;

import com.ZenmeZa.error.UWIException;

public interface Item {
	/**
	 * Getter method for the source SID -- i.e. the SID retrieved from the item
	 * itself
	 * 
	 * @return The source sid
	 */
	public String getSID();

	/**
	 * Getter method for the mapped SID of an item.
	 * 
	 * @return The mapped sid
	 * @throws UWIException
	 */
	public String getMappedSID() throws UWIException;

	/**
	 * Unlike getMappedSID, this declares no UWIException.
	 */
	public String getMappedSID_or_SID();

}
