/*
 * Performance slot model: an int slot id, a process id, default name and default y-axis strings,
 * an int resolution policy and an expiry timestamp. The same slotId appears as the key in
 * IPerformanceDataData queries.
 */
package com.ibm.form.nitro.datastore.model;

import java.sql.Timestamp;

public abstract interface IPerformanceSlot
{
  public abstract int getSlotId();

  public abstract void setSlotId(int slotId);

  public abstract String getProcessId();

  public abstract void setProcessId(String processId);

  public abstract String getDefaultName();

  public abstract void setDefaultName(String defaultName);

  public abstract String getDefaultYAxis();

  public abstract void setDefaultYAxis(String defaultYAxis);

  public abstract int getResolutionPolicy();

  public abstract void setResolutionPolicy(int resolutionPolicy);

  public abstract Timestamp getExpireOn();

  public abstract void setExpireOn(Timestamp expireOn);
}
