/*
 * An exception type with no behaviour of its own, placed under NitroException so callers can catch
 * it apart from other service errors. Each of its ten constructors forwards its arguments
 * unchanged to the matching NitroException constructor and adds no state, so the status code and
 * flags start at NitroException's defaults.
 */
package com.ibm.form.nitro.service.exception;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

/**
 * Exception thrown where there is a problem accessing or updating a Admin User.
 */
public class AdminUserException extends NitroException {
	
	/**
	 * Fixed serial version, so serialized instances stay readable across builds as long as this
	 * value is left unchanged.
	 */
	private static final long serialVersionUID = -5708236539056027052L;
	
	/*
	 * Constructors
	 */
	public AdminUserException() {
		super();
	}
	
	public AdminUserException(LocalizedString pLocalizedMsg, Object[] pMsgBindings, Throwable pCause) {
		super(pLocalizedMsg,pMsgBindings,pCause);
	}
	
	public AdminUserException(LocalizedString pLocalizedMsg, Object[] pMsgBindings) {
		super(pLocalizedMsg,pMsgBindings);
	}
	
	public AdminUserException(LocalizedString pLocalizedMsg, Throwable pCause) {
		super(pLocalizedMsg,pCause);
	}
	
	public AdminUserException(LocalizedString pLocalizedMsg) {
		super(pLocalizedMsg);
	}
	
	public AdminUserException(String pMsg, Object[] pMsgBindings, Throwable pCause) {
		super(pMsg,pMsgBindings,pCause);
	}
	
	public AdminUserException(String pMsg, Object[] pMsgBindings) {
		super(pMsg,pMsgBindings);
	}
	
	public AdminUserException(String pMsg, Throwable pCause) {
		super(pMsg,pCause);
	}
	
	public AdminUserException(String pMsg) {
		super(pMsg);
	}
	
	public AdminUserException(Throwable pCause) {
		super(pCause);
	}
	
}
