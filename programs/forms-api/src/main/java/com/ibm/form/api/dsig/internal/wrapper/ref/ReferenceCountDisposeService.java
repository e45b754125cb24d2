/*
 * Keeps one dispose service per thread in a ThreadLocal. Subscribers register with it, and
 * publishDisposeEvent calls update on each entry in order, empties the list and unbinds the
 * service, so the next getDisposeService call creates a new one.
 */
package com.ibm.form.api.dsig.internal.wrapper.ref;

import com.ibm.form.api.dsig.internal.LogService;

import java.util.LinkedList;
import java.util.List;

public final class ReferenceCountDisposeService implements IDisposeService {

	private final List<ISubscriber> subcribers;

	private final LogService log = LogService
			.willLog(getClass());

	public ReferenceCountDisposeService() {
		subcribers = new LinkedList<ISubscriber>();
	}

	@Override
	public void addSubscriber(final ISubscriber subcriber) {
		subcribers.add(subcriber);
	}

	@Override
	public void publishDisposeEvent() {
		for (final ISubscriber subscriber : subcribers) {
			// A failing subscriber is logged and skipped, so the rest are still updated.
			try {
				subscriber.update();
			} catch (final RuntimeException e) {
				log.error("Unexpected exception in dispose listener: "
						+ e.getMessage());
			}
		}
		subcribers.clear();
		// Unbinding the service here sends later registrations on this thread to a fresh service.
		disposeServiceThreadLocal.set(null);
	}

	private static final ThreadLocal<IDisposeService> disposeServiceThreadLocal = new ThreadLocal<IDisposeService>();

	// One service per thread, created on first use and dropped after dispose.
	public static IDisposeService getDisposeService() {
		IDisposeService disposeService = disposeServiceThreadLocal.get();
		if (disposeService == null) {
			disposeService = new ReferenceCountDisposeService();
			disposeServiceThreadLocal.set(disposeService);
		}
		return disposeService;
	}
}
