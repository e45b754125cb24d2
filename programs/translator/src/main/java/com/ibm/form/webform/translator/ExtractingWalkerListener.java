package com.ibm.form.webform.translator;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.io.File;

/**
 * Writes the enclosed files of a form (its data items) into a folder, each under the name its
 * filename option gives, so that they can be served from there. Names that would lead out of the
 * folder are skipped.
 */
public class ExtractingWalkerListener implements TreeWalkerListener {
    private String location = null;
    private OMUtils omUtils = null;

    /**
     * @param location the folder to write to, ending with a separator
     */
    public ExtractingWalkerListener(String location) throws UWIException {
        this.omUtils = Singletons.omUtils();
        this.location = location;
    }

    public void handleNode(TreeWalker walker, Node node) throws UWIException {
        FormNodeP fnp = omUtils.convertToFormNodeP(node);
        // Only data items (ref code 8198, as in MimeDataWalkerListener) hold enclosures.
        if (fnp.getRefCode() != 8198) {
            return;
        }
        FormNodeP filenameFnp = fnp.dereferenceEx(null, "filename", 0, 65536, null);
        String filename = (filenameFnp != null) ? filenameFnp.getLiteral() : null;
        if (filename == null || filename.length() == 0) {
            return;
        }
        File target = TranslatorUtils.getPhysicalResourcePath(location, filename);
        if (TranslatorUtils.isPhysicalResourceJailed(location, target)) {
            fnp.extractFile(target.getPath());
        }
    }
}
