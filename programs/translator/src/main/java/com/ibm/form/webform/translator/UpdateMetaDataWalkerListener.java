/*
 * Passed to a TreeWalker, whose walk calls handleNode once for each node that passes the walker's
 * filter. The listener holds only the metadata given at construction and the shared OMUtils, so it
 * keeps no per-walk state.
 */
package com.ibm.form.webform.translator;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.singletons.Singletons;

/**
 * Resets the revision of the node meta data for each walked node of type 8198.
 */
public class UpdateMetaDataWalkerListener implements TreeWalkerListener {
    private FormMetaData metadata = null;
    private OMUtils omUtils = null;

    public UpdateMetaDataWalkerListener(FormMetaData metadata) throws UWIException {
        omUtils = Singletons.omUtils();
        this.metadata = metadata;
    }

    public void handleNode(TreeWalker walker, Node node) throws UWIException {
        // Conversion uses the OMUtils fetched once in the constructor, not on each node.
        FormNodeP fnp = omUtils.convertToFormNodeP(node);
        if ( fnp.getNodeType() == 8198 ) {
            metadata.getNodeMetaData(fnp.getReference()).resetRevision();
        }
    }
}
