/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.security;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.ObjectDictionary;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;

/**
 * A signature service, registered in the IFX by an extension under
 * "com.ZenmeZa.security.SignatureService". FormNodeP.signForm, verifySignature, getSignature and
 * deleteSignature hand their work to the registered service.
 */
public interface SignatureService extends IFSObject {
	Signature signForm(FormNodeP theTriggerItem, Certificate theSigner, StringDictionary theParameters,
			IntHolder theStatus) throws UWIException;

	Signature verifySignature(FormNodeP theSignature, ObjectDictionary theParameters) throws UWIException;

	Signature getSignature(FormNodeP theSignature) throws UWIException;

	void deleteSignature(FormNodeP theSignature) throws UWIException;
}
