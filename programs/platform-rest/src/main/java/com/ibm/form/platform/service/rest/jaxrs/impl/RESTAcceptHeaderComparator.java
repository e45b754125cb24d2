package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.MediaType;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

/**
 * Comparator used to sort and deliver MediaTypes from most to least preferred. Useful when we have multiple values from
 * the Accept header. Types are ordered by descending q value, then by type, subtype and full text.
 */
public class RESTAcceptHeaderComparator implements Comparator<MediaType>, Serializable {
	private static final long serialVersionUID = 4872847507592875893L;
	
	@Override
	public int compare(MediaType o1, MediaType o2) {
		float q1, q2;

		Map<String, String> params1 = o1.getParameters();
		Map<String, String> params2 = o2.getParameters();
		// we're going to try to get a q value from each of these objects (if defined).
		// If a value is not defined, the default q value of 1 is used.

		if (params1 == null) {
			q1 = 1;
		} else {
			String value = params1.get("q");
			if (value == null) {
				q1 = 1;
			} else {
				try {
					q1 = Float.parseFloat(value);
				} catch (NumberFormatException e) {
					q1 = 1;
				}
			}
		}

		if (params2 == null) {
			q2 = 1;
		} else {
			String value = params2.get("q");
			if (value == null) {
				q2 = 1;
			} else {
				try {
					q2 = Float.parseFloat(value);
				} catch (NumberFormatException e) {
					q2 = 1;
				}
			}
		}

		// If we've got two different q value, we want the one that's bigger to be
		// returned (e.g. be the first) so we invert the normal sort order.

		if (q1 < q2) {
			return 1;
		} else if (q1 > q2) {
			return -1;
		}

		// We kept the heirachy as the same, so now we compare alphabetially - so we might have text/html and
		// text/pdf, we order the text/html before the text/pdf

		String type1 = o1.getType();
		String type2 = o2.getType();
		int result = type1.compareTo(type2);
		if (result == 0) {
			String subtype1 = o1.getSubtype();
			String subtype2 = o2.getSubtype();
			result = subtype1.compareTo(subtype2);

			if (result == 0) {
				// finally, compare on extended information
				String complete1 = o1.toString();
				String complete2 = o2.toString();
				result = complete1.compareTo(complete2);
			}
		}

		return result;
	}

}
