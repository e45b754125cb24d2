// Stand-in for org.eclipse.hyades.logging.events.cbe.EventFactoryHome of Eclipse TPTP event logging
// (not served by any registry): only the member the platform's LogImpl calls.
package org.eclipse.hyades.logging.events.cbe;

/**
 * Hands out one event factory per name.
 */
public interface EventFactoryHome {

	EventFactory getEventFactory(String factoryName);
}
