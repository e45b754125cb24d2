/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.dom.traversal;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.dom.Node;

/** Walks nodes in document order. */
public interface TreeWalker extends IFSObject {
	/** The next node, or null when the walk is over. */
	Node nextNode();
}
