package com.ibm.ws.pmt.bpm.wizards.fragments;

import com.ibm.ws.pmt.bpm.resourcebundle.BPMResourceBundleUtils;
import com.ibm.ws.pmt.bpm.uiutilities.BPMUIUtilities;
import com.ibm.ws.pmt.wizards.PMTWizard;
import com.ibm.ws.pmt.wizards.fragments.OptionalFeaturesPanel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * BPM Optional features panel for allowing the user to choose which features to include
 * in their BPM profile.
 */
public class BPMOptionalFeaturesPanel extends OptionalFeaturesPanel{
	
	public static final String COPYRIGHT = "Copyright Example Corporation 2009.";
	
	/**
	 * Constructs this panel
	 */
	public BPMOptionalFeaturesPanel(){
		this("BPMOptionalFeaturesPanel");
	}
	
	/**
	 * All clients should call this constructor when creating subclasses
	 * @param pageName the name of the page
	 */
	public BPMOptionalFeaturesPanel(String pageName){
		super(pageName);
	}

	/**
	 * creates the WSPanel - pageName, title and description
	 * @param pageName - name of the page
	 * @param title - title of the page
	 * @param titleImage - image for the page
	 */
	protected BPMOptionalFeaturesPanel(String pageName,
									   String title,
									   ImageDescriptor titleImage){
		super(pageName, title, titleImage);
	}

	/**
	 * Horizontal span of the description label; 1 keeps it to a single column of the parent grid.
	 */
	private int ncol = 1;
	
	protected void createDescriptionLabel(Composite composite) {
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = false;
		data.horizontalSpan = ncol;
		// With SWT.WRAP, this width hint makes long text wrap at about 350 pixels instead of
		// widening the page.
		data.widthHint = 350;
		
		Label desc = new Label(composite, SWT.WRAP);	
		desc.setLayoutData(data);
		desc.setText(BPMResourceBundleUtils.getLocaleString("OptionalFeatures.description", BPMUIUtilities.getProductName()));
		// Matches the parent's background so the label does not stand out from the panel.
		desc.setBackground(composite.getBackground());
	}
	
	/**
	 * This panel is shown only in advanced mode and outside a deployment environment
	 */
	public boolean hasComposite(){
		// Both must hold: in basic mode, or inside a deployment environment, the panel is not
		// shown.
		if (PMTWizard.getCurrentPMTWizard().getAdvanced() && !BPMUIUtilities.isDeploymentEnvironment() )
			return true;
		return false;
	   }
}
