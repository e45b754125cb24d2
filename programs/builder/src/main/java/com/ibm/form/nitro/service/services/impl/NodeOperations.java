package com.ibm.form.nitro.service.services.impl;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Static DOM helpers for walking a tree in document order while editing it. Each editing method
 * returns the node to continue from, so a loop can mutate as it walks.
 */
public class NodeOperations {
    /**
     * Returns the next node in document order after the specified node
     * 
     * @param pNode
     * @return the next node, or null if there is none
     */
    public static Node next(Node pNode) {
        if (pNode == null) {
            return null;
        }
        // get our next child
        Node retNode = pNode.getFirstChild();
        // Pre-order walk: children first, then the next sibling, then the nearest ancestor's next
        // sibling.
        if (retNode != null) {
            return retNode;
        }
        // get our next sibling
        retNode = pNode.getNextSibling();
        if (retNode != null) {
            return retNode;
        }
        // we are done with this node, now walk back up the tree to see if there are any more nodes to traverse
        pNode = pNode.getParentNode();
        // Climbs until an ancestor has a following sibling; null means the walk has reached the
        // end of the document.
        while (pNode != null) {
            // move to our sibling
            retNode = pNode.getNextSibling();
            if (retNode != null) {
                // we found a sibling
                return retNode;
            }
            pNode = pNode.getParentNode();
        }
        return null;
    }

    /**
     * Removes all attributes on this node
     * 
     * @param pNode
     * @return the next node
     */
    public static Node removeAttributes(Node pNode) {
        // Non-element nodes are left as they are; only the traversal advances.
        if (pNode instanceof Element) {
            Element element = (Element) pNode;
            NamedNodeMap attributes = element.getAttributes();
            // The attribute map is live, so removing item 0 shrinks it, and the loop ends when it
            // is empty.
            while (attributes.getLength() > 0) {
                Attr attribute = (Attr) attributes.item(0);
                element.removeAttribute(attribute.getName());
            }
        }

        // The returned node is this node's first child if it has one, so its children are still
        // visited.
        return next(pNode);
    }
    
    /**
     * Removes all attributes on this node except the allowed ones
     * @param pNode the node
     * @param pAllowedAttributes - names of the attributes to keep
     * @return the next node
     */
    public static Node filterAttributes(Node pNode, String ... pAllowedAttributes) {
        if (pNode instanceof Element) {
            Element element = (Element) pNode;
            NamedNodeMap attributes = element.getAttributes();
            // Iterates backwards because each removal shifts later indexes in the live attribute
            // map.
            for(int i=(attributes.getLength() - 1); i >= 0; i--)
            {
                boolean accept = false;
                Attr attribute = (Attr) attributes.item(i);
                for(int j=0;j < pAllowedAttributes.length;j++)
                {
                    if(attribute.getName().equals(pAllowedAttributes[j]))
                    {
                        accept = true;
                        break;
                    }
                }
                if(!accept)
                    element.removeAttribute(attribute.getName());
            }
        }
        return next(pNode);
    }    

    /**
     * Removes all children of this node and then the node itself
     * 
     * @param pNode
     * @return the next node
     */
    public static Node prune(Node pNode) {
        {
            // Children are removed first so that next below skips the whole pruned subtree.
            Node child = pNode.getFirstChild();
            while (child != null) {
                pNode.removeChild(child);
                child = pNode.getFirstChild();
            }
        }

        // Must be computed while the node is still attached; after removal it has no sibling or
        // parent to walk from.
        Node retNode = next(pNode);

        {
            // Assumes the node has a parent; a detached node throws NullPointerException here.
            Node parent = pNode.getParentNode();
            parent.removeChild(pNode);
        }

        return retNode;
    }

    /**
     * Remove the current node and promote its children to its parent
     * 
     * @param pNode
     * @return the next node
     */
    public static Node remove(Node pNode) {
        // The first promoted child is returned, so the walk continues into the promoted children.
        Node parent = pNode.getParentNode();
        Node nextSibling = pNode.getNextSibling();
        Node retNode = rebase(pNode, parent, nextSibling);
        return retNode;
    }

    /**
     * Relocate the children of this node to a new parent, inserting them before the specified next sibling, or
     * at the end if the next sibling is null. The passed node will be removed from its parent node.
     * Nothing is changed if the passed node has no parent.
     * 
     * @param pNode
     * @param pNewParent
     * @param pNewNextSibling
     * @return the node that followed the passed node
     */
    public static Node rebase(Node pNode, Node pNewParent, Node pNewNextSibling) {
        // Computed before any child moves, so the result is the first child when one exists, else
        // the following node.
        Node retNode = next(pNode);

        Node parent = pNode.getParentNode();

        // Checked before anything changes, so a bad sibling leaves the tree untouched.
        if (pNewNextSibling != null) {
            if (pNewNextSibling.getParentNode() != pNewParent) {
                throw new IllegalArgumentException("Passed parent node is not the parent of the passed sibling.");
            }
        }

        if (parent != null) {
            Node child = pNode.getFirstChild();
            while (child != null) {
                // Read before the move, since moving the child changes its sibling links.
                Node nextChild = child.getNextSibling();
                // move the child to its new parent
                if (pNewNextSibling != null) {
                    pNewParent.insertBefore(child, pNewNextSibling);
                } else {
                    pNewParent.appendChild(child);
                }
    
                child = nextChild;
            }
            // The node is detached only after it is emptied, and only when it had a parent.
            parent.removeChild(pNode);
        }

        return retNode;
    }

    /**
     * Replaces this node with a copy of the specified node, moving the children of this node to the copy
     * 
     * @param pNode
     * @param pNewNode
     * @return the inserted node
     */
    public static Node replace(Node pNode, Node pNewNode) {
        // Documents are compared by equals; a foreign node is imported, which already produces a
        // deep copy.
        if(!pNode.getOwnerDocument().equals(pNewNode.getOwnerDocument()))
        {
            pNewNode = pNode.getOwnerDocument().importNode(pNewNode, true);
        }
        else
        {
            pNewNode = pNewNode.cloneNode(true);
        }

        {
            Node child = pNode.getFirstChild();
            while (child != null) {
                // Saved before appendChild, which moves the child and clears its sibling link.
                Node nextChild = child.getNextSibling();
                // move the child to its new parent
                pNewNode.appendChild(child);

                child = nextChild;
            }
        }

        Node parent = pNode.getParentNode();
        // save off the next sibling, and remove the current node
        Node nextSibling = pNode.getNextSibling();

        // Requires that pNode has a parent; the copy takes its old position, or goes last if it
        // was the last child.
        parent.removeChild(pNode);

        // re-add this node
        if (nextSibling != null) {
            parent.insertBefore(pNewNode, nextSibling);
        } else {
            parent.appendChild(pNewNode);
        }

        return pNewNode;
    }

    /**
     * Inserts the node into the parent before the sibling, or at the end if the sibling is null.
     * The node is imported if it belongs to another document.
     * 
     * @param pNode
     * @param pParent
     * @param pSibling
     * @return the inserted node
     */
    public static Node insert(Node pNode, Node pParent, Node pSibling)
    {
        // A node from another document is imported as a deep copy; a node from the same document
        // is inserted itself, moving it if attached.
        if(!pParent.getOwnerDocument().equals(pNode.getOwnerDocument()))
        {
            pNode = pParent.getOwnerDocument().importNode(pNode, true);
        }
        // A non-null sibling must be a child of pParent, or the DOM call rejects the insert.
        if(pSibling == null)
        {
            pParent.appendChild(pNode);
        }
        else
        {
            pParent.insertBefore(pNode, pSibling);
        }
        
        return pNode;
    }
    
    /**
     * Replace all children with a copy of the specified node
     * 
     * @param pNode
     * @param pNewChildren
     * @return the next node
     */
    public static Node replaceChildren(Node pNode, Node pNewChildren) {
        
        // Either way the inserted node is a copy, so pNewChildren itself is never moved.
        if(!pNode.getOwnerDocument().equals(pNewChildren.getOwnerDocument()))
        {
            pNewChildren = pNode.getOwnerDocument().importNode(pNewChildren, true);
        }
        else
        {
            pNewChildren = pNewChildren.cloneNode(true);
        }
        
        //remove the current children
        {
            Node child = pNode.getFirstChild();
            while (child != null) {
                // Saved before removal, since a removed node has no next sibling.
                Node nextChild = child.getNextSibling();
                pNode.removeChild(child);
                child = nextChild;
            }
        }

        // The copy becomes the only child, so the returned node is that copy and the walk visits
        // it next.
        pNode.appendChild(pNewChildren);
        return next(pNode);

    }


}
