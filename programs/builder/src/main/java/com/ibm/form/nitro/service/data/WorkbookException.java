/*
 * Each constructor passes its arguments straight on to ServicesPlatformException, for plain-text
 * messages or localized messages with optional arguments and a cause. Single-argument forms are
 * wrapped into a one-element array, so they reach the same array-based superclass constructors as
 * the multi-argument forms.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;

/**
 * Exception class to propagate excel workbook generation errors
 * 
 */
public class WorkbookException extends ServicesPlatformException  
{

	private static final long serialVersionUID = 5028457648069023916L;

	public WorkbookException(String pMsg) {
		super(pMsg);
	}

	public WorkbookException(String pMsg, Throwable pSource) {
		super(pMsg, pSource);
	}

	public WorkbookException(LocalizedString pMsg) {
		super(pMsg);
	}

	public WorkbookException(LocalizedString pMsg, Throwable pSource) {
		super(pMsg, pSource);
	}

	/**
	 * For example, an argument "Sheet1" reaches the superclass as new String[] { "Sheet1" }.
	 */
	public WorkbookException(LocalizedString pMsg, String pArg) {
		super(pMsg, new String[] { pArg });
	}

	public WorkbookException(LocalizedString pMsg, String[] pArgs) {
		super(pMsg, pArgs);
	}

	public WorkbookException(LocalizedString pMsg, String pArg, Throwable pSource) {
		super(pMsg, new String[] { pArg }, pSource);
	}

	public WorkbookException(LocalizedString pMsg, String[] pArgs, Throwable pSource) {
		super(pMsg, pArgs, pSource);
	}
}
