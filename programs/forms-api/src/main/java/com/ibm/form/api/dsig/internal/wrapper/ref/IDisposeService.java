/*
 * Contract for a service that gathers subscribers and notifies them on dispose.
 */
package com.ibm.form.api.dsig.internal.wrapper.ref;

public interface IDisposeService {
	void addSubscriber(ISubscriber subcriber);

	void publishDisposeEvent();
}
