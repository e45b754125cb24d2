package com.ibm.form.builder.service.generator;

import java.util.List;

/**
 * Data to represent injection information for a page
 *
 *
 */
public class InjectionInfo {
	/**
	 * Pairs of search/replace data
	 * 
	 *
	 */
	public static class SearchReplacePair {
		/**
		 * The search string that sets where we should start looking to replace content
		 */
		private final String mSearch;

		/**
		 * The search string that sets the closing point that we should look to before replacing (or a null if there is none)
		 */
		private final String mSearchClose;
		
		/**
		 * The content to insert in the page's content following the search string 
		 */
		private final String mReplace;

		/**
		 * The injector requires search and replace to be non-null. searchClose may be null, which
		 * means the text is inserted straight after the search.
		 */
		public SearchReplacePair(String pSearch, String pSearchClose, String pReplace) {
			mSearch = pSearch;
			mSearchClose = pSearchClose;
			mReplace = pReplace;
		}

		public String getReplace() {
			return mReplace;
		}

		public String getSearch() {
			return mSearch;
		}
		
		public String getSearchClose() {
		  return mSearchClose;
		}
	}

	private final String mPathSuffix;

	private final List<SearchReplacePair> mSearchReplaceList;

	/**
	 * Construct an Injection Info
	 * 
	 * @param pPathSuffix the path suffix that this injection info was configured by
	 * @param pSearchReplaceList the list of SearchReplace pairs from this injection info
	 */
	public InjectionInfo(String pPathSuffix, List<SearchReplacePair> pSearchReplaceList) {
		// The list is kept as given, so later changes to it show up here. The suffix is matched
		// with endsWith against the file path.
		mPathSuffix = pPathSuffix;
		mSearchReplaceList = pSearchReplaceList;
	}

	public String getPathSuffix() {
		return mPathSuffix;
	}

	public List<SearchReplacePair> getSearchReplaceList() {
		return mSearchReplaceList;
	}
}
