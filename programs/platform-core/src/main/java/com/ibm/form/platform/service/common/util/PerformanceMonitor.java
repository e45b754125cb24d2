package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.Date;

/**
 * Basic definition of the Performance Monitor (PM)
 * 
 */
public interface PerformanceMonitor
{
  /**
   * This will return a "start time" from the monitor.  No counter is adjusted.
   * 
   * @return  The start time as returned by the monitor (this could be -1 if disabled).
   */
  public long getStartTimeToken();


  /**
   * The counter identified by <code>counterId</code> will be adjusted based on the 
   * difference between <code>start</code> and the current time.
   * 
   * @param start     The start time as obtained from {@link #getStartTimeToken}.
   * @param counterId The counter to adjusted by the delta between <code>start</code> and the current time.
   */
  public void recordElapsedTime(long start, int counterId);

  /**
   * The counter identified by <code>counterId</code> will be adjusted by <code>counterValue</code>.
   * 
   * @param counterId     The ID of the counter.
   * @param counterValue  The amount to adjust the counter by.
   */
  public void recordCounter(int counterId, int counterValue);


  /**
   * If the thread identified by <code>threadID</code> is processing a request,
   * then an empty counter will be setup and added to the process' table for
   * the process to use to collect statistics related to the thread-based
   * sub-request.
   * 
   * @param processId
   * @param key
   * @param counterCount
   */
  public void recordThreadReplacementKey(int processId, String key, int counterCount);

  /**
   * Register a new process with the monitor.
   * 
   * If there are no resources available to the process then the process will
   * register and exist.  However, no statistics related to the process will be collected.
   * 
   * @param processName The name of the process to register.
   * @param counterCount The number of counters to be used by the registered process.
   * @return An ID of the process or -1 if the process could not be registered.
   */
  public int registerProcess(String processName, LocalizedString statsId, LocalizedString statsTitle, boolean isMillisBased, int counterCount);

  /**
   * Remove the process identified by <code>processToken</code> from the 
   * process table.  If the process collected statistical information,
   * then write the statistics to the underlying storage medium with 
   * information provided by the registered process.
   * 
   * @param processToken The ID of the process that is to be deregistered.
   * @param processName The name of the process; used with <code>processToken</code> as an assertion.
   */
  public void deregisterProcess(int processToken, String processName, Date startTime);
}
