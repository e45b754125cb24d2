package com.ibm.form.api.dsig;

/**
 * Holds information about the page hash calculated for a page.
 * 
 */
public final class PageHashValue {
	/**
	 * Both fields are final and stored as given, including null, so the pair is fixed after
	 * construction.
	 */
	private final String pageRef;
	private final String hash;

	/**
	 * Constructor for PageHashValue.
	 * 
	 * @param pageRef the page reference
	 * @param hash the page hash value
	 */
	public PageHashValue(String pageRef, String hash) {
		this.pageRef = pageRef;
		this.hash = hash;
	}

	/**
	 * Return the page reference
	 * 
	 * @return the page reference.
	 */
	public String getPageRef() {
		return pageRef;
	}

	/**
	 * Return the hash value of the page.
	 * 
	 * @return the hash value.
	 */
	public String getHash() {
		return hash;
	}

	/**
	 * Renders as pageRef:hash, for example "p1:abc". A null part prints as "null".
	 */
	public String toString() {
		return pageRef + ":" + hash; //$NON-NLS-1$
	}
}
