package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.MediaType;

import java.io.Serializable;
import java.util.Comparator;

public class RESTQualityPairSpecificMediaTypeComparator implements Comparator<RESTQualityPairSpecificMediaTypeComparator.RESTQualityPair>, Serializable {
	private static final long serialVersionUID = 5283644449381654777L;

	/**
	 * Pairs a quality value with a media type. The comparator reads both fields directly.
	 */
	public static class RESTQualityPair {
		final double mQuality;
		final MediaType mMediaType;

		public RESTQualityPair(double pQuality, MediaType pMediaType) {
			this.mQuality = pQuality;
			this.mMediaType = pMediaType;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("(q="); //$NON-NLS-1$
			sb.append(mQuality);
			sb.append(",m="); //$NON-NLS-1$
			sb.append(mMediaType);
			sb.append(")"); //$NON-NLS-1$
			return sb.toString();
		}
	}

	/**
	 * Holds no state, so this single instance can be shared by every sort.
	 */
	public static final Comparator<RESTQualityPair> SINGLETON = new RESTQualityPairSpecificMediaTypeComparator();

	private RESTQualityPairSpecificMediaTypeComparator() {
		super();
	}

	@Override
	public int compare(RESTQualityPair o1, RESTQualityPair o2) {
		int result;

		// the one with the least qualifier is the largest

		if (o1.mMediaType.isWildcardType()) {
			if (o2.mMediaType.isWildcardType()) {
				result = 0;
			} else {
				result = 1;
			}
		} else if (o1.mMediaType.isWildcardSubtype()) {
			if (o2.mMediaType.isWildcardType()) {
				result = -1;
			} else if (o2.mMediaType.isWildcardSubtype()) {
				result = 0;
			} else {
				result = 1;
			}
		} else if (o1.mMediaType.getSubtype().charAt(0) == '*') {
			if (o2.mMediaType.isWildcardType() || o2.mMediaType.isWildcardSubtype()) {
				result = -1;
			} else if (o2.mMediaType.getSubtype().charAt(0) == '*') {
				// the longest one sorts first
				int len1 = o1.mMediaType.getSubtype().length() - 1;
				int len2 = o2.mMediaType.getSubtype().length() - 1;
				// A longer subtype sorts first: "*+json" (5) against "*+xml" (4) gives 5 - 4 = 1,
				// so the "*+json" pair comes first.
				result = len2 - len1;
			} else {
				return 1;
			}
		} else if (o2.mMediaType.isWildcardType() || o2.mMediaType.isWildcardSubtype() || o2.mMediaType.getSubtype().charAt(0) == '*') {
			result = -1;
		} else {
			result = 0;
		}
		if (result != 0)
			return result;

		// check the quality qualifiers

		if (o1.mQuality > o2.mQuality) {
			result = -1;
		} else if (o1.mQuality < o2.mQuality) {
			result = 1;
		} else {
			result = 0;
		}
		if (result != 0)
			return result;

		// if it's the same quality qualifier, then let's question their type

		String type1 = o1.mMediaType.getType();
		String type2 = o2.mMediaType.getType();
		result = type1.compareTo(type2);
		if (result != 0)
			return result;

		// they are of the same type, question their subtype

		String subtype1 = o1.mMediaType.getSubtype();
		String subtype2 = o2.mMediaType.getSubtype();
		result = subtype1.compareTo(subtype2);
		if (result != 0)
			return result;

		// they are of the same type and subtype, compare their complete name

		String complete1 = o1.toString();
		String complete2 = o2.toString();
		result = complete1.compareTo(complete2);
		return result;

	}
}
