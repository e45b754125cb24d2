/*
 * Carries a feed's id and localized title and subtitle together with one page of entries, exposed
 * through an iterator. It also holds paging data: page number, page size, a single-page flag and
 * an optional total entry count. The eight-argument constructor delegates to the seven-argument
 * one and then sets the total. Otherwise the total stays at -1. The single-page flag and the total
 * have no setters, so they are fixed at construction.
 */
package com.ibm.form.nitro.service.common;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.Iterator;

public class FeedInfo<T> {

	// FEED FIELDS
	private String mId;
	private LocalizedString mTitle;
	private LocalizedString mSubtitle;

	// PAGE FIELDS
	private Iterator<T> mIterator;
	private int mPageNumber;
	private int mPageSize;
	private boolean mIsSinglePage;
	/**
	 * -1 marks an unknown total; only the eight-argument constructor replaces it.
	 */
	private int mTotalEntryNumber = -1;

	// CONSTRUCTOR
	public FeedInfo() {

	}

	public FeedInfo(String pId, LocalizedString pTitle, LocalizedString pSubtitle, int pPageNumber, int pPageSize,
			Iterator<T> pIterator, boolean pIsSinglePage) {
		mId = pId;
		mTitle = pTitle;
		mSubtitle = pSubtitle;
		// The iterator reference is stored as given, so every caller of getIterator shares one
		// cursor, and entries consumed by one reader are gone for the next.
		mIterator = pIterator;
		mPageNumber = pPageNumber;
		mPageSize = pPageSize;
		mIsSinglePage = pIsSinglePage;
	}

	// CONSTRUCTOR
	public FeedInfo(String pId, LocalizedString pTitle, LocalizedString pSubtitle, int pPageNumber, int pPageSize,
			Iterator<T> pIterator, boolean pIsSinglePage, int totalNumber) {
		this(pId, pTitle, pSubtitle, pPageNumber, pPageSize, pIterator, pIsSinglePage);
		mTotalEntryNumber = totalNumber;
	}

	/** FEED FIELDS:Accessors and Mutators */
	public String getId() {
		return mId;
	}

	public void setId(String pId) {
		mId = pId;
	}

	public LocalizedString getTitle() {
		return mTitle;
	}

	public void setTitle(LocalizedString pTitle) {
		mTitle = pTitle;
	}

	public LocalizedString getSubtitle() {
		return mSubtitle;
	}

	public void setSubtitle(LocalizedString pSubtitle) {
		mSubtitle = pSubtitle;
	}

	/** PAGE FIELDS:Accessors and Mutators */
	public Iterator<T> getIterator() {
		return mIterator;
	}

	public void setIterator(Iterator<T> pIterator) {
		mIterator = pIterator;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public void setPageNumber(int pPageNumber) {
		mPageNumber = pPageNumber;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public void setPageSize(int pPageSize) {
		mPageSize = pPageSize;
	}

	public boolean isSinglePage() {
		return mIsSinglePage;
	}

	public int getTotalEntryNumber() {
		return mTotalEntryNumber;
	}
}
