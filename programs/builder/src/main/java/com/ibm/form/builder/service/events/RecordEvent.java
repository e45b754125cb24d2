/*
 * An event that names a record id, and optionally a form name, on top of the Event base
 * properties. The table is filled once in the constructor and returned as is by getProperties.
 */
package com.ibm.form.builder.service.events;

import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IUser;

import java.util.Date;
import java.util.Dictionary;

public class RecordEvent extends Event
{
  /**
   * These key strings are the same as ErrorEvent's sForm and sRecord, so record and error events
   * expose the form and record under matching keys.
   */
  public static final String sForm = "data.form"; //$NON-NLS-1$
  public static final String sRECORD = "data.record"; //$NON-NLS-1$
  public static final String sBUSINESS_OBJECT = "data.bo"; //$NON-NLS-1$
  private final String mRecordId;
  private final Dictionary<String, Object> mProperties;
  
  public RecordEvent(Date pEventTime, String pTopic, IUser pUserUID, IApplication pApp, String pRecordId)
  {
    super(pEventTime, pTopic, pUserUID, pApp);
    Dictionary<String, Object> propTable = this.getBaseProperties();
    // The table is a Hashtable, so a null pRecordId throws NullPointerException.
    propTable.put(sRECORD, pRecordId);
    mRecordId = pRecordId;
    mProperties = propTable;
  }
  
  public RecordEvent(Date pEventTime, String pTopic, IUser pUserUID, IApplication pApp, String pFormName, String pRecordId)
  {
    super(pEventTime, pTopic, pUserUID, pApp);
    
    Dictionary<String, Object> propTable = this.getBaseProperties();
    propTable.put(sRECORD, pRecordId);
    // pFormName must also be non-null.
    propTable.put(sForm, pFormName);
    mRecordId = pRecordId;
    mProperties = propTable;
  }

  public String getRecordId()
  {
    return mRecordId;
  }
  
  public String getFormName()
  {
    // This is null when the five-argument constructor was used, since sForm is only put by the
    // other one.
    return (String)mProperties.get(sForm);
  }

  @Override
  public Dictionary<String, Object> getProperties()
  {
    return mProperties;
  }
}
