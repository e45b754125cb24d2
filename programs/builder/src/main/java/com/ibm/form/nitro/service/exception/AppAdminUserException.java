/*
 * A NitroException subtype that adds no fields or methods, so a catch block can tell it apart from
 * the other service exceptions by its type alone. All ten constructors pass their arguments
 * straight to the matching NitroException constructor, so message, bindings, cause, status code
 * and flags behave exactly as in the parent.
 */
package com.ibm.form.nitro.service.exception;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

/**
 * Exception thrown where there is a problem accessing or updating a App Admin User.
 */
public class AppAdminUserException extends NitroException {
	
	/**
	 * Kept constant so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 3717409951011279763L;
	
	/*
	 * Constructors
	 */
	public AppAdminUserException() {
		super();
	}
	
	public AppAdminUserException(LocalizedString pLocalizedMsg, Object[] pMsgBindings, Throwable pCause) {
		super(pLocalizedMsg,pMsgBindings,pCause);
	}
	
	public AppAdminUserException(LocalizedString pLocalizedMsg, Object[] pMsgBindings) {
		super(pLocalizedMsg,pMsgBindings);
	}
	
	public AppAdminUserException(LocalizedString pLocalizedMsg, Throwable pCause) {
		super(pLocalizedMsg,pCause);
	}
	
	public AppAdminUserException(LocalizedString pLocalizedMsg) {
		super(pLocalizedMsg);
	}
	
	public AppAdminUserException(String pMsg, Object[] pMsgBindings, Throwable pCause) {
		super(pMsg,pMsgBindings,pCause);
	}
	
	public AppAdminUserException(String pMsg, Object[] pMsgBindings) {
		super(pMsg,pMsgBindings);
	}
	
	public AppAdminUserException(String pMsg, Throwable pCause) {
		super(pMsg,pCause);
	}
	
	public AppAdminUserException(String pMsg) {
		super(pMsg);
	}
	
	public AppAdminUserException(Throwable pCause) {
		super(pCause);
	}
	
}
