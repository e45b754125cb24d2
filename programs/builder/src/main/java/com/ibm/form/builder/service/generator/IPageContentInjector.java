package com.ibm.form.builder.service.generator;

import com.ibm.form.nitro.service.url.PageContent;

import java.util.Map;

/**
 * This interface defines a page content injector.
 * 
 *
 */
public interface IPageContentInjector {
	/**
	 * Inject content into a page's content
	 * 
	 * @param pPageContent the information about the current page
	 * @param pPath the path of the page (even if the page wasn't to be injected, this is the path that was analyzed against)
	 * @param pVariables the variables we've gathered so far
	 * @param pContent the content of the page BEFORE any modifications are made
	 * 
	 * @return the content AFTER any modifications are made
	 */
	public abstract byte[] inject(PageContent pPageContent, String pPath, Map<String,Object> pVariables, byte[] pContent);
}
