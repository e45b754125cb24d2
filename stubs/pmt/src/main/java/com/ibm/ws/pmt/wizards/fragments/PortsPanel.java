// Stand-in for the profile wizard's PortsPanel (not served by any registry): the panel for the
// ports of a profile; only the members the plug-ins call.
package com.ibm.ws.pmt.wizards.fragments;

import com.ibm.ws.pmt.wizards.WSPanel;

public class PortsPanel extends WSPanel {

	public PortsPanel() {
		super("PortsPanel"); //$NON-NLS-1$
	}
}
