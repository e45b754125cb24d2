/*
 * An event that carries a Community and no application, so its base properties never include sAPP.
 */
package com.ibm.form.builder.service.events;

import com.ibm.form.nitro.service.model.IUser;

import java.util.Date;
import java.util.Dictionary;

public class SurveysEvent extends Event
{
  /**
   * Same key string as ErrorEvent.sCommunity, so both event types expose the community under one
   * key.
   */
  public static final String sCommunity = "data.community";
  private final Dictionary<String, Object> mProperties;

  /**
   * A value holder for name, id and org id. ErrorEvent's community constructor uses this type too.
   */
  static public class Community
  {
    private String mName;
    private String mId;
    private String mOrgId;

    public Community(String name, String id, String orgId) {
      mName = name;
      mId = id;
      mOrgId = orgId;
    }
    public String getName() {
      return mName;
    }
    public String getId() {
      return mId;
    }
    public String getOrgId() {
      return mOrgId;
    }
  }
  
  public SurveysEvent(Date pEventTime, String pTopic, IUser pUser, Community pCommunity) {
    super(pEventTime, pTopic, pUser, null);
    Dictionary<String, Object> propTable = this.getBaseProperties();
    // A null community throws NullPointerException, because the table is a Hashtable.
    propTable.put(sCommunity, pCommunity);
    mProperties = propTable;
  }

  @Override
  public Dictionary<String, Object> getProperties() {
    return mProperties;
  }
  
  public Community getCommunity() {
    return (Community)mProperties.get(sCommunity);
  }
 
}
