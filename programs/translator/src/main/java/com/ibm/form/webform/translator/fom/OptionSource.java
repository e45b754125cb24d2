package com.ibm.form.webform.translator.fom;

/**
 * Implementations fill the holders as parallel arrays, with the value at index i belonging to the
 * name at index i. A name of the form "prefix.sub" is grouped under its prefix by OptionSet.
 */
public interface OptionSource
{
	/**
	 * Return all the options available for a component and any sub components.
	 *
	 * @param optionNamesHolder option names
	 * @param optionValuesHolder option values
	 * @throws UWIException
	 */
	public void getAllOptions(
			com.ZenmeZa.StringListHolder optionNamesHolder,
			com.ZenmeZa.StringListHolder optionValuesHolder
			) throws com.ZenmeZa.error.UWIException;


	/**
	 * Return all options available for a (sub)component.
	 *
	 * @param componentName (sub)module name
	 * @param optionNamesHolder option names
	 * @param optionValuesHolder option values
	 * @throws UWIException
	 */
	public void getOption(
			String componentName,
			com.ZenmeZa.StringListHolder optionNamesHolder,
			com.ZenmeZa.StringListHolder optionValuesHolder
			) throws com.ZenmeZa.error.UWIException;


	/**
	 * Return specific option values for a (sub)component.
	 *
	 * @param componentName (sub)module name
	 * @param pNames names of the requested options
	 * @param optionNamesHolder option names
	 * @param optionValuesHolder option values
	 * @throws UWIException
	 */
	public void getOption(
			String componentName,
			String[] pNames,
			com.ZenmeZa.StringListHolder optionNamesHolder,
			com.ZenmeZa.StringListHolder optionValuesHolder
			) throws com.ZenmeZa.error.UWIException;
}
