/*
 * Removes every node that a reference selects. postParse resolves the reference's namespaces,
 * gathers the matches and disposes each one. The overridden preParse only validates the reference
 * and marks pre-parsing done, so Action's prefix rewriting is skipped.
 */
package com.ibm.form.api.internal.action;

import com.ibm.form.api.IActionDestroy;
import com.ibm.form.api.internal.model.FormNode;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class disposes the nodes selected by a reference.
 * <p/>
 */
public class ActionDestroy extends Action implements IActionDestroy {

	/**
	 * @param reference
	 *            The XFDL reference.
	 * @param referenceType
	 *            The type of reference
	 */
	public ActionDestroy(String reference, int referenceType) {
		// With no namespace node given, resolveNamespace falls back to the document passed to
		// postParse for prefix lookup.
		super(reference, referenceType, null);
	}

	@Override
	public boolean postParse(FormNode document, boolean overrideAutoCreate) throws IOException, ParserConfigurationException, SAXException {
		resolveNamespace(document);

		// Passing false means missing parts of the path are never created.
		FormNode[] hits = getNodes(document, false);
		if (0 == hits.length) {
			return true;
		}

		for (int n = 0; n < hits.length; n++) {
			FormNode hit = hits[n];
			hit.dispose();
		}

		return true;
	}

	@Override
	public boolean preParse(FormNode document) {
		if (_preParseComplete) {
			return true;
		}

		document.validateReference(this);

		_preParseComplete = true;
		return true;
	}

}
