package com.ibm.form.webform.framework.servlet;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class to hold WebformServletHeader information
 */
public class WebformServletHeader {

	//----- Member variables
	private Hashtable											headerTable						= new Hashtable();

	/**
	 * <p>
	 * toString prints out what is in the header and it's various options.
	 * </p>
	 * 
	 * @return the string toString output representation of the header.
	 */
	public String toString() {
		// Each value of a multi-valued header gets its own "name:  value" line. Names come out
		// lower-cased and in Hashtable order, which is not insertion order.
		String returnValue = "";
		String currentHeader = null;

		Enumeration headerContentList = getHeaderNames();
		while (headerContentList.hasMoreElements()) {
			currentHeader = (String) headerContentList.nextElement();

			Enumeration headerValue2 = getHeaders(currentHeader);
			while (headerValue2.hasMoreElements()) {
				returnValue += currentHeader + ":  " + (String) headerValue2.nextElement() + "\n";
			}
		}

		return returnValue;
	}

	/**
	 * <p>
	 * removeHeader removes a header with the given name.
	 * </p>
	 * 
	 * @param name
	 *            Name of the header to remove
	 */
	public void removeHeader(String name) {
		// Names are stored lower-cased, so removal ignores case. A null name does nothing.
		if ((name != null) && (headerTable.containsKey(name.toLowerCase()))) {
			headerTable.remove(name.toLowerCase());
		}
	}

	/**
	 * <p>
	 * setHeader sets a header with the given name.
	 * </p>
	 * <p>
	 * If the header already exists, the value is over-written.
	 * </p>
	 * <p>
	 * <b>** Note ** If the parameter name is null, this method will do nothing</b>
	 * </p>
	 * 
	 * @param name
	 *            Name of the header to create
	 * @param value
	 *            Value of the header to create
	 */
	public void setHeader(String name, String value) {
		if (name != null) {
			// Replaces every earlier value with a one-element array. A null value is stored, but
			// getHeader then returns null, so containsHeader reports false for it.
			String[] newValue = new String[1];
			newValue[0] = value;
			headerTable.put(name.toLowerCase(), newValue);
		}
	}

	/**
	 * <p>
	 * addHeader sets a header with the given name.
	 * </p>
	 * <p>
	 * <b>** Note ** If the parameter name is null, this method will do nothing</b>
	 * </p>
	 * 
	 * @param name
	 *            Name of the header to create
	 * @param newValue
	 *            Value of the header to create
	 */
	public void addHeader(String name, String newValue) {
		if (name != null) {
			// The lower-cased key makes "Accept" and "accept" share one entry, so their values
			// accumulate together.
			String[] currentHeaderValue = (String[]) headerTable.get(name.toLowerCase());

			if (currentHeaderValue == null) {
				setHeader(name, newValue);
			} else {
				int i = 0;
				// Grows by copying, which keeps insertion order. For example, two stored values
				// become a new array of length 3 with the new value at index 2.
				String[] newHeaderValue = new String[currentHeaderValue.length + 1];
				for (; i < currentHeaderValue.length; i++) {
					newHeaderValue[i] = currentHeaderValue[i];
				}
				newHeaderValue[i] = newValue;
				headerTable.put(name.toLowerCase(), newHeaderValue);
			}
		}
	}

	/**
	 * <p>
	 * containsHeader checks to see if a certain header exists
	 * </p>
	 * 
	 * @param name
	 *            The name of the header to check for
	 * @return true if it is a valid header
	 */
	public boolean containsHeader(String name) {
		return (getHeader(name) != null);
	}

	/**
	 * <p>
	 * setDateHeader sets the date of the given header.
	 * </p>
	 * <p>
	 * <b>** Note ** If the parameter name is null, this method will do nothing</b>
	 * </p>
	 * 
	 * @param name
	 *            Name of the header to set date
	 * @param newDate
	 *            number of milliseconds since Jan 1, 1970 GMT
	 */
	public void setDateHeader(String name, long newDate) {
		// Negative times are silently ignored. The value is stored as decimal milliseconds, so
		// 1000 becomes "1000".
		if ((name != null) && (newDate >= 0)) {
			setHeader(name, Long.toString(newDate));
		}
	}

	/**
	 * <p>
	 * addDateHeader adds the date to the given header.
	 * </p>
	 * <p>
	 * <b>** Note ** If the parameter name is null, this method will do nothing</b>
	 * </p>
	 * 
	 * @param name
	 *            Name of the header to add date
	 * @param newDate
	 *            number of milliseconds since Jan 1, 1970 GMT
	 */
	public void addDateHeader(String name, long newDate) {
		if ((name != null) && (newDate >= 0)) {
			addHeader(name, Long.toString(newDate));
		}
	}

	/**
	 * <p>
	 * setIntHeader sets the int value of the given header.
	 * </p>
	 * <p>
	 * <b>** Note ** If the parameter name is null, this method will do nothing</b>
	 * </p>
	 * 
	 * @param name
	 *            Name of the header to set
	 * @param newValue
	 *            integer value for the given header
	 */
	public void setIntHeader(String name, int newValue) {
		if (name != null) {
			setHeader(name, Integer.toString(newValue));
		}
	}

	/**
	 * <p>
	 * addIntHeader adds an int value to the given header.
	 * </p>
	 * <p>
	 * <b>** Note ** If the parameter name is null, this method will do nothing</b>
	 * </p>
	 * 
	 * @param name
	 *            Name of the header to add to
	 * @param newValue
	 *            new integer value to add
	 */
	public void addIntHeader(String name, int newValue) {
		if (name != null) {
			addHeader(name, Integer.toString(newValue));
		}
	}

	/**
	 * <p>
	 * getDateHeader gets the date of the given header.
	 * </p>
	 * 
	 * @param name
	 *            Name of the header
	 * @return date long or -1 if name of the header is not found
	 */
	public long getDateHeader(String name) throws IllegalArgumentException {
		// -1 means the header is absent.
		long returnValue = -1;
		try {
			String headerValue = getHeader(name);

			if (headerValue != null) {
				// Parses only the first value, as decimal milliseconds or else with the
				// default-locale date format. Text it cannot parse becomes an
				// IllegalArgumentException with no cause attached.
				try {
					returnValue = Long.parseLong(headerValue);
				} catch (NumberFormatException NFex) {
					returnValue = (DateFormat.getDateInstance()).parse(headerValue).getTime();
				}
			}
		} catch (ParseException PEex) {
			throw new IllegalArgumentException();
		}

		return returnValue;
	}

	/**
	 * <p>
	 * getHeader gets the first value the given header.
	 * </p>
	 * 
	 * @param name
	 *            Name of the header
	 * @return First value of the header or null if name of the header not found
	 */
	public String getHeader(String name) {
		String returnValue = null;

		if (name != null) {
			String[] paramValue = (String[]) headerTable.get(name.toLowerCase());

			if (paramValue != null) {
				// Only the first value is returned, even when addHeader stored several.
				returnValue = paramValue[0];
			}
		}

		return returnValue;
	}

	/**
	 * <p>
	 * getHeaders gets the array of values for the given header.
	 * </p>
	 * 
	 * @param name
	 *            Name of the header
	 * @return Enumeration of values or null
	 */
	public Enumeration getHeaders(String name) {
		Enumeration returnValue = null;

		if (name != null) {
			String[] headerValueArray = (String[]) headerTable.get(name.toLowerCase());

			if (headerValueArray != null) {
				// Returns null rather than an empty enumeration when the header is absent, so
				// callers must check for null.
				returnValue = Collections.enumeration(Arrays.asList(headerValueArray));
			}
		}

		return returnValue;
	}

	/**
	 * <p>
	 * getHeaderNames gets the Enumerated list of header names
	 * </p>
	 * 
	 * @return set of strings of the header names
	 */
	public Enumeration getHeaderNames() {
		// The keys are the lower-cased names, not the spelling callers used.
		return headerTable.keys();
	}

	/**
	 * <p>
	 * getIntHeader gets the int value for the given header.
	 * </p>
	 * 
	 * @param name
	 *            Name of the header
	 * @return int value for the given header
	 * @exception NumberFormatException
	 *                The header value can't be converted into an int value
	 */
	public int getIntHeader(String name) throws NumberFormatException {
		// A missing header also yields -1, so a stored "-1" cannot be told apart from an absent
		// header.
		int returnValue = -1;

		String headerValue = getHeader(name);

		if (headerValue != null) {
			returnValue = Integer.parseInt(headerValue);
		}

		return returnValue;
	}

}
