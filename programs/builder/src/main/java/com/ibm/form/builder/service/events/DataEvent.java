/*
 * An event that carries a data UID and a business-object map, and optionally a form name, on top
 * of the Event base properties. The property table is filled once in the constructor. getFormName
 * reads from that table instead of a field, so it depends on which constructor ran.
 */
package com.ibm.form.builder.service.events;

import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IUser;

import java.util.Date;
import java.util.Dictionary;
import java.util.Map;

public class DataEvent extends Event
{
  public static final String sForm = "data.form"; //$NON-NLS-1$
  public static final String sDATA_UID = "data.uid"; //$NON-NLS-1$
  public static final String sBUSINESS_OBJECT = "data.bo"; //$NON-NLS-1$
  private final String mDataUID;
  private final Map<String, Object> mBusinessObject;
  private final Dictionary<String, Object> mProperties;
  
  public DataEvent(Date pEventTime, String pTopic, IUser pUserUID, IApplication pApp, String pDataUID, Map<String, Object> pBusinessObject)
  {
    super(pEventTime, pTopic, pUserUID, pApp);
    mDataUID = pDataUID;
    mBusinessObject = pBusinessObject;    
    Dictionary<String, Object> propTable = this.getBaseProperties();
    // The table is a Hashtable, so a null pDataUID or pBusinessObject throws NullPointerException
    // here instead of leaving an empty entry.
    propTable.put(sDATA_UID, mDataUID);
    propTable.put(sBUSINESS_OBJECT, mBusinessObject);
    mProperties = propTable;
  }
  
  public DataEvent(Date pEventTime, String pTopic, IUser pUserUID, IApplication pApp, String pFormName, String pDataUID, Map<String, Object> pBusinessObject)
  {
    super(pEventTime, pTopic, pUserUID, pApp);
    
    mDataUID = pDataUID;
    mBusinessObject = pBusinessObject;
    Dictionary<String, Object> propTable = this.getBaseProperties();
    // pFormName is not defaulted, so it must also be non-null.
    propTable.put(sForm, pFormName);
    propTable.put(sDATA_UID, mDataUID);
    propTable.put(sBUSINESS_OBJECT, mBusinessObject);
    mProperties = propTable;
  }

  public String getDataUID()
  {
    return mDataUID;
  }
  
  public Map<String, Object> getBusinessObject()
  {
    return mBusinessObject;
  }
  
  public String getFormName()
  {
    // This returns null for events built with the six-argument constructor, because sForm was
    // never put.
    return (String)mProperties.get(sForm);
  }

  @Override
  public Dictionary<String, Object> getProperties()
  {
    return mProperties;
  }
}
