package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceDescription;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

/**
 * Use name to compare {@link IServiceDescription}s.
 *
 */
public class ServiceDescriptionComparator implements Comparator<IServiceDescription>, Serializable {
	private static final long serialVersionUID = -6382232791513278810L;
	boolean mReverseOrder;
    Locale mLocale;
	
	/**
	 * @param pReverseOrder Controls wether to return names in Ascending or Descending order (name ascending is default)
	 * @param pLocale choose the {@link Locale} to use for compare
	 */
	public ServiceDescriptionComparator(boolean pReverseOrder, Locale pLocale) {
		mReverseOrder = pReverseOrder;
		mLocale = pLocale;
	}

	public int compare(IServiceDescription pO1, IServiceDescription pO2) {
		int result = doCompare(pO1, pO2);
		// Reversing negates the whole result, so null descriptions and null names move to the end
		// too.
		return (mReverseOrder) ? -1 * result : result;
	}
	
	public int doCompare(IServiceDescription pO1, IServiceDescription pO2) {
		// Null descriptions, and then null names, sort before any real name.
		if(null == pO1) {
			return (null == pO2) ? 0 : -1;
		}
		
		if(null == pO2) {
			return 1;
		}
		
		String name1 = pO1.getName(mLocale);
		String name2 = pO2.getName(mLocale);
		
		if(null == name1) {
			return (null == name2) ? 0 : -1;
		}
		
		if(null == name2) {
			return 1;
		}
		
		// This is plain, case-sensitive code-point order. The locale only picks which name is
		// compared, not how.
		return name1.compareTo(name2);
	}

}
