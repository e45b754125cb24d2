package com.ibm.form.webform.framework.servlet;

import java.util.Map;

/**
 * Class to hold session variables
 * for the servlet.
 *
 */
public class WebformServletSessionBean {

	/**
	 * All three values stay null until their setters are called, so each getter can return null.
	 */
	private String translatorCookieHeader = null;
	private Map requestAttributes = null;
	private String renderMode = null;
	
	/**
	 * @return Returns the translator cookie header.
	 */
	public String getTranslatorCookieHeader() {
		return translatorCookieHeader;
	}
	/**
	 * @param translatorSessionCookie The translator cookie header to set.
	 */
	public void setTranslatorCookieHeader(String translatorSessionCookie) {
		this.translatorCookieHeader = translatorSessionCookie;
	}
	/**
	 * @return Returns the requestAttributes.
	 */
	public Map getRequestAttributes() {
		return requestAttributes;
	}
	/**
	 * @param requestAttributes The requestAttributes to set.
	 */
	public void setRequestAttributes(Map requestAttributes) {
		// Stores the caller's map itself, not a copy, so later changes to that map show through
		// getRequestAttributes.
		this.requestAttributes = requestAttributes;
	}	
	/**
	 * @param renderMode set the render mode.
	 */
	public void setRenderMode(String renderMode) {
		this.renderMode = renderMode;
	}
	/**
	 * @return Returns the render mode.
	 */
	public String getRenderMode() {
		return this.renderMode;
	}
}
