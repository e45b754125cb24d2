// Stand-in for the installer agent's IInvokeContext (not served by any registry): what an install
// action gets when the agent runs it.
package com.ibm.cic.agent.core.api;

public interface IInvokeContext {

	IProfile getProfile();
}
