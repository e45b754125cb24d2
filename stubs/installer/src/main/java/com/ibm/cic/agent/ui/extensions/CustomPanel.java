// Stand-in for the installer agent's CustomPanel (not served by any registry): the base of the
// wizard pages an offering adds to the agent's install wizard. It is a JFace wizard page; the agent
// hands it its initialization data (adapting to the jobs and to the agent UI) before creating it.
package com.ibm.cic.agent.ui.extensions;

import com.ibm.cic.common.ui.wizards.ISkippableWizardPage;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.WizardPage;

public abstract class CustomPanel extends WizardPage implements ISkippableWizardPage {

	private IAdaptable initializationData;

	protected CustomPanel(String title) {
		super(title, title, null);
	}

	/** Called by the agent before the page is created. */
	public void setInitializationData(IAdaptable data) {
		initializationData = data;
	}

	public IAdaptable getInitializationData() {
		return initializationData;
	}

	/** Called by the agent after createControl, to put the starting values in. */
	public void setInitialData() {
	}

	public EvalStatus evalPageEntry() {
		return EvalStatus.EVAL_CONTINUE;
	}

	public boolean shouldSkip() {
		return false;
	}

	public abstract IStatus performFinish(IProgressMonitor monitor);
}
