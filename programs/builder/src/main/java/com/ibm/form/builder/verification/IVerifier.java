package com.ibm.form.builder.verification;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

/**
 * Verifier interface
 * 
 */
public interface IVerifier<T> {

	/**
	 * Verify the given object.
	 * 
	 * @param pVerificationParams
	 * @param pIsServiceError
	 * @return Returns a string with an error, otherwise <code>null</code>.
	 * @throws ServicesPlatformException
	 */
	public LocalizedString verify(T pVerificationParams, boolean pIsServiceError) throws ServicesPlatformException;
}
