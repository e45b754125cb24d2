package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;

import java.util.List;

/**
 * Interface which provides values of the enclosure options
 * to a Change.<br>
 */
public interface EnclosureSettingsValueProvider {

	/** Returns the effective value of the EnclosureMediaTypes option. */
	public List getEnclosureMediaTypesOptionValue() throws UWIException;
	
	/** Returns the effective value of the EnclosureUniqueNames option. */
	public boolean getEnclosureUniqueNamesOptionValue() throws UWIException;
	
	/** Returns the effective value of the EnclosureTotalSize option. */
	public long getEnclosureTotalSizeOptionValue() throws UWIException;
	
	/** Returns the effective value of the EnclosureMaxSize option. */
	public long getEnclosureMaxSizeOptionValue() throws UWIException;
	
}
