// Stand-in for the profile wizard's OptionalFeaturesPanel (not served by any registry): the panel
// for the optional features of a profile; only the members the plug-ins call.
package com.ibm.ws.pmt.wizards.fragments;

import com.ibm.ws.pmt.wizards.WSPanel;

import org.eclipse.jface.resource.ImageDescriptor;

public class OptionalFeaturesPanel extends WSPanel {

	public OptionalFeaturesPanel(String pageName) {
		super(pageName);
	}

	protected OptionalFeaturesPanel(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}
}
