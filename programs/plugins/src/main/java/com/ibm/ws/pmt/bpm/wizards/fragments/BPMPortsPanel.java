package com.ibm.ws.pmt.bpm.wizards.fragments;

import com.ibm.ws.pmt.bpm.resourcebundle.BPMResourceBundleUtils;
import com.ibm.ws.pmt.bpm.uiutilities.BPMUIUtilities;
import com.ibm.ws.pmt.wizards.PMTWizardPageManager;
import com.ibm.ws.pmt.wizards.fragments.PortsPanel;

/**
 * Ports panel whose description depends on the current template type and names the product.
 */
public class BPMPortsPanel extends PortsPanel {

    public static final String COPYRIGHT = "Copyright Example Corporation 2009.";

    /**
     * Returns the description for the ports panel.
     */
    public String getDescriptionText() {
        String type = PMTWizardPageManager.getCurrentTemplate().getType();
        // One bundle entry is needed per template type, e.g. type "x" gives key
        // "ports.description.x"; a null type yields "ports.description.null".
        String key = "ports.description." + type;
        return BPMResourceBundleUtils.getLocaleString(key, BPMUIUtilities.getProductName());
    }
}
