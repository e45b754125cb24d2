/*
 * Storage for performance samples, which are keyed by slot id, partition, time key and resolution.
 * It can fetch, create and update single rows, list all rows, and list skipped time ids. It can
 * also update the count and value at one time key, and aggregate over one or two time-key ranges.
 */
package com.ibm.form.nitro.datastore.model;

import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Map;

public interface IPerformanceDataData
{

  public Iterator<IPerformanceData> getPerformanceDatas();

  public IPerformanceData getPerformanceData(int slotId, int partition, int timeKey, int resolution);

  public int createPerformanceData(IPerformanceData performanceData);

  public int updatePerformanceData(IPerformanceData performanceData);

  public Iterator<Integer> getSkippedTimeIds(int slotId, int partition, int resolution, Timestamp time);

  public int updateTime(int slotId, int partition, int timeKey, int resolution, Timestamp time, long count, double value);

  /**
   * Takes two start/end pairs instead of one. Like the one-range form, it returns a String-keyed
   * map rather than an IPerformanceData.
   */
  public Map<String, Object> getAggregatedDataAcross2Ranges(int slotId, int partition, int resolution, int firstRangeStart, int firstRangeEnd, int secondRangeStart, int secondRangeEnd);

  public Map<String, Object> getAggregatedDataAcross1Range(int slotId, int partition, int resolution, int rangeStart, int rangeEnd);
}
