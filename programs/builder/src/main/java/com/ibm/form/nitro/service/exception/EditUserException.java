/*
 * Another NitroException subtype that exists only as a separate type to catch. Its ten
 * constructors forward message, bindings and cause unchanged to the parent, and it keeps no state,
 * so status code and flags start at the parent's defaults.
 */
package com.ibm.form.nitro.service.exception;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

/**
 * Exception thrown where there is a problem accessing or updating a App Edit User.
 */
public class EditUserException extends NitroException {
	
	/**
	 * Explicit serial version, so Java serialization does not derive one that would change with
	 * any edit to the class.
	 */
	private static final long serialVersionUID = -2887144124634766458L;
	
	/*
	 * Constructors
	 */
	public EditUserException() {
		super();
	}
	
	public EditUserException(LocalizedString pLocalizedMsg, Object[] pMsgBindings, Throwable pCause) {
		super(pLocalizedMsg,pMsgBindings,pCause);
	}
	
	public EditUserException(LocalizedString pLocalizedMsg, Object[] pMsgBindings) {
		super(pLocalizedMsg,pMsgBindings);
	}
	
	public EditUserException(LocalizedString pLocalizedMsg, Throwable pCause) {
		super(pLocalizedMsg,pCause);
	}
	
	public EditUserException(LocalizedString pLocalizedMsg) {
		super(pLocalizedMsg);
	}
	
	public EditUserException(String pMsg, Object[] pMsgBindings, Throwable pCause) {
		super(pMsg,pMsgBindings,pCause);
	}
	
	public EditUserException(String pMsg, Object[] pMsgBindings) {
		super(pMsg,pMsgBindings);
	}
	
	public EditUserException(String pMsg, Throwable pCause) {
		super(pMsg,pCause);
	}
	
	public EditUserException(String pMsg) {
		super(pMsg);
	}
	
	public EditUserException(Throwable pCause) {
		super(pCause);
	}
	
}
