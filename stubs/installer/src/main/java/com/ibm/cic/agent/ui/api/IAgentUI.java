// Stand-in for the installer agent's IAgentUI (not served by any registry): gives wizard pages the
// agent's form toolkit.
package com.ibm.cic.agent.ui.api;

import org.eclipse.ui.forms.widgets.FormToolkit;

public interface IAgentUI {

	FormToolkit getFormToolkit();
}
