package com.ibm.form.api;

/**
 * This is an interleaved action used by {@link Document#process(List)}.
 * 
 */
public interface IActionExtractInstance extends IAction {

	/**
	 * Gets the instance data.
	 * <p/>
	 * @return The instance.
	 */
	public String getResult();

	}
