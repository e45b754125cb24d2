/*
 * The abstract base for builder events. It holds the time, topic, user and application, and gives
 * subclasses a fresh Hashtable of the non-null ones. Each subclass calls getBaseProperties in its
 * constructor, adds its own keys, and keeps the result to return from getProperties.
 */
package com.ibm.form.builder.service.events;

import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IUser;

import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;

public abstract class Event
{
  // Property name constants
  public static final String sEVENT_TIME = "event.time"; //$NON-NLS-1$
  public static final String sTOPIC = "event.topic"; //$NON-NLS-1$
  public static final String sAPP = "event.app"; //$NON-NLS-1$
  public static final String sUSER = "event.user"; //$NON-NLS-1$
  
  // Members
  private final Date mEventTime;
  private final String mTopic;
  private final IApplication mApp;
  private final IUser mUser;
  
  // Constructor
  protected Event(Date pEventTime, String pTopic, IUser pUser, IApplication pApp)
  {
    mEventTime = pEventTime;
    mTopic = pTopic;
    mApp = pApp;
    mUser = pUser;
  }
  
  // Generate the table of common properties
  protected Dictionary<String, Object> getBaseProperties()
  {
    // Each call builds a new table, so the keys a subclass adds never leak into another instance.
    Hashtable<String, Object> propTable = new Hashtable<String, Object>();
    // The null checks are needed because Hashtable rejects null values, so a missing base value
    // shows up as an absent key.
    if(null != mEventTime)
      propTable.put(sEVENT_TIME, mEventTime);
    if(null != mTopic)
      propTable.put(sTOPIC, mTopic);
    if(null != mApp)
      propTable.put(sAPP, mApp);
    if(null != mUser)
      propTable.put(sUSER, mUser);
    return propTable;    
  }
  
  // Accessors
  public Date getEventTime()
  {
    return mEventTime;
  }
  
  public String getTopic()
  {
    return mTopic;
  }
  
  public IApplication getApp()
  {
    return mApp;
  }
  
  public IUser getUser()
  {
    return mUser;
  }
  
  // Implemented in derived classes
  public abstract Dictionary<String, Object> getProperties();
}
