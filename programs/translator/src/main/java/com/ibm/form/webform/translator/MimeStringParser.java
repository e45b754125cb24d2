package com.ibm.form.webform.translator;

import com.ZenmeZa.DTK;
import com.ZenmeZa.MIMEManager;
import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.ifx.IFX;
import com.ibm.form.webform.resources.ResourceManager;

/**
 * A class to parse a MIME string.
 */
public class MimeStringParser {

	/**
	* Holds the list of keys
	*/
	private StringListHolder m_theKeys;

	/**
	 * Holds the list of values
	 */
	private StringListHolder m_theValues;

	/**
	 * Construct a MimeStringParser object
	 * 
	 * @param theMimeString Mime-formatted string to break into key/value parts
	 */
	public MimeStringParser(String theMimeString) throws UWIException {

		// Null is rejected first, before the engine and MIME manager are looked up.
		if (theMimeString == null) {
			throw new UWIException(ResourceManager
					.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_MIME_STRING_IS_NULL"));
		}
		IFX theIFX;
		MIMEManager theMimeManager;

		// Get a MIME manager
		if ((theIFX = DTK.getGlobalIFX()) == null) {
			throw new UWIException(ResourceManager
					.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_API_ENGINE_NOT_AVAILABE"));
		}
		// The manager is requested by interface name with XFDL10_VERSION as the version argument.
		// A null result means construction fails.
		theMimeManager = (MIMEManager) theIFX.lookupInterface("com.uwi.MIMEManager",
				Namespaces.XFDL10_VERSION, 0, null, null);
		if (theMimeManager == null) {
			throw new UWIException(ResourceManager
					.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_MIME_MANAGER_NOT_AVAILABE"));
		}

		// initialize the keywords and values
		m_theKeys = new StringListHolder();
		// breakIntoParts fills both holders as parallel lists: keys.value[i] pairs with
		// values.value[i].
		m_theValues = new StringListHolder();

		// break the MIME string into its parts
		theMimeManager.breakIntoParts(theMimeString, null, null, m_theKeys, m_theValues);
	}

	/**
	 * Construct a MimeStringParser object using an existing Mime Manager object. This is useful if
	 * the caller wants to call a chain of calls to Mime Manager objects without having to
	 * reinstatiate them.
	 * 
	 * @param theMimeManager Mime Manager object to use to parse the MIME String
	 * @param theMimeString  Mime-formatted string to break into key/value parts
	 */
	public MimeStringParser(MIMEManager theMimeManager, String theMimeString)
			throws UWIException {

		if (theMimeString == null) {
			throw new UWIException(ResourceManager
					.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_MIME_STRING_IS_NULL"));
		}

		// The passed manager is used once and not stored, so one manager can serve many parsers.
		m_theKeys = new StringListHolder();
		m_theValues = new StringListHolder();

		// break the MIME string into its parts
		theMimeManager.breakIntoParts(theMimeString, null, null, m_theKeys, m_theValues);
	}

	/**
	 * Access the key list
	 * 
	 * @return	The list of MIME keywords 
	 */
	public StringListHolder GetKeys() {
		// Returns the live holder, not a copy; changes made through it affect later FindKey and
		// FindValue calls.
		return m_theKeys;
	}

	/**
	 * Access the value list.
	 * 
	 * @return 	The list of MIME values 
	 */
	public StringListHolder GetValues() {
		return m_theValues;
	}

	/**
	 * Find the value that corresponded to the supplied key
	 * 
	 * @param theKey a key value to find in the list of keys
	 * @exception UWIException.
	 * @return The corresponding value that was found in the list of values
	 */
	public String FindKey(String theKey) throws UWIException {
		// With the empty default, a missing key and a key whose value is empty give the same
		// result.
		return FindKey(theKey, "");
	}

	/**
	 * Find the value that corresponded to the supplied key
	 * 
	 * @param theKey a key value to find in the list of keys
	 * @param theDefault the value to return if the key isn't found in the list
	 * @exception UWIException.
	 * @return The corresponding value that was found in the list of values
	 */
	public String FindKey(String theKey, String theDefault) throws UWIException {
		// value stays null when nothing was parsed; the default is returned instead of reading a
		// length.
		if (m_theKeys.value == null) {
			return theDefault;
		}

		// locate the key value
		for (int theCounter = 0; theCounter < m_theKeys.value.length; theCounter++) {
			// Matching ignores case and the first match wins, so later entries with the same key
			// cannot be reached.
			if (m_theKeys.value[theCounter].compareToIgnoreCase(theKey) == 0) {
				return new String(m_theValues.value[theCounter]);
			}
		}
		return theDefault;
	}

	/**
	 * Search for a MIME value
	 * 
	 * @param theValue a value value to find in the list of values
	 * @exception UWIException.
	 * @return The corresponding key that was found in the list of keys
	 */
	public String FindValue(String theValue) throws UWIException {
		return FindValue(theValue, "");
	}

	/**
	 * Search for a MIME value
	 * 
	 * @param theValue a value value to find in the list of values
	 * @param theDefault the key to return if the value isn't found in the list
	 * @exception UWIException.
	 * @return The corresponding key that was found in the list of keys
	 */
	public String FindValue(String theValue, String theDefault) throws UWIException {
		if (m_theValues.value == null) {
			return theDefault;
		}

		// locate the value value
		for (int theCounter = 0; theCounter < m_theValues.value.length; theCounter++) {
			// Same first-match, case-insensitive rule; the key at the matching index is returned.
			if (m_theValues.value[theCounter].compareToIgnoreCase(theValue) == 0) {
				return new String(m_theKeys.value[theCounter]);
			}
		}
		return theDefault;
	}

}
