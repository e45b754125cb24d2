/*
 * Callback that a dispose service calls on each registered subscriber when it publishes.
 */
package com.ibm.form.api.dsig.internal.wrapper.ref;

public interface ISubscriber {
	void update();
}
