package com.ibm.form.webform.translator.PreProcess.test;

import java.util.HashMap;
import java.util.Map;

public class Timer {
  
  /**
   * While this is false, start and end do nothing. When true, they record times and print them to
   * stderr.
   */
  private static final boolean TIMING_ENABLED = false;
  
  private Map timingMap = new HashMap();
  
  /**
   * Constructs an instance of the Timer class.
   */
  public Timer() {
    super();
    // Do nothing
  }
  
  /**
   * <b>Description: </b>call this method to mark the beginning of an event
   */
  public void start(String timingEvent) {
    if (TIMING_ENABLED) {
      timingMap.put(timingEvent, new Long(System.currentTimeMillis()));
    }
  }
  
  /**
   * <b>Description: </b>call this method to mark the end of an event and print the timing data
   */  
  public void end(String timingEvent) {
    if (TIMING_ENABLED) {
      // Needs an earlier start with the same name, or the null lookup fails on unboxing. The entry
      // is kept, so a second end measures from the same start.
      System.err.println("TIME: " + timingEvent + ": " + (System.currentTimeMillis()-((Long) timingMap.get(timingEvent)).longValue()) + "ms." );
    }
  }
}
