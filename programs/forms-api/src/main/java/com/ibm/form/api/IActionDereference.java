package com.ibm.form.api;

import com.ibm.form.api.internal.model.FormNode;

import java.util.Map;

/**
 * This is an interleaved action used by {@link Document#process(List)}.
 * 
 */
public interface IActionDereference extends IAction {

	/**
	 * Gets the de-referenced nodes.
	 * <p/>
	 * @return A {@code Map} of references to {@code FormNode} objects. May be null
	 *         if nothing was de-referenced.
	 */
	public Map<String, FormNode> getResult();
	}
