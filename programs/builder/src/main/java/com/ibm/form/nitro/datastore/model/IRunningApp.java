/*
 * Application record with an org id and an app id, extending IPrimaryKeyObject so that it also
 * yields a string primary key. It holds a name and a separate uppercase name, a description, tags,
 * created and updated timestamps, and source and app versions. It also holds an active date window
 * with an inactive message and notify strings, a deploy URL, a default launch id, and the creating
 * and last-modifying users.
 */
package com.ibm.form.nitro.datastore.model;

import java.sql.Timestamp;
import java.util.Date;

public abstract interface IRunningApp extends IPrimaryKeyObject
{
  /**
   * Values for getType and setType, which use short: 0 means stopped and 1 means published.
   */
  public static final short RUNNING_APP_TYPE_STOPPED = 0;
  public static final short RUNNING_APP_TYPE_PUBLISHED = 1;
  public abstract String getOrgId();

  public abstract String getAppId();

  public abstract Timestamp getCreated();

  public abstract String getDescription();

  public abstract String getName();

  public abstract short getType();

  public abstract String getTags();

  public abstract Timestamp getUpdated();

  public abstract String getUppercaseName();

  public abstract void setCreated(Timestamp created);

  public abstract void setDescription(String description);

  public abstract void setName(String name);

  public abstract void setOrgId(String orgId);

  public abstract void setUpdated(Timestamp updated);

  public abstract void setUppercaseName(String uppercaseName);

  public abstract void setSourceVersion(int sourceVersion);

  public abstract int getSourceVersion();

  public abstract int getAppVersion();

  /**
   * The active dates are returned as java.util.Date, while their setters take java.sql.Timestamp,
   * a subclass of Date.
   */
  public abstract Date getActiveStartDate();

  public abstract Date getActiveEndDate();

  public abstract String getInactiveMessage();

  public abstract String getOnActiveNotify();

  public abstract String getOnDeactivateNotify();

  public abstract void setAppId(String appId);

  public abstract void setType(short type);  
  
  public abstract void setActiveStartDate(Timestamp activeStartDate);

  public abstract void setActiveEndDate(Timestamp activeEndDate);

  public abstract void setInactiveMessage(String inactiveMessage);

  public abstract void setOnActiveNotify(String onActiveNotify);

  public abstract void setOnDeactivateNotify(String onDeactivateNotify);

  public abstract void setAppVersion(int appVersion);

  public abstract void setDeployUrl(String deployUrl);

  public abstract String getDeployUrl();

  /**
   * addTag takes a single tag, getTags returns one String, and there is no setTags.
   */
  public abstract void addTag(String tag);
  
  public void setDeployedDefaultLaunchId(String deployedDefaultLaunchId);

  public String getDeployedDefaultLaunchId();
  
  /**
   * The creator and the last modifier come back as IUser and have no setters in this interface.
   */
  public IUser getCreatedBy();

  public IUser getLastModifiedBy();

}
