/* Stands in for the XFDL forms engine (called members only): the engine's W3C DOM proxies. */
package com.ibm.form.api.dom.xercesproxy.domlvl3;

import com.ibm.form.api.dom.xercesproxy.ProxyBase;

/** The W3C view of an engine element. */
public interface ElementProxy extends ProxyBase {
	/**
	 * Whether the element shows its original value rather than its current one. The stand-in
	 * computes no values, so both are the same.
	 */
	void setUseOriginalValue(boolean theOriginal);
}
