/*
 * Callbacks for request begin and end, security and logging, with a shared context map.
 */
package com.ibm.form.nitro.service.data;

import java.util.Map;

public interface IDataEventHandler {
	void	onRequestBegin();
	void	onRequestEnd();
	void 	onSecure();
	void 	onLog();
	Map<String, Object> getContext();
}
