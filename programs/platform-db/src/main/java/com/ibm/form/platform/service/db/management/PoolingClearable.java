package com.ibm.form.platform.service.db.management;

/**
 * Implemented by pooling data sources whose connection pool
 * can be cleared.
 */
public interface PoolingClearable
{
  /**
   * This method clears the pool in question.
   *
   * @throws Exception
   *           if error in clearing the pooling.
   */
  void clearPool() throws Exception;
}
