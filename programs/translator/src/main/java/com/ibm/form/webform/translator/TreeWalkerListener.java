package com.ibm.form.webform.translator;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;

/**
 * Function to handle a tree walker's notifications
 * @see com.ibm.form.webform.translator.TreeWalker
 */
public interface TreeWalkerListener {
    /**
     * Assigned to an TreeWalker's listeners.  The listeners are notified of each node
     * in the walk.
     *
     * @param walker[in] walker that sent the notification
     * @param node[in] current node in the walk
     */
    public void handleNode(TreeWalker walker, Node node) throws UWIException;
}
