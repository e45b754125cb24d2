package com.ibm.form.platform.service.framework.util;

/**
 * util class for generating unique references for service
 * 
 */
public final class ServiceCounter {
   
   private ServiceCounter(){}
   
   private static long uniqueCount = 0;
   
   /**
    * generate a unique and final counter value that is incremented. This value can be used for generating a unique service id
    * 
    * @return final and unique counter as a String. If too many value has been generated, it could eventually result in a negative number.
    */
   public static String generateUniqueServiceID(){
      // ensures unique and final value
      synchronized(ServiceCounter.class){
         // The class lock keeps the increment and the read together, so no two callers get the
         // same value; the first ID is "1".
         uniqueCount++;
         return String.valueOf(uniqueCount);   
      }
   }
   
}
