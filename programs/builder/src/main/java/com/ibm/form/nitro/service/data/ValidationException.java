/*
 * Carries data validation failures as a FreedomException whose ApplicationFailure holds a message
 * key, a copy of the message values and the action key "ACT_REVIEW_DATA". A null values collection
 * becomes an empty list in both constructors.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.freedom.ApplicationFailure;
import com.ibm.freedom.FreedomException;

import java.util.ArrayList;
import java.util.Collection;

public class ValidationException extends FreedomException
{
	private static final long serialVersionUID = 8558789157625237018L;
	
	/**
	 * Shorthand with the fixed key "ERR_DATA_FIELD_INVALID" and no localized string or bindings.
	 */
	public ValidationException(Collection<String> pMessageValues)
	{		
		this(null, null,  "ERR_DATA_FIELD_INVALID", pMessageValues != null ? pMessageValues : new ArrayList());
	}
	public ValidationException(LocalizedString pErrorString, Object[] pBindings, String pMessageKey, Collection<String> pMessageValues){
		// The values are copied into a new list, so later changes to the caller's collection don't
		// reach the failure.
		super(pErrorString, pBindings, null, new ApplicationFailure( pMessageKey,
				pMessageValues != null ? new ArrayList(pMessageValues) : new ArrayList(), "ACT_REVIEW_DATA", new ArrayList() ));
		
	}

}
