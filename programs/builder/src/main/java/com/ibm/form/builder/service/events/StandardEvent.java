/*
 * An event with no extra data: its properties are just the non-null base values from Event,
 * captured once at construction.
 */
package com.ibm.form.builder.service.events;

import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IUser;

import java.util.Date;
import java.util.Dictionary;

public class StandardEvent extends Event
{
  private final Dictionary<String, Object> mProperties;
  
  public StandardEvent(Date pEventTime, String pTopic, IUser pUser, IApplication pApp)
  {
    super(pEventTime, pTopic, pUser, pApp);
    mProperties = this.getBaseProperties();
  }
  
  @Override
  public Dictionary<String, Object> getProperties()
  {
    return mProperties;
  }

}
