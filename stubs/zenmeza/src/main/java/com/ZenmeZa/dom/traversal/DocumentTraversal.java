/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.dom.traversal;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;

/** Creates walkers over a document. */
public interface DocumentTraversal extends IFSObject {
	/**
	 * A walker over theRoot and the elements below it, in document order. theWhatToShow: 0 shows
	 * all elements; otherwise bit 0x1 (elements) must be set. theFilter and theExpandEntityReferences
	 * are not used.
	 */
	TreeWalker createIncludedTreeWalker(Node theRoot, int theWhatToShow, IFSObject theFilter,
			boolean theExpandEntityReferences) throws UWIException;
}
