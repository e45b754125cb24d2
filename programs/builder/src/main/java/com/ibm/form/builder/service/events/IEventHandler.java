package com.ibm.form.builder.service.events;

/**
 *
 * Used by consumers that want to register for Events.
 * 
 */
public interface IEventHandler
{
  /**
   * Every event arrives as the base type. Cast it to reach subclass accessors.
   */
  public void handleEvent(Event pEvent);
}
