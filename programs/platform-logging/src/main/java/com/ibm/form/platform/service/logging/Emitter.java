package com.ibm.form.platform.service.logging;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * One event per call; only the implementing class decides where it goes.
 */
public interface Emitter
{
	/**
	 * This method will send an event to the appropriate endpoint depending on the its implementation.
	 * 
	 * @param theEvent to be emitted to the endpoint
	 */
	public void sendEvent(final CommonBaseEvent theEvent);
}
