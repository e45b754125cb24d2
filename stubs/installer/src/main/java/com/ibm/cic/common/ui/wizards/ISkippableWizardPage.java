// Stand-in for the installer agent's ISkippableWizardPage (not served by any registry): a wizard
// page the agent may skip, or ask on entry whether to stop there.
package com.ibm.cic.common.ui.wizards;

public interface ISkippableWizardPage {

	enum EvalStatus { EVAL_CONTINUE, EVAL_STOP }

	boolean shouldSkip();

	EvalStatus evalPageEntry();
}
