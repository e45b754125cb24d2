/*
 * Four-part version number of non-negative integers, printed as major.minor.maintenance.qualifier
 * and ordered part by part from major down to qualifier. The string form is built once and cached.
 * hashCode and equals use only the four numbers.
 */
package com.ibm.form.nitro.service.services;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Basic immutable, comparable, and hashable dotted version management. Only 
 * natural numbers are supported.
 */
public class ServiceVersion implements Comparable<ServiceVersion> {

	private int mMajor;
	private int mMinor;
	private int mMaintenance;
	private int mQualifier;
	/**
	 * Cache for toString; it stays null until the first call.
	 */
	private String mVersion = null;
	
	public ServiceVersion(int pMajor, int pMinor, int pMaintenance, int pQualifier) {
		// Any negative part is rejected with an IllegalArgumentException that has no message.
		if (pMajor < 0 || pMinor < 0 || pMaintenance < 0 || pQualifier < 0) {
			throw new IllegalArgumentException();
		}
		mMajor = pMajor;
		mMinor = pMinor;
		mMaintenance = pMaintenance;
		mQualifier = pQualifier;		
	}
	
	@Override
	public String toString() {
		if (null == mVersion) {
			StringBuilder builder = new StringBuilder();
			builder.append(Integer.valueOf(mMajor).toString());
			builder.append('.').append(Integer.valueOf(mMinor).toString());
			builder.append('.').append(Integer.valueOf(mMaintenance).toString());
			builder.append('.').append(Integer.valueOf(mQualifier).toString());
			mVersion = builder.toString();
		}
		return mVersion;
	}
	
	public int getMajor() {
		return mMajor;
	}

	public int getMinor() {
		return mMinor;
	}
	 
	public int getMaintenance() {
		return mMaintenance;
	}

	public int getQualifier() {
		return mQualifier;
	}
	
	@Override
	public int compareTo(ServiceVersion pVersion) {
		if     (mMajor        > pVersion.mMajor)       { return  1; }
		else if(mMajor        < pVersion.mMajor)       { return -1; }
		
		if     (mMinor        > pVersion.mMinor)       { return  1; }
		else if(mMinor        < pVersion.mMinor)       { return -1; }
		
		if     (mMaintenance  > pVersion.mMaintenance) { return  1; }
		else if(mMaintenance  < pVersion.mMaintenance) { return -1; }

		if     (mQualifier    > pVersion.mQualifier)   { return  1; }
		else if(mQualifier    < pVersion.mQualifier)   { return -1; }

		return 0;
	}
	
	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder(13,23);
		builder.append(mMajor);
		builder.append(mMinor);
		builder.append(mMaintenance);
		builder.append(mQualifier);
		return builder.toHashCode();
	}

	@Override
	public boolean equals(Object pO) {
		if (this == pO) {
	         return true;
	    }
	    if (null == pO) {
	        return false;
	    }
	    // Because the classes must match exactly, a subclass instance never equals a
	    // ServiceVersion, even when all four parts are the same.
	    if (pO.getClass() != this.getClass()) {
	        return  false;
	    }
		EqualsBuilder builder = new EqualsBuilder();
		ServiceVersion rhs = (ServiceVersion)pO;
		builder.append(mMajor, rhs.mMajor);
		builder.append(mMinor, rhs.mMinor);
		builder.append(mMaintenance, rhs.mMaintenance);
		builder.append(mQualifier, rhs.mQualifier);
		return builder.isEquals();
	}
}
