package com.ibm.form.api.internal.action;

import com.ibm.form.api.IActionDereference;
import com.ibm.form.api.internal.model.FormNode;

import java.util.HashMap;
import java.util.Map;

/**
 * This class collects the nodes found by de-referencing a reference.
 * <p/>
 */
public class ActionDereference extends ActionReference implements IActionDereference {

	/**
	 * The de-referenced nodes keyed by reference; created on the first result.
	 */
	private Map<String, FormNode> values;

	/**
	 * The base constructor validates the reference and its type before auto creation is set.
	 */
	public ActionDereference(String reference, int referenceType, FormNode namespaceNode) {
		super(reference, referenceType, namespaceNode);
		int nodeType = this.getReferenceType();
		// getReferenceType returns the masked type, so the auto-create bit is read from the raw
		// referenceType argument.
		if (65536 == nodeType || 589824 == nodeType) {
			// The lowest bit of the reference type requests auto creation.
			setAutoCreate(1 == (referenceType & 1));
		} else {
			setAutoCreate(false);
		}
	}

	@Override
	public Map<String, FormNode> getResult() {
		return values;
	}

	/**
	 * This instantiates the return value map on insertion of the first key/value pair.
	 */
	@Override
	protected void addResult(String key, FormNode value) {
		// getResult stays null until the first node is added. A repeated key replaces the earlier
		// node.
		if (null == values) {
			values = new HashMap<String, FormNode>(4);
		}
		values.put(key, value);
	}
}
