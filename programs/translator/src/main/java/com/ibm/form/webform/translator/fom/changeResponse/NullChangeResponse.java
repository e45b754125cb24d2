package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.BooleanHolder;

/**
 *  Implementation of the null pattern to represent a ChangeResponse
 * that contains no work to be performed.
 */
public class NullChangeResponse extends AbstractChangeResponse {

	/**
	 * The private constructor keeps this the only instance.
	 */
	public static NullChangeResponse T = new NullChangeResponse();

	private NullChangeResponse(){
		super();
	}

	/**
	 * returns the shared instance
	 */
	protected AbstractChangeResponse applyRefreshFilter(BooleanHolder refreshSeen) {
		// There is nothing left to filter, so the shared empty response comes back.
		return NullChangeResponse.T;
	}

	/**
	 * return empty string here
	 */
	public String getAsXML() {
		return "";
	}

}
