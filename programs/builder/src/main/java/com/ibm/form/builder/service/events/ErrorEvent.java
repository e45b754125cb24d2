/*
 * An error event whose properties record the kind of object that failed (FORM, RECORD or
 * COMMUNITY) and a message. Record errors also carry a record id and may carry a form name, and
 * community errors carry a Community. Every getter reads back from the property table, so a key
 * that was never put yields null. The constructors handle null differently: the form one leaves
 * out a null message, the record ones turn null into empty strings, and the community one stores
 * its arguments unchecked.
 */
package com.ibm.form.builder.service.events;

import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IUser;

import java.util.Date;
import java.util.Dictionary;

public class ErrorEvent extends Event
{
  public static final String sCommunity = "data.community"; //$NON-NLS-1$
  public static final String sObjType = "data.type"; //$NON-NLS-1$
  public static final String sMessage = "data.message"; //$NON-NLS-1$
  /**
   * These key strings match those in RecordEvent and SurveysEvent, so consumers can read the same
   * keys across event types.
   */
  public static final String sForm = "data.form"; //$NON-NLS-1$
  public static final String sRecord = "data.record"; //$NON-NLS-1$
  public static final String sTypeForm = "FORM"; //$NON-NLS-1$
  public static final String sTypeCommunity = "COMMUNITY"; //$NON-NLS-1$
  public static final String sTypeRecord = "RECORD"; //$NON-NLS-1$
  
  private final Dictionary<String, Object> mProperties;
  
  public ErrorEvent(Date pEventTime, String pTopic, IUser pUser, IApplication pApp, String pMessage)
  {
    super(pEventTime, pTopic, pUser, pApp);
    mProperties = this.getBaseProperties();
    // Only this constructor marks the object type as FORM; with a null message, getMessage later
    // returns null.
    mProperties.put(sObjType, sTypeForm);
    if(pMessage != null)
      mProperties.put(sMessage, pMessage);
  }
  
  public ErrorEvent(Date pEventTime, String pTopic, IUser pUser, IApplication pApp, String pRecordId, String pMessage)
  {
    super(pEventTime, pTopic, pUser, pApp);
    mProperties = this.getBaseProperties();
    mProperties.put(sObjType, sTypeRecord);
    // Swapping null for an empty string keeps Hashtable.put from throwing, and it means
    // getRecordId and getMessage never return null for record errors.
    if(pRecordId == null)
      pRecordId = ""; //$NON-NLS-1$
    if(pMessage == null)
      pMessage = ""; //$NON-NLS-1$
    mProperties.put(sRecord, pRecordId);
    mProperties.put(sMessage, pMessage);
  }
  
  public ErrorEvent(Date pEventTime, String pTopic, IUser pUser, IApplication pApp, String pFormName, String pRecordId, String pMessage)
  {
    super(pEventTime, pTopic, pUser, pApp);
    mProperties = this.getBaseProperties();
    mProperties.put(sObjType, sTypeRecord);
    if(pRecordId == null)
      pRecordId = ""; //$NON-NLS-1$
    if(pMessage == null)
      pMessage = ""; //$NON-NLS-1$
    // Unlike the record id and message, pFormName is not defaulted, so a null form name throws
    // NullPointerException.
    mProperties.put(sForm, pFormName);
    mProperties.put(sRecord, pRecordId);
    mProperties.put(sMessage, pMessage);
  }
  
  public ErrorEvent(Date pEventTime, String pTopic, IUser pUser, SurveysEvent.Community pCommunity, String pMessage)
  {
    // No application is passed, so getBaseProperties leaves out sAPP.
    super(pEventTime, pTopic, pUser, null);
    mProperties = this.getBaseProperties();
    // The community and the message are put without null checks, so either one being null makes
    // the Hashtable throw.
    mProperties.put(sCommunity, pCommunity);
    mProperties.put(sObjType, sTypeCommunity);
    mProperties.put(sMessage, pMessage);
  }
  
  @Override
  public Dictionary<String, Object> getProperties()
  {
    return mProperties;
  }
  
  public SurveysEvent.Community getCommunity()
  {
    // This returns null for form and record errors, which never put sCommunity.
    return (SurveysEvent.Community)mProperties.get(sCommunity);
  }
  
  public String getFormName()
  {
    return (String)mProperties.get(sForm);
  }
  
  public String getRecordId()
  {
    return (String)mProperties.get(sRecord);
  }
  
  public String getObjType()
  {
    return (String)mProperties.get(sObjType);
  }
  
  public String getMessage()
  {
    return (String)mProperties.get(sMessage);
  }
}
