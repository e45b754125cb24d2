/*
 * Data access for performance slots: create, list and update them. getMaxSlotId returns a boxed
 * Integer, so null is a possible result.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

public interface IPerformanceSlotData
{

  public int createPerformanceSlot(IPerformanceSlot performanceSlot);

  public Iterator<IPerformanceSlot> getPerformanceSlots();

  public int updatePerformanceSlot(IPerformanceSlot performanceSlot);  

  public Integer getMaxSlotId();  
}
