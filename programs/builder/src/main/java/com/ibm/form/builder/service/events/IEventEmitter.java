package com.ibm.form.builder.service.events;

/**
 *
 * Used to allow event emitters to emit events regardless of
 * how they are internally sending events
 */
public interface IEventEmitter
{
  /**
   * Emitters depend only on this interface, so the delivery mechanism can change.
   */
  public void emitEvent(Event pEvent);
}
