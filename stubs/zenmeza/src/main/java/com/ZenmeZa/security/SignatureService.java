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
 * "com.ZenmeZa.security.SignatureService". The registered object is a prototype: for each form the
 * engine asks it for the form's own service (newInstance with the form's document), and
 * FormNodeP.signForm, verifySignature, getSignature and deleteSignature hand their work to that.
 */
public interface SignatureService extends IFSObject {
	Signature signForm(FormNodeP theTriggerItem, Certificate theSigner, StringDictionary theParameters,
			IntHolder theStatus) throws UWIException;

	Signature verifySignature(FormNodeP theSignature, ObjectDictionary theParameters) throws UWIException;

	Signature getSignature(FormNodeP theSignature) throws UWIException;

	void deleteSignature(FormNodeP theSignature) throws UWIException;

	/** The service that works on the form of theDocument. */
	SignatureService newInstance(com.ZenmeZa.dom.Document theDocument) throws UWIException;
}
