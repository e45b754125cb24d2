// Stand-in for the profile wizard's panel base (not served by any registry; the name WSPanel is the
// one the plug-ins' comments use): a JFace wizard page that shows a description label on top and
// tells the wizard whether it is shown at all.
package com.ibm.ws.pmt.wizards;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class WSPanel extends WizardPage {

	protected WSPanel(String pageName) {
		super(pageName);
	}

	protected WSPanel(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		createDescriptionLabel(composite);
		setControl(composite);
	}

	protected void createDescriptionLabel(Composite composite) {
		new Label(composite, SWT.WRAP).setText(getDescriptionText());
	}

	public String getDescriptionText() {
		return getDescription() == null ? "" : getDescription(); //$NON-NLS-1$
	}

	/** False keeps the panel out of the wizard. */
	public boolean hasComposite() {
		return true;
	}
}
