// Stand-in for the installer agent's IAgent (not served by any registry): the selection rules
// only ask their evaluation context to adapt to it.
package com.ibm.cic.agent.core.api;

public interface IAgent {
}
