/*
 * An event that carries an ApplicationSource, and optionally a target IApplication, on top of the
 * base properties from Event. Each constructor builds the property table once from
 * getBaseProperties and adds its own keys. getProperties hands back that same table, while the
 * getters return the fields captured at construction.
 */
package com.ibm.form.builder.service.events;

import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.source.application.ApplicationSource;

import java.util.Date;
import java.util.Dictionary;

public class AppSourceEvent extends Event
{
  public static final String sAPP_SOURCE = "app.source"; //$NON-NLS-1$
  public static final String sAPP_TARGET = "app.target"; //$NON-NLS-1$
  private final ApplicationSource mApplication;
  private IApplication mTargetApp;
  private Dictionary<String, Object> mProperties;
  
  public AppSourceEvent(Date pEventTime, String pTopic, IUser pUser, IApplication pApp, ApplicationSource pApplication)
  {
    super(pEventTime, pTopic, pUser, pApp);
    mApplication = pApplication;
    Dictionary<String, Object> propTable = this.getBaseProperties();
    // getBaseProperties returns a Hashtable, which rejects null values, so a null pApplication
    // makes construction throw NullPointerException.
    propTable.put(sAPP_SOURCE, pApplication);
    mProperties = propTable;
    // With this constructor sAPP_TARGET is never put, so consumers reading the table find the key
    // absent rather than null.
    mTargetApp = null;
  }
  
  public AppSourceEvent(Date pEventTime, String pTopic, IUser pUser, IApplication pApp, ApplicationSource pApplication, IApplication pTargetApp)
  {
    super(pEventTime, pTopic, pUser, pApp);
    
    mApplication = pApplication;
    mTargetApp = pTargetApp;
    
    Dictionary<String, Object> propTable = this.getBaseProperties();
    propTable.put(sAPP_SOURCE, pApplication);
    // A null target fails here for the same Hashtable reason, so a caller with no target needs the
    // first constructor.
    propTable.put(sAPP_TARGET, mTargetApp);
    mProperties = propTable;
  }
  
 
  
  public ApplicationSource getApplication()
  {
    return mApplication;
  }
  
  
  
  public IApplication getTargetApplication()
  {
    return mTargetApp;
  }

  @Override
  public Dictionary<String, Object> getProperties()
  {
    return mProperties;
  } 
}
