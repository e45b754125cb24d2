// Stand-in for the profile wizard (not served by any registry): a JFace wizard that knows whether
// it runs in advanced mode and leaves out the panels that say they have nothing to show.
package com.ibm.ws.pmt.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public class PMTWizard extends Wizard {

	private static PMTWizard current;

	private final boolean advanced;

	public PMTWizard(boolean advanced) {
		this.advanced = advanced;
		current = this;
	}

	public static PMTWizard getCurrentPMTWizard() {
		return current;
	}

	public boolean getAdvanced() {
		return advanced;
	}

	public IWizardPage getStartingPage() {
		IWizardPage first = super.getStartingPage();
		return first instanceof WSPanel && !((WSPanel) first).hasComposite() ? getNextPage(first) : first;
	}

	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage next = super.getNextPage(page);
		while (next instanceof WSPanel && !((WSPanel) next).hasComposite())
			next = super.getNextPage(next);
		return next;
	}

	public boolean performFinish() {
		return true;
	}
}
