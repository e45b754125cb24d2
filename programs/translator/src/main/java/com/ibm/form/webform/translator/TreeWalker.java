package com.ibm.form.webform.translator;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.dom.Document;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.dom.traversal.DocumentTraversal;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Walks the DOM under a form node and passes each node that nodeFilter admits to every listener,
 * in the order they were added.
 */
public class TreeWalker {
    private boolean walking = false;
    private FormNodeP form = null;
    private int nodeFilter = 0;

    private List listeners = new LinkedList();

    public TreeWalker(FormNodeP form) {
        this(form, 0, (TreeWalkerListener[])null);
    }

    public TreeWalker(FormNodeP form, int nodeFilter) {
        this(form, nodeFilter, (TreeWalkerListener[])null);
    }

    public TreeWalker(FormNodeP form, int nodeFilter, TreeWalkerListener listener) {
        // This delegates to the array constructor with null, so a null form still throws. A null
        // listener is silently skipped here, while addListener rejects it.
        this(form, nodeFilter);
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public TreeWalker(FormNodeP form, int nodeFilter, TreeWalkerListener[] listeners) {
        // Checking eagerly means walk() can use form without a null check.
        if (form == null) {
            throw new NullPointerException();
        }

        this.form = form;
        this.nodeFilter = nodeFilter;

        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                this.listeners.add(listeners[i]);
            }
        }
    }

    /**
     * Walk a form and notify a single listener of nodes that meet a criteria.  The
     * call will block until the form has been completely traversed.<br>
     * <br>
     * If you need to create a walker with more than one listener or you will walk the
     * form more than once, create an instance of the TreeWalker and use the walk()
     * method.
     * @param form
     * @param nodeFilter
     * @param listener
     * @throws UWIException
     */
    static public void walkForm(FormNodeP form, int nodeFilter, TreeWalkerListener listener) throws UWIException {
        TreeWalker walker = new TreeWalker(form, nodeFilter, listener);
        walker.walk();
    }

    /**
     * Return the form being walked.
     * @return Form
     */
    public FormNodeP getForm() {
        return form;
    }

    /**
     * Return the node type filter.
     * @return node filter
     */
    public int getNodeFilter() {
        return nodeFilter;
    }

    /**
     * Set a new node filter.
     * @param nodeFilter[in] nodes to notify listeners about
     * @throws IllegalStateException if the tree walker is already walking the form
     */
    public void setNodeFilter(int nodeFilter) throws IllegalStateException {
        // The filter is read once, when walk() creates the DOM walker. Changing it during a walk
        // is refused rather than having it silently ignored.
        if (walking) {
            throw new IllegalStateException();
        }

        this.nodeFilter = nodeFilter;
    }

    /**
     * Add a listener to the walker
     * @param listener[in] listener to add
     * @throws NullPointerException if the listener parameter is null
     */
    public void addListener(TreeWalkerListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }

        // Notification holds this same lock for the whole walk, so another thread adding a
        // listener waits until the walk ends.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
    /**
     * Remove a listener from the walker.  If the listener is not currently attached, this method
     * does nothing.
     * @param listener[in] listener to remove from the walker
     * @throws NullPointerException if the listener parameter is null
     */
    public void removeListener(TreeWalkerListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }

        synchronized (listeners) {
            for (Iterator i = listeners.iterator(); i.hasNext();) {
                // The match is by identity, and only the first occurrence goes, since the same
                // listener can be added twice.
                if (listener == i.next()) {
                    i.remove();
                    return;
                }
            }
        }
    }

    private void notifyListeners(Node node) throws UWIException {
        // The lock is re-entrant. A listener that adds or removes a listener from inside
        // handleNode changes the list mid-iteration, and the iterator then throws
        // ConcurrentModificationException.
        synchronized (listeners) {
            for (Iterator i = listeners.iterator(); i.hasNext();){
                ((TreeWalkerListener)i.next()).handleNode(this, node);
            }
        }
    }

    public void walk() throws UWIException {
        Node formNode = null;
        Document document = null;
        DocumentTraversal traversal = null;
        com.ZenmeZa.dom.traversal.TreeWalker walker = null;
        Node currentNode = null;

        synchronized(this) {
            // Set before the try so the finally block always clears it, even when convertToNode
            // throws.
            walking = true;
        }

        try {
            formNode = Singletons.omUtils().convertToNode(form);
            document = formNode.getOwnerDocument();

            // Walk the DOM below the form node.
            traversal = (DocumentTraversal)((IFSObject)document).queryInterface("com.ZenmeZa.dom.traversal.DocumentTraversal");
            walker = traversal.createIncludedTreeWalker(formNode, nodeFilter, null, false);
            while ( (currentNode = walker.nextNode()) != null ) {
                notifyListeners(currentNode);
            }
        }
        finally {
            // Each acquired object is released even when a listener throws. walking is reset last
            // so the filter can be changed again afterward.
            if (document != null) {
                ((IFSObject)document).release();
            }
            if (traversal != null) {
                ((IFSObject)traversal).release();
            }
            if (walker != null) {
                ((IFSObject)walker).release();
            }
            synchronized(this) {
                walking = false;
            }
        }
    }
}
