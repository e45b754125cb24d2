/*
 * Converts form versions between dotted strings and a packed int, and closes forms when a request
 * ends. The int holds major, minor, maintenance, a type nibble and the build's low part; the two
 * converters invert each other. addFormForCleanup keeps a per-thread list under the key "form",
 * and CLEANUP closes those forms on request completion.
 */
package com.ibm.form.platform.service.form;

import com.ibm.form.platform.service.framework.util.OutOfScopeListener;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

public abstract class FormUtils {

	public static String convertVersionNumberToString(int versionNumber) {
		int varMajor = 0;
		int varMinor = 0;
		int varMaint = 0;
		int varBuildNumber = 0;

		varMajor = (versionNumber & 0xFF000000) >> 24;
		varMinor = (versionNumber & 0xFF0000) >> 16;
		varMaint = (versionNumber & 0xF000) >> 12;
		int varType = (versionNumber & 0xF00) >> 8;
		varBuildNumber = versionNumber & 0xFF;
		// types above 3 carry hundreds of the build number
		if (varType > 0x3)
			varBuildNumber += (100 * (varType - 3));

		String theResult = String.valueOf(varMajor) + "." + String.valueOf(varMinor) + "."
				+ String.valueOf(varMaint) + (varBuildNumber == 0 ? "" : "." + String.valueOf(varBuildNumber));
		return theResult;
	}

	public static int convertVersionStringToNumber(String versionString) {
		int varMajor = 0;
		int varMinor = 0;
		int varMaint = 0;
		int varBuildNumber = 0;

		java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(versionString, ".");
		if (tokenizer.hasMoreTokens()) {
			varMajor = Integer.parseInt(tokenizer.nextToken());
		}
		if (tokenizer.hasMoreTokens()) {
			varMinor = Integer.parseInt(tokenizer.nextToken());
		}
		if (tokenizer.hasMoreTokens()) {
			varMaint = Integer.parseInt(tokenizer.nextToken());
		}
		if (tokenizer.hasMoreTokens()) {
			varBuildNumber = Integer.parseInt(tokenizer.nextToken());
		}
		// The type field is 3, or higher when the build number does not fit in one byte. An empty
		// string gives 0x300, and a part that is not a number throws NumberFormatException.
		int varType = 3;
		if (varBuildNumber > 0xFF) {
			varType += varBuildNumber / 100;
			varBuildNumber %= 100;
		}
		int theResult = (varMajor << 24) + (varMinor << 16) + (varMaint << 12) + (varType << 8) + varBuildNumber;
		return theResult;
	}

	public static String trimVersionBuildNumber(String versionString) {
		if (versionString == null)
			return null;
		StringTokenizer tokenizer = new StringTokenizer(versionString,"."); 
		if (tokenizer.countTokens()!=4)
			return versionString;
		String versionMajorMinor = tokenizer.nextToken() + "."+ tokenizer.nextToken() + "." + tokenizer.nextToken();
		return versionMajorMinor;
	}

	
	/**
	 * Adds a form object to be closed when the request finishes processing.
	 *
	 * @param form The form to cleanup
	 */
	public static void addFormForCleanup(com.ibm.form.platform.service.form.Form form) {
		Collection<com.ibm.form.platform.service.form.Form> formList =
			(Collection<com.ibm.form.platform.service.form.Form>) ThreadLocalStorage.getThreadLocal("form", Collection.class);
		// The first call on a thread creates the list and registers it for ON_REQUEST_COMPLETE;
		// later calls reuse it, and a form already listed is not added twice.
		if (formList == null) {
			formList = new ArrayList<com.ibm.form.platform.service.form.Form>();
			ThreadLocalStorage.setThreadLocal("form", formList, CLEANUP, new Integer[] {ThreadLocalStorage.ON_REQUEST_COMPLETE});
		}
		if (!formList.contains(form)) {
			formList.add(form);
		}
	}
	
	/**
	 * Closes each collected form; the reason code is not checked.
	 */
	private static final OutOfScopeListener<Collection<Form>> CLEANUP = new OutOfScopeListener<Collection<Form>>() {
		public void outOfScope(final Collection<Form> formList, int reason) {
			for (Form form : formList) {
				form.close();
			}
		}

	};

}
